/*
 * Runs one recording session on the AnyChat core SDK. startRecord turns an AnyChatRecordOpt into
 * SDK options, a JSON user string and a flag word, then starts recording with StreamRecordCtrlEx,
 * and completeRecord stops it with the same user string and flags. The user string, flag values
 * and SDK handle set at start are kept in fields and reused by uploadRecordOpt, the segment calls
 * and completeRecord, so startRecord normally runs first. Layout choices go through
 * setRecordlayoutMode, which returns layout flag bits and also writes layout keys into the shared
 * user string. SDK callbacks arrive through the On methods, which forward to the
 * AnyChatRecordEvent and add times, file MD5 and tag data to the done result.
 */
package com.soltetra.anychat.record;

import android.text.TextUtils;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatDefineEx;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.record.recordtag.StartRecordTagOpt;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Holds one session's state between calls. szUserStr is the JSON user string sent at start and
 * stop. flags holds only the layout and option bits. mRecordFlags is the full word given to
 * StreamRecordCtrlEx. startTime and endTime are stamped only on success, as yyyy-MM-dd HH:mm:ss.
 * anyChatRecordLayoutOPt is replaced only by a non-null layout, so a layout from an earlier option
 * stays in force.
 */
public class AnyChatRecord {
    /**
     * 录像参数
     */
    private AnyChatRecordOpt recordOpt;

    /**
     * 录像回调
     */
    private AnyChatRecordEvent recordEvent;

    /**
     * SDK指针
     */
    private AnyChatCoreSDK anyChatCoreSDK;

    /**
     * 扩展参数
     */
    private JSONObject szUserStr;

    /**
     * 录像开始时间
     */
    private String startTime;

    /**
     * 录像结束时间
     */
    private String endTime;

    /**
     * 录像布局参数
     */
    private AnyChatRecordLayoutOpt anyChatRecordLayoutOPt;

    /**
     * 录像类型
     */
    private int flags;
    /**
     * 整体录像flags
     */
    private int mRecordFlags;
    /**
     * 记录分段录像参数
     */
    private String segmentRecordUserStr;

    /**
     * 录像功能
     *
     * @param recordOpt   录像参数
     * @param recordEvent 录像方法回调
     */
    public AnyChatRecord(AnyChatRecordOpt recordOpt,
                         AnyChatRecordEvent recordEvent) {
        // Only keeps both references; nothing reaches the SDK until startRecord.
        this.recordOpt = recordOpt;
        this.recordEvent = recordEvent;
    }

    /**
     * Leaves recordOpt and recordEvent null, so startRecord returns 100701 at once, and the
     * prepare and start callbacks forward nothing.
     */
    public AnyChatRecord() {

    }


    /**
     * 开始录制
     *
     * @return 0成功，其他请参照错误码
     * @throws JSONException
     */
    public int startRecord() throws JSONException {

        // A missing option set is refused before any SDK option is written, with 100701 as the
        // error code.
        if (recordOpt == null) {
            AnyChatJournal.error("录制失败参数错误");
            return 100701;
        }

        // A fresh user string is built on each start, so keys from an earlier session do not carry
        // over. The encryption key is trimmed and added only when it is not blank: "  k1 " becomes
        // "k1", and "   " adds nothing.
        szUserStr = new JSONObject();
        if (recordOpt.getEncryptionKey() != null && !"".equals(recordOpt.getEncryptionKey().trim())) {
            szUserStr.put("enckey", recordOpt.getEncryptionKey().trim());
        }
        szUserStr.put("statusnotify",
                recordOpt.getStatusnotify());
        szUserStr.put("tagfilename",
                recordOpt.getTagFilename());

        // 录像本地路径
        AnyChatCoreSDK.SetSDKOptionString(12,
                recordOpt.getLocalFilePath());
        //　设置视频文件格式
        AnyChatCoreSDK.SetSDKOptionInt(140,
                recordOpt.getFileType().type - 1);
        AnyChatCoreSDK.SetSDKOptionString(73, "1");
        // 录像裁剪模式
        AnyChatCoreSDK.SetSDKOptionInt(144, recordOpt.getRecordClipMode().clipMode - 2);
        // The file type and clip mode above are sent shifted down by 1 and 2 from their enum
        // fields. Output size is written only when both sides are non-zero; with width 0 or height
        // 0 neither option is set.
        if (recordOpt != null) {
            if (recordOpt.getHeigh() != 0 && recordOpt.getWidth() != 0) {
                AnyChatCoreSDK.SetSDKOptionInt(142, recordOpt.getHeigh());
                AnyChatCoreSDK.SetSDKOptionInt(141, recordOpt.getWidth());
            }

        }

        // Stores the SDK instance in the field that uploadRecordOpt and both segment methods also
        // call through.
        anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);

        // A null file name leaves the key out, but an empty string is still sent. The category
        // below is skipped when it is null or empty.
        if (recordOpt.getFileName() != null) {
            szUserStr.put("filename", recordOpt.getFileName());
        }

        if (recordOpt.getCategory() != null && !"".equals(recordOpt.getCategory())) {
            szUserStr.put("category", recordOpt.getCategory());
        }


        // The option object builds both overlay objects, and each is added only when its key field
        // is non-empty. The if-chain therefore equals two separate checks: an image path alone
        // gives watermark, text alone gives textoverlay, and both give both.
        JSONObject picJsonObject = recordOpt.setPicWatermark(recordOpt.getPicAlpha(), recordOpt.getPicPosx(), recordOpt.getPicPosy(), recordOpt.getOverlayimgwidth(), recordOpt.getOverlayimgheight(), recordOpt.getImagepath());
        JSONObject textJsonObject = recordOpt.setTextWatermark(recordOpt.getFontcolor(), recordOpt.getTextAlpha(), recordOpt.getTextPosx(), recordOpt.getTextPosy(), recordOpt.getFontsize(), recordOpt.getText(), recordOpt.getFontfile(), recordOpt.getUseservertTime());
        if ((picJsonObject.optString("imagepath").length() > 0) && (textJsonObject.optString("text").length() > 0)) {
            szUserStr.put("watermark", picJsonObject);
            szUserStr.put("textoverlay", textJsonObject);
        } else if (picJsonObject.optString("imagepath").length() > 0) {
            szUserStr.put("watermark", picJsonObject);
        } else if (textJsonObject.optString("text").length() > 0) {
            szUserStr.put("textoverlay", textJsonObject);
        }
        // Record parameters always go in, with the clip mode shifted down by 2 as for option 144.
        JSONObject recordParamObject = recordOpt.setRecordParam(recordOpt.getVideobitrate(), recordOpt.getAudiobitrate(), recordOpt.getFps(), recordOpt.getChannels(), recordOpt.getSamplepersec(), recordOpt.getWidth(), recordOpt.getHeigh(), recordOpt.getRecordClipMode().clipMode - 2);
        szUserStr.put("recordparam", recordParamObject);
        // The layout field is replaced only when this option carries a layout, so a layout from an
        // earlier start survives a later option that has none.
        if (recordOpt.getAnyChatRecordLayoutOPt() != null) {
            anyChatRecordLayoutOPt = recordOpt.getAnyChatRecordLayoutOPt();
        }
        JSONArray jsArray = new JSONArray();
        // A layout's stream list takes priority over the option's own list. An empty layout list
        // aborts with -2 before StreamRecordCtrlEx, after the global SDK options are already set.
        // An empty option list just leaves streamlist out.
        if (anyChatRecordLayoutOPt != null && anyChatRecordLayoutOPt.getStreamlist() != null) {
            if (anyChatRecordLayoutOPt.getStreamlist().size() > 0) {

                for (int i = 0; i < anyChatRecordLayoutOPt.getStreamlist().size(); ++i) {
                    JSONObject object = new JSONObject();
                    object.put("userid", anyChatRecordLayoutOPt.getStreamlist().get(i).getUserID());
                    object.put("streamindex", anyChatRecordLayoutOPt.getStreamlist().get(i).getStreamindex());
                    object.put("recordindex", anyChatRecordLayoutOPt.getStreamlist().get(i).getRecordindex());
                    jsArray.put(object);
                }
                szUserStr.put("streamlist", jsArray);
            } else {
                AnyChatJournal.error("streamlist = " + anyChatRecordLayoutOPt.getStreamlist());
                jsArray.put(anyChatRecordLayoutOPt.getStreamlist());
                return -2;
            }

        } else if (recordOpt != null && recordOpt.getStreamlist() != null) {
            if (!recordOpt.getStreamlist().isEmpty()) {
                for (AnyChatRecordStreamOpt anyChatRecordStreamOpt : recordOpt.getStreamlist()) {
                    if (anyChatRecordStreamOpt != null) {
                        JSONObject object = new JSONObject();
                        object.put("userid", anyChatRecordStreamOpt.getUserID());
                        object.put("streamindex", anyChatRecordStreamOpt.getStreamindex());
                        object.put("recordindex", anyChatRecordStreamOpt.getRecordindex());

                        jsArray.put(object);
                    }
                }
                szUserStr.put("streamlist", jsArray);
            }
        }
        szUserStr.put("strJson", recordOpt.getStrJson());
        // Extra parameters are merged last, each value as a string, so they override same-named
        // keys built above; a "filename" here replaces the option's file name. A JSONException is
        // only printed, and the start goes on with whatever was already written.
        if (recordOpt != null && recordOpt.getRecordExParam() != null) {
            try {
                JSONObject jsonObject = new JSONObject(recordOpt.getRecordExParam());
                Iterator<String> objs = jsonObject.keys();
                while (objs.hasNext()) {
                    String key = objs.next();
                    String v = jsonObject.getString(key);
                    szUserStr.put(key, v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Turns the layout's stream count and style into flag bits, writing layout keys into
        // szUserStr as a side effect. More than 9 streams gives sixteen-view, 5 to 8 give
        // eight-view, 9 gives nine-view, and 1 to 4 choose a view by style. Count 1 with style 1
        // gives the single picture-in-picture view, and any other style gives the single view.
        // Unmatched pairs, such as 0 streams or count 3 with style 5, leave flagsnew at 0 and
        // write no keys.
        int flagsnew = 0;
        if (anyChatRecordLayoutOPt != null) {
            int recordLayoutNum = anyChatRecordLayoutOPt.getRecordlayout();
            int layoutStyle = anyChatRecordLayoutOPt.getLayoutstyle();
            if (recordLayoutNum > 9) {
                flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SIXTEEN_VIEW);
            } else if (recordLayoutNum > 4 && recordLayoutNum < 9) {
                flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_EIGHT_VIEW);

            } else {
                if (recordLayoutNum == 1) {
                    if (layoutStyle == 1) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_SINGLE_VIEW);

                    } else {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW);
                    }
                } else if (recordLayoutNum == 2) {
                    if (layoutStyle == 0) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW);

                    } else if (layoutStyle == 1) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW);
                    } else if (layoutStyle == 2) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP);
                    } else if (layoutStyle == 3) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_DOWN);
                    } else if (layoutStyle == 4) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_UP);
                    }
                } else if ((recordLayoutNum == 3) && (layoutStyle == 0)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW);

                } else if ((recordLayoutNum == 3) && (layoutStyle == 1)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW);

                } else if ((recordLayoutNum == 3) && (layoutStyle == 2)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW);

                } else if ((recordLayoutNum == 4) && (layoutStyle == 0)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW);

                } else if ((recordLayoutNum == 4) && (layoutStyle == 1)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW);

                } else if (recordLayoutNum == 9) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_NINE_VIEW);

                }
            }
        } else {
            // Without a layout object, the option's own layout enum is used directly; a null enum
            // gives 0 layout bits.
            if (recordOpt.getRecordlayout() != null) {
                flagsnew = setRecordlayoutMode(recordOpt.getRecordlayout());
            }
        }
        // flags keeps the layout bits plus the option bits added below, but not content, mode or
        // 8192. uploadRecordOpt and the segment calls send this partial value.
        flags = flagsnew;

        // Option bits are summed onto the layout bits: double view 2864 plus MD5 262144 gives
        // 265008.
        if (recordOpt.isOpenMD5()) {
            flags += 262144;
        }
        if (recordOpt.isOpenSM3()) {
            flags += 8388608;
        }
        if (recordOpt.isDealException()) {
            flags += AnyChatDefineEx.ANYCHAT_RECORD_FLAGS_APPDEALEXCEPTION;
        }
        if (!recordOpt.isStrict()) {
            flags += AnyChatDefineEx.ANYCHAT_RECORD_FLAGS_NOTSTRICT;
        }
        if (szUserStr == null) {
            szUserStr = new JSONObject();
        }
        // A non-zero recordFlags from the option is used as the whole word, and the computed flags
        // are not sent at start. Otherwise the word is a sum: default content 3 + server mode with
        // double view 4100 + 8192 + layout 2864 gives 15159. getContent and getMode must be
        // non-null, since both are switched on.
        mRecordFlags = recordOpt.getRecordFlags();
        if (mRecordFlags == 0) {
            mRecordFlags = setRecordContent(recordOpt.getContent()) + setModeFlag(recordOpt.getMode()) + 8192 + flags;
        }
        // Argument 1 starts the recording. completeRecord passes 0 with the same mRecordFlags and
        // user string.
        int status = anyChatCoreSDK.StreamRecordCtrlEx(recordOpt.getUserID(),
                1, mRecordFlags,
                0, szUserStr.toString());

        // startTime is set only on success and is later reported by OnAnyChatRecordEvent; a failed
        // start keeps any earlier value.
        if (status == 0) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startTime = sdf.format(date);

        } else {
            AnyChatJournal.error("录制失败");
        }

        AnyChatJournal.info("===开始录制：" + status + "===");
        return status;

    }

    /**
     * Changes a running recording's stream list and layout by adding them to the same szUserStr
     * that completeRecord later sends. It then passes that string, with the stored flags, to
     * SDKControl 98. It calls through the anyChatCoreSDK field, so startRecord or completeRecord
     * must already have set it. Returns 100701 for null, -2 for an empty stream list with nothing
     * sent, otherwise the reply's errorcode.
     */
    public int uploadRecordOpt(AnyChatRecordOpt opt) {

        if (opt == null) {
            AnyChatJournal.error("录制失败参数错误");
            return 100701;
        }
        if (szUserStr == null) {
            szUserStr = new JSONObject();
        }

        // This local layout shadows the field and does not replace it. When it has streams, its
        // count and style are written as given, without the mapping in startRecord and without
        // changing any flag.
        AnyChatRecordLayoutOpt anyChatRecordLayoutOPt = opt.getAnyChatRecordLayoutOPt();
        JSONArray jsArray = new JSONArray();
        if (anyChatRecordLayoutOPt != null && anyChatRecordLayoutOPt.getStreamlist() != null) {
            if (anyChatRecordLayoutOPt.getStreamlist().size() > 0) {

                for (int i = 0; i < anyChatRecordLayoutOPt.getStreamlist().size(); ++i) {
                    JSONObject object = new JSONObject();
                    object.put("userid", anyChatRecordLayoutOPt.getStreamlist().get(i).getUserID());
                    object.put("streamindex", anyChatRecordLayoutOPt.getStreamlist().get(i).getStreamindex());
                    object.put("recordindex", anyChatRecordLayoutOPt.getStreamlist().get(i).getRecordindex());
                    jsArray.put(object);
                }
                szUserStr.put("streamlist", jsArray);
                szUserStr.put("layoutstyle", anyChatRecordLayoutOPt.getLayoutstyle());
                szUserStr.put("recordlayout", anyChatRecordLayoutOPt.getRecordlayout());

            } else {
                AnyChatJournal.error("streamlist = " + anyChatRecordLayoutOPt.getStreamlist());
                jsArray.put(anyChatRecordLayoutOPt.getStreamlist());
                return -2;
            }
        } else if (opt != null && opt.getStreamlist() != null) {
            if (opt.getStreamlist().size() > 0) {

                for (int i = 0; i < opt.getStreamlist().size(); ++i) {
                    JSONObject object = new JSONObject();
                    object.put("userid", opt.getStreamlist().get(i).getUserID());
                    object.put("streamindex", opt.getStreamlist().get(i).getStreamindex());
                    object.put("recordindex", opt.getStreamlist().get(i).getRecordindex());
                    jsArray.put(object);
                }
                szUserStr.put("streamlist", jsArray);
                // Only the side effect matters here: setRecordlayoutMode writes layout keys into
                // the user string, and its flag result is dropped. With no layout set, none are
                // written, as when starting.
                if (opt.getRecordlayout() != null) {
                    setRecordlayoutMode(opt.getRecordlayout());
                }

            } else {
                AnyChatJournal.error("streamlist = " + opt.getStreamlist());
                jsArray.put(opt.getStreamlist());
                return -2;
            }
        }
        // recordflags is the partial flags value from the last startRecord, not mRecordFlags, and
        // strparam is the whole accumulated user string.
        JSONObject object = new JSONObject();
        object.put("userid", opt.getUserID());
        object.put("strparam", szUserStr);
        object.put("recordflags", flags);
        String result = anyChatCoreSDK.SDKControl(98,
                object.toString());
        AnyChatJournal.info("===更新录像参数：" + result + "===");
        AnyChatCoreSDK.Log("uploadRecordOpt result: " + result);


        int errorcode = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            errorcode = jsonObject.optInt("errorcode");
        } catch (JSONException e) {
            // 结果无法解析时按0返回
        }

        return errorcode;
    }

    /**
     * 获得flags
     *
     * @param opt
     * @return
     */
    private int getFlags(AnyChatRecordOpt opt) {

        // Uses the same mapping as startRecord with two differences. Count 1 always gives the
        // single view whatever the style, so count 1 with style 1 yields 2048 here but 2608 in
        // startRecord. Content, mode and 8192 are also added, so the result is a full word; it is
        // returned, not stored in flags. The mapping reads the anyChatRecordLayoutOPt field rather
        // than opt, and setRecordlayoutMode writes into the szUserStr field.
        int flagsnew = 0;
        if (anyChatRecordLayoutOPt != null) {
            int recordLayoutNum = anyChatRecordLayoutOPt.getRecordlayout();
            int layoutStyle = anyChatRecordLayoutOPt.getLayoutstyle();
            if (recordLayoutNum > 9) {
                flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SIXTEEN_VIEW);
            } else if (recordLayoutNum > 4 && recordLayoutNum < 9) {
                flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_EIGHT_VIEW);

            } else {
                if (recordLayoutNum == 1) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW);

                } else if (recordLayoutNum == 2) {
                    if (layoutStyle == 0) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW);

                    } else if (layoutStyle == 1) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW);
                    } else if (layoutStyle == 2) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP);
                    } else if (layoutStyle == 3) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_DOWN);
                    } else if (layoutStyle == 4) {
                        flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_UP);
                    }
                } else if ((recordLayoutNum == 3) && (layoutStyle == 0)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW);

                } else if ((recordLayoutNum == 3) && (layoutStyle == 1)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW);

                } else if ((recordLayoutNum == 3) && (layoutStyle == 2)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW);

                } else if ((recordLayoutNum == 4) && (layoutStyle == 0)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW);

                } else if ((recordLayoutNum == 4) && (layoutStyle == 1)) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW);

                } else if (recordLayoutNum == 9) {
                    flagsnew = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_NINE_VIEW);

                }
            }
        } else {
            if (opt.getRecordlayout() != null) {
                flagsnew = setRecordlayoutMode(opt.getRecordlayout());
            }
        }

        if (opt.isOpenMD5()) {
            flagsnew += 262144;
        }
        if (opt.isOpenSM3()) {
            flagsnew += 8388608;
        }
        if (opt.isDealException()) {
            flagsnew += AnyChatDefineEx.ANYCHAT_RECORD_FLAGS_APPDEALEXCEPTION;
        }
        if (!opt.isStrict()) {
            flagsnew += AnyChatDefineEx.ANYCHAT_RECORD_FLAGS_NOTSTRICT;
        }

        // With video content 1, stream mode with the recordOpt field's layout as single view 4148,
        // 8192 and single-view layout 2048, the result is 14389.
        flagsnew = setRecordContent(opt.getContent()) + setModeFlag(opt.getMode()) + 8192 + flagsnew;
        return flagsnew;
    }

    /**
     * 获得录像userstr
     *
     * @param opt
     * @return
     */
    private String getUserStr(AnyChatRecordOpt opt) {

        // Builds the same user string as startRecord in a new local object and returns its text,
        // without setting SDK options. No layout keys are written, since setRecordlayoutMode is
        // not called. It does replace the anyChatRecordLayoutOPt field when opt has a layout.
        // Unlike startRecord, an empty layout stream list does not abort; the list itself is put
        // as the array's only entry. Extra-parameter values are read with optString.
        JSONObject szUserStr = new JSONObject();
        if (opt.getEncryptionKey() != null && !"".equals(opt.getEncryptionKey().trim())) {
            szUserStr.put("enckey", opt.getEncryptionKey().trim());
        }
        szUserStr.put("statusnotify",
                opt.getStatusnotify());
        szUserStr.put("tagfilename",
                opt.getTagFilename());

        if (opt.getFileName() != null) {
            szUserStr.put("filename", opt.getFileName());
        }

        if (opt.getCategory() != null && !"".equals(opt.getCategory())) {
            szUserStr.put("category", opt.getCategory());
        }


        JSONObject picJsonObject = opt.setPicWatermark(opt.getPicAlpha(), opt.getPicPosx(), opt.getPicPosy(), opt.getOverlayimgwidth(), opt.getOverlayimgheight(), opt.getImagepath());
        JSONObject textJsonObject = opt.setTextWatermark(opt.getFontcolor(), opt.getTextAlpha(), opt.getTextPosx(), opt.getTextPosy(), opt.getFontsize(), opt.getText(), opt.getFontfile(), opt.getUseservertTime());
        if ((picJsonObject.optString("imagepath").length() > 0) && (textJsonObject.optString("text").length() > 0)) {
            szUserStr.put("watermark", picJsonObject);
            szUserStr.put("textoverlay", textJsonObject);
        } else if (picJsonObject.optString("imagepath").length() > 0) {
            szUserStr.put("watermark", picJsonObject);
        } else if (textJsonObject.optString("text").length() > 0) {
            szUserStr.put("textoverlay", textJsonObject);
        }
        JSONObject recordParamObject = opt.setRecordParam(opt.getVideobitrate(), opt.getAudiobitrate(), opt.getFps(), opt.getChannels(), opt.getSamplepersec(), opt.getWidth(), opt.getHeigh(), opt.getRecordClipMode().clipMode - 2);
        szUserStr.put("recordparam", recordParamObject);
        if (opt.getAnyChatRecordLayoutOPt() != null) {
            anyChatRecordLayoutOPt = opt.getAnyChatRecordLayoutOPt();
        }
        JSONArray jsArray = new JSONArray();
        if (anyChatRecordLayoutOPt != null && anyChatRecordLayoutOPt.getStreamlist() != null) {
            if (anyChatRecordLayoutOPt.getStreamlist().size() > 0) {

                for (int i = 0; i < anyChatRecordLayoutOPt.getStreamlist().size(); ++i) {
                    JSONObject object = new JSONObject();
                    object.put("userid", anyChatRecordLayoutOPt.getStreamlist().get(i).getUserID());
                    object.put("streamindex", anyChatRecordLayoutOPt.getStreamlist().get(i).getStreamindex());
                    object.put("recordindex", anyChatRecordLayoutOPt.getStreamlist().get(i).getRecordindex());
                    jsArray.put(object);
                }
                szUserStr.put("streamlist", jsArray);
            } else {
                AnyChatJournal.error("streamlist = " + anyChatRecordLayoutOPt.getStreamlist());
                jsArray.put(anyChatRecordLayoutOPt.getStreamlist());
                szUserStr.put("streamlist", jsArray);
            }

        } else if (opt != null && opt.getStreamlist() != null) {
            if (!opt.getStreamlist().isEmpty()) {
                for (AnyChatRecordStreamOpt anyChatRecordStreamOpt : opt.getStreamlist()) {
                    if (anyChatRecordStreamOpt != null) {
                        JSONObject object = new JSONObject();
                        object.put("userid", anyChatRecordStreamOpt.getUserID());
                        object.put("streamindex", anyChatRecordStreamOpt.getStreamindex());
                        object.put("recordindex", anyChatRecordStreamOpt.getRecordindex());
                        jsArray.put(object);
                    }
                }
                szUserStr.put("streamlist", jsArray);
            }
        }
        szUserStr.put("strJson", opt.getStrJson());
        if (opt != null && opt.getRecordExParam() != null) {
            try {
                JSONObject jsonObject = new JSONObject(opt.getRecordExParam());
                Iterator<String> objs = jsonObject.keys();
                while (objs.hasNext()) {
                    String key = objs.next();
                    String v = jsonObject.optString(key);
                    szUserStr.put(key, v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return szUserStr.toString();

    }

    /**
     * 开始分段录像
     *
     * @param filename 文件名自己定义
     * @return 返回录像任务guid = taskguid
     */
    public String startSegmentRecord(String filename) {

        // Opens a sub-recording beside the main one. It reads a task guid from option 29 and
        // returns it, so completeSegmentRecord can name the same task. It copies this.szUserStr,
        // so startRecord must have run. The copy goes through text, so setting filename here
        // leaves the user string that completeRecord sends unchanged.
        String taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
        //录像标识
        AnyChatCoreSDK.SetSDKOptionString(135, "startSegmentRecord");

        // The control message carries the partial flags from startRecord, start "1", and the user
        // string as a nested object.
        JSONObject szUserStr = new JSONObject();

        szUserStr.put("taskguid", taskguid);
        szUserStr.put("flags", flags);

        //1开始  0停止
        szUserStr.put("userid", recordOpt.getUserID());
        szUserStr.put("start", "1");
        String userstrObj = this.szUserStr.toString();
        JSONObject object = new JSONObject(userstrObj);
        object.put("filename", filename);
        szUserStr.put("userstr", object);
        // The control result is only logged. The guid is returned even when the start fails.
        // A segment leaves the recording's own start time as it is.
        String dwResult = anyChatCoreSDK.SDKControl(5, szUserStr.toString());
        AnyChatJournal.info("===子录像任务开始录制：" + dwResult + "===");

        return taskguid;

    }

    /**
     * Starts a sub-recording from its own option set rather than from the main recording. SDK
     * options are written as in startRecord, flags come from getFlags, and the user string comes
     * from getUserStr. The opt parameter shadows the recordOpt field, but setModeFlag inside
     * getFlags still reads the field. anyChatCoreSDK must already be set.
     */
    public String startSegmentRecord(AnyChatRecordOpt recordOpt) {

        // 录像本地路径
        AnyChatCoreSDK.SetSDKOptionString(12,
                recordOpt.getLocalFilePath());
        //　设置视频文件格式
        AnyChatCoreSDK.SetSDKOptionInt(140,
                recordOpt.getFileType().type - 1);
        AnyChatCoreSDK.SetSDKOptionString(73, "1");
        // 录像裁剪模式
        AnyChatCoreSDK.SetSDKOptionInt(144, recordOpt.getRecordClipMode().clipMode - 2);
        if (recordOpt != null) {
            if (recordOpt.getHeigh() != 0 && recordOpt.getWidth() != 0) {
                AnyChatCoreSDK.SetSDKOptionInt(142, recordOpt.getHeigh());
                AnyChatCoreSDK.SetSDKOptionInt(141, recordOpt.getWidth());
            }

        }


        String taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
        //录像标识
        AnyChatCoreSDK.SetSDKOptionString(135, "startSegmentRecord");

        JSONObject szUserStr = new JSONObject();

        szUserStr.put("taskguid", taskguid);
        // Order matters here. getFlags reads the anyChatRecordLayoutOPt field before getUserStr
        // replaces it with opt's layout. opt's layout therefore shapes the user string now, but
        // the flag bits only on a later call.
        szUserStr.put("flags", getFlags(recordOpt));

        //1开始  0停止
        szUserStr.put("userid", recordOpt.getUserID());
        szUserStr.put("start", "1");
        // The user string is kept in segmentRecordUserStr and sent as text, not as a nested object
        // as in the filename overload.
        segmentRecordUserStr = getUserStr(recordOpt);
        JSONObject object = new JSONObject();
        object.put("filename", recordOpt.getFileName());
        szUserStr.put("userstr", segmentRecordUserStr);
        String dwResult = anyChatCoreSDK.SDKControl(5, szUserStr.toString());
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Unlike the filename overload, this one overwrites startTime whatever the control result.
        startTime = sdf.format(date);
        AnyChatJournal.info("===子录像任务开始录制：" + dwResult + "===");

        return taskguid;

    }

    /**
     * 结束分段录像
     *
     * @param taskguid 录像任务guid
     * @param filename 文件名
     */
    public void completeSegmentRecord(String taskguid, String filename) {

        //录像标识
        AnyChatCoreSDK.SetSDKOptionString(135, "completeSegmentRecord");

        // Mirrors startSegmentRecord(filename): the same guid, the flags field and a copy of the
        // main user string with this file name, but start "0". The result is only logged, and
        // nothing is returned.
        JSONObject szUserStr = new JSONObject();
        // 录像任务guid
        szUserStr.put("taskguid", taskguid);
        szUserStr.put("flags", flags);

        szUserStr.put("userid", recordOpt.getUserID());
        //1开始  0停止
        szUserStr.put("start", "0");
        String userstrObj = this.szUserStr.toString();
        JSONObject object = new JSONObject(userstrObj);
        object.put("filename", filename);
        szUserStr.put("userstr", object);
        String dwResult = anyChatCoreSDK.SDKControl(5, szUserStr.toString());
        AnyChatJournal.info("===子录像任务结束录制：" + dwResult + "===");

    }

    /**
     * 结束录制
     */
    public int completeRecord() {
        // Stops with 0 in place of start's 1, reusing mRecordFlags and szUserStr, including any
        // stream and layout keys added by uploadRecordOpt. Needs recordOpt and szUserStr from
        // startRecord; endTime is set only when the stop returns 0.
        anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        int status = anyChatCoreSDK.StreamRecordCtrlEx(
                recordOpt.getUserID(), 0,
                mRecordFlags, 0, szUserStr.toString());

        if (status == 0) {
            Date date = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            endTime = sdf.format(date);
        } else {
            AnyChatJournal.error("录制失败");
        }


        AnyChatJournal.info("===结束录制：" + status + "===");
        return status;
    }


    /**
     * 准备录制回调
     *
     * @param result
     * @param recordStateObj
     */
    public void OnAnyChatRecordPrepare(AnyChatResult result,
                                       JSONObject recordStateObj) {
        // Forwarded unchanged; with no listener, the callback is dropped.
        if (recordEvent != null) {
            recordEvent.onRecordPrepare(result, recordStateObj);
        }
    }

    /**
     * 开始录制回调
     *
     * @param result
     * @param recordStateObj
     */
    public void OnAnyChatRecordStart(AnyChatResult result,
                                     JSONObject recordStateObj) {

        // Tagging starts only when a listener exists, and only after it has been told. The tag
        // gets the option's tag file name, plus tradeNo when strJson is not null, empty or the
        // text "null". A strJson that fails to parse is printed, and the tag starts without a
        // trade number.
        if (recordEvent != null) {

            recordEvent.onRecordStart(result, recordStateObj);

            StartRecordTagOpt data = new StartRecordTagOpt();

            data.setTagFileName(recordOpt.getTagFilename());


            if (recordOpt.getStrJson() != null && !"".equals(recordOpt.getStrJson()) && !"null".equals(recordOpt.getStrJson())) {
                try {
                    JSONObject strJsonObject = new JSONObject(recordOpt.getStrJson());
                    data.setTradeNo(strJsonObject.optString("tradeNo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            com.soltetra.anychat.record.recordtag.AnyChatRecordTag.getInstance().startRecordTag(data);

        }

    }

    /**
     * 录制事件
     *
     * @param dwUserId
     * @param dwErrorCode
     * @param lpFileName
     * @param dwElapse
     * @param dwFlags
     * @param dwParam
     * @param lpUserStr
     */
    public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode,
                                     String lpFileName, int dwElapse, int dwFlags, int dwParam,
                                     String lpUserStr) {

        // Builds the done payload from the SDK values plus the times stamped by startRecord and
        // completeRecord. endTime keeps its previous value, or stays unset, when completeRecord
        // has not succeeded.
        AnyChatResult result = new AnyChatResult(dwErrorCode,
                AnyChatErrorMsg.getErrorMsg(dwErrorCode));
        JSONObject object = new JSONObject();
        object.put("filePath", lpFileName);

        object.put("elapse", dwElapse);

        object.put("startTime", startTime);
        object.put("endTime", endTime);
        object.put("userStr", lpUserStr);

        // filemd5 is taken from the SDK's user string and set to "" when the key is absent. It is
        // left out entirely when the user string is empty or is not JSON.
        if (!TextUtils.isEmpty(lpUserStr)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(lpUserStr);
                String filemd5 = "";
                if (jsonObject.has("filemd5")) {
                    filemd5 = jsonObject.optString("filemd5");
                    object.put("filemd5", filemd5);

                } else {
                    object.put("filemd5", "");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Tag data is collected only when tagging is on. A JSONException is printed, and the
            // payload is sent without recordTagData.
            if (recordOpt.isTagFlag()) {
                JSONArray jsonArray = new JSONArray(com.soltetra.anychat.record.recordtag.AnyChatRecordTag.getInstance().completeRecordTag());
                object.put("recordTagData", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (recordEvent != null) {
            recordEvent.onRecordDone(result, object);
        }

        AnyChatJournal.info("onRecordDoneresult:" + result.toString()
                + "JSONObject:" + object.toString());
    }


    /**
     * 录像过程中插入文件
     *
     * @return SetSDKOptionString 的返回值
     */
    public int insertFileDuringRecord(int recordindex, int streamindex, String filename) {

        if (String.valueOf(recordindex) == null) {
            AnyChatJournal.error("recordindex=" + recordindex);
        }

        // Asks the SDK, through option 146, to place a file into a running recording at the given
        // record and stream index for the local user. The option call's return value is the
        // result.
        JSONObject object = new JSONObject();
        try {
            object.put("recordindex", recordindex);
            object.put("filename", filename);
            object.put("userid", AnyChatSDK.getInstance().myUserid);
            object.put("streamindex", streamindex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int dwresult = AnyChatCoreSDK.SetSDKOptionString(146, object.toString());

        AnyChatJournal.info("===" + dwresult + "===");

        return dwresult;
    }


    /**
     * 设置录像模式
     *
     * @param flags 录像模式标志
     */
    public int setModeFlag(AnyChatRecordOpt.AnyChatRecordMode flags) {
        // Only server and stream modes give non-zero bits: 4 by default, 4100 when the recordOpt
        // field's layout is DOUBLE_VIEW or DOUBLE_PIP_VIEW, and 4148 for SINGLE_VIEW. Every other
        // mode gives 0. The layout comes from the field, not a parameter, and a null mode throws
        // NullPointerException from the switch.
        int mode = 0x0000;
        switch (flags) {
            case BRAC_RECORD_SERVER_MODE:
            case BRAC_RECORD_STREAM_MODE:
                mode = 4;
                if (recordOpt.getRecordlayout() == AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW) {
                    mode = 4100;
                } else if (recordOpt.getRecordlayout() == AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW) {
                    mode = 4100;
                } else if (recordOpt.getRecordlayout() == AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW) {
                    mode = 4148;
                }
                break;
            default:
                break;
        }

        return mode;
    }


    /**
     * 设置录像内容
     *
     * @param flags 录像内容
     */
    public int setRecordContent(AnyChatRecordOpt.AnyChatRecordContent flags) {
        // Maps default content to 3, audio to 2 and video to 1; any other value keeps 1. Callers
        // add this straight into the flag sum, so audio contributes 2.
        int content = 1;
        switch (flags) {

            case BRAC_RECORD_DEFAULT_CONTENT:
                content = 3;
                break;
            case BRAC_RECORD_AUDIO:
                content = 2;
                break;
            case BRAC_RECORD_VIDEO:
                content = 1;
                break;
            default:
                break;
        }

        return content;
    }

    /**
     * 录像布局
     *
     * @param RecordlayoutMode
     * @return
     */
    private int setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType RecordlayoutMode) {
        // Returns the layout flag bits. Except for the single view, it also puts recordlayout, and
        // for two to four streams layoutstyle, into the szUserStr field, so that field must be
        // non-null first. Repeated calls overwrite these keys. Eight, nine and sixteen views write
        // only recordlayout, and any other value returns 0.
        int flags = 0;
        switch (RecordlayoutMode) {
            //单流布局（参数默认）
            case BRAC_RECORD_LAYOUT_SINGLE_VIEW:
                // No keys are written here, so layout keys from an earlier call stay in szUserStr.
                flags = 2048;
                break;
            //双流左右布局
            case BRAC_RECORD_LAYOUT_DOUBLE_VIEW:
                szUserStr.put("layoutstyle", 0);

                szUserStr.put("recordlayout", 2);
                flags = 2864;
                break;
            //满屏画中画
            case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW:
                szUserStr.put("layoutstyle", 1);
                szUserStr.put("recordlayout", 2);

                flags = 2608;
                break;
            //右上画中画
            case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP:
                szUserStr.put("layoutstyle", 2);
                szUserStr.put("recordlayout", 2);
                flags = 2608;
                break;
            //左下画中画
            case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_DOWN:
                szUserStr.put("layoutstyle", 3);
                szUserStr.put("recordlayout", 2);
                flags = 2608;
                break;
            //左上画中画
            case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_UP:
                szUserStr.put("layoutstyle", 4);
                szUserStr.put("recordlayout", 2);
                flags = 2608;
                break;
            //单流满屏画中画
            case BRAC_RECORD_LAYOUT_DOUBLE_PIP_SINGLE_VIEW:
                // Writes recordlayout 1 with style 1. startRecord chooses this for one stream with
                // style 1; getFlags never does.
                szUserStr.put("layoutstyle", 1);
                szUserStr.put("recordlayout", 1);
                flags = 2608;
                break;
            case BRAC_RECORD_LAYOUT_THREE_VIEW:
                //三屏 参数写死
                szUserStr.put("layoutstyle", 0);
                szUserStr.put("recordlayout", 3);

                flags = 2864;
                break;
            //三屏带画中画 参数写死
            case BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW:
                szUserStr.put("layoutstyle", 1);
                szUserStr.put("recordlayout", 3);

                flags = 2864;
                break;
            //三屏 参数写死
            case BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW:
                szUserStr.put("layoutstyle", 2);
                szUserStr.put("recordlayout", 3);
                flags = 2864;
                break;
            //四屏参数写死
            case BRAC_RECORD_LAYOUT_FOUR_VIEW:
                szUserStr.put("layoutstyle", 0);
                szUserStr.put("recordlayout", 4);

                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW:
                //四屏带画中画 参数写死
                szUserStr.put("layoutstyle", 1);
                szUserStr.put("recordlayout", 4);

                flags = 2864;
                break;
            //8屏
            case BRAC_RECORD_LAYOUT_EIGHT_VIEW:
                szUserStr.put("recordlayout", 8);

                flags = 2864;
                break;
            //9屏
            case BRAC_RECORD_LAYOUT_NINE_VIEW:
                szUserStr.put("recordlayout", 9);

                flags = 2864;
                break;
            //16屏
            case BRAC_RECORD_LAYOUT_SIXTEEN_VIEW:
                szUserStr.put("recordlayout", 16);

                // Sixteen-view alone gives 6960. The DOUBLE_PIP cases give 2608, and the other
                // multi-view cases give 2864.
                flags = 6960;

                break;
            default:
                break;
        }
        return flags;
    }

}
