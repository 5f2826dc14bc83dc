/*
 * Plain holder for one recording layout: an int layout style (default 0), an int record layout
 * (default 1) and a list of stream options, with only getters and setters.
 */
package com.soltetra.anychat.record;

import java.util.List;

/**
 * 录像布局参数
 */
public class AnyChatRecordLayoutOpt {

    /**
     * 布局模式（0：实时视频流用户视频占位模式；1：录像回放用户视频占位模式）默认实时模式
     */
    private int layoutstyle = 0;
    public int getLayoutstyle() {
        return layoutstyle;
    }
    public void setLayoutstyle(int layoutstyle) {
        this.layoutstyle = layoutstyle;
    }

    /**
     * 录制类型，默认单路模式
     */
    private int recordlayout = 1;
    public int getRecordlayout() {
        return recordlayout;
    }
    public void setRecordlayout(int recordlayout) {
        this.recordlayout = recordlayout;
    }

    /**
     * 流容器
     */
    private List<AnyChatRecordStreamOpt> streamlist;
    public List<AnyChatRecordStreamOpt> getStreamlist() {
        return streamlist;
    }
    /**
     * Keeps the caller's list reference itself, so later edits to that list show through
     * getStreamlist.
     */
    public void setStreamlist(List<AnyChatRecordStreamOpt> streamlist) {
        this.streamlist = streamlist;
    }

}
