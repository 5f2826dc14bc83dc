/*
 * Covers local media playback and slide decks: AnyChatMediaPlayer playing a generated WAV and
 * reporting status codes, AnyChatDownload fetching a zipped deck through a file URI and reporting
 * its details, and AnyChatPlayer turning slides in step with the deck's audio. Test media is built
 * on the fly in the activity cache, as silent WAV files of a set length and a zip whose
 * details.json lists each slide's audio range. Status callbacks collect into the shared statuses
 * list, and tests wait for status 4 to mark the end of playback.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltetra.anychat.pptcontrol.AnyChatDownload;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;

import com.soltetra.anychat.pptcontrol.AnyChatMediaPlayer;
import com.soltetra.anychat.pptcontrol.AnyChatPlayer;
import com.soltetra.anychat.pptcontrol.DowloadBean;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MediaTest extends SdkTestBase {

    /**
     * Status codes from player callbacks, in the order they arrive.
     */
    private final List<Integer> statuses = new ArrayList<>();

    /** A silent mono 16-bit WAV file of the given length. */
    private File wav(String name, int ms) throws Exception {
        // At 8000 samples per second, mono and 2 bytes per sample, one millisecond is 16 bytes, so
        // 2500 ms gives 40000 data bytes.
        int data = 16 * ms;
        // 44 bytes is the standard RIFF/WAVE header. The data area is left as zeros, which plays
        // as silence.
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + data, which is the file length minus the 8 bytes of RIFF tag and
        // size field. The format chunk says PCM (1), one channel, 8000 Hz, a byte rate of 16000 =
        // 8000 * 2, a block align of 2 and 16 bits.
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
        // A finish delay of zero lets the end status arrive without any extra pause.
        player.setFinishDelayTime(0);
        player.start();
        waitFor(() -> statuses.contains(4));
        // Status 1 comes first, and 111 must appear somewhere during playback.
        assertEquals(Integer.valueOf(1), statuses.get(0));
        assertTrue(statuses.contains(111));
        // The PPT stream listener gets the same start and end codes, 1 first and 4 last.
        assertEquals(Integer.valueOf(1), pushed.get(0));
        assertEquals(Integer.valueOf(4), pushed.get(pushed.size() - 1));
        player.destroy();
    }

    @Test
    public void mediaWithVideoPausesSeeksAndStops() throws Exception {
        login("controls");
        AnyChatMediaPlayer player = new AnyChatMediaPlayer(wav("c.wav", 2500).getPath(), new SurfaceView(activity), false,
                (status, info) -> statuses.add(status));
        player.start();
        player.pause();
        // After pause, getPlayStatus reports playstatus 2.
        assertEquals(2, new JSONObject(player.getPlayStatus()).getInt("playstatus"));
        player.seekTo(2);
        // seekTo takes seconds, so seeking to 2 reports a playtime of 2000 ms.
        assertEquals(2000, new JSONObject(player.getPlayStatus()).getInt("playtime"));
        player.stop();
        // The callbacks see exactly start, pause and stop as 1, 2 and 3. seekTo adds no status of
        // its own.
        assertEquals(Arrays.asList(1, 2, 3), statuses);
        assertEquals(0, player.destroy());
    }

    /** Downloads a package of two slides over a 2.5 s audio; the second slide starts at 1.5 s. */
    private String downloadDeck(String fileId) throws Exception {
        File zip = new File(activity.getCacheDir(), fileId + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("details.json"));
            // Slide one covers 0 to 1.5 s and slide two covers 1.5 to 3 s, which runs past the end
            // of the 2.5 s audio. Times are given as strings.
            out.write(("{\"audio_address\":\"a.wav\",\"pptlist\":[{\"audio_start\":\"0\",\"audio_end\":\"1.5\",\"ppt_address\":\"1.png\"},"
                    + "{\"audio_start\":\"1.5\",\"audio_end\":\"3\",\"ppt_address\":\"2.png\"}]}").getBytes());
            out.putNextEntry(new ZipEntry("a.wav"));
            out.write(Files.readAllBytes(wav("deck.wav", 2500).toPath()));
            out.putNextEntry(new ZipEntry("1.png"));
            out.write(new byte[] {1});
            out.putNextEntry(new ZipEntry("2.png"));
            out.write(new byte[] {2});
        }
        // A one-element array lets the anonymous callback store its result. It ends up holding
        // either the detail JSON or an error text, and the wait ends on either one.
        String[] detail = {null};
        // The zip is fetched through a file URI and unpacked under the cache's ppt directory.
        new AnyChatDownload(new DowloadBean(fileId, zip.toURI().toString(), "", "1",
                new File(activity.getCacheDir(), "ppt").getPath()), new AnyChatDownload.AnyChatDownloadEvent() {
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
        return detail[0];
    }

    @Test
    public void pptPackageDownloadsWithItsDetails() throws Exception {
        login("ppt");
        JSONObject info = new JSONObject(downloadDeck("deck"));
        JSONObject page = info.optJSONObject("details").optJSONArray("pptlist").optJSONObject(0);
        // filepath is joined directly to ppt_address, so the returned path must already end with a
        // separator.
        assertTrue(new File(info.getString("filepath") + page.getString("ppt_address")).isFile());
        // The finished deck is kept in the static pptDetail map under its file id, which lets the
        // separate getInstance object report status and info for it.
        assertTrue(AnyChatDownload.pptDetail.containsKey("deck"));
        AnyChatDownload download = AnyChatDownload.getInstance();
        assertEquals(100, new JSONObject(download.getStatus("deck")).getInt("progress"));
        assertEquals(info.toString(), download.getInfo("deck"));
        // Deleting removes the whole unpacked directory.
        assertEquals(0, new JSONObject(download.delete("deck")).getInt("errorcode"));
        assertFalse(new File(info.getString("filepath")).exists());
        int[] error = {0};
        // No zip was ever written for "gone", so this download must end in onError with a nonzero
        // code.
        new AnyChatDownload(new DowloadBean("gone", new File(activity.getCacheDir(), "gone.zip").toURI().toString(), "", "1",
                activity.getCacheDir().getPath()), new AnyChatDownload.AnyChatDownloadEvent() {
                    @Override
                    public void onFinish(String pptDetail) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int errorCode) {
                        error[0] = errorCode;
                    }
                }).start();
        waitFor(() -> error[0] != 0);
        // Cancelling an id that was never downloaded returns error 101114.
        assertEquals(101114, new JSONObject(download.cancel("never")).getInt("errorcode"));
    }

    @Test
    public void pptPlayerTurnsPagesWithTheAudio() throws Exception {
        login("slides");
        downloadDeck("deck2");
        List<String> pages = new ArrayList<>();
        AnyChatPlayer player = new AnyChatPlayer(activity);
        ViewPager pager = new ViewPager(activity);
        // An id with no downloaded deck is refused with -1.
        assertEquals(-1, player.initAnyChatPlayer(pager, "unknown", 1, null));
        assertEquals(0, player.initAnyChatPlayer(pager, "deck2", 1, new AnyChatPlayer.AnyChatPlayerEvent() {
            @Override
            public void onPlayStatus(int status) {
                statuses.add(status);
            }

            @Override
            public void onScrollToIndex(int index, String path) {
                pages.add(index + " " + new File(path).getName());
            }
        }));
        assertEquals(0, player.play());
        waitFor(() -> statuses.contains(4));
        // Only the turn to the second slide at 1.5 s is reported, and the first slide shows
        // without a scroll event. Indexes start at 0, so slide two is index 1.
        assertEquals(Arrays.asList("1 2.png"), pages);
        assertEquals(1, pager.getCurrentItem());
        // On the last slide nextFrame fails with -1, while previousFrame succeeds.
        assertEquals(-1, player.nextFrame());
        assertEquals(0, player.previousFrame());
        assertEquals(0, player.pptScrollToIndex(1, true));
        assertEquals(0, player.seekTo(2));
        // Seeking to 0 moves the pager back to the first slide.
        assertEquals(0, player.seekTo(0));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, player.destroy());
        // destroy leaves the pager on the first item.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pptPlayerGivesTheMicrophoneBackOnStop() throws Exception {
        login("micback");
        HashMap<String, String> page = new HashMap<>();
        page.put("audio_address", wav("b.wav", 2500).getPath());
        page.put("audio_start", "0");
        page.put("audio_end", "3");
        page.put("ppt_address", "");
        AnyChatPlayer player = new AnyChatPlayer(activity);
        // This overload takes the slide list directly as maps with the same keys as details.json,
        // using an absolute audio path instead of one inside a package.
        player.initAnyChatPlayer(new ViewPager(activity), new ArrayList<>(Arrays.asList(page)), null, 1, 0);
        player.play();
        // Core option 5 reads 2 while the player plays and 0 after stop, so stopping has to
        // restore that setting.
        assertEquals(2, AnyChatCoreSDK.GetSDKOptionInt(5));
        player.stop();
        assertEquals(0, AnyChatCoreSDK.GetSDKOptionInt(5));
    }
}
