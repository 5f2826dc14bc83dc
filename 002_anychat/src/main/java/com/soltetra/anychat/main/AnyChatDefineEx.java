package com.soltetra.anychat.main;

/**
 * Each value is passed as a plain number to the core SDK, so changing one changes which option,
 * event or flag is addressed.
 */
public class AnyChatDefineEx {
	
	/* SDK相关参数 */
	// 踢出房间并转向登陆服务器
	public static final int BRAC_SO_CORESDK_TICKOUTUSER = 110;  	//踢出房间并转向登陆服务器
	//查询网络丢包率
	public static final int BRAC_SO_CORESDK_REALTIMENETMONITOR = 270;// 查询网络丢包率   BRAC_ObjectControl的iParam参数为时间周期（单位：毫秒，旨在指定更新频率），sParam参数为填充待获取数据的缓冲区地址，dwLen参数为缓冲区的长度
	public static final int BRAC_SO_AI_DENOISE_STATE = 264;  //  获取或关闭音频降噪状态
	
	/* 远程控制类 */
	public static final int ANYCHAT_CORESDKEVENT_REMOTECONTROL	= 16;  //远程控制
	/*网络状态类 */
	public static final int ANYCHAT_CORESDKEVENT_NTWORKSTATUS = 18;  //网络状态改变通知；可以从pData 中读到丢包信息：double packetloss = 0; int len = sizeof(double); memcpy(&packetloss, pData, len);printf("%p\n", pData);
	public static final int BRAC_USERSTATE_NETSTATUSDETAIL	=	24;	//获取网络状态详细信息，见AnyChatNetworkStatus结构体定义
	
	/* 录制录像类 */
	public static final int ANYCHAT_RECORD_FLAGS_APPDEALEXCEPTION	= 0x04000000;	//中途禁止录像时，由应用发出录像请求指令
	public static final int ANYCHAT_RECORD_FLAGS_NOTSTRICT	= 0x08000000;	//启用非严格模式的录像功能
	
	/* 应用层SDKCTRL命令 */
	public static final int ANYCHAT_SDKCTRL_PLUGINCTRL = 21;		//SDK Plugin控制（wParam -- PluginType，lParam -- param)
	
	/* 音视频播放标志 */
	public static final int ANYCHAT_STREAMPLAY_FLAGS_AUDIOMIXRECORD	= 8;	// 音频数据媒体库回调（即回调音频数据到应用层，需要设置此标志）

	public static final int ANYCHAT_TSFLAGS_OVERWRITE = 256;  // 同名覆盖上传

	//对象相关类
	public static final int ANYCHAT_OBJECT_FLAGS_SELFSERVICE = 0x00002000; //开启 即时智能对象 功能

	//验证码校验相关类
	public static final int ANYCHAT_CERTFUNC2_MOBILESCREEN = 0x00008000; //手机屏幕截屏检测（暂不对外开放）
}
