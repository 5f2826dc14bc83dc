/*
 * Plain holder of snapshot settings: each setter stores its value unchanged and each getter
 * returns it, with no checks or defaults.
 */
package com.soltetra.anychat.record;

/**
 * What to snapshot: the user, its stream, the mode ("2" for the server) and where the file goes.
 */
public class AnyChatSnapshotOpt {

    /**
     * Stays 0 until set, since an int field cannot be null.
     */
    private int userId;
    private String streamIdx;
    private String mode;
    /**
     * The folder and the file name are held apart; nothing here joins them into one path.
     */
    private String localFilePath;
    private String fileName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStreamIdx() {
        return streamIdx;
    }

    public void setStreamIdx(String streamIdx) {
        this.streamIdx = streamIdx;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
