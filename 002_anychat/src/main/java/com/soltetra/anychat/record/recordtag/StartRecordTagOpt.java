/*
 * Plain holder for two string options, a trade number and a tag file name; both stay null until
 * their setters run.
 */
package com.soltetra.anychat.record.recordtag;

public class StartRecordTagOpt {
	private String tradeNo;
	private String tagFileName;
	
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	public String getTagFileName() {
		return tagFileName;
	}
	public void setTagFileName(String tagFileName) {
		this.tagFileName = tagFileName;
	}
}
