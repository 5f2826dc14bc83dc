/*
 * Logs each user named in example.users into the chat server in turn under Robolectric, enters the
 * room and prints the room's users, then releases the SDK before the next name. The login and room
 * callbacks report back through the shared done buffer. The wait loop advances the Robolectric
 * main looper until that buffer is filled or its rounds run out, so queued looper work can run on
 * the single test thread.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.soltetra.anychat.login.AnyChatLoginEvent;
import com.soltetra.anychat.main.AnyChatCallbackEvent;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;

/**
 * An app's part, run under Robolectric: log in, enter a room, list the room's users.
 * -Dexample.server (default: this machine), -Dexample.users (default "alice,bob"),
 * -Dexample.room (default "1001").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * Empty while the current user's attempt is pending; the room callback appends "ok" and a
     * disconnect appends "failed", and either one ends the wait loop.
     */
    private final StringBuilder done = new StringBuilder();

    @Test
    public void run() throws Exception {
        String server = System.getProperty("example.server", InetAddress.getLoopbackAddress().getHostName());
        String room = System.getProperty("example.room", "1001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnyChatSDK.setLogPath(activity.getCacheDir().getPath());
        for (String name : System.getProperty("example.users", "alice,bob").split(",")) {
            // Cleared for each user, or the wait loop would see the previous user's result and
            // stop at once.
            done.setLength(0);
            final AnyChatSDK sdk = AnyChatSDK.getInstance(activity);
            sdk.sdkInit(new AnyChatInitOpt(name, "", "secret", server, 8906, new AnyChatLoginEvent() {
                @Override
                public void onLogin(int userId) {
                    System.out.println(name + " logged in as user " + userId);
                    sdk.enterRoom(room, "", new AnyChatCallbackEvent() {
                        @Override
                        public void onCallbackEvent(AnyChatResult result, JSONObject data) {
                            System.out.println("enter room: " + result + " " + data);
                            System.out.println("room users: " + sdk.getRoomUsers());
                            done.append("ok");
                        }
                    });
                }

                @Override
                public void onDisconnect(AnyChatResult result) {
                    System.out.println(name + " disconnected: " + result.errCode + " " + result.errMsg);
                    done.append("failed");
                }
            }));
            // Runs at most 200 rounds, each advancing looper time by 10 ms and sleeping 10 ms, so
            // about 2 s in all; a timeout is not reported and release still follows.
            for (int i = 0; i < 200 && done.length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sdk.release();
        }
    }
}
