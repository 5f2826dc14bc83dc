/*
 * Gives each test a fresh Robolectric Activity and an AnyChatSDK logged in against the loopback
 * host, and records what the login listener reports in fields the tests read. login blocks in
 * waitFor until onLogin has set userId. releaseSdk releases the SDK after every test. waitFor
 * advances the main looper in 10 ms steps and also sleeps, so work posted to the main thread and
 * work on other threads both move forward.
 */
package com.soltetra.anychat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.soltetra.anychat.login.AnyChatLoginEvent;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Logs a user in through AnyChatSDK as an app would, and waits for what the stand-in posts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Host name of the loopback address, used as the server for every login except those
     * deliberately given an empty server.
     */
    protected static final String SERVER = InetAddress.getLoopbackAddress().getHostName();

    protected Activity activity;
    protected AnyChatSDK sdk;
    /**
     * -1 means no login yet. login waits until onLogin replaces it, so a test that logs in twice
     * must reset it in between.
     */
    protected int userId = -1;
    protected AnyChatResult disconnect;
    /**
     * Counts onDisconnect calls, so a test can check that a failure is reported exactly once.
     */
    protected int disconnects;

    protected AnyChatInitOpt initOpt(String name, String server) {
        return new AnyChatInitOpt(name, "", "secret", server, 8906, new AnyChatLoginEvent() {
            @Override
            public void onLogin(int id) {
                userId = id;
            }

            @Override
            public void onDisconnect(AnyChatResult result) {
                disconnect = result;
                disconnects++;
            }
        });
    }

    protected void login(String name) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnyChatSDK.setLogPath(activity.getCacheDir().getPath());
        sdk = AnyChatSDK.getInstance(activity).sdkInit(initOpt(name, SERVER));
        // sdkInit returns before the login completes; userId is only set when onLogin fires, and
        // waitFor polls for that.
        waitFor(() -> userId != -1);
    }

    @After
    public void releaseSdk() {
        // Uses the no-argument getInstance, so release also runs for tests that never called login
        // and left sdk null.
        AnyChatSDK.getInstance().release();
    }

    /** Runs the main looper, its clock keeping up with real time, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is in wall-clock time, not looper time, so a condition that never holds
        // fails after about 20 real seconds.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked first, so a condition that is already true returns at once
        // without idling the looper.
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
