/*
 * Callback reporting a remote user's loaded video with its frame size.
 */
package com.soltetra.anychat.main;

/**
 * 远端视频数据回调接口
 */
public interface AnyChatRemoteStreamLoadEvent {
   void onLoadVideoSucess(int userid, int width, int height);
}
