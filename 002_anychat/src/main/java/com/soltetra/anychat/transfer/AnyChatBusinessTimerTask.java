/*
 * Polls a queue of pending-request nodes once per second on a single background thread and reports
 * each node's outcome through its ResultEvent. Callers enqueue nodes with addNode and mark a
 * request as answered with notifyResult, keyed by the node's flag. The worker reads that shared
 * map to decide whether the head node has succeeded or has run out of time. startup must be called
 * before anything is polled, and shutdown stops the loop, discards the executor and clears the
 * queue.
 */
package com.soltetra.anychat.transfer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AnyChatBusinessTimerTask {

    /**
     * FIFO of waiting nodes. Only the head is examined on each pass, so a later node waits until
     * every node ahead of it has been removed.
     */
    private LinkedBlockingQueue<Node> msgQueue;
    /**
     * Result per flag, written by notifyResult on the caller's thread and read by the worker
     * thread, hence the concurrent map.
     */
    private Map<String, Boolean> mHashMap;
    private ExecutorService executorService;
    private long nowTime;
    private Boolean mIsSuccess;
    private String mflag;

    public static class Node {
        HashMap<String, BusinessTransferCallBack> event;
        ResultEvent onResultEvent;
        int timeStamp;
        long sendTime;
        String flag;
    }

    private boolean isWorking = false;

    public AnyChatBusinessTimerTask() {
        executorService = Executors.newSingleThreadExecutor(); // 单线程的线程池
        msgQueue = new LinkedBlockingQueue<>();
        mHashMap = new ConcurrentHashMap<>();
    }

    public void notifyResult(String flag,Boolean isSuccess) {
        mIsSuccess = isSuccess;
        mflag = flag;
        mHashMap.put(flag,isSuccess);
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
                            // Sleeping before each check gives one-second polling granularity, so
                            // a node can fire up to about a second after its deadline.
                            Thread.sleep(1000);
                            Node node = msgQueue.peek();
                            nowTime = System.currentTimeMillis();
                            if (null != node) {
                                Boolean result = false;
                                if (mHashMap.containsKey(node.flag)){
                                    result = mHashMap.get(node.flag);
                                }
                                // timeStamp is in seconds. With sendTime 0 and timeStamp 10, any
                                // pass at nowTime 10000 or later fires the handler with the stored
                                // result, which is false if no notifyResult arrived.
                                if (nowTime - node.sendTime >= node.timeStamp * 1000) {
                                    node.onResultEvent.handlerMethod(result);
                                    msgQueue.remove(node);
                                } else {
                                    // Before the deadline only a true result ends the node early;
                                    // a false one leaves the node to wait for the timeout.
                                    if (result) {
                                        node.onResultEvent.handlerMethod(result);
                                        msgQueue.remove(node);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });

        }
    }

    public void shutdown() {
        isWorking = false;
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
        if (msgQueue != null) {
            msgQueue.clear();
            msgQueue = null;
        }
    }


    public interface ResultEvent {
        void handlerMethod(Boolean isSuccess);
    }

}
