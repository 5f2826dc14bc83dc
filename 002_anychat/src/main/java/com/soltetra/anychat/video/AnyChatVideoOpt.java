package com.soltetra.anychat.video;

/**
 * Video capture and encoding options; an int value of -1 leaves the core's option as it is.
 */
public class AnyChatVideoOpt {

    /**
     * Video mode; only the local mode (1) is written to the core.
     */
    public enum AnyChatVideoMode {
        BRAC_VIDEO_MODE_SERVER(0),
        BRAC_VIDEO_MODE_LOCAL(1);

        AnyChatVideoMode(int videoMode) {
            this.videoMode = videoMode;
        }

        public final int videoMode;
    }

    /**
     * Video quality (option 31), held per instance so that reading options into one opt changes
     * no other.
     */
    public static class AnyChatVideoQuality {
        public int quality = 3;
    }

    public int bitRate = -1;
    public AnyChatVideoQuality quality = new AnyChatVideoQuality();
    public int gop = -1;
    public int fps = -1;
    public int width = -1;
    public int height = -1;
    public int preset = -1;
    public int P2P = -1;
    public int overlay = -1;
    public int rotateMode = -1;
    public int colorDeviation = -1;
    public int GPURender = -1;
    public int autoRotation = -1;
    public int HWCodec = -1;
    public AnyChatVideoMode mode = AnyChatVideoMode.BRAC_VIDEO_MODE_SERVER;

    public String toStrVideoOpt() {
        return "bitRate=" + bitRate + "，quality=" + quality.quality + "，gop=" + gop + "，fps=" + fps
                + "，width=" + width + "，height=" + height + "，preset=" + preset + "，P2P=" + P2P
                + "，overlay=" + overlay + "，rotateMode=" + rotateMode + "，colorDeviation=" + colorDeviation
                + "，GPURender=" + GPURender + "，autoRotation=" + autoRotation + "，HWCodec=" + HWCodec
                + "，mode=" + mode.videoMode;
    }
}
