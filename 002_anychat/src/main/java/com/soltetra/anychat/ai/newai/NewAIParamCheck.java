/*
 * Validates the JSON request of each AI capability and returns an AnyChatResult: code 0 on
 * success, or REQUEST_PARAM_ERROR_CODE with a message that names the first key to fail. Each
 * capability has a pair of checks keyed on mode. The null check only tests that the required keys
 * exist, while the conformance check also requires each key to be non-blank text. Running the null
 * check first therefore lets a caller report "missing" rather than "not conforming". Both checks
 * call has directly on the request object, so a null object throws instead of returning a result;
 * requestParamIsNull reports that case for an option object.
 */
package com.soltetra.anychat.ai.newai;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 新接口参数合法性检测
 */
class NewAIParamCheck {

    //============================================通用参数============================================
    static String USER_ID = "userid";
    //============================================人像比对参数============================================
    static String IMAGE = "image";
    /**
     * Image keys for comparisons that take more than one picture; which of them are required
     * depends on the face-recognition mode.
     */
    static String SRC_IMAGE = "src_image";
    static String TAR_IMAGE = "tar_image";
    static String USER_A_IMAGE = "usera_image";
    static String USER_B_IMAGE = "userb_image";
    //============================================OCR参数============================================
    static String SIDE = "side";
    //============================================TTS参数============================================
    static String TEXT = "text";
    //============================================虚拟人参数============================================
    static String CTRL_CODE = "ctrlcode";
    static String CONTENT = "content";
    static String ACTION_TYPE = "action_type";
    static String REQUEST_ID = "requestid";

    /**
     * Every failure in this class uses this same code, so callers tell failures apart by the
     * message, not the code. Success is always the single-argument result with code 0.
     */
    static int REQUEST_PARAM_ERROR_CODE = 200003;

    /**
     * Messages for a key that is absent. The null checks return them, and requestParamIsNull
     * returns the first one.
     */
    static String NO_HAS_REQUEST_MSG = "缺少 参数 request";
    static String NO_HAS_IMAGE_MSG = "request 参数缺少 image";
    static String NO_HAS_SRC_IMAGE_MSG = "request 参数缺少 src_image";
    static String NO_HAS_TAR_IMAGE_MSG = "request 参数缺少 tar_image";
    static String NO_HAS_USER_A_IMAGE_MSG = "request 参数缺少 usera_image";
    static String NO_HAS_USER_B_IMAGE_MSG = "request 参数缺少 userb_image";
    static String NO_HAS_SIDE_MSG = "request 参数缺少 side";
    static String NO_HAS_TEXT_MSG = "request 参数缺少 text";
    static String NO_HAS_CTRL_CODE_MSG = "request 参数缺少 ctrlcode";
    static String NO_HAS_CONTENT_MSG = "request 参数缺少 content";
    static String NO_HAS_ACTION_TYPE_MSG = "request 参数缺少 action_type";

    /**
     * Messages for a key that is present but blank. The conformance checks return them, and
     * commonParamCheck returns the mode message.
     */
    static String NON_CONFORMANCE_MODE_MSG = "mode 参数 不符合要求";
    static String NON_CONFORMANCE_IMAGE_MSG = "request 参数 image 不符合要求";
    static String NON_CONFORMANCE_SRC_IMAGE_MSG = "request 参数 src_image 不符合要求";
    static String NON_CONFORMANCE_TAR_IMAGE_MSG = "request 参数 tar_image 不符合要求";
    static String NON_CONFORMANCE_USER_A_IMAGE_MSG = "request 参数 usera_image 不符合要求";
    static String NON_CONFORMANCE_USER_B_IMAGE_MSG = "request 参数 userb_image 不符合要求";
    static String NON_CONFORMANCE_SIDE_MSG = "request 参数 side 不符合要求";
    static String NON_CONFORMANCE_TEXT_MSG = "request 参数 text 不符合要求";
    static String NON_CONFORMANCE_CTRL_CODE_MSG = "request 参数 ctrlcode 不符合要求";
    static String NON_CONFORMANCE_CONTENT_MSG = "request 参数 content 不符合要求";
    static String NON_CONFORMANCE_ACTION_TYPE_MSG = "request 参数 action_type 不符合要求";


    /**
     * Turns a null request on the option object into an error result; it reads nothing else from
     * the option.
     */
    public static AnyChatResult requestParamIsNull(NewAIBaseOpt baseOpt) {
        if (baseOpt.getRequest()==null) {
            return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_REQUEST_MSG);
        }
        return new AnyChatResult(0);
    }
    /**
     * Only the value -1 is rejected. Any other mode passes here, including other negatives such as
     * -2, and is left to the capability checks, which treat modes they do not list as success.
     */
    public static AnyChatResult commonParamCheck(NewAIBaseOpt baseOpt) {
        if (baseOpt.getMode() == -1){
            return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_MODE_MSG);
        }
        return new AnyChatResult(0);
    }

    /**
     * FR新接口 参数必传判断
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newAfrRequestParamNullCheck(int mode, JSONObject requestJSONObject) {
        // Each mode needs its own set of image keys, and the keys are tested in the order written.
        // For example, mode 3 with src_image present and tar_image absent returns
        // NO_HAS_TAR_IMAGE_MSG, and if both are absent only the src_image message is reported.
        // Mode 2, and any mode not listed such as 5, requires nothing and falls through to
        // success.
        if (mode == 1) {
            //检查 request 参数 image 是否为空
            if (!isHasParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
        } else if (mode == 2) {
            //无需检查
        } else if (mode == 3) {
            if (!isHasParamPass(SRC_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_SRC_IMAGE_MSG);
            if (!isHasParamPass(TAR_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_TAR_IMAGE_MSG);
        } else if (mode == 4) {
            // Mode 4 needs only src_image.
            if (!isHasParamPass(SRC_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_SRC_IMAGE_MSG);
        } else if (mode == 7) {
            // Mode 7 needs three images, and the first one missing in the order src, usera, userb
            // decides the message.
            if (!isHasParamPass(SRC_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_SRC_IMAGE_MSG);
            if (!isHasParamPass(USER_A_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_USER_A_IMAGE_MSG);
            if (!isHasParamPass(USER_B_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_USER_B_IMAGE_MSG);
        } else if (mode == 8) {
            // Mode 8 needs the two user images but, unlike mode 7, no src_image.
            if (!isHasParamPass(USER_A_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_USER_A_IMAGE_MSG);
            if (!isHasParamPass(USER_B_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_USER_B_IMAGE_MSG);
        } else if(mode == 15) {
            // Mode 15 needs the same single image key as mode 1.
            if (!isHasParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
        }
        return new AnyChatResult(0);
    }

    /**
     * FR新接口 request参数格式检测
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newAfrRequestParamConformanceCheck(int mode, JSONObject requestJSONObject) {
        // Follows the mode table of newAfrRequestParamNullCheck key for key. Because
        // isStringParamPass also fails on an absent key, calling this check alone still rejects
        // missing images, only with a NON_CONFORMANCE message. Example: mode 4 with src_image set
        // to "  " passes the null check but fails here, because the trimmed text is empty.
        if (mode == 1) {
            //检查 request 参数 image 是否合理
            if (!isStringParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
        } else if (mode == 2) {
            //无需检查
        } else if (mode == 3) {
            if (!isStringParamPass(SRC_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_SRC_IMAGE_MSG);
            if (!isStringParamPass(TAR_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_TAR_IMAGE_MSG);
        } else if (mode == 4) {
            if (!isStringParamPass(SRC_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_SRC_IMAGE_MSG);
        } else if (mode == 7) {
            // Same three-key order as the mode 7 null check, so a blank src_image is reported
            // before a blank user image.
            if (!isStringParamPass(SRC_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_SRC_IMAGE_MSG);
            if (!isStringParamPass(USER_A_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_USER_A_IMAGE_MSG);
            if (!isStringParamPass(USER_B_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_USER_B_IMAGE_MSG);
        } else if (mode == 8) {
            if (!isStringParamPass(USER_A_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_USER_A_IMAGE_MSG);
            if (!isStringParamPass(USER_B_IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_USER_B_IMAGE_MSG);
        } else if(mode == 15) {
            if (!isStringParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
        }
        return new AnyChatResult(0);
    }

    /**
     * OCR新接口 参数必传判断
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newOcrRequestParamNullCheck(int mode, JSONObject requestJSONObject) {
        // Mode 1 needs both side and image and tests side first, so a request missing both reports
        // the side message. Mode 4 needs only image, and every other mode passes.
        if (mode == 1) {
            if (!isHasParamPass(SIDE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_SIDE_MSG);
            if (!isHasParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
        } else if (mode == 4) {
            if (!isHasParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
        }
        return new AnyChatResult(0);
    }

    /**
     * OCR新接口 request参数格式检测
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newOcrRequestParamConformanceCheck(int mode, JSONObject requestJSONObject) {
        // Same key order as the null check. side only has to be non-blank text; its value is not
        // compared against any list.
        if (mode == 1) {
            if (!isStringParamPass(SIDE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_SIDE_MSG);
            if (!isStringParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
        } else if (mode == 4) {
            if (!isStringParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
        }
        return new AnyChatResult(0);
    }
    ////==================================================================================================================
    /**
     * ASR新接口 参数必传判断
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newAsrRequestParamNullCheck(int mode, JSONObject requestJSONObject) {
        // Always succeeds without reading mode or the request, so ASR requires no key here.
        return new AnyChatResult(0);
    }

    /**
     * ASR新接口 request参数格式检测
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newAsrRequestParamConformanceCheck(int mode, JSONObject requestJSONObject) {
        // Always succeeds, so blank or odd ASR values are never rejected at this stage.
        return new AnyChatResult(0);
    }
    ////==================================================================================================================
    /**
     * TTS新接口 参数必传判断
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newTtsRequestParamNullCheck(int mode, JSONObject requestJSONObject) {
        // Both the file mode (1) and the live-play mode (2) require text. Any other mode value
        // skips the test and succeeds.
        if (mode == NewAITtsOpt.BRAC_AI_TTS_MODE_FILE) {
            if (!isHasParamPass(TEXT, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_TEXT_MSG);
        } else if (mode == NewAITtsOpt.BRAC_AI_TTS_MODE_LIVEPLAY) {
            if (!isHasParamPass(TEXT, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_TEXT_MSG);
        }
        return new AnyChatResult(0);
    }

    /**
     * TTS新接口 request参数格式检测
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newTtsRequestParamConformanceCheck(int mode, JSONObject requestJSONObject) {
        // text must also be non-blank after trimming, so a text of only spaces fails with
        // NON_CONFORMANCE_TEXT_MSG in either mode.
        if (mode == NewAITtsOpt.BRAC_AI_TTS_MODE_FILE) {
            if (!isStringParamPass(TEXT, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_TEXT_MSG);
        } else if (mode == NewAITtsOpt.BRAC_AI_TTS_MODE_LIVEPLAY) {
            if (!isStringParamPass(TEXT, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_TEXT_MSG);
        }
        return new AnyChatResult(0);
    }
    ////==================================================================================================================
    /**
     * AIC新接口 参数必传判断
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newAicRequestParamNullCheck(int mode, JSONObject requestJSONObject) {
        // Always succeeds without reading mode or the request.
        return new AnyChatResult(0);
    }

    /**
     * AIC新接口 request参数格式检测
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newAicRequestParamConformanceCheck(int mode, JSONObject requestJSONObject) {
        // Always succeeds, so no AIC key is examined.
        return new AnyChatResult(0);
    }
    ////==================================================================================================================
    /**
     * VH新接口 参数必传判断
     *
     * @param control
     *         control 值
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newVhRequestParamNullCheck(int control, int mode, JSONObject requestJSONObject) {
        // Only mode 1 has requirements: ctrlcode always, and text as well when control is 2.
        // Example: mode 1 and control 1 with only ctrlcode passes, while mode 1 and control 2
        // without text fails with NO_HAS_TEXT_MSG. Any other mode passes whatever control is.
        if (mode == 1) {
            if (!isHasParamPass(CTRL_CODE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_CTRL_CODE_MSG);
            if (control == 2) {
                if (!isHasParamPass(TEXT, requestJSONObject))
                    return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_TEXT_MSG);
            }
        }
        return new AnyChatResult(0);
    }

    /**
     * VH新接口 request参数格式检测
     *
     * @param control
     *         control 值
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newVhRequestParamConformanceCheck(int control, int mode, JSONObject requestJSONObject) {
        // Same branching as the null check. ctrlcode is tested before text, so a blank ctrlcode is
        // reported even when text is blank too.
        if (mode == 1) {
            if (!isStringParamPass(CTRL_CODE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_CTRL_CODE_MSG);
            if (control == 2) {
                if (!isStringParamPass(TEXT, requestJSONObject))
                    return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_TEXT_MSG);
            }
        }
        return new AnyChatResult(0);
    }

    /**
     * VH新接口 request_id 判断
     *
     * @param requestJSONObject
     *         request对象
     *
     * @return String requestid
     */
    public static String newVhRequestParamRequestIdCheck(JSONObject requestJSONObject) {
        // 没有则补充，有则读取
        if (!isStringParamPass(REQUEST_ID, requestJSONObject)) {
            // A requestid that is absent or blank is replaced by the string from SDK option 29, so
            // a value such as "" is overwritten rather than kept.
            String requestid = AnyChatCoreSDK.GetSDKOptionString(29);
            // Writes the id into the caller's request object, so the object and the returned value
            // hold the same id.
            requestJSONObject.put(REQUEST_ID, requestid);

            return requestid;
        }
        // The key is known here to be non-blank, so its stored text is returned unchanged.
        return requestJSONObject.optString(REQUEST_ID);
    }

    ////==================================================================================================================
    /**
     * LD新接口 参数必传判断
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newLdRequestParamNullCheck(int mode, JSONObject requestJSONObject) {
        // Only mode 2 requires action_type; all other modes pass.
        if (mode == 2) {
            if (!isHasParamPass(ACTION_TYPE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_ACTION_TYPE_MSG);
        }
        return new AnyChatResult(0);
    }

    /**
     * LD新接口 request参数格式检测
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newLdRequestParamConformanceCheck(int mode, JSONObject requestJSONObject) {
        // action_type must be non-blank text; its value is not compared against any set of
        // actions.
        if (mode == 2) {
            if (!isStringParamPass(ACTION_TYPE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_ACTION_TYPE_MSG);
        }
        return new AnyChatResult(0);
    }

    ////==================================================================================================================
    /**
     * sld新接口 参数必传判断
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newSldRequestParamNullCheck( int mode, JSONObject requestJSONObject) {
        // Only mode 1 needs image. BRAC_AI_SLD_MODE_STREAM is 2, so stream mode requires no key
        // here.
        if (mode == 1) {
            if (!isHasParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
        }
        return new AnyChatResult(0);
    }

    /**
     * sld 新接口 request参数格式检测
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newSldRequestParamConformanceCheck( int mode, JSONObject requestJSONObject) {
        // Mode 1 image must be non-blank text. Stream mode 2 and any other mode pass.
        if (mode == 1) {
            if (!isStringParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
        }
        return new AnyChatResult(0);
    }
    ////==================================================================================================================
    /**
     * cfd新接口 参数必传判断
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newCfdRequestParamNullCheck( int mode, JSONObject requestJSONObject) {
        // Only mode 1 needs image; every other mode succeeds with no key.
        if (mode == 1) {
            if (!isHasParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
        }
        return new AnyChatResult(0);
    }

    /**
     * cfd 新接口 request参数格式检测
     *
     *
     * @param mode
     *         mode 值
     * @param requestJSONObject
     *         request对象
     *
     * @return AnyChatResult 结果
     */
    public static AnyChatResult newCfdRequestParamConformanceCheck(int mode, JSONObject requestJSONObject) {
        // Mode 1 image must be present and non-blank after trimming.
        if (mode == 1) {
            if (!isStringParamPass(IMAGE, requestJSONObject))
                return new AnyChatResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
        }
        return new AnyChatResult(0);
    }
    ////==================================================================================================================

    /**
     * 判断request 是否含有该参数
     * @param key 参数名
     * @param requestJSONObject request
     *
     * @return boolean 是否有这个参数
     */
    private static boolean isHasParamPass(String key, JSONObject requestJSONObject) {
        // Tests only that the key is present; the value is never read, so a key mapped to an empty
        // string still passes.
        if (!requestJSONObject.has(key))
            return false;
        return true;
    }

    /**
     * 判断request 参数 int 是否有效
     * @param key 参数名
     * @param requestJSONObject request
     *
     * @return boolean 是否合格
     */
    private static boolean isIntParamPass(String key, JSONObject requestJSONObject){
        // Passes only when the key exists and optInt gives zero or more: 0 passes and -1 fails.
        // Any exception while reading the value counts as a failure.
        if (!requestJSONObject.has(key))
            return false;
        try {
            if (requestJSONObject.optInt(key) < 0){
                return false;
            }
        }catch (Exception e){
            return false;
        }

        return true;
    }

    /**
     * 判断request 参数 String 是否有效
     * @param key 参数名
     * @param requestJSONObject request
     *
     * @return boolean 是否合格
     */
    private static boolean isStringParamPass(String key, JSONObject requestJSONObject){
        // Presence is tested first, so an absent key fails before its value is read as text.
        if (!requestJSONObject.has(key))
            return false;

        // A value of "" or "   " trims to length 0 and fails.
        if (isNullOrEmpty(requestJSONObject.optString(key))){
            return false;
        }
        return true;
    }

    private static boolean isNullOrEmpty(String data) {
        // trim removes only leading and trailing whitespace, so "  a " keeps length 1 and passes,
        // while "   " becomes length 0.
        return data == null || data.trim().length() < 1;
    }

}
