/*
 * Holds the options for one recording as mutable fields with getters and setters, plus five enums
 * that pair each choice with an int id kept in a protected field. Most fields start with a default
 * (single-view layout, local mode, audio and video, MP4, auto clip, status every 10 units of 100
 * ms), while the codec numbers start at 0. Three builder methods turn their arguments into JSON
 * objects for a picture watermark, a text watermark and codec parameters; they read no fields, so
 * a caller passes the getter values in. toString gives a short summary of the main fields.
 */
package com.soltetra.anychat.record;

import android.os.Environment;

import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.List;

/**
 * 录像参数设置类
 */
public class AnyChatRecordOpt {

    public enum AnyChatRecordLayoutType {
        // 单路模式
        BRAC_RECORD_LAYOUT_SINGLE_VIEW(1),
        // 2路平铺模式
        BRAC_RECORD_LAYOUT_DOUBLE_VIEW(2),
        // 2路画中画模式
        BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW(3),
        // 2路画中画模式、本地视频在右上角
        BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP(13),
        // 2路画中画模式、本地视频在左下角
        BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_DOWN(14),
        // 2路画中画模式、本地视频在左上角
        BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_UP(15),
        // 2路模式，一大一小画中画叠加布局
        BRAC_RECORD_LAYOUT_DOUBLE_PIP_SINGLE_VIEW(12),
        // 3路平铺模式
        BRAC_RECORD_LAYOUT_THREE_VIEW(4),
        // 3路平铺+画中画模式
        BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW(5),
        // 3路一大两小模式（1大2小)
        BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW(9),
        // 4路平铺模式
        BRAC_RECORD_LAYOUT_FOUR_VIEW(6),
        // 4路画中画模式 （3小1大画中画）
        BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW(11),
        // 9路平铺模式
        BRAC_RECORD_LAYOUT_NINE_VIEW(7),
        // 8路平铺模式
        BRAC_RECORD_LAYOUT_EIGHT_VIEW(8),
        // 16路平铺模式
        BRAC_RECORD_LAYOUT_SIXTEEN_VIEW(10),
        /**
         * The lone semicolon closes the constant list after its trailing comma so the field and
         * constructor can follow.
         */
        ;
        /**
         * Protected and without a getter, so only code in this package can read the id.
         */
        protected int layoutId;
        /**
         * Ids don't follow declaration order: BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP is the
         * fourth constant (ordinal 3) but carries 13, so the id must come from layoutId, never
         * from ordinal().
         */
        AnyChatRecordLayoutType(int layoutId){
            this.layoutId = layoutId;
        }
    }

    /**
     * 录像文件类型，默认MP4
     */
    public enum AnyChatRecordFileType {
        // MP4
        BRAC_RECORD_FILE_TYPE_MP4(1),
        // WMV
        BRAC_RECORD_FILE_TYPE_WMV(2),
        // FLV
        BRAC_RECORD_FILE_TYPE_FLV(3),
        // MP3
        BRAC_RECORD_FILE_TYPE_MP3(4),;
        protected int type;
        /**
         * Ids start at 1 and follow declaration order, so here ordinal() + 1 equals type, a match
         * that holds only while no constant is inserted or moved.
         */
        AnyChatRecordFileType(int type){
            this.type = type;
        }
    }

    /**
     * 录像模式
     */
    public enum AnyChatRecordMode{
        // 本地录像模式
        BRAC_RECORD_LOCAL_MODE(1),
        // 服务器录像模式
        BRAC_RECORD_SERVER_MODE(2),
        // 录像并推流模式
        BRAC_RECORD_STREAM_MODE(3),;
        protected int mode;
        /**
         * Mode ids 1 to 3 follow declaration order; the mode field below defaults to the local
         * mode, id 1.
         */
        AnyChatRecordMode(int mode){
            this.mode = mode;
        }
    }

    /**
     * 录像内容类型
     */
    public enum AnyChatRecordContent{
        // 即录音也录像
        BRAC_RECORD_DEFAULT_CONTENT(1),
        // 只录音
        BRAC_RECORD_AUDIO(2),
        // 只录像
        BRAC_RECORD_VIDEO(3),;
        protected int recordContent;
        /**
         * Ids 1 to 3 mean both tracks, audio only and video only; the content field defaults to 1.
         */
        AnyChatRecordContent(int recordContent){
            this.recordContent = recordContent;
        }
    }

    /**
     * 录像裁切模式
     */
    public enum AnyChatRecordClipMode{
        // 未知
        BRAC_RECORD_CLIPMODE_UNKNOW(1),
        // 自动
        BRAC_RECORD_CLIPMODE_AUTO(2),
        // 叠加
        BRAC_RECORD_CLIPMODE_OVERLAP(3),
        // 压缩
        BRAC_RECORD_CLIPMODE_SHRINK(4),
        // 拉伸
        BRAC_RECORD_CLIPMODE_STRETCH(5),
        // 裁切
        BRAC_RECORD_CLIPMODE_DYNAMIC(6),;
        protected int clipMode;
        /**
         * Ids 1 to 6 in declaration order; setRecordParam takes clip mode as a plain int, and
         * AUTO, the field default, carries 2.
         */
        AnyChatRecordClipMode(int clipMode){
            this.clipMode = clipMode;
        }
    }

    // 用户ID
    private int userID;
    /**
     * Defaults to 0 when never set, which toString prints as userID=0.
     */
    public int getUserID() {
        return userID;
    }
    public void setUserID(int userID) {
        this.userID = userID;
    }

    // 录制类型 AnyChatRecordLayoutType
    private AnyChatRecordLayoutType recordlayout = AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW;
    /**
     * Defaults to single view, id 1; this enum field is separate from the int recordlayout in
     * AnyChatRecordLayoutOpt, and setting one never changes the other.
     */
    public AnyChatRecordLayoutType getRecordlayout() {
        return recordlayout;
    }
    public void setRecordlayout(AnyChatRecordLayoutType recordlayout) {
        this.recordlayout = recordlayout;
    }

    // 流容器
    private List<AnyChatRecordStreamOpt> streamlist;

    // 输出视频宽
    private int width;
    /**
     * Width and heigh default to 0, and setRecordParam omits width or height when given 0, so
     * unset sizes add no keys.
     */
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }

    // 输出视频高
    private int heigh;
    public int getHeigh() {
        return heigh;
    }
    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }

    /**
     * “转码”或“生成TS”过程中的异常处理标识，默认为 false
     */
    private boolean isDealException = false;
    /**
     * Defaults to false; the setter drops the is prefix, as bean naming does for boolean
     * properties.
     */
    public boolean isDealException() {
        return isDealException;
    }
    public void setDealException(boolean dealException) {
        isDealException = dealException;
    }

    /**
     * 是否支持流切换补偿（TRUE：支持无缝衔接;FALSE：不支持；默认：TRUE）
     */
    private boolean isStrict = true;
    /**
     * Defaults to true, the only boolean option in this class that starts on.
     */
    public boolean isStrict() {
        return isStrict;
    }
    public void setStrict(boolean strict) {
        isStrict = strict;
    }

    /**
     * 录制模式
     */
    private AnyChatRecordMode mode = AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE;
    public AnyChatRecordMode getMode() {
        return mode;
    }
    public void setMode(AnyChatRecordMode mode) {
        this.mode = mode;
    }

    /**
     * 录像内容类型
     */
    private AnyChatRecordContent content = AnyChatRecordContent.BRAC_RECORD_DEFAULT_CONTENT;
    /**
     * Defaults to both audio and video, id 1.
     */
    public AnyChatRecordContent getContent() {
        return content;
    }
    public void setContent(AnyChatRecordContent content) {
        this.content = content;
    }

    /**
     * 录像文件类型
     */
    private AnyChatRecordFileType fileType = AnyChatRecordFileType.BRAC_RECORD_FILE_TYPE_MP4;
    /**
     * Defaults to MP4, id 1.
     */
    public AnyChatRecordFileType getFileType() {
        return fileType;
    }
    public void setFileType(AnyChatRecordFileType fileType) {
        this.fileType = fileType;
    }

    /**
     * 录像文件名
     */
    private String fileName;
    /**
     * No default, so this returns null until set and toString then prints fileName=null.
     */
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 录像分类（对应宏定义#CATEGORY）
     */
    private String category;
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    // path 本地录像保存路径（支持设置本地存储路径和录像文件名）
    private String localFilePath = Environment.getExternalStorageDirectory()+"/AnyChat/Recording";
    /**
     * The default is built per instance at construction by appending /AnyChat/Recording to the
     * external storage directory's string form; the setter replaces the whole path.
     */
    public String getLocalFilePath() {
        return localFilePath;
    }
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * 录像裁切模式
     */
    private AnyChatRecordClipMode recordClipMode = AnyChatRecordClipMode.BRAC_RECORD_CLIPMODE_AUTO;
    /**
     * Defaults to AUTO, whose id is 2.
     */
    public AnyChatRecordClipMode getRecordClipMode() {
        return recordClipMode;
    }
    public void setRecordClipMode(AnyChatRecordClipMode recordClipMode) {
        this.recordClipMode = recordClipMode;
    }

    // 本地录像水印相关参数

    // 图片透明度（0~100）
    private int picAlpha = 100;
    // 图片透明度（0~100）
    public int getPicAlpha() {
        // Defaults to 100, the top of the 0 to 100 range; the setter stores any int as given, with
        // no clamping.
        return picAlpha;
    }
    public void setPicAlpha(int picAlpha) {
        this.picAlpha = picAlpha;
    }

    // 横坐标位置
    private int picPosx = 5;
    // 横坐标位置
    public int getPicPosx() {
        // Picture position defaults to (5, 5), the same as the text position.
        return picPosx;
    }
    public void setPicPosx(int picPosx) {
        this.picPosx = picPosx;
    }

    // 纵坐标位置
    private int picPosy = 5;
    // 纵坐标位置
    public int getPicPosy() {
        return picPosy;
    }
    public void setPicPosy(int picPosy) {
        this.picPosy = picPosy;
    }

    // 图片宽
    private int overlayimgwidth = 75;
    // 图片宽
    public int getOverlayimgwidth() {
        // Picture size defaults to 75 by 35; these fields reach JSON only when a caller passes
        // them to setPicWatermark.
        return overlayimgwidth;
    }
    public void setOverlayimgwidth(int overlayimgwidth) {
        this.overlayimgwidth = overlayimgwidth;
    }

    // 图片高
    private int overlayimgheight = 35;
    // 图片高
    public int getOverlayimgheight() {
        return overlayimgheight;
    }
    public void setOverlayimgheight(int overlayimgheight) {
        this.overlayimgheight = overlayimgheight;
    }

    // 图片位置
    private String imagepath;
    // 图片位置
    public String getImagepath() {
        // Null until set; setPicWatermark writes whatever path it is given under the key
        // imagepath.
        return imagepath;
    }
    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    //文字水印相关参数
    // 颜色
    private String fontcolor = "0xffffff";
    // 颜色
    public String getFontcolor() {
        // The colour is kept as text and not parsed here.
        return fontcolor;
    }
    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    // 文字透明度（0~100）
    private int textAlpha = 100;
    // 文字透明度（0~100）
    public int getTextAlpha() {
        // Text alpha, position and font size are kept apart from the picture values, although both
        // watermark objects use the same alpha, posx and posy keys.
        return textAlpha;
    }
    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    // 横坐标位置
    private int textPosx = 5;
    // 横坐标位置
    public int getTextPosx() {
        return textPosx;
    }
    public void setTextPosx(int textPosx) {
        this.textPosx = textPosx;
    }

    // 纵坐标位置
    private int textPosy = 5;
    // 纵坐标位置
    public int getTextPosy() {
        return textPosy;
    }
    public void setTextPosy(int textPosy) {
        this.textPosy = textPosy;
    }

    // 字体大小
    private int fontsize = 23;
    // 字体大小
    public int getFontsize() {
        return fontsize;
    }
    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    // 水印文字
    private String text;
    // 水印文字
    public String getText() {
        // Watermark text and font file both default to null.
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }

    // 字体文件
    private String fontfile;
    // 字体文件
    public String getFontfile() {
        return fontfile;
    }
    public void setFontfile(String fontfile) {
        this.fontfile = fontfile;
    }

    // 是否使用服务器时间
    private int useservertime;
    // 是否使用服务器时间
    public int getUseservertTime() {
        // Both accessor pairs read and write the one useservertime field, so a value set through
        // setUseserverTime comes back from getUseservertime too; it defaults to 0.
        return useservertime;
    }
    public void setUseserverTime(int useservertime) {
        this.useservertime = useservertime;
    }
    public int getUseservertime() {
        return useservertime;
    }
    public void setUseservertime(int useservertime) {
        this.useservertime = useservertime;
    }

    /**
     * 流推流布局参数
     */
    // 流容器
    public List<AnyChatRecordStreamOpt> getStreamlist() {
        // Backed by the streamlist field declared near the top; the stored list is the caller's
        // own reference, and toString reports only its size.
        return streamlist;
    }
    public void setStreamlist(List<AnyChatRecordStreamOpt> streamlist) {
        this.streamlist = streamlist;
    }

    /**
     *加密录像的加密key
     */
    private String encryptionKey;
    /**
     * Null until set.
     */
    public String getEncryptionKey() {
        return encryptionKey;
    }
    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * 录像状态回调间隔(100ms为单位)
     */
    private int statusnotify = 10;
    /**
     * Default 10 in units of 100 ms, i.e. 10 × 100 = 1000 ms between status callbacks.
     */
    public int getStatusnotify() {
        return statusnotify;
    }
    public void setStatusnotify(int statusnotify) {
        this.statusnotify = statusnotify;
    }

    /**
     * 动态标记文件名（需以.tag结尾）
     */
    private String tagFilename;
    /**
     * The setter doesn't check for the .tag ending that the field's note asks for.
     */
    public String getTagFilename() {
        return tagFilename;
    }
    public void setTagFilename(String tagFilename) {
        this.tagFilename = tagFilename;
    }

    /**
     * 录像附带属性(自定义的任意JSON格式属性数据)
     */
    private String strJson;
    /**
     * Stored as a raw string, not parsed or checked as JSON here.
     */
    public String getStrJson() {
        return strJson;
    }
    public void setStrJson(String strJson) {
        this.strJson = strJson;
    }

    /**
     *  是否使用标记文件
     */
    private boolean tagFlag;
    /**
     * Defaults to false.
     */
    public boolean isTagFlag() {
        return tagFlag;
    }
    public void setTagFlag(boolean tagFlag) {
        this.tagFlag = tagFlag;
    }

    /**
     * 拓展录像参数
     **/
    private String recordExParam;
    public String getRecordExParam() {
        return recordExParam;
    }
    public void setRecordExParam(String recordExParam) {
        this.recordExParam = recordExParam;
    }

    /**
     * 录像布局参数
     */
    private AnyChatRecordLayoutOpt anyChatRecordLayoutOPt;
    /**
     * A separate layout holder whose own recordlayout and streamlist are independent of this
     * class's fields of the same names.
     */
    public AnyChatRecordLayoutOpt getAnyChatRecordLayoutOPt() {
        return anyChatRecordLayoutOPt;
    }
    public void setAnyChatRecordLayoutOPt(AnyChatRecordLayoutOpt anyChatRecordLayoutOPt) {
        this.anyChatRecordLayoutOPt = anyChatRecordLayoutOPt;
    }

    /**
     * 视频录像码率
     */
    private int videobitrate = 0;
    /**
     * Video bitrate, audio bitrate, fps, channels and sample rate all default to 0, the value
     * setRecordParam treats as unset and leaves out.
     */
    public int getVideobitrate() {
        return videobitrate;
    }
    public void setVideobitrate(int videobitrate) {
        this.videobitrate = videobitrate;
    }

    /**
     * 音频录像码率
     */
    private int audiobitrate = 0;
    public int getAudiobitrate() {
        return audiobitrate;
    }
    public void setAudiobitrate(int audiobitrate) {
        this.audiobitrate = audiobitrate;
    }

    /**
     * 录像帧率
     */
    private int fps = 0;
    public int getFps() {
        return fps;
    }
    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * 音频录像通道数
     */
    private int channels = 0;
    public int getChannels() {
        return channels;
    }
    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * 音频采样率
     */
    private int samplepersec = 0;
    public int getSamplepersec() {
        return samplepersec;
    }
    public void setSamplepersec(int samplepersec) {
        this.samplepersec = samplepersec;
    }

    /**
     * 是否计算MD5
     */
    private boolean isOpenMD5;
    /**
     * The MD5 and SM3 flags both default to false and are independent, so both can be on at once.
     */
    public boolean isOpenMD5() {
        return isOpenMD5;
    }
    public void setOpenMD5(boolean openMD5) {
        isOpenMD5 = openMD5;
    }

    /**
     * 是否计算SM3校验摘要
     */
    private boolean isOpenSM3;
    public boolean isOpenSM3() {
        return isOpenSM3;
    }
    public void setOpenSM3(boolean openSM3) {
        isOpenSM3 = openSM3;
    }

    // 拓展部分
    public JSONObject setPicWatermark(int alpha, int posx, int posy, int overlayimgwidth, int overlayimgheight, String imagepath){
        // Builds a new object from the arguments only: despite the set prefix, no field of this
        // class is read or changed, so values such as getPicAlpha() must be passed in.
        JSONObject picJsonObject = new JSONObject();
        // A JSONException from put is printed and swallowed, and the object is still returned with
        // whatever keys went in before the failure.
        try {
                picJsonObject.put("alpha", alpha);
                picJsonObject.put("posx",posx);
                picJsonObject.put("posy", posy);
                picJsonObject.put("overlayimgwidth", overlayimgwidth);
                picJsonObject.put("overlayimgheight", overlayimgheight);
                picJsonObject.put("imagepath", imagepath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return picJsonObject;
    }

    public JSONObject setTextWatermark(String fontcolor, int alpha, int posx, int posy, int fontsize, String text, String fontfile, int useservertime) {
        // Same pattern as setPicWatermark: eight keys taken straight from the arguments, no field
        // read or written.
        JSONObject textJsonObject = new JSONObject();
        try {
            textJsonObject.put("fontcolor", fontcolor);
            textJsonObject.put("alpha", alpha);
            textJsonObject.put("posx", posx);
            textJsonObject.put("posy", posy);
            textJsonObject.put("fontsize", fontsize);
            textJsonObject.put("text", text);
            textJsonObject.put("fontfile", fontfile);
            // useservertime goes in as the int given, not as a boolean.
            textJsonObject.put("useservertime", useservertime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return textJsonObject;
    }

    // 取值为0的参数不写入
    public JSONObject setRecordParam(int videobitrate, int audiobitrate, int fps, int channels, int samplepersec, int width, int height, int clipMode){
        // Zero in any argument but clipMode means leave that key out; for example (0, 64000, 15,
        // 0, 0, 640, 480, 2) gives audiobitrate 64000, fps 15, width 640, height 480 and clipmode
        // 2, with no videobitrate, channels or samplepersec key.
        JSONObject recordParamJsonObject = new JSONObject();
        try {
            // Only an exact 0 is skipped; a negative value passes the != 0 test and is written.
            if(videobitrate!=0){
                recordParamJsonObject.put("videobitrate", videobitrate);
            }
            if(audiobitrate!=0){
                recordParamJsonObject.put("audiobitrate", audiobitrate);
            }
            if(fps!=0){
                recordParamJsonObject.put("fps", fps);
            }
            if(channels!=0){
                recordParamJsonObject.put("channels", channels);
            }
            if(samplepersec!=0){
                recordParamJsonObject.put("samplepersec", samplepersec);
            }
            if(width!=0){
                recordParamJsonObject.put("width", width);
            }
            if(height!=0){
                recordParamJsonObject.put("height", height);
            }
            // clipmode is written on every call, even when it is 0.
            recordParamJsonObject.put("clipmode", clipMode);

        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return recordParamJsonObject;
    }

    /**
     * 录像标识（宏定义）
     */
    private int recordFlags;
    /**
     * Kept as one int, default 0, and not included in toString.
     */
    public int getRecordFlags() {
        return recordFlags;
    }
    public void setRecordFlags(int recordFlags) {
        this.recordFlags = recordFlags;
    }

    @Override
    public String toString() {
        // Lists only userID, layout, stream count, size, mode, content, file type, file name and
        // path, joined with full-width commas; enums print their constant names, so a fresh object
        // starts userID=0，recordlayout=BRAC_RECORD_LAYOUT_SINGLE_VIEW，width=0.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("userID=" + getUserID());
        sBuffer.append("，recordlayout=" + getRecordlayout());
        // The streamlist entry appears only when a list is set, and then as its size, not its
        // contents.
        if (getStreamlist() != null) {
            sBuffer.append("，streamlist=" + getStreamlist().size());
        }
        sBuffer.append("，width=" + getWidth());
        sBuffer.append("，heigh=" + getHeigh());
        sBuffer.append("，mode=" + getMode());
        sBuffer.append("，content=" + getContent());
        sBuffer.append("，fileType=" + getFileType());
        sBuffer.append("，fileName=" + getFileName());
        sBuffer.append("，localFilePath=" + getLocalFilePath());
        return sBuffer.toString();
    }

}
