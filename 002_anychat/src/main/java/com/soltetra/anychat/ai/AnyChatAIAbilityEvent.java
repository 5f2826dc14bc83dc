package com.soltetra.anychat.ai;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 业务回调处理接口
 * <p>
 * 备注：
 * <p>
 * Ability表示能力，其具体的定义为：
 * VPR：声纹、  AFR：人脸、   OCR：文字识别、
 * HWR：手写识别、   NLU：自然语言理解、FPR：指纹、  VH：虚拟主播、  LD：动作检测
 */
public interface AnyChatAIAbilityEvent {

    /**
     * AI业务准备结果通知
     *
     * @param jsonParam
     */
    void onAIPrepare(String jsonParam);

    /**
     * AI业务执行结果通知
     *
     * @param jsonParam
     * @param dstObj
     */
    void onAIResult(String jsonParam, JSONObject dstObj);

    /**
     * AI业务执行完成通知（会话结束）
     *
     * @param jsonParam
     */
    void onAIFinish(String jsonParam);

    /**
     * AI业务异常通知
     *
     * @param jsonParam
     * @param result
     */
    void onAIError(String jsonParam, AnyChatResult result);

}
