/*
 * A plain holder of five strings for one download: id, URL, MD5, type and save path. The
 * constructor sets all five at once, and each field also has a setter, so any value can change
 * after creation. Nothing is checked, so null values pass straight through to whoever reads them.
 */
package com.soltetra.anychat.pptcontrol;

/**
 * A PPT or media package to download.
 */
public class DowloadBean {

    private String fileid;
    private String fileurl;
    private String filemd5;
    private String filetype;
    private String savepath;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getSavepath() {
        return savepath;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

    /**
     * Arguments follow field order, ending with the save path, and swapping two strings still
     * compiles.
     */
    public DowloadBean(String fileid, String fileurl, String filemd5, String filetype, String savepath) {
        this.fileid = fileid;
        this.fileurl = fileurl;
        this.filemd5 = filemd5;
        this.filetype = filetype;
        this.savepath = savepath;
    }
}
