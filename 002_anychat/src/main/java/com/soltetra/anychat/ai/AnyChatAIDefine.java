/*
 * Defines the integer codes shared by the AI module: timing defaults in milliseconds, ability type
 * ids, control codes sent to the server, event codes sent back, robot and ability status values,
 * provider codes, and mode and parameter values for each ability. Numbering restarts in every
 * group, so one number means different things depending on the field it sits in; 1 is
 * ANYCHAT_AI_TYPE_ASR, ANYCHAT_AI_CTRL_ROBOT_INIT and ANYCHAT_AI_EVENT_ROBOT_INITRESULT alike.
 * AnyChatAI.onAIEvent switches on the six ANYCHAT_AI_EVENT_* codes, and the AITtsOpt enums carry
 * the same numbers as the ANYCHAT_TTSMODE_*, ANYCHAT_TTSTYPE_* and ANYCHAT_TTSSVC_TTS constants.
 */
package com.soltetra.anychat.ai;

/**
 * Every member is a public static final int set from a literal, so the Java compiler copies the
 * value into each class that reads it; a changed number reaches callers only after they are
 * recompiled. The stream-play control codes are declared in two places but form one set: PLAY 0,
 * START 1, PAUSE 2, STOP 3, SEEK 4, SPEEDCTRL 5, STARTVH 101 and STOPVH 102, so a new control code
 * must avoid all of them. The timeouts are whole multiples of their intervals: 20000 is four robot
 * intervals of 5000, and 15000 is five ability intervals of 3000.
 */
public class AnyChatAIDefine {

    /**
     * AI机器人执行一次机器人激活的间隔时间
     */
    public static final int ANYCHAT_DEFAULT_AIROBOT_TEST_INTERVAL = 5000;

    /**
     * AI机器人查询活动状态的超时时间，单位：毫秒
     */
    public static final int ANYCHAT_DEFAULT_AIROBOT_TIMEOUTTIME = 20000;

    /**
     * AI业务执行一次业务激活的间隔
     */
    public static final int ANYCHAT_DEFAULT_AIABILITY_TEST_INTERVAL = 3000;

    /**
     * AI业务激活超时时间，单位：毫秒
     */
    public static final int ANYCHAT_DEFAULT_AIABILITY_TIMEOUTIME = 15000;

    ////////////////////////////////////////////////////////////////////////
    // AI能力标识
    /**
     * 自动语音识别服务（ASR）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_ASR = 1;

    /**
     * 文本转语音服务（TTS）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_TTS = 2;

    /**
     * 声纹识别（VPR）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_VPR = 3;

    /**
     * 人脸识别（AFR）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_AFR = 4;

    /**
     * 文字识别（OCR）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_OCR = 5;

    /**
     * 手写识别（HWR）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_HWR = 6;

    /**
     * 自然语言理解（NLU）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_NLU = 7;

    /**
     * 指纹识别（FPR）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_FPR = 8;

    /**
     * AI合并能力标识
     */
    public static final int ANYCHAT_AI_TYPE_AIC = 100;

    /**
     * APA能力标识
     */
    public static final int ANYCHAT_AI_TYPE_APA = 101;

    /**
     * 虚拟人（VH）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_VH = 10;

    /**
     * 动作检测（LD）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_LD = 11;

    /**
     * 静默活体检测（SLD）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_SLD = 12;

    /**
     * SR能力标识
     */
    public static final int ANYCHAT_AI_TYPE_SR = 21;

    /**
     * 人脸组合检测（CFD）能力标识
     */
    public static final int ANYCHAT_AI_TYPE_CFD = 22;

    ////////////////////////////////////////////////////////////////////////
    // AI操作代码标识 SDK->SVR
    /**
     * 初始化AI机器人
     */
    public static final int ANYCHAT_AI_CTRL_ROBOT_INIT = 1;

    /**
     * 释放AI机器人
     */
    public static final int ANYCHAT_AI_CTRL_ROBOT_RELEASE = 2;

    /**
     * AI机器人激活测试
     */
    public static final int ANYCHAT_AI_CTRL_ROBOT_ACTIVETEST = 3;

    /**
     * 唤醒Ability，以进行后续的AI服务
     */
    public static final int ANYCHAT_AI_CTRL_ABILITY_INVOKE = 4;

    /**
     * 请求AI能力
     */
    public static final int ANYCHAT_AI_CTRL_ABILITY_REQUEST = 5;

    /**
     * 释放Ability，即不再需要执行AI服务，释放相关资源
     */
    public static final int ANYCHAT_AI_CTRL_ABILITY_RELEASE = 6;

    /**
     * AI能力激活测试
     */
    public static final int ANYCHAT_AI_CTRL_ABILITY_ACTIVETEST = 7;

    /**
     * 获取AI SDK扩展配置
     */
    public static final int ANYCHAT_AI_CTRL_GETOPTION = 8;

    /**
     * 设置AI SDK扩展配置
     */
    public static final int ANYCHAT_AI_CTRL_SETOPTION = 9;

    ////////////////////////////////////////////////////////////////////////
    // AI事件通知代码标识 SVR->SDK
    /**
     * AI机器人初始化结果
     */
    public static final int ANYCHAT_AI_EVENT_ROBOT_INITRESULT = 1;

    /**
     * AI机器人状态通知
     */
    public static final int ANYCHAT_AI_EVENT_ROBOT_STATUS = 2;

    /**
     * AI机器人通知激活结果
     */
    public static final int ANYCHAT_AI_EVENT_ROBOT_ACTIVERET = 3;

    /**
     * AI业务执行结果通知
     */
    public static final int ANYCHAT_AI_EVENT_ABILITY_RESULT = 4;

    /**
     * AI业务执行状态通知
     */
    public static final int ANYCHAT_AI_EVENT_ABILITY_STATUS = 5;

    /**
     * AI业务通知激活结果
     */
    public static final int ANYCHAT_AI_EVENT_ABILITY_ACTIVERET = 6;

    /**
     * AnyChatAIRobot状态--未知
     */
    public static final int ANYCHAT_AIROBOT_STATUS_UNKNOW = 0;

    /**
     * AnyChatAIRobot状态--离线
     */
    public static final int ANYCHAT_AIROBOT_STATUS_OFFLINE = 1;

    /**
     * AnyChatAIRobot状态--准备好
     */
    public static final int ANYCHAT_AIROBOT_STATUS_PREPARE = 2;

    /**
     * AnyChatAIRobot状态--在线
     */
    public static final int ANYCHAT_AIROBOT_STATUS_ONLINE = 3;

    /**
     * AnyChatAIRobot状态--停滞
     */
    public static final int ANYCHAT_AIROBOT_STATUS_PAUSE = 4;

    /**
     * AnyChatAIAbility状态--未知
     */
    public static final int ANYCHAT_AIABILITY_STATUS_UNKNOW = 0;

    /**
     * AnyChatAIAbility状态--准备
     */
    public static final int ANYCHAT_AIABILITY_STATUS_PREPARE = 1;

    /**
     * AnyChatAIAbility状态--进行中
     */
    public static final int ANYCHAT_AIABILITY_STATUS_PROCESS = 2;

    /**
     * AnyChatAIAbility状态--结束
     */
    public static final int ANYCHAT_AIABILITY_STATUS_FINISH = 3;


    ////////////////////////////////////////////////////////////////////////
    // AI厂商标识
    /**
     * 自研
     */
    public static final int AIABILITY_FIRM_SOLTETRA = 0;

    /**
     * 阿里云
     */
    public static final int AIABILITY_FIRM_ALIYU = 1;

    /**
     * 讯飞
     */
    public static final int AIABILITY_FIRM_IFLYTEK = 2;

    /**
     * 掌数
     */
    public static final int AIABILITY_FIRM_ZHANGSHUTECH = 3;

    /**
     * 平安
     */
    public static final int AIABILITY_FIRM_PINGAN = 4;

    /**
     * Provider code 5. The AIABILITY_FIRM_* values run from 0 to 21 without a gap and then
     * continue with 24 and 26, so 22, 23 and 25 match no provider constant here; check a new
     * provider code against the whole list.
     */
    public static final int AIABILITY_FIRM_MERCHANTSSECURITIES = 5;

    public static final int AIABILITY_FIRM_XIANGXIN = 6;

    /**
     * 搜狗
     */
    public static final int AIABILITY_FIRM_SOGOU = 7;

    /**
     * Fosafer
     */
    public static final int AIABILITY_FIRM_FOSAFER = 8;

    /**
     * face++ #旷视科技
     */
    public static final int AIABILITY_FIRM_FACE = 9;

    /**
     * 百度
     */
    public static final int AIABILITY_FIRM_BAIDU = 10;

    /**
     * 腾讯
     */
    public static final int AIABILITY_FIRM_TENCENT = 11;

    /**
     * 微模式
     */
    public static final int AIABILITY_FIRM_MICROPATTERN = 12;

    /**
     * Firm code 13. Numbering starts with AIABILITY_FIRM_SOLTETRA at 0, so 0 is a real firm and
     * not an unset value.
     */
    public static final int AIABILITY_FIRM_TIANRANG = 13;

    public static final int AIABILITY_FIRM_SINOVOICE = 14;

    /**
     * 重庆农商银行
     */
    public static final int AIABILITY_FIRM_CQRCB = 15;

    public static final int AIABILITY_FIRM_INTSIG = 16;

    public static final int AIABILITY_FIRM_EXOCR = 17;

    /**
     * 中信银行
     */
    public static final int AIABILITY_FIRM_CITICBANK = 18;

    /**
     * 依图科技
     */
    public static final int AIABILITY_FIRM_YITUTECH = 19;

    /**
     * 商汤科技
     */
    public static final int AIABILITY_FIRM_SENSETIME = 20;

    /**
     * 京东
     */
    public static final int AIABILITY_FIRM_JD = 21;

    /**
     * 银河证券
     */
    public static final int AIABILITY_FIRM_GALAXYSECURITIES = 24;

    /**
     * AICLOUD
     */
    public static final int AIABILITY_FIRM_AI_CLOUD = 26;

    ////////////////////////////////////////////////////////////////////////
    // 常量，用于表示AI操作的参数值
    /**
     * 文件流类型--Base64
     */
    public static final int ANYCHAT_FILE_TYPE_BASE64 = 1;

    /**
     * 文件流类型--文件的URL地址
     */
    public static final int ANYCHAT_FILE_TYPE_URL = 2;

    ////////////////////////////////////////////////////////////////////////
    // AI业务模式参数值
    /**
     * ASR业务参数类型：数字识别
     */
    public static final int ANYCHAT_ASRTYPE_NUMBER = 1;

    /**
     * ASR业务参数类型：中文识别
     */
    public static final int ANYCHAT_ASRTYPE_CHINESE = 2;

    /**
     * ASR业务参数类型：英文识别
     */
    public static final int ANYCHAT_ASRTYPE_ENGLISH = 3;

    /**
     * ASR业务参数类型：维吾尔语识别
     */
    public static final int ANYCHAT_ASRTYPE_UIGHUR = 4;

    /**
     * ASR服务类型：IAT服务
     */
    public static final int ANYCHAT_ASRSVC_IAT = 1;

    /**
     * ASR服务类型：IATLP(超长音频识别)服务
     */
    public static final int ANYCHAT_ASRSVC_IATLP = 2;

    /**
     * ASR模式类型：文件流模式
     */
    public static final int ANYCHAT_ASRMODE_FILESTREAM = 1;

    /**
     * ASR模式类型：实时流模式
     */
    public static final int ANYCHAT_ASRMODE_LIVESTREAM = 2;

    /**
     * ASR模式类型：手动录制模式
     */
    public static final int ANYCHAT_ASRMODE_TAGRECORD = 3;

    /**
     * ASR模式类型：关键词识别
     */
    public static final int ANYCHAT_ASRMODE_KEYWORDRECOGNITION = 4;

    /**
     * ASR模式类型：数字识别
     */
    public static final int ANYCHAT_ASRMODE_DIGITRECOGNITION = 5;

    /**
     * ASR模式类型：声音转文字识别
     */
    public static final int ANYCHAT_ASRMODE_VOICETOTEXT_RECOGNITION = 6;

    /**
     * 用于ASR文本流回调,表示开始新的一句话
     */
    public static final int ANYCHAT_ASR_SENTENCE_STARTED = 1;

    /**
     * 用于ASR文本流回调,表示识别已发生改变,用于即时显示的功能。
     */
    public static final int ANYCHAT_ASR_SENTENCE_CHANGED = 2;

    /**
     * 用于ASR文本流回调,表示识别已结束
     */
    public static final int ANYCHAT_ASR_SENTENCE_ENDED = 3;

    ////////////////////////////////////////////////////////////////////////
    // AI原生请求的内容格式
    /**
     * AI原生请求的音频格式--PCM
     */
    public static final int AIROBOT_AUDIO_FORMAT_PCM = 1;
    /**
     * AI原生请求的音频格式--WAV
     */
    public static final int AIROBOT_AUDIO_FORMAT_WAV = 2;
    /**
     * AI原生请求的音频格式--MP3
     */
    public static final int AIROBOT_AUDIO_FORMAT_MP3 = 3;

    ////////////////////////////////////////////////////////////////////////
    // OCR业务模式参数值
    /**
     * OCR业务类型：身份证识别
     */
    public static final int ANYCHAT_OCRMODE_IDCARDRECOGNITION = 1;

    /**
     * OCR业务类型：普通文档OCR识别
     */
    public static final int ANYCHAT_OCRMODE_COMMONRECOGNITION = 4;

    /**
     * OCR证件类型：未识别的类型
     */
    public static final int ANYCHAT_OCRTYPE_UNKNOW = 0;

    /**
     * OCR证件类型：普通文档
     */
    public static final int ANYCHAT_OCRTYPE_NORMALDOC = 1;

    /**
     * OCR证件类型：身份证正面
     */
    public static final int ANYCHAT_OCRTYPE_IDCARDFRONT = 2;

    /**
     * OCR证件类型：身份证背面
     */
    public static final int ANYCHAT_OCRTYPE_IDCARDBACK = 3;

    /**
     * OCR证件类型：银行卡
     */
    public static final int ANYCHAT_OCRTYPE_BINKCARD = 4;

    /**
     * OCR证件类型：营业执照
     */
    public static final int ANYCHAT_OCRTYPE_BUSINESSLICENSE = 5;

    ////////////////////////////////////////////////////////////////////////
    // TTS业务模式参数值
    /**
     * TTS业务类型：文件模式
     */
    public static final int ANYCHAT_TTSMODE_FILE = 1;

    /**
     * TTS业务类型：实时流模式
     */
    public static final int ANYCHAT_TTSMODE_LIVEPLAY = 2;

    /**
     * TTS合成类型：合成男生声音
     */
    public static final int ANYCHAT_TTSTYPE_MALE_VOICE = 1;

    /**
     * TTS合成类型：合成女生声音
     */
    public static final int ANYCHAT_TTSTYPE_FEMALE_VOICE = 2;

    /**
     * TTS科大讯飞语音：合成男生声音
     */
    public static final int ANYCHAT_TTSTYPE_VOICE_ZHIHUA = 101010;

    /**
     * TTS科大讯飞语音：合成女生声音
     */
    public static final int ANYCHAT_TTSTYPE_VOICE_ZHINA = 101007;

    /**
     * 多媒体流控制--开始
     */
    public static final int ANYCHAT_STREAMPLAY_CTRL_START = 1;

    /**
     * 多媒体流控制--暂停
     */
    public static final int ANYCHAT_STREAMPLAY_CTRL_PAUSE = 2;

    /**
     * 启动同步的虚拟人任务
     */
    public static final int ANYCHAT_STREAMPLAY_CTRL_STARTVH = 101;

    /**
     * 停止同步的虚拟人任务
     */
    public static final int ANYCHAT_STREAMPLAY_CTRL_STOPVH = 102;

    /**
     * TTS服务类型：文本转语音
     */
    public static final int ANYCHAT_TTSSVC_TTS = 1;

    ////////////////////////////////////////////////////////////////////////
    // AFR业务模式参数值
    /**
     * AFR业务类型：人脸检测--图片模式
     */
    public static final int ANYCHAT_AFRMODE_IMAGEFACEDETECT = 1;

    /**
     * AFR业务类型：人脸检测--数据流模式
     */
    public static final int ANYCHAT_AFRMODE_STREAMFACEDETECT = 2;

    /**
     * AFR业务类型：人脸比对--图片模式
     */
    public static final int ANYCHAT_AFRMODE_IMAGEFACECOMPARE = 3;

    /**
     * AFR业务类型：人脸比对--数据流模式
     */
    public static final int ANYCHAT_AFRMODE_STREAMFACECOMPARE = 4;

    /**
     * AFR业务类型：人脸识别--图片模式
     */
    public static final int ANYCHAT_AFRMODE_IMAGEFACEREC = 5;

    /**
     * AFR业务类型：人脸识别--数据流模式
     */
    public static final int ANYCHAT_AFRMODE_STREAMFACEREC = 6;

    /**
     * AFR业务类型：两人比对--图片模式
     */
    public static final int ANYCHAT_AFRMODE_IMAGETWOPERSONCOMPARE = 7;

    /**
     * AFR业务类型：两人比对--数据流模式
     */
    public static final int ANYCHAT_AFRMODE_STREAMTWOPERSONCOMPARE = 8;

    /**
     * AFR业务类型：人脸姿态检测--图片模式
     */
    public static final int ANYCHAT_AFRMODE_IMAGEFACEPOSTUREDETECT = 9;

    /**
     * AFR业务类型：人脸姿态检测--数据流模式
     */
    public static final int ANYCHAT_AFRMODE_STREAMFACEPOSTUREDETECT = 10;

    /**
     * AFR业务类型：人脸遮挡检测--图片模式
     */
    public static final int ANYCHAT_AFRMODE_IMAGEFACEOCCDETECT = 15;

    /**
     * AFR业务类型：人脸遮挡检测--数据流模式
     */
    public static final int ANYCHAT_AFRMODE_STREAMFACEOCCDETECT = 16;

    ////////////////////////////////////////////////////////////////////////
    // AIC业务模式参数值
    /**
     * AIC业务类型：人脸采集
     */
    public static final int ANYCHAT_AICMODE_FACECAPTURE = 1;

    /**
     * AIC业务类型：人脸比对
     */
    public static final int ANYCHAT_AICMODE_FACECOMPARE = 2;

    /**
     * AIC业务类型：身份证正面OCR识别
     */
    public static final int ANYCHAT_AICMODE_IDCARDFRONTOCR = 3;

    /**
     * AIC业务类型：身份证背面OCR识别
     */
    public static final int ANYCHAT_AICMODE_IDCARDBACKOCR = 4;

    /**
     * AIC业务类型：银行卡OCR识别
     */
    public static final int ANYCHAT_AICMODE_BANKCARDOCR = 5;

    /**
     * AIC业务类型：普通文档OCR识别
     */
    public static final int ANYCHAT_AICMODE_NORMALDOCOCR = 6;

    ////////////////////////////////////////////////////////////////////////
    // AIR业务模式参数值
    /**
     * AIR业务类型：场景LOGO识别
     */
    public static final int ANYCHAT_AIRMODE_SCENELOGOREC = 1;

    ////////////////////////////////////////////////////////////////////////
    // VH业务模式参数值
    /**
     * 虚拟人服务模式（RTMP）
     */
    public static final int ANYCHAT_VHMODE_RTMP = 1;

    /**
     * VH业务控制--播放虚拟人视频流
     */
    public static final int ANYCHAT_VH_CTRL_PLAY = 1;

    /**
     * VH业务控制--播放虚拟人视频流（文本驱动模式）
     */
    public static final int ANYCHAT_VH_CTRL_TEXT = 2;

    /**
     * VH业务控制--停止播放
     */
    public static final int ANYCHAT_VH_CTRL_STOP = 999;

    ////////////////////////////////////////////////////////////////////////
    // APM业务模式参数值
    /**
     * APM业务类型--音频播放
     */
    public static final int ANYCHAT_APMMODE_AUDIOPLAY = 1;

    /**
     * APM业务类型--视频播放
     */
    public static final int ANYCHAT_APMMODE_VIDEOPLAY = 2;

    /**
     * APM业务类型--音视频播放
     */
    public static final int ANYCHAT_APMMODE_AUDIOVIDEOPLAY = 3;

    ////////////////////////////////////////////////////////////////////////
    // 多媒体流控制参数值
    /**
     * 多媒体流控制--播放
     */
    public static final int ANYCHAT_STREAMPLAY_CTRL_PLAY = 0;

    /**
     * 多媒体流控制--停止
     */
    public static final int ANYCHAT_STREAMPLAY_CTRL_STOP = 3;

    /**
     * 多媒体流控制--跳转
     */
    public static final int ANYCHAT_STREAMPLAY_CTRL_SEEK = 4;

    /**
     * 多媒体流控制--播放速度
     */
    public static final int ANYCHAT_STREAMPLAY_CTRL_SPEEDCTRL = 5;

    ////////////////////////////////////////////////////////////////////////
    // LD业务模式参数值
    /**
     * LD业务类型--文件模式
     */
    public static final int ANYCHAT_LDMODE_FILE = 1;
    /**
     * LD业务类型--流模式
     */
    public static final int ANYCHAT_LDMODE_STREAM = 2;

    ////////////////////////////////////////////////////////////////////////
    // SLD业务模式参数值
    /**
     * SLD业务类型--图片静默活体检测
     */
    public static final int ANYCHAT_SLDMODE_IMAGE = 1;
    /**
     * SLD业务类型--图像流静默活体检测
     */
    public static final int ANYCHAT_SLDMODE_STREAM = 2;

    ////////////////////////////////////////////////////////////////////////
    // SR业务模式参数值
    /**
     * SR业务类型--图像流
     */
    public static final int ANYCHAT_SRMODE_SREAM = 2;

    /**
     * CFD业务类型--图片检测人脸是否单一
     */
    public static final int ANYCHAT_CFDMODE_IMAGECOMPOSITEFACEDETECT = 1;
    /**
     * CFD业务类型--视频流检测人脸是否单一
     */
    public static final int ANYCHAT_CFDMODE_STREAMCOMPOSITEFACEDETECT = 2;
}
