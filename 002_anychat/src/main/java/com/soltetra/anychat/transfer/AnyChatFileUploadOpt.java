/*
 * Upload settings holder; the setters store values unchanged, so a zero or negative interval or
 * bit rate is kept as given.
 */
package com.soltetra.anychat.transfer;

/**
 * What to upload and how: the local file, the poll interval in seconds, overwrite, the bit rate cap and what the server stores with it.
 */
public class AnyChatFileUploadOpt {

    private String localPath;
    /**
     * Starts at 1, the only field here with a non-default starting value.
     */
    private int intervalTime = 1;
    /**
     * Stays false until set, so overwriting is off by default.
     */
    private boolean overlayUpload;
    private int maxBitrate;
    private String filename;
    private String category;
    /**
     * Held as a plain string in memory and returned unchanged by its getter.
     */
    private String encryptionKey;
    /**
     * Free-form JSON text that is not parsed or validated here, so malformed text is found only by
     * whatever reads it.
     */
    private String strJson;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public boolean isOverlayUpload() {
        return overlayUpload;
    }

    public void setOverlayUpload(boolean overlayUpload) {
        this.overlayUpload = overlayUpload;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getStrJson() {
        return strJson;
    }

    public void setStrJson(String strJson) {
        this.strJson = strJson;
    }
}
