/*
 * Describes one pluggable service to AnyChatDetachableService. It holds the detachable id, which
 * is compared with each event's "serverobject", and the server flag sent as "svrflags". It also
 * holds the listener that receives the service's callbacks and a flag that gates its connect
 * callbacks.
 */
package com.soltetra.anychat.detachableservice.bean;

import com.soltetra.anychat.detachableservice.AnyChatDetachableService;

public class AnyChatDetachableServiceData {
    /**
     * Starts false, and while it is false the event handler skips connect callbacks for this
     * entry; it becomes true after a disconnect event or when a caller sets it.
     */
    private boolean isFirstRegister = false;
    /**
     * 插拔式注册ID，与接口中的detachableId一致
     */
    private String detachableId;
    /**
     * 服务标识
     */
    private long serverFlag;
    /**
     * 注册/注销插拔式回调
     */
    private AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent anyChatDetachableServiceReceiveEvent;

    public boolean isFirstRegister() {
        return isFirstRegister;
    }

    public void setFirstRegister(boolean firstRegister) {
        isFirstRegister = firstRegister;
    }

    public String getDetachableId() {
        return detachableId;
    }

    public void setDetachableId(String detachableId) {
        this.detachableId = detachableId;
    }

    public long getServerFlag() {
        return serverFlag;
    }

    public void setServerFlag(long serverFlag) {
        this.serverFlag = serverFlag;
    }

    public AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent getAnyChatDetachableServiceReceiveEvent() {
        return anyChatDetachableServiceReceiveEvent;
    }

    public void setAnyChatDetachableServiceReceiveEvent(AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent anyChatDetachableServiceReceiveEvent) {
        this.anyChatDetachableServiceReceiveEvent = anyChatDetachableServiceReceiveEvent;
    }
}
