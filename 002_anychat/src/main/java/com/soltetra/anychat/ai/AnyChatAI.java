/*
 * Keeps one process-wide registry of AI robots, keyed by robot id, and routes JSON event strings
 * to them. The create methods build a robot through the robot class's static factory and store it
 * under getRobotId(). onAIEvent parses the string and needs an "aievent" code and a registered
 * "robotid". It then marks the robot alive on a successful init result, tears it down on an init
 * or status error, or hands ability results to the robot. Each teardown path releases the robot
 * before removing it from the map, a plain HashMap shared by all methods without locking.
 */
package com.soltetra.anychat.ai;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.ai.newai.AnyChatAINewRobot;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnyChatAI {
    private static volatile AnyChatAI anyChatAI;

    private Map<String, AnyChatAIRobot> robotMap = new HashMap<>();

    private boolean tagFlag;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null test inside the lock stops two threads that both passed the
     * first test from each creating one.
     */
    public static AnyChatAI getInstance() {
        if (null == anyChatAI) {
            synchronized (AnyChatAI.class) {
                if (anyChatAI == null) {
                    anyChatAI = new AnyChatAI();
                }
            }
        }
        return anyChatAI;
    }

    public boolean isTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(boolean tagFlag) {
        this.tagFlag = tagFlag;
    }

    /**
     * 创建一个新版机器人AnyChatAINewRobot对象
     *
     * @param event
     * @return AnyChatAINewRobot
     */
    public AnyChatAINewRobot createNewRobot(AnyChatAIEvent event) {
        // Stored in the same map as AnyChatAIRobot entries, so getAllRobot, destroyRobot and
        // onAIEvent treat new-version robots like the others.
        AnyChatAINewRobot aiRobot = AnyChatAINewRobot.createNewRobot(event);
        // HashMap.put replaces any robot already held under the same id, without destroying or
        // releasing it.
        robotMap.put(aiRobot.getRobotId(), aiRobot);
        return aiRobot;
    }

    /**
     * 创建一个机器人AnyChatAIRobot对象
     *
     * @param event
     * @return AnyChatAIRobot
     */
    public AnyChatAIRobot createRobot(AnyChatAIEvent event) {
        AnyChatAIRobot aiRobot = AnyChatAIRobot.createRobot(event);
        robotMap.put(aiRobot.getRobotId(), aiRobot);
        return aiRobot;
    }

    /**
     * 创建一个机器人AnyChatAIRobot对象，并传入JSON配置
     *
     * @param json
     * @param event
     * @return AnyChatAIRobot
     */
    public AnyChatAIRobot createRobot(String json, AnyChatAIEvent event) {
        AnyChatAIRobot aiRobot = AnyChatAIRobot.createRobot(json, event);
        robotMap.put(aiRobot.getRobotId(), aiRobot);
        return aiRobot;
    }

    /**
     * 获取所有的机器人AnyChatAIRobot对象
     *
     * @return AnyChatAIRobot
     */
    public List<AnyChatAIRobot> getAllRobot() {
        List<AnyChatAIRobot> anyChatAIRobots = new ArrayList<>();
        for (Map.Entry<String, AnyChatAIRobot> robotEntry : robotMap.entrySet()) {
            // Only robots marked alive are returned; in this file setAlive(true) happens only on a
            // successful init-result event, so a robot created but not yet confirmed is left out.
            if (robotEntry.getValue().isAlive()) {
                anyChatAIRobots.add(robotEntry.getValue());
            }
        }
        return anyChatAIRobots;
    }

    /**
     * 销毁指定的机器人AnyChatAIRobot
     *
     * @param robotId
     */
    public void destroyRobot(String robotId) {
        // With no robots registered there is nothing to find, so it returns at once.
        if (null == robotMap || robotMap.isEmpty()) {
            return;
        }
        if (null != robotId) {
            AnyChatAIRobot aiRobot = robotMap.get(robotId);
            if (null != aiRobot) {
                aiRobot.destroyRobot();
                aiRobot.release();
            }
            // Removal runs even when the id maps to nothing; a null robotId skips the whole block.
            robotMap.remove(robotId);
        }
    }

    /**
     * 销毁所有的机器人AnyChatAIRobot
     */
    public void destroyAllRobot() {
        if (null == robotMap || robotMap.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, AnyChatAIRobot>> iterator = robotMap.entrySet().iterator();
        while (iterator.hasNext()) {
            AnyChatAIRobot aiRobot = iterator.next().getValue();
            // destroyRobot is called only for alive robots, but release runs for every entry, so
            // robots whose init never succeeded are still released.
            if (aiRobot.isAlive()) {
                aiRobot.destroyRobot();
            }
            aiRobot.release();
            // Removing through the iterator allows deletion during the loop; calling
            // robotMap.remove here would make the next iterator.next() throw
            // ConcurrentModificationException.
            iterator.remove();
        }
    }

    /**
     * AnyChat平台事件通知函数
     *
     * @param szJsonStr
     */
    public void onAIEvent(String szJsonStr) {
        JSONObject jsonObject = null;
        try {
            // A parse failure only logs through option 135 and leaves jsonObject null, which the
            // next check turns into an early return.
            jsonObject = new JSONObject(szJsonStr);
        } catch (Exception e) {
            // 135：SDK本地调试信息输出
            AnyChatCoreSDK.SetSDKOptionString(135, "AnyChatAI Response Data not JsonObject type");
        }
        if (null == jsonObject) {
            AnyChatCoreSDK.SetSDKOptionString(135, "AnyChatAI Response JsonObject Data is null");
            return;
        }

        // -1 marks a missing code; event codes start at 1, so it cannot clash with a real event.
        int aiEvent = jsonObject.optInt("aievent", -1);
        if (aiEvent == -1) {
            AnyChatCoreSDK.SetSDKOptionString(135, "AnyChatAI not find aiEvent");
            return;
        }
        String robotId = jsonObject.optString("robotid");
        // Events for an unregistered robot, including one removed after an earlier error, are
        // logged and dropped here.
        if (!robotMap.containsKey(robotId)) {
            AnyChatCoreSDK.SetSDKOptionString(135, "AnyChatAI not find robotId");
            return;
        }

        AnyChatAIRobot anyChatAIRobot = robotMap.get(robotId);
        // Codes 3, 5 and 6 are accepted but do nothing, and any code outside 1 to 6 matches no
        // case and is ignored.
        switch (aiEvent) {
            // 机器人对象初始化结果
            case AnyChatAIDefine.ANYCHAT_AI_EVENT_ROBOT_INITRESULT:
                // An init-result event without errorcode leaves the robot's state untouched.
                if (jsonObject.has("errorcode")) {
                    int errorCode = jsonObject.optInt("errorcode");
                    // Read from the same "robotid" key as robotId, so it holds the same value.
                    String robotIdCreate = jsonObject.optString("robotid");
                    // Example: {"aievent":1,"robotid":"r1","errorcode":0,"userid":7} sets r1
                    // alive, stores user id 7 and calls onRobotCreate("r1"); with errorcode 3
                    // instead, r1 is reported through onRobotDestroy, released and removed, so
                    // later events for r1 stop at the registry check.
                    if (errorCode == 0) {
                        int robotUserId = jsonObject.optInt("userid");
                        if (anyChatAIRobot != null) {
                            anyChatAIRobot.setAlive(true);
                            anyChatAIRobot.setRobotUserId(robotUserId);
                            // 机器人初始化成功回调
                            anyChatAIRobot.getAnyChatAIEvent().onRobotCreate(robotIdCreate);
                        }
                    } else {
                        anyChatAIRobot.setAlive(false);
                        anyChatAIRobot.getAnyChatAIEvent().onRobotDestroy(robotId);
                        anyChatAIRobot.release();
                        robotMap.remove(robotId);
                    }
                }
                break;
            // 机器人状态通知
            case AnyChatAIDefine.ANYCHAT_AI_EVENT_ROBOT_STATUS:
                if (jsonObject.has("errorcode")) {
                    int errorCode = jsonObject.optInt("errorcode");
                    AnyChatCoreSDK.SetSDKOptionString(135, "机器人状态通知" + jsonObject.toString());
                    // A status event with errorcode 0 is only logged; any other value tears the
                    // robot down the same way as a failed init.
                    if (errorCode != 0) {
                        if (null != anyChatAIRobot) {
                            anyChatAIRobot.setAlive(false);
                            anyChatAIRobot.getAnyChatAIEvent().onRobotDestroy(robotId);
                            anyChatAIRobot.release();
                            robotMap.remove(robotId);
                        }
                    }
                }
                break;
            // 机器人通知激活结果
            case AnyChatAIDefine.ANYCHAT_AI_EVENT_ROBOT_ACTIVERET:
                break;
            // AI业务执行结果
            case AnyChatAIDefine.ANYCHAT_AI_EVENT_ABILITY_RESULT:
                // The whole parsed event object is passed on; the robot reads the ability result
                // from it.
                if (null != anyChatAIRobot) {
                    anyChatAIRobot.onAiAbilityResult(jsonObject);
                }
                break;
            // AI业务执行状态通知
            case AnyChatAIDefine.ANYCHAT_AI_EVENT_ABILITY_STATUS:
                break;
            // 业务通知结果
            case AnyChatAIDefine.ANYCHAT_AI_EVENT_ABILITY_ACTIVERET:
                break;
        }
    }
}
