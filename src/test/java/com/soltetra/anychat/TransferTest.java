/*
 * Exercises AnyChatSDK file transfer, upload, download and buffer sending, mostly with the
 * logged-in user as both sender and receiver. loginWithFiles sets a save directory and collects
 * received-file notices in received. The shared listeners store the last completion result in done
 * and, for uploads, its data in doneData. Each test starts a task, polls with waitFor until a
 * completion or a notice appears, then checks the bytes, paths or lengths reported. file() fills
 * every test file with the byte 7, so contents can be compared after a transfer.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.PlatformEnum;
import com.soltetra.anychat.transfer.AnyChatFileOpt;
import com.soltetra.anychat.transfer.AnyChatFileTransferEvent;
import com.soltetra.anychat.transfer.AnyChatFileUploadEvent;
import com.soltetra.anychat.transfer.AnyChatFileUploadOpt;
import com.soltetra.anychat.transfer.AnyChatNewTransferTask;
import com.soltetra.anychat.transfer.AnyChatTask;
import com.soltetra.anychat.transfer.AnyChatTaskStatusChangedEvent;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransferTest extends SdkTestBase {

    /**
     * Last completion result from either shared listener. It stays null until a task finishes,
     * which is what the waits test for.
     */
    private AnyChatResult done;
    private JSONObject doneData;
    private final List<JSONObject> received = new ArrayList<>();

    /**
     * Writes size bytes, each 7, into the activity cache; an existing file of the same name is
     * overwritten.
     */
    private File file(String name, int size) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) 7);
        Files.write(f.toPath(), data);
        return f;
    }

    private void loginWithFiles(String name) {
        login(name);
        AnyChatFileOpt opt = new AnyChatFileOpt();
        // setSavePath returns 0 on success; newTransferPausesAndResumes expects its file to land
        // under this saved directory.
        assertEquals(0, opt.setSavePath(new File(activity.getCacheDir(), "saved").getPath()));
        sdk.initFileOpt(opt);
        // Notices are added in arrival order, so received.get(0) is the first file to arrive.
        sdk.registerFileReceivedEvent(received::add);
    }

    private final AnyChatFileTransferEvent transferEvent = new AnyChatFileTransferEvent() {
        @Override
        public void OnTaskStatusChanged(JSONObject data) {
        }

        @Override
        public void onFileTransferDone(AnyChatResult result, JSONObject data) {
            done = result;
        }
    };

    private final AnyChatFileUploadEvent uploadEvent = new AnyChatFileUploadEvent() {
        @Override
        public void OnTaskStatusChanged(JSONObject data) {
        }

        @Override
        public void onFileUploadDone(AnyChatResult result, JSONObject data) {
            done = result;
            doneData = data;
        }
    };

    @Test
    public void legacySendToOwnUserArrivesAsReceivedFile() throws Exception {
        loginWithFiles("sender");
        File f = file("a.bin", 2000);
        // The target is the own userId, so this client is also the receiver; one run checks both
        // the sender's completion and the arrival.
        AnyChatTask task = sdk.createFileTransferTask(userId, f.getPath(), 1, transferEvent);
        assertEquals(0, task.start());
        waitFor(() -> done != null && !received.isEmpty());
        assertEquals(0, done.errCode);
        // TempFilePath in the notice names where the received copy was written; its bytes must
        // equal the source's 2000 bytes of 7.
        File got = new File(received.get(0).getString("TempFilePath"));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(got.toPath()));
        assertEquals(userId, received.get(0).getInt("dwUserid"));
    }

    @Test
    public void newTransferPausesAndResumes() throws Exception {
        loginWithFiles("pauser");
        File f = file("b.bin", 4000);
        AnyChatNewTransferTask task = (AnyChatNewTransferTask) sdk.createFileNewTransferTask(userId, f.getPath(), 1, transferEvent);
        assertEquals(0, task.start());
        // Pausing straight after start must leave nothing saved yet; saved/b.bin may only appear
        // after resume and completion.
        assertEquals(0, task.pause());
        File saved = new File(activity.getCacheDir(), "saved/b.bin");
        assertFalse(saved.exists());
        assertEquals(0, task.resume());
        waitFor(() -> done != null);
        assertEquals(0, done.errCode);
        assertTrue(saved.isFile());
    }

    @Test
    public void transfersCutOffByLogoutFail() throws Exception {
        loginWithFiles("leaver");
        // The file has 5,000,000 bytes, so both tasks are still in progress when release runs,
        // which the -1 codes below depend on.
        File big = file("big.bin", 5000000);
        AnyChatResult[] newDone = {null};
        sdk.createFileTransferTask(userId, big.getPath(), 1, transferEvent).start();
        sdk.createFileNewTransferTask(userId, big.getPath(), 1, new AnyChatFileTransferEvent() {
            @Override
            public void OnTaskStatusChanged(JSONObject data) {
            }

            @Override
            public void onFileTransferDone(AnyChatResult result, JSONObject data) {
                newDone[0] = result;
            }
        }).start();
        // release ends the session mid-transfer, so both the legacy and the new listener must
        // report errCode -1 instead of success.
        sdk.release();
        waitFor(() -> done != null && newDone[0] != null);
        assertEquals(-1, done.errCode);
        assertEquals(-1, newDone[0].errCode);
    }

    @Test
    public void massTransferWithNobodyElseHasNoSubTask() throws Exception {
        loginWithFiles("mass");
        // With target -1 and no other user logged in, pause has no sub-task to act on and returns
        // 101114.
        AnyChatNewTransferTask task = (AnyChatNewTransferTask) sdk.createFileNewTransferTask(-1, file("m.bin", 10).getPath(), 1, transferEvent);
        task.start();
        assertEquals(101114, task.pause());
    }

    @Test
    public void uploadReportsItsGuid() throws Exception {
        loginWithFiles("uploader");
        AnyChatFileUploadOpt opt = new AnyChatFileUploadOpt();
        opt.setLocalPath(file("u.bin", 3000).getPath());
        opt.setFilename("u.bin");
        AnyChatTask task = sdk.createFileUploadTask(opt, uploadEvent);
        assertEquals(0, task.start());
        waitFor(() -> done != null);
        assertEquals(0, done.errCode);
        // The upload's completion data names a local file through TempFilePath, and that file must
        // exist.
        assertTrue(new File(doneData.getString("TempFilePath")).isFile());
        // An upload must not show up as a received-file notice, even though the uploader is also
        // logged in.
        assertTrue(received.isEmpty());
    }

    @Test
    public void newUploadReportsThroughTheCoreEvent() throws Exception {
        loginWithFiles("newuploader");
        AnyChatFileUploadOpt opt = new AnyChatFileUploadOpt();
        opt.setLocalPath(file("n.bin", 100).getPath());
        // setStrJson attaches extra JSON to the upload; the dwFileLength in doneData must equal
        // the 100 bytes written.
        opt.setStrJson("{\"biz\":1}");
        assertEquals(0, sdk.createNewFileUploadTask(activity, opt, uploadEvent).start());
        waitFor(() -> done != null);
        assertEquals(0, done.errCode);
        assertEquals(100, doneData.getInt("dwFileLength"));
    }

    @Test
    public void downloadSavesTheFile() throws Exception {
        loginWithFiles("downloader");
        File src = file("d.bin", 500);
        File dir = new File(activity.getCacheDir(), "dl");
        JSONObject[] details = {null};
        // src.toURI gives a file: URI, so the download comes from the local d.bin; the filepath in
        // onDownloadDone must name a file holding all 500 bytes.
        AnyChatTask task = sdk.createFileDownloadTask(dir.getPath(), "f1", src.toURI().toString(), "", 1, 1,
                new AnyChatTaskStatusChangedEvent() {
                    @Override
                    public void OnTaskStatusChanged(JSONObject data) {
                    }

                    @Override
                    public void onDownloadDone(AnyChatResult result, JSONObject data) {
                        details[0] = data;
                    }
                });
        assertEquals(0, task.start());
        waitFor(() -> details[0] != null);
        assertEquals(500, new File(details[0].getString("filepath")).length());
    }

    @Test
    public void bufferToOwnUserIsDeliveredAndAcknowledged() {
        login("buffer");
        List<String> got = new ArrayList<>();
        sdk.registerTransBufferEvent(json -> got.add(json.getString("msg")));
        Boolean[] status = {null};
        // The '#' inside the message must arrive unchanged in the buffer listener, and the status
        // callback must get true after delivery to the own user.
        assertEquals(0, sdk.transBuffer("hi#there", Arrays.asList(userId), 5, ok -> status[0] = ok));
        waitFor(() -> status[0] != null);
        assertEquals(Arrays.asList("hi#there"), got);
        assertTrue(status[0]);
    }

    @Test
    public void bufferExOnPinganPlatform() {
        login("pingan");
        // With this platform type set, transBufferEx must still deliver the message unchanged to
        // the own user and report true.
        sdk.setPlatform(PlatformEnum.PlatformType.PLATFORM_ELSE_PINGAN);
        List<String> got = new ArrayList<>();
        sdk.registerTransBufferEvent(json -> got.add(json.getString("msg")));
        Boolean[] status = {null};
        assertEquals(0, sdk.transBufferEx("plain", Arrays.asList(userId), 5, ok -> status[0] = ok));
        waitFor(() -> status[0] != null);
        assertEquals(Arrays.asList("plain"), got);
        assertTrue(status[0]);
    }
}
