/*
 * Keeps a per-process record of video-recording tags and forwards tags to the core SDK.
 * startRecordTag opens a session by setting the start time, file name and trade number and
 * creating a fresh ordered map. addRecordTags then optionally sends a copy of each tag to the SDK,
 * and stores a local entry keyed by task ID with its offset from the start and, once the next tag
 * arrives, its duration. completeRecordTag or completeRecordTags ends the session by sending an
 * end tag and clearing session fields, and getRecordTagData serializes the stored entries as JSON.
 * All of this shares the singleton's fields, and a tag is stored locally only between a start and
 * a complete call.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** 录像打标 */
public class AnyChatRecordTag {
	/**
	 * Lazily created single instance; only getInstance is synchronized, so the other methods share
	 * these fields without locking.
	 */
	private static AnyChatRecordTag anyChatRecordTag;
	private boolean isRecordTagging;
	private String tagFileName;
	/**
	 * Set to the wall-clock time of startRecordTag plus 1000 ms; tag offsets are measured from it,
	 * and addTag refuses tags while it is 0 or less.
	 */
	private long recordStartTime = 0; // 录像开始时间戳
	/**
	 * Task ID of the newest stored entry; the next new tag sets its duration, and both complete
	 * methods require it to be present in the map.
	 */
	private String lastTaskId; // 最近添加的标签任务ID
	/**
	 * Insertion-ordered so that getRecordTagData lists tags in the order they were added; each
	 * startRecordTag replaces it, and it is kept after completion so the data can still be read.
	 */
	private Map<String, AnyChatRecordPrivateTagOpt> anyChatRecordTagOptMap; // 录像打标
	private String tradeNo;

	/** 录像打标 */
	public static synchronized AnyChatRecordTag getInstance() {
		if (anyChatRecordTag == null) {
			anyChatRecordTag = new AnyChatRecordTag();
		}
		return anyChatRecordTag;
	}

	/**
	 * 获取新的任务ID
	 * 
	 * @return 任务ID
	 */
	public String getNewTaskId() {
		// The ID comes from the core SDK; callers can set it as a tag's taskId, which is the key
		// addRecordTags uses to tell a new tag from an update.
		return AnyChatCoreSDK.GetSDKOptionString(29);
	}

	/**
	 * 主动打标 添加录制标签，对录像进行标注
	 * 
	 * @param anyChatRecordTagOpt
	 *            录像标签class
	 * @return 错误码
	 */
	public int addRecordTag(AnyChatRecordTagOpt anyChatRecordTagOpt) {
		// Sends one tag straight to the SDK without touching the local map; the SDKControl result
		// is only written to the SDK log option, so the method returns 0 for any non-null tag and
		// -2 for null.
		if (anyChatRecordTagOpt == null) {
			return -2;
		}

		JSONObject jsonObject = new JSONObject(anyChatRecordTagOpt);
		String params = jsonObject.toString();
		String result = AnyChatCoreSDK.getInstance(null).SDKControl(71, params);
		AnyChatCoreSDK.SetSDKOptionString(135,
				"addRecordTag==>params:" + params + "=" + result);
		return 0;
	}

	/**
	 * 开启临时录像打标
	 */
	public int startRecordTag(String fileName, String tradeNo) {
		// A second start while a session is open returns -2 and keeps the current session.
		if (!this.isRecordTagging) {
			// The extra second shifts the origin: started at 10,000 ms, the origin is 11,000, so a
			// tag added at 15,000 gets timestamp 4,000 and one added at 10,500 gets -500.
			this.recordStartTime = new Date().getTime() + 1000;
			this.tagFileName = fileName;
			this.tradeNo = tradeNo;
			// Each session starts with an empty map, dropping the entries of the previous one.
			anyChatRecordTagOptMap = new LinkedHashMap<String, AnyChatRecordPrivateTagOpt>();
			this.isRecordTagging = true;
			return 0;
		}
		return -2;
	}

	/**
	 * 被动打标 添加录像标签，用于客户在录制后端下载获取后处理 标签累计
	 * 
	 * @param anyChatRecordTagOpt
	 * @param addSdk
	 *            添加到sdk
	 * @param flags
	 *            标签属性
	 * @return
	 */
	public int addRecordTags(AnyChatRecordTagOpt anyChatRecordTagOpt, boolean addSdk, int flags) {
		if (null == anyChatRecordTagOptMap) {
			anyChatRecordTagOptMap = new LinkedHashMap<String, AnyChatRecordPrivateTagOpt>();
		}
		// 添加tag到SDK
		if (addSdk && !anyChatRecordTagOptMap.containsKey(anyChatRecordTagOpt.getTaskId())) {
			AnyChatRecordTagOpt sdkTagOpt = new AnyChatRecordTagOpt();
			sdkTagOpt.setRecordindex(anyChatRecordTagOpt.getRecordindex());
			sdkTagOpt.setType(anyChatRecordTagOpt.getType());
			sdkTagOpt.setTitle(anyChatRecordTagOpt.getTitle());
			sdkTagOpt.setTradeno(anyChatRecordTagOpt.getTradeno());
			sdkTagOpt.setCheckQuestion(anyChatRecordTagOpt.getCheckQuestion());
			sdkTagOpt.setExpectAnswer(anyChatRecordTagOpt.getExpectAnswer());
			// The SDK copy carries the question text for question tags, the expected answer for
			// answer tags and the given content otherwise; the local entry always keeps the given
			// content.
			if (anyChatRecordTagOpt.getType() == AnyChatRecordTagOpt.BRAC_RECORD_TAG_TYPE_QUESTION) {
				sdkTagOpt.setContent(anyChatRecordTagOpt.getCheckQuestion());
			} else if (anyChatRecordTagOpt.getType() == AnyChatRecordTagOpt.BRAC_RECORD_TAG_TYPE_ANSWER) {
				sdkTagOpt.setContent(anyChatRecordTagOpt.getExpectAnswer());
			} else {
				sdkTagOpt.setContent(anyChatRecordTagOpt.getContent());
			}
			sdkTagOpt.setUsertag(anyChatRecordTagOpt.getUsertag());
			sdkTagOpt.setUserId(AnyChatSDK.getInstance().myUserid);
			// The position is the number of tags stored, as for the local entry.
			sdkTagOpt.setIndex(anyChatRecordTagOptMap.size());
			// The SDK copy takes its flags from the parameter, whereas the local entry stores the
			// tag's own getFlags value.
			sdkTagOpt.setFlags(flags);
			sdkTagOpt.setCheckStatus(anyChatRecordTagOpt.getCheckStatus());
			addRecordTag(sdkTagOpt);
		}

		// The result of addTag is ignored, so this method returns 0 even when no session is open
		// and nothing was stored.
		addTag(anyChatRecordTagOpt);
		return 0;
	}

	/**
	 * 计算出标签的录像时间戳
	 * 
	 * @param anyChatRecordTagOpt
	 * @return
	 */
	private int addTag(AnyChatRecordTagOpt anyChatRecordTagOpt) {
		// Returns -2 outside a session, before a start time is set, or for a null tag.
		if (!this.isRecordTagging) {
			return -2;
		}
		if (recordStartTime <= 0) {
			return -2;
		}
		if (anyChatRecordTagOpt == null) {
			return -2;
		}
		if (null == anyChatRecordTagOptMap) {
			anyChatRecordTagOptMap = new LinkedHashMap<String, AnyChatRecordPrivateTagOpt>();
		}
		if (!anyChatRecordTagOptMap.containsKey(anyChatRecordTagOpt.getTaskId())) {
			// The first tag of a session is only stored; each later new tag first closes the
			// previous tag's duration at the same instant, e.g. tags at 15,000 and 18,000 ms give
			// the first an elapse of 3,000.
			long newTime = new Date().getTime();
			if (anyChatRecordTagOptMap.size() == 0) {
				addRecordTagOpt(anyChatRecordTagOpt, newTime);
			} else {
				// 更新上一个标签时长
				updateRecordTag(lastTaskId, newTime);
				// 添加当前标签时间戳
				addRecordTagOpt(anyChatRecordTagOpt, newTime);
			}
		} else {
			// A repeated task ID keeps its original timestamp, index and elapse and refreshes only
			// content, check status, question and expected answer.
			updateRecordTag(anyChatRecordTagOpt);
		}
		return 0;
	}

	/**
	 * 录像打标 完成标签录制，停止录制，收集标签 临时录像打标
	 * 
	 * @return
	 */
	public int completeRecordTag(int index) {
		if (!this.isRecordTagging) {
			return -2;
		}
		// At least one tag must have been stored in this session; the end marker goes only to the
		// SDK, and the last local entry keeps an elapse of 0.
		if (!anyChatRecordTagOptMap.containsKey(lastTaskId)) {
			return -2;
		}
		AnyChatRecordTagOpt tagOpt = new AnyChatRecordTagOpt();
		tagOpt.setRecordindex(index);
		tagOpt.setTitle("结束标签");
		// The end tag's index is the count of stored tags, one past the last entry's index: three
		// stored tags give index 3.
		tagOpt.setIndex(anyChatRecordTagOptMap.size());
		JSONObject contentJSONObject = new JSONObject();
		contentJSONObject.put("tradeno", tradeNo);
		contentJSONObject.put("tagfilename", tagFileName);
		// The content holds the session's trade number and file name as a JSON object string with
		// keys tradeno and tagfilename.
		tagOpt.setContent("" + contentJSONObject.toString());
		tagOpt.setUserId(AnyChatSDK.getInstance().myUserid);
		tagOpt.setFlags(AnyChatRecordTagOpt.BRAC_RECORD_TAG_FLAG_END);
		addRecordTag(tagOpt);
		// Ends the session; the map is left in place for getRecordTagData until the next
		// startRecordTag.
		this.isRecordTagging = false;
		this.lastTaskId = null;
		tagFileName = null;
		tradeNo = null;
		return 0;
	}

	/**
	 * 被动打标 完成标签录制，停止录制，收集标签 标签累计 addSdk 是否同步被动标签到SDK
	 * 
	 * @return
	 */
	public int completeRecordTags(int index, boolean addSdk) {
		if (!this.isRecordTagging) {
			return -2;
		}

		// Unlike completeRecordTag, a missing map is checked here and yields -2.
		if (anyChatRecordTagOptMap == null) {
			return -2;
		}

		if (!anyChatRecordTagOptMap.containsKey(lastTaskId)) {
			return -2;
		}
		// 结束标签添加临时录像打标
		if (addSdk) {
			AnyChatRecordTagOpt tagOpt = new AnyChatRecordTagOpt();
			tagOpt.setRecordindex(index);
			tagOpt.setTitle("结束标签");
			tagOpt.setTradeno(tradeNo);
			tagOpt.setIndex(anyChatRecordTagOptMap.size());
			JSONObject contentJSONObject = new JSONObject();
			contentJSONObject.put("tradeno", tradeNo);
			contentJSONObject.put("tagfilename", tagFileName);
			tagOpt.setContent("" + contentJSONObject.toString());
			tagOpt.setUserId(AnyChatSDK.getInstance().myUserid);
			tagOpt.setFlags(AnyChatRecordTagOpt.BRAC_RECORD_TAG_FLAG_END);
			addRecordTag(tagOpt);
		}
		// The last stored tag's duration runs to this call, e.g. stored at 18,000 and completed at
		// 25,000 gives elapse 7,000.
		long completeTimestamp = new Date().getTime();
		// 最后一个标签记录时长
		AnyChatRecordPrivateTagOpt tag = anyChatRecordTagOptMap.get(lastTaskId);
		tag.elapse = completeTimestamp - tag.newTime;

		// tradeNo is not cleared here; the next startRecordTag overwrites it.
		this.isRecordTagging = false;
		this.lastTaskId = null;
		tagFileName = null;
		return 0;
	}

	/** 返回获取的JSON */
	public String getRecordTagData() {
		// Always returns an object holding a list array, empty when no session has stored tags.
		JSONArray list = new JSONArray();
		if (anyChatRecordTagOptMap != null) {
			Iterator<Map.Entry<String, AnyChatRecordPrivateTagOpt>> iterator = anyChatRecordTagOptMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, AnyChatRecordPrivateTagOpt> next = iterator.next();
				AnyChatRecordPrivateTagOpt madeCheckResultEntity = next.getValue();
				// 人脸识别
				if (madeCheckResultEntity.flags == BRAC_RECORD_TAG_FLAG_FACE_DETECT
						|| madeCheckResultEntity.flags == BRAC_RECORD_TAG_FLAG_FACE_COMPARE) {
					if (madeCheckResultEntity.checkStatus == 1) {
						JSONObject madeCheckResultEntityJSON = new JSONObject(madeCheckResultEntity);
						list.put(madeCheckResultEntityJSON);
					}
				} else {
					JSONObject madeCheckResultEntityJSON = new JSONObject(madeCheckResultEntity);
					list.put(madeCheckResultEntityJSON);
				}
			}
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("list", list);
		// The full JSON is also written to the SDK log option before being returned.
		AnyChatCoreSDK.SetSDKOptionString(135,
				"getRecordTagData==>params:" + jsonObject.toString());
		return jsonObject.toString();
	}

	/** 更新标签时长 */
	private void updateRecordTag(String taskId, long newTime) {
		// Unknown task IDs, including a null lastTaskId, are ignored; the put stores the same
		// object again, so the map order does not change.
		if (anyChatRecordTagOptMap.containsKey(taskId)) {
			AnyChatRecordPrivateTagOpt tag = anyChatRecordTagOptMap.get(taskId);
			// 更新当前标签的时长
			long thisTimestamp = tag.newTime;
			long newDuration = newTime - thisTimestamp;
			tag.elapse = newDuration;
			anyChatRecordTagOptMap.put(taskId, tag);
		}
	}

	private void updateRecordTag(AnyChatRecordTagOpt anyChatRecordTagOpt) {
		String taskId = anyChatRecordTagOpt.getTaskId();
		if (anyChatRecordTagOptMap.containsKey(taskId)) {
			AnyChatRecordPrivateTagOpt tag = anyChatRecordTagOptMap.get(taskId);
			updateRecordTag(anyChatRecordTagOpt, tag);
		}
	}

	/**
	 * Only these four fields change; type, flags, title and usertag keep the values from the first
	 * add.
	 */
	private void updateRecordTag(AnyChatRecordTagOpt anyChatRecordTagOpt, AnyChatRecordPrivateTagOpt tag) {
		String taskId = anyChatRecordTagOpt.getTaskId();
		tag.content = anyChatRecordTagOpt.getContent();
		tag.checkStatus = anyChatRecordTagOpt.getCheckStatus();
		tag.checkQuestion = anyChatRecordTagOpt.getCheckQuestion();
		tag.expectAnswer = anyChatRecordTagOpt.getExpectAnswer();
		anyChatRecordTagOptMap.put(taskId, tag);
	}

	/**
	 * 添加标签，并记录其相对录像开始的时间戳
	 * 
	 * @param anyChatRecordTagOpt
	 * @param newTime
	 *            添加时间
	 */
	private void addRecordTagOpt(AnyChatRecordTagOpt anyChatRecordTagOpt, long newTime) {
		AnyChatRecordPrivateTagOpt tag = new AnyChatRecordPrivateTagOpt();
		tag.newTime = newTime;
		tag.taskId = anyChatRecordTagOpt.getTaskId();
		tag.tradeNo = anyChatRecordTagOpt.getTradeno();
		tag.title = anyChatRecordTagOpt.getTitle();
		tag.flags = anyChatRecordTagOpt.getFlags();
		tag.content = anyChatRecordTagOpt.getContent();
		tag.usertag = anyChatRecordTagOpt.getUsertag();
		// Offset from the shifted origin set by startRecordTag.
		tag.timestamp = tag.newTime - recordStartTime;
		// The map size before insertion, so indexes run 0, 1, 2 in session order; tagFileName
		// below comes from the session, not the tag.
		tag.index = anyChatRecordTagOptMap.size();
		tag.tagFileName = tagFileName;
		tag.type = anyChatRecordTagOpt.getType();
		tag.checkQuestion = anyChatRecordTagOpt.getCheckQuestion();
		tag.expectAnswer = anyChatRecordTagOpt.getExpectAnswer();
		anyChatRecordTagOptMap.put(tag.taskId, tag);
		// Becomes the tag whose duration the next new tag or completeRecordTags will set.
		lastTaskId = anyChatRecordTagOpt.getTaskId();
	}

	/**
	 * Local copy of a tag as stored in the map and serialized by getRecordTagData; beyond the
	 * tag's own fields it holds newTime, timestamp, elapse and the session file name.
	 */
	private class AnyChatRecordPrivateTagOpt {
		private int type = AnyChatRecordTagOpt.BRAC_RECORD_TAG_TYPE_QUESTION; // 类型 1 问题，2 答案
		public String getTradeNo() {
			return tradeNo;
		}
		public void setTradeNo(String tradeNo) {
			this.tradeNo = tradeNo;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		private String taskId; // 临时录像打标ID
		public String getTaskId() {
			return taskId;
		}
		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}
		private long timestamp;
		public long getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
		/**
		 * Milliseconds until the next new tag or completeRecordTags; 0 while this is the latest
		 * tag.
		 */
		private long elapse;
		public long getElapse() {
			return elapse;
		}
		public void setElapse(long elapse) {
			this.elapse = elapse;
		}
		private int checkStatus;
		public int getCheckStatus() {
			return checkStatus;
		}
		public void setCheckStatus(int checkStatus) {
			this.checkStatus = checkStatus;
		}
		private int index;
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		private String content;
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		/**
		 * Wall-clock milliseconds when first stored; timestamp and the previous tag's elapse are
		 * derived from it.
		 */
		private long newTime;
		public long getNewTime() {
			return newTime;
		}
		public void setNewTime(long newTime) {
			this.newTime = newTime;
		}
		private int flags;
		public int getFlags() {
			return flags;
		}
		public void setFlags(int flags) {
			this.flags = flags;
		}
		private String usertag = "customer"; // 谁添加 "customer" “staff”
		public String getUsertag() {
			return usertag;
		}
		public void setUsertag(String usertag) {
			this.usertag = usertag;
		}
		private String title = "标题";
		private String tradeNo; // 订单号tradeNo
 
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		private String checkQuestion;
		public String getCheckQuestion() {
			return checkQuestion;
		}
		public void setCheckQuestion(String checkQuestion) {
			this.checkQuestion = checkQuestion;
		}
		private String expectAnswer;
		public String getExpectAnswer() {
			return expectAnswer;
		}
		public void setExpectAnswer(String expectAnswer) {
			this.expectAnswer = expectAnswer;
		}
		private String tagFileName;
		public String getTagFileName() {
			return tagFileName;
		}
		public void setTagFileName(String tagFileName) {
			this.tagFileName = tagFileName;
		}

	}

	/**
	 * Marker annotation kept only in source, with no members.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface BRAC_RECORD_SDK_TAG_FLAG {

	}

	/**
	 * Compared in getRecordTagData against flags taken from AnyChatRecordTagOpt; QUESTION_ANSWER
	 * equals its BRAC_RECORD_TAG_FLAG_ANSWER.
	 */
	public static final int BRAC_RECORD_TAG_FLAG_UNCHECK = 0; // 未检测
	public static final int BRAC_RECORD_TAG_FLAG_QUESTION_ANSWER = 0x00100; // 问答
	public static final int BRAC_RECORD_TAG_FLAG_ANSWER_AND_FACE_DETECT = 0x01100; // 问答与人脸识别重叠
	public static final int BRAC_RECORD_TAG_FLAG_FACE_DETECT = 0x00065;	// 人脸识别
	public static final int BRAC_RECORD_TAG_FLAG_FACE_COMPARE = 0x00066; // 人脸比对

}
