/*
 * Carries one recording tag between callers and AnyChatRecordTag: callers fill task ID, type,
 * texts and flags, and AnyChatRecordTag either serializes it for the core SDK or copies its fields
 * into a local entry. It holds only getters and setters, plus the type and flag constants that
 * AnyChatRecordTag compares against.
 */
package com.soltetra.anychat.record;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 录像标签class */
public class AnyChatRecordTagOpt {
	/**
	 * Key for AnyChatRecordTag's local map; reusing an ID updates the stored entry instead of
	 * adding a new one.
	 */
	private String taskId;
	private int type; // 类型 1 问题，2 答案 3 朗读声明
	/**
	 * Stays 0 unless set; for face-detection and face-comparison flags, AnyChatRecordTag exports
	 * the entry only when this is 1.
	 */
	private int checkStatus = 0;
	/**
	 * Set by AnyChatRecordTag to the number of tags already stored before the copy is sent.
	 */
	private int index;
	private int flags;
	private String content;
	private String usertag = "customer"; // 谁添加 "customer" “staff”
	private String title;
	private String checkQuestion;
	private String expectAnswer;  
	private String tradeno; // 订单号
	private int recordindex; // 录像索引
	/**
	 * Filled by AnyChatRecordTag with the SDK's own user ID for the tags it sends.
	 */
	private int userId;
	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public int getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUsertag() {
		return usertag;
	}
	public void setUsertag(String usertag) {
		this.usertag = usertag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCheckQuestion() {
		return checkQuestion;
	}
	public void setCheckQuestion(String checkQuestion) {
		this.checkQuestion = checkQuestion;
	}
	public String getExpectAnswer() {
		return expectAnswer;
	}
	public void setExpectAnswer(String expectAnswer) {
		this.expectAnswer = expectAnswer;
	}
	public String getTradeno() {
		return tradeno;
	}
	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getRecordindex() {
		return recordindex;
	}
	public void setRecordindex(int recordindex) {
		this.recordindex = recordindex;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface BRAC_RECORD_TAG_TYPE {

	}

	/**
	 * Question and answer types make AnyChatRecordTag send checkQuestion or expectAnswer as the
	 * SDK content; any other type sends content.
	 */
	public static	final int BRAC_RECORD_TAG_TYPE_QUESTION = 0x00001;	// 标签类型 问题
	public static	final int BRAC_RECORD_TAG_TYPE_ANSWER = 0x00002;	// 标签类型 答案
	public static	final int BRAC_RECORD_TAG_TYPE_READ_STATEMENT = 0x00003;	// 标签类型 朗读声明
	
	
	/**
	 * FLAG_QUESTION is 0, like AnyChatRecordTag's UNCHECK, and FLAG_ANSWER equals
	 * AnyChatRecordTag.BRAC_RECORD_TAG_FLAG_QUESTION_ANSWER.
	 */
	public static	final int BRAC_RECORD_TAG_FLAG_QUESTION = 0x00;	// 标签属性 问题
	public static	final int BRAC_RECORD_TAG_FLAG_ANSWER = 0x00100;	// 标签属性 答案
	public static	final int BRAC_RECORD_TAG_FLAG_FACE_DETECT = 0x00065;	// 标签属性 人脸识别
	public static	final int BRAC_RECORD_TAG_FLAG_FACE_COMPARE = 0x00066;	// 标签属性 人脸识别 比对
	/**
	 * Given to the end marker that both complete methods in AnyChatRecordTag send.
	 */
	public static	final int BRAC_RECORD_TAG_FLAG_END = 0x01;	// 标签属性 录像结束
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface BRAC_RECORD_TAG_FLAG {

	}

}
