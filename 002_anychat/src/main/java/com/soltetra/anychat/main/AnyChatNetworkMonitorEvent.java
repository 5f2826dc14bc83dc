/*
 * Callback for network status changes, delivered as a single string.
 */
package com.soltetra.anychat.main;

/**
 * 网络状态改变回调接口
 */
public interface AnyChatNetworkMonitorEvent {

    void onNetworkChange(String str);
}
