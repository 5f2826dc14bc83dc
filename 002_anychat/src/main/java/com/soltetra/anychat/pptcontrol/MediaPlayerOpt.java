/*
 * Holds the options for one media playback: a path, a SurfaceView, a key, a media type, and flags
 * for showing on top, mixing audio locally and following PPT page turns. It is a plain bean with
 * getters, setters and a toString for logging.
 */
package com.soltetra.anychat.pptcontrol;

import android.support.annotation.NonNull;
import android.view.SurfaceView;

public class MediaPlayerOpt{

    public String getPath() {
        return path;
    }
    public void setPath(@NonNull String path) {
        this.path = path;
    }
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
    public void setSurfaceView(@NonNull SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
    public boolean isShowTop() {
        return isShowTop;
    }
    public void setShowTop(boolean showTop) {
        isShowTop = showTop;
    }
    public String getEncryptionKey() {
        return encryptionKey;
    }
    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
    public int getMediaType() {
        return mediaType;
    }
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
    public boolean isOpenMixAudio() {
        return isOpenMixAudio;
    }
    public void setOpenMixAudio(boolean openMixAudio) {
        isOpenMixAudio = openMixAudio;
    }
    public boolean isMediaPlayByPptStream() {
        return isMediaPlayByPptStream;
    }
    public void setMediaPlayByPptStream(boolean mediaPlayByPptStream) {
        isMediaPlayByPptStream = mediaPlayByPptStream;
    }
    private String path;  //视频路径
    private SurfaceView surfaceView;  //音频播放的surfaceView
    /**
     * isShowTop and isMediaPlayByPptStream start true, isOpenMixAudio starts false and mediaType
     * starts at 0.
     */
    private boolean isShowTop = true;
    private String encryptionKey;  //视频MkeyId
    private int mediaType = 0;  //视频类型
    private boolean isOpenMixAudio; //是否本地播放音频播放
    private boolean isMediaPlayByPptStream = true; //视频播放是否跟随PPT翻页播放(默认视频跟随PPT翻页播放)

    /**
     * toString leaves out surfaceView and isMediaPlayByPptStream, and a null field prints as
     * "null".
     */
    @Override
    public String toString() {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("path="+getPath());
        sBuffer.append(",isShowTop="+isShowTop());
        sBuffer.append(",encryptionKey="+getEncryptionKey());
        sBuffer.append(",mediaType="+getMediaType());
        sBuffer.append(",isOpenMixAudio="+isOpenMixAudio());
        return sBuffer.toString();
    }
}
