package com.soltetra.anychat.ai;

/**
 * Creation and destruction of an AI robot.
 */
public interface AnyChatAIEvent {

    void onRobotCreate(String robotId);

    void onRobotDestroy(String robotId);
}
