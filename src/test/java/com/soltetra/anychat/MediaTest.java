package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltetra.anychat.pptcontrol.AnyChatDownload;
import com.soltetra.anychat.pptcontrol.AnyChatMediaPlayer;
import com.soltetra.anychat.pptcontrol.DowloadBean;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MediaTest extends SdkTestBase {

    private final List<Integer> statuses = new ArrayList<>();

    /** A silent mono 16-bit WAV file of the given length. */
    private File wav(String name, int ms) throws Exception {
        int data = 16 * ms;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), b.array());
        return f;
    }

    @Test
    public void mediaPlaysToItsEndAndTellsTheStreamEvents() throws Exception {
        login("player");
        List<Integer> pushed = new ArrayList<>();
        sdk.setMediaPlayByPptStream((status, info) -> pushed.add(status));
        AnyChatMediaPlayer player = new AnyChatMediaPlayer(wav("a.wav", 2500).getPath(), (status, info) -> statuses.add(status));
        player.setFinishDelayTime(0);
        player.start();
        waitFor(() -> statuses.contains(4));
        assertEquals(Integer.valueOf(1), statuses.get(0));
        assertTrue(statuses.contains(111));
        assertEquals(Integer.valueOf(1), pushed.get(0));
        assertEquals(Integer.valueOf(4), pushed.get(pushed.size() - 1));
        player.destroy();
    }

    @Test
    public void pptPackageDownloadsWithItsDetails() throws Exception {
        login("ppt");
        File zip = new File(activity.getCacheDir(), "deck.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("details.json"));
            out.write("{\"audio_address\":\"a.wav\",\"pptlist\":[{\"audio_start\":\"0\",\"audio_end\":\"1\",\"ppt_address\":\"1.png\"}]}".getBytes());
            out.putNextEntry(new ZipEntry("1.png"));
            out.write(new byte[] {1, 2, 3});
        }
        File dir = new File(activity.getCacheDir(), "ppt");
        String[] detail = {null};
        new AnyChatDownload(new DowloadBean("deck", zip.toURI().toString(), "", "1", dir.getPath()),
                new AnyChatDownload.AnyChatDownloadEvent() {
                    @Override
                    public void onFinish(String pptDetail) {
                        detail[0] = pptDetail;
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int errorCode) {
                        detail[0] = "error " + errorCode;
                    }
                }).start();
        waitFor(() -> detail[0] != null);
        JSONObject page = new JSONObject(detail[0]).optJSONObject("details").optJSONArray("pptlist").optJSONObject(0);
        assertTrue(new File(page.getString("ppt_address")).isFile());
        assertTrue(AnyChatDownload.pptDetail.containsKey("deck"));
    }
}
