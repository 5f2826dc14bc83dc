/*
 * Collects the options for one task on a media file. The file is given either as a local path or
 * as a cloud file ID, told apart by filetype 3 or 4. It also holds a key pair, a stream index, the
 * layout of a text watermark and an image watermark, and mode and flags for an intelligent review
 * scene. Every field is a plain value with a getter and setter, defaults come from the field
 * initializers, and nothing checks ranges or ties filetype to filepath. Two accessor pairs differ
 * from their field names: getTextPosx/getTextPosy read textposx/textposy, and
 * getAccessKeyId/getAccessKeySecret read accesskeyid/accesskeysecret.
 */
package com.soltetra.anychat.ai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AIApmOpt {

    /**
     * 路径类型：文件路径
     */
    public static final int BR_AI_APM_TYPE_PATH = 3;
    /**
     * 路径类型：云端文件ID
     */
    public static final int BR_AI_APM_TYPE_FILEID = 4;

    /**
     * Source-only marker placed on setFiletype's parameter. The field and getFiletype carry no
     * marker, and any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BR_APM_FILE_TYPE {

    }

    /**
     * No initializer, so filetype is 0 until set, which matches neither BR_AI_APM_TYPE_PATH (3)
     * nor BR_AI_APM_TYPE_FILEID (4).
     */
    private int filetype;    //文件类型
    private String filepath;     //filetype==3 表示本地文件路径，filetype==4 表示云端文件ID
    /**
     * Both keys start null and are stored exactly as the setters receive them.
     */
    private String accesskeyid;     //用于音视频水印功能的accesskeyid
    private String accesskeysecret;     //用于音视频水印功能的accesskeysecret
    private int streamindex;     //流选项
    private String fontfile;
    /**
     * Text alpha and picture alpha (picalpha) both default to 100, and no range is enforced on
     * either.
     */
    private int textalpha = 100; //水印透明度
    /**
     * The colour is held as a String in whatever form the caller sets; the default uses a
     * 0x-prefixed hex form.
     */
    private String fontcolor = "0xeeeeee";  //水印文字颜色
    private int fontsize = 23;      //水印字体大小
    /**
     * The text position defaults to (5, 30), while the image position further down defaults to (5,
     * 5).
     */
    private int textposx = 5;
    private int textposy = 30;
    /**
     * An int used as an on/off choice rather than a boolean, defaulting to 0.
     */
    private int useservertime = 0;  //是否使用音视频当前时间显示在水印文字后面
    private String text;   //水印文字内容
    private int picalpha = 100;
    private String imagepath;   //水印图片路径
    /**
     * Width and height have no initializer, so both read 0 until set.
     */
    private int overlayimgwidth;        //水印图片尺寸
    private int overlayimgheight;
    private int imgposx = 5;        //水印图片左上角的X坐标
    private int imgposy = 5;        //水印图片左上角的Y坐标
    /**
     * Both start at -1 rather than 0 and accept any int.
     */
    private int mode = -1;      //智能审查类场景模式选择
    private int flags = -1;     //场景业务选项

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(@BR_APM_FILE_TYPE int filetype) {
        this.filetype = filetype;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getStreamindex() {
        return streamindex;
    }

    public void setStreamindex(int streamindex) {
        this.streamindex = streamindex;
    }

    public int getTextalpha() {
        return textalpha;
    }

    public void setTextalpha(int textalpha) {
        this.textalpha = textalpha;
    }

    public String getFontfile() {
        return fontfile;
    }

    public void setFontfile(String fontfile) {
        this.fontfile = fontfile;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getTextPosx() {
        return textposx;
    }

    public void setTextPosx(int posx) {
        textposx = posx;
    }

    public int getTextPosy() {
        return textposy;
    }

    public void setTextPosy(int posy) {
        this.textposy = posy;
    }

    public int getUseservertime() {
        return useservertime;
    }

    public void setUseservertime(int useservertime) {
        this.useservertime = useservertime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPicalpha() {
        return picalpha;
    }

    public void setPicalpha(int picalpha) {
        this.picalpha = picalpha;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public int getOverlayimgwidth() {
        return overlayimgwidth;
    }

    public void setOverlayimgwidth(int overlayimgwidth) {
        this.overlayimgwidth = overlayimgwidth;
    }

    public int getOverlayimgheight() {
        return overlayimgheight;
    }

    public void setOverlayimgheight(int overlayimgheight) {
        this.overlayimgheight = overlayimgheight;
    }

    public int getImgposx() {
        return imgposx;
    }

    public void setImgposx(int imgposx) {
        this.imgposx = imgposx;
    }

    public int getImgposy() {
        return imgposy;
    }

    public void setImgposy(int imgposy) {
        this.imgposy = imgposy;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getAccessKeyId() {
        return accesskeyid;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accesskeyid = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accesskeysecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accesskeysecret = accessKeySecret;
    }
}
