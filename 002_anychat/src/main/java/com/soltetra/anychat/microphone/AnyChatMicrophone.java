/*
 * Wraps the AnyChat SDK's audio capture devices as objects that carry a name, a 1-based index, an
 * in-use flag and a set of audio options. getMicrophones lists the devices, copies the SDK's
 * current option values into each item and marks the device the SDK has selected. When the SDK has
 * none selected, it selects the first device. Setting options on an item writes them straight into
 * the SDK's global settings, so all items share one underlying configuration. Every member reaches
 * the SDK through one static instance, fetched lazily with getInstance(null).
 */
package com.soltetra.anychat.microphone;

import android.content.Context;

import com.soltetra.anychat.AnyChatCoreSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：麦克风类
 */

public class AnyChatMicrophone {
    /**
     * Stays -1 until getMicrophones assigns the 1-based position in the device list, so the first
     * device gets index 1.
     */
    private int deviceIndex = -1;
    public String deviceName;
    /**
     * True for the item whose name matched the SDK's current capture device when the list was
     * built; nothing here updates it when the selection changes later.
     */
    private boolean isUsed = false;
    private AnyChatAudioOpt microphoneOpt;
    /**
     * Shared by all instances and the static methods; each entry point fetches it only while it is
     * still null.
     */
    private static AnyChatCoreSDK anychatCoreSDK = null;

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setIsUsed(boolean isUsed){
        this.isUsed = isUsed;
    }

    public boolean getIsUsed(){
        return this.isUsed;
    }

    public AnyChatAudioOpt getMicrophoneOpt() {
        return microphoneOpt;
    }

    /**
     * Writes each field to the SDK as a global option and skips any field equal to -1, so that
     * field leaves the SDK setting unchanged. A null argument does nothing and keeps the options
     * stored earlier.
     */
    public void setMicrophoneOpt(AnyChatAudioOpt MicrophoneOpt) {
        if(MicrophoneOpt != null) {
            if(MicrophoneOpt.vadctrl != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(1, MicrophoneOpt.vadctrl);//VAD静音检测
            }
            if(MicrophoneOpt.nsctrl != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(2, MicrophoneOpt.nsctrl);//NS噪音抑制
            }
            if(MicrophoneOpt.echoctrl != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(3, MicrophoneOpt.echoctrl);//ECHO回音抑制
            }
            if(MicrophoneOpt.agcctrl != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(4, MicrophoneOpt.agcctrl);//自动增益控制
            }
            if(MicrophoneOpt.capturemode != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(5, MicrophoneOpt.capturemode);//音频采集方式
            }
            // micboost must be non-null here, or reading boots throws NullPointerException.
            if(MicrophoneOpt.micboost.boots != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(6, MicrophoneOpt.micboost.boots);//麦克风增量
            }
            if(MicrophoneOpt.autoparam != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(7, MicrophoneOpt.autoparam);//根据视频自动设置参数
            }
            if(MicrophoneOpt.monobitrate != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(8, MicrophoneOpt.monobitrate);//单声道码率
            }
            if(MicrophoneOpt.stereobitrate != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(9, MicrophoneOpt.stereobitrate);//双声道码率
            }
            if(MicrophoneOpt.playdrvctrl != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(70, MicrophoneOpt.playdrvctrl);//播放设备控制
            }
            if(MicrophoneOpt.softvolmode != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(73, MicrophoneOpt.softvolmode);//软件音量调节控制
            }
            if(MicrophoneOpt.recorddrvctrl != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(74, MicrophoneOpt.recorddrvctrl);//录音设备控制
            }
            if(MicrophoneOpt.echodelay != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(75, MicrophoneOpt.echodelay);//设置回音消除延时参数
            }
            if(MicrophoneOpt.nslevel != -1) {
                // The noise suppression level is sent twice: as integer option 76 and as a string
                // option made by appending the level to the prefix, so level 3 gives
                // "setAudioNsleve:3".
                AnyChatCoreSDK.SetSDKOptionInt(76, MicrophoneOpt.nslevel);//NS噪音抑制参数
                AnyChatCoreSDK.SetSDKOptionString(135, "setAudioNsleve:"+MicrophoneOpt.nslevel);
            }
            if(MicrophoneOpt.recordaudiobr != -1) {
                AnyChatCoreSDK.SetSDKOptionInt(11, MicrophoneOpt.recordaudiobr);//设置音频本地录像比特率
            }
            // Stored only after all SDK writes are done, so getMicrophoneOpt returns the last
            // non-null options applied.
            this.microphoneOpt = MicrophoneOpt;
        }
    }
    /**
     * Applies the given options to the SDK at once; the device name and index stay unset until the
     * caller assigns them.
     */
    public AnyChatMicrophone(AnyChatAudioOpt MicrophoneOpt) {
        if(anychatCoreSDK == null) {
            anychatCoreSDK = AnyChatCoreSDK.getInstance(null);
        }
        setMicrophoneOpt(MicrophoneOpt);
    }

    /**
     * Selects the first listed device and applies a newly built option set. When no device is
     * found, nothing is selected and getMicrophoneOpt returns null.
     */
    public AnyChatMicrophone() {
        if(anychatCoreSDK == null) {
            anychatCoreSDK = AnyChatCoreSDK.getInstance(null);
        }
        String[] microphones = null;
        microphones = anychatCoreSDK.EnumAudioCapture();//获取可用麦克风列表
        if (microphones != null && microphones.length > 0) {
            anychatCoreSDK.SelectAudioCapture(microphones[0]);//设置当前麦克风（默认第一个麦克风）
            AnyChatAudioOpt MicrophoneOpt = new AnyChatAudioOpt();//麦克风参数选项
            setMicrophoneOpt(MicrophoneOpt);
        }
    }

    /**
     * Rebuilds the whole device list on each call, with the same side effects as getMicrophones.
     * Returns the first item flagged in use, or null when no device is found or none matches.
     */
    public static AnyChatMicrophone getMicrophone() {
        List<AnyChatMicrophone> microphones = getMicrophones();
        if(microphones != null && microphones.size() > 0) {
            for (AnyChatMicrophone Microphone : microphones) {
                if(Microphone.isUsed) {
                    return Microphone;
                }
            }
        }
        return null;
    }

    /**
     * Passes the context to the SDK's audio helper, then lists devices exactly as getMicrophones()
     * does.
     */
    public static List<AnyChatMicrophone> getMicrophones(Context Android_Context) {
        if(anychatCoreSDK == null) {
            anychatCoreSDK = AnyChatCoreSDK.getInstance(null);
        }
        AnyChatCoreSDK.mAudioHelper.SetContext(Android_Context);
        return getMicrophones();
    }

    /**
     * Returns null rather than an empty list when the SDK reports no capture devices.
     */
    public static List<AnyChatMicrophone> getMicrophones() {
        if(anychatCoreSDK == null) {
            anychatCoreSDK = AnyChatCoreSDK.getInstance(null);
        }
        String[] microphones = null;
        microphones = anychatCoreSDK.EnumAudioCapture();//获取可用麦克风列表
        String deviceName;
        if(microphones == null || microphones.length == 0) {
            return null;
        }

        List<AnyChatMicrophone> result = new ArrayList<AnyChatMicrophone>();
        deviceName = null;

        // A null or empty current device means none is selected yet, which makes the loop select
        // the first device.
        String curMicrophone = anychatCoreSDK.GetCurAudioCapture();
        boolean hasSetDefaultMicrophone = curMicrophone != null && !curMicrophone.isEmpty();
        for (int deviceIndex=1; deviceIndex <= microphones.length; deviceIndex++) {
            deviceName = microphones[deviceIndex -1];

            AnyChatAudioOpt MicrophoneOpt = new AnyChatAudioOpt();//麦克风参数选项
            // The options are read from the SDK's global settings on every pass, so every item
            // gets the same values whatever its device.
            MicrophoneOpt.vadctrl = anychatCoreSDK.GetSDKOptionInt(1);
            MicrophoneOpt.nsctrl = anychatCoreSDK.GetSDKOptionInt(2);
            MicrophoneOpt.echoctrl = anychatCoreSDK.GetSDKOptionInt(3);
            MicrophoneOpt.agcctrl = anychatCoreSDK.GetSDKOptionInt(4);
            MicrophoneOpt.capturemode = anychatCoreSDK.GetSDKOptionInt(5);
            MicrophoneOpt.micboost.boots = anychatCoreSDK.GetSDKOptionInt(6);
            MicrophoneOpt.autoparam = anychatCoreSDK.GetSDKOptionInt(7);
            MicrophoneOpt.monobitrate = anychatCoreSDK.GetSDKOptionInt(8);
            MicrophoneOpt.stereobitrate = anychatCoreSDK.GetSDKOptionInt(9);
            MicrophoneOpt.playdrvctrl = anychatCoreSDK.GetSDKOptionInt(70);
            MicrophoneOpt.softvolmode = anychatCoreSDK.GetSDKOptionInt(73);
            MicrophoneOpt.recorddrvctrl = anychatCoreSDK.GetSDKOptionInt(74);
            MicrophoneOpt.echodelay = anychatCoreSDK.GetSDKOptionInt(75);
            MicrophoneOpt.nslevel = anychatCoreSDK.GetSDKOptionInt(76);
            MicrophoneOpt.recordaudiobr = anychatCoreSDK.GetSDKOptionInt(11);

            // The constructor writes these values back to the SDK, skipping any that were read as
            // -1.
            AnyChatMicrophone microphoneItem = new AnyChatMicrophone(MicrophoneOpt);
            microphoneItem.setDeviceName(deviceName);
            microphoneItem.setDeviceIndex(deviceIndex);
            // Example: with devices ["Mic", "Headset"] and no current device, "Mic" (index 1) is
            // selected and flagged. If the current device is "headset", only "Headset" (index 2)
            // is flagged, because the names are compared ignoring case.
            if(!hasSetDefaultMicrophone) {
                hasSetDefaultMicrophone = true;
                anychatCoreSDK.SelectAudioCapture(deviceName);//未设置当前麦克风时默认选第一个
                microphoneItem.setIsUsed(true);
            }else {
                if(deviceName.equalsIgnoreCase(anychatCoreSDK.GetCurAudioCapture())) {
                    microphoneItem.setIsUsed(true);
                }
            }

            result.add(microphoneItem);
        }
        return result;
    }

    /**
     * Passes 1 to UserSpeakControl to open and returns the SDK's result code unchanged; close
     * passes 0.
     */
    public int open() {
        return  anychatCoreSDK.UserSpeakControl(-1, 1);
    }

    public int close() {
        return  anychatCoreSDK.UserSpeakControl(-1, 0);
    }

    /**
     * targetUserId must be a decimal integer string, or parseInt throws NumberFormatException;
     * returns true only when the SDK reports state 1.
     */
    public boolean getMicrophoneState(String targetUserId) {
        return  anychatCoreSDK.GetSpeakState(Integer.parseInt(targetUserId)) == 1;
    }
}
