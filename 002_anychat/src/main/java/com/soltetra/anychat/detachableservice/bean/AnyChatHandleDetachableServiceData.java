/*
 * Plain holder for the fields of a send-data request: command, target service id, app id, user id,
 * sync flag, data buffer and timeout. AnyChatDetachableService.sendData fills one with cmd 4, sync
 * 0 and timeout 3000, the same values it puts into the JSON it sends; the class itself adds no
 * checks or conversion.
 */
package com.soltetra.anychat.detachableservice.bean;

public class AnyChatHandleDetachableServiceData {
    private int cmd;
    private String serverobject;
    private String appid;
    private String userid;
    private int sync;
    private String databuf;
    /**
     * Stored as given; sendData sets 3000, the same number it places under the "timeout" key.
     */
    private int timeout;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getServerobject() {
        return serverobject;
    }

    public void setServerobject(String serverobject) {
        this.serverobject = serverobject;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public String getDatabuf() {
        return databuf;
    }

    public void setDatabuf(String databuf) {
        this.databuf = databuf;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
