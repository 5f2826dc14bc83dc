/*
 * Plain mutable holder for a user ID plus stream and record indices, read and written through
 * getters and setters; unset fields read as 0.
 */
package com.soltetra.anychat.record;

public class AnyChatRecordStreamOpt {
    // Userid
    private int userID;

    // 流索引
    private int streamindex;

    // 录制索引
    private int recordindex;


    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getStreamindex() {
        return streamindex;
    }

    public void setStreamindex(int streamindex) {
        this.streamindex = streamindex;
    }

    public int getRecordindex() {
        return recordindex;
    }

    /**
     * Any int, including negatives, is stored as given, with no range check.
     */
    public void setRecordindex(int recordindex) {
        this.recordindex = recordindex;
    }
}
