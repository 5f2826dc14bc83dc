/*
 * Holds the settings for one liveness-detection action and turns them into a JSONObject with five
 * keys, each a lowercase form of a field name. Callers set the action type, usually one of the
 * BRAC_AI_LD_ACTION_* codes, along with a pass level and a circle centre and radius, then call
 * getJsonObject to get the payload.
 */
package com.soltetra.anychat.ai.param;

import com.soltetra.anychat.util.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 活体检测参数类
 */

public class LdParam {
    /* 活体检测动作 */
    public static final int BRAC_AI_LD_ACTION_BLINK         = 1;    // 眨眼
    public static final int BRAC_AI_LD_ACTION_MOUTH         = 2;    // 张嘴
    public static final int BRAC_AI_LD_ACTION_HEAD_TO_LEFT  = 3;    // 摇头(向左)
    public static final int BRAC_AI_LD_ACTION_HEAD_TO_RIGHT = 4;    // 摇头(向右)
    public static final int BRAC_AI_LD_ACTION_NOD           = 5;    // 点头
    public static final int BRAC_AI_LD_ACTION_YAW           = 6;    // 偏航

    /**
     * Not checked against the constants above, so any int is stored and sent as is; an unset field
     * stays 0, which matches none of the action codes.
     */
    private int actionType; // 活体检测动作类型
    private int passLevel;  // 动作通过等级
    private int circleX;    // 人脸在中心圆内检测(圆中心点关于视频原点的坐标X)
    private int circleY;    // 人脸在中心圆内检测(圆中心点关于视频原点的坐标Y)
    private int circleR;    // 人脸在中心圆内检测(圆半径)

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getPassLevel() {
        return passLevel;
    }

    public void setPassLevel(int passLevel) {
        this.passLevel = passLevel;
    }

    public int getCircleX() {
        return circleX;
    }

    public void setCircleX(int circleX) {
        this.circleX = circleX;
    }

    public int getCircleY() {
        return circleY;
    }

    public void setCircleY(int circleY) {
        this.circleY = circleY;
    }

    public int getCircleR() {
        return circleR;
    }

    public void setCircleR(int circleR) {
        this.circleR = circleR;
    }

    public @BRAC_AI_LD_ACTION
    JSONObject getJsonObject() {
        // Each call builds a new object from the current int values, so setter calls made later do
        // not change a JSONObject already returned; for example, actionType 1 with nothing else
        // set gives actiontype 1 and 0 for passlevel, circlex, circley and circler.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("actiontype", actionType);
        jsonObject.put("passlevel", passLevel);
        jsonObject.put("circlex", circleX);
        jsonObject.put("circley", circleY);
        jsonObject.put("circler", circleR);

        return jsonObject;
    }

    /**
     * With SOURCE retention the compiler discards this marker, so it has no effect at run time or
     * on the JSON produced.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_LD_ACTION {
    }
}
