/*
 * Runs one background thread that, once a second, looks at the head of a FIFO queue of Node
 * entries. It calls the node's ResultEvent when notifyResult has stored true for its flag, or when
 * its timeout has passed. Callers add nodes and call startup(); results arrive through
 * notifyResult in a ConcurrentHashMap keyed by flag. Only the head node is checked, so later nodes
 * wait behind it even if their results are already in. shutdown() ends the loop and clears the
 * queue.
 */
package com.soltetra.anychat.transfer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 处理文件传输的定时执行器
 */

public class AnyChatServiceBusinessTimerTask {
    private ExecutorService executorService;
    private LinkedBlockingQueue<Node> msgQueue;
    /**
     * Holds the result per flag. A stored false does not fire a node early, and the entry is
     * removed when its node fires.
     */
    private Map<String, Boolean> mHashMap;
    private boolean isWorking = false;
    private long nowTime;
    private String mflag;
    private Boolean mIsSuccess;

    public AnyChatServiceBusinessTimerTask() {
        executorService = Executors.newSingleThreadExecutor();
        msgQueue = new LinkedBlockingQueue<>();
        mHashMap = new ConcurrentHashMap<>();
    }

    /**
     * A result can arrive before its node is queued; it waits in the map until that node reaches
     * the head.
     */
    public void notifyResult(String flag, Boolean isSuccess) {
        mIsSuccess = isSuccess;
        mflag = flag;
        mHashMap.put(flag, isSuccess);
    }

    public void addNode(Node node) {
        msgQueue.add(node);
    }

    public void startup() {
        if (!isWorking) {
            isWorking = true;
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    while (isWorking) {
                        try {
                            // The sleep comes first, so each check runs at least one second after
                            // the previous one, and a result may wait up to about a second.
                            Thread.sleep(1 * 1000);
                            Node node = msgQueue.peek();
                            nowTime = System.currentTimeMillis();
                            Boolean result = false;
                            if (node != null) {
                                if (mHashMap.containsKey(node.flag)) {
                                    result = mHashMap.get(node.flag);
                                }
                                // timeStamp is in seconds and sendTime in milliseconds. For
                                // example, sendTime 10000 and timeStamp 5 fire at the first check
                                // at or after 15000, passing the stored result or false.
                                if ((nowTime - node.sendTime) >= node.timeStamp * 1000) {
                                    node.onResultEvent.handlerMethod(result);
                                    // remove(node) takes out this exact node, which is the head
                                    // that peek() returned.
                                    msgQueue.remove(node);
                                    mHashMap.remove(node.flag);
                                } else if (result) {
                                    node.onResultEvent.handlerMethod(result);
                                    msgQueue.remove(node);
                                    mHashMap.remove(node.flag);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception is printed and the loop goes on with the next check.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * ExecutorService.shutdown does not interrupt the running loop; it ends once it sees isWorking
     * is false.
     */
    public void shutdown() {
        this.isWorking = false;
        if (this.executorService != null) {
            this.executorService.shutdown();
            this.executorService = null;
        }
        if (this.msgQueue != null) {
            this.msgQueue.clear();
            this.msgQueue = null;
        }
    }

    public interface ResultEvent {
        void handlerMethod(Boolean isSuccess);
    }

    /**
     * Fields are package-private and filled in by callers. flag must match the flag later passed
     * to notifyResult.
     */
    public static class Node {
        String flag;

        ResultEvent onResultEvent;

        int timeStamp;

        long sendTime;

        HashMap<String, BusinessTransferCallBack> event;
    }
}
