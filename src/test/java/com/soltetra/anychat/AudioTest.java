/*
 * Exercises the SDK's audio features under Robolectric: listing microphones and applying audio
 * options, requesting and cancelling remote audio streams, microphone sensitivity and noise
 * monitoring, and routing to a Bluetooth SCO headset. Each test signs in first. Results are
 * checked through return codes, JSON reply strings or the shadowed AudioManager.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.soltetra.anychat.microphone.AnyChatAudioOpt;
import com.soltetra.anychat.microphone.AnyChatMicrophone;

import org.junit.Test;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.util.List;

public class AudioTest extends SdkTestBase {

    @Test
    public void microphonesListTheOneInUseAndTakeOptions() {
        login("speaker");
        List<AnyChatMicrophone> mics = sdk.getMicrophones(activity);
        // The first microphone in the list is expected to be the one in use.
        assertTrue(mics.get(0).getIsUsed());
        AnyChatAudioOpt opt = new AnyChatAudioOpt();
        opt.vadctrl = 1;
        // The boost is read back below through the AnyChatMicrophone singleton rather than the
        // SDK, so setAudioOpt is expected to pass options on to that shared instance.
        opt.micboost.boots = 2;
        sdk.setAudioOpt(opt);
        assertEquals(1, sdk.getAudioOpt().vadctrl);
        assertEquals(2, AnyChatMicrophone.getMicrophone().getMicrophoneOpt().micboost.boots);
        AnyChatMicrophone mic = new AnyChatMicrophone();
        assertEquals(0, mic.open());
        // Microphone state is looked up by the user id as a string. open turns it on and close
        // turns it off again.
        assertTrue(mic.getMicrophoneState(String.valueOf(userId)));
        assertEquals(0, mic.close());
        assertFalse(mic.getMicrophoneState(String.valueOf(userId)));
    }

    @Test
    public void remoteAudioAndAudioTools() {
        login("listener");
        assertEquals(0, sdk.getRemoteAudioStream(5));
        assertEquals(0, sdk.cancelRemoteAudioStreamEx(5, 1));
        assertTrue(sdk.setMicSensitivity(7).contains("\"errorcode\":0"));
        assertTrue(sdk.getMicSensitivity().contains("\"value\":\"7\""));
        sdk.setNoiseMonitor(true);
        assertTrue(sdk.getNoiseVolume().contains("\"errorcode\":0"));
        // The same stream request that returned 0 before release returns -1 afterwards.
        sdk.release();
        assertEquals(-1, sdk.getRemoteAudioStream(5));
    }

    @Test
    public void bluetoothHeadsetTakesTheAudio() {
        login("bluetooth");
        // The microphone list is fetched before the headset is attached, so the SCO changes waited
        // for below come from the SDK reacting to devices added and removed after this call.
        sdk.getMicrophones(activity);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build();
        // Passing true tells the shadow to notify registered audio device callbacks, which is how
        // the SDK learns that the headset appeared or went away.
        shadowOf(am).addOutputDevice(headset, true);
        waitFor(am::isBluetoothScoOn);
        shadowOf(am).removeOutputDevice(headset, true);
        waitFor(() -> !am.isBluetoothScoOn());
    }
}
