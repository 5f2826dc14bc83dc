/*
 * Holds the per-user settings that AnyChatQueue.initQueueOpt reads to set role, priority,
 * attribute matching and auto mode. Fields and setters must be filled before that call; later
 * changes take effect only when it runs again.
 */
package com.soltetra.anychat.queue;

/**
 * Function：队列用户配置选项
 *
 */
public class AnyChatQueueOpt {


    /**
     * 角色配置
     */
    public enum AnyChatQueueRole {

        /**
         * These codes match the int role field that initQueueOpt switches on (0 client, 2 agent);
         * the constructors take the int, not the enum.
         */
        BRAC_QUEUE_OPT_ROLE_CLIENT(0),                      //-- 当前为客户角色

        BRAC_QUEUE_OPT_ROLE_AGENT(2);                       //-- 当前为坐席角色

        AnyChatQueueRole(int role) {
            this.role = role;
        }

        protected int role;
    }

    /**
     * 坐席服务控制码
     */
    public enum AnyChatAgentServiceCtrlCode {

        /**
         * AnyChatQueue.agentServiceCtrl switches on the constants themselves, so the ctrlCode
         * number is not read there.
         */
        BRAC_AGENT_SERVICE_WAITTING(0),                      //-- 等待服务

        BRAC_AGENT_SERVICE_FINISHSERVICE(1),                 //-- 结束服务

        BRAC_AGENT_SERVICE_PAUSED(2),                        //-- 暂停服务

        BRAC_AGENT_SERVICE_FINISHSERVICE_TIMEOUT(3),         //-- 客户端活动超时，发起服务结束

        BRAC_AGENT_SERVICE_SIGN_OUT(4);                      //-- 签出

        AnyChatAgentServiceCtrlCode(int ctrlCode) {
            this.ctrlCode = ctrlCode;
        }

        protected int ctrlCode;
    }



    public int role = 0;

    /**
     * With -1, a client sends no priority and an agent falls back to 10.
     */
    public int priority = -1; // 优先级预设为-1 为未设置

    public int attribute = -1;

    public String attribute_json = null;

    /**
     * The default true gives an agent the 0x12 flags and lets queueType be sent as the attribute.
     */
    public boolean isAutoMode = true;

    public int queueType = -1; // 未设置

    /**
     * 设置角色及优先级
     */
    public AnyChatQueueOpt(int role, int priority) {
        this.priority = priority;
        this.role = role;
    }

    /**
     * 设置角色
     */
    public AnyChatQueueOpt(int role) {
        this.role = role;
    }

    /**
     * 是否是自动模式
     *
     * @param isAutoMode
     */
    public void setIsAutoMode(Boolean isAutoMode) {
        // The Boolean argument is unboxed, so passing null throws NullPointerException.
        this.isAutoMode = isAutoMode;
    }

    /**
     * 属性匹配设置  json类型字符串
     *
     * @param attribute
     */
    public void setAttribute(String attribute) {
        this.attribute_json = attribute;
    }


    /**
     * 队列类型设置
     *
     * @param queueType
     */
    public void setQueueType(int queueType) {
        this.queueType = queueType;
    }


    /**
     * 参数查看
     */
    public String toStrQueueOpt() {
        // Example: new AnyChatQueueOpt(2) yields
        // role=2，priority=-1，attribute=-1，attribute_json=null，isAutoMode=true，queueType=-1, joined
        // by full-width commas.
        StringBuffer str = new StringBuffer();

        str.append("role=" + this.role);
        str.append("，priority=" + this.priority);
        str.append("，attribute=" + this.attribute);
        str.append("，attribute_json=" + this.attribute_json);
        str.append("，isAutoMode=" + this.isAutoMode);
        str.append("，queueType=" + this.queueType);

        return str.toString();
    }


}
