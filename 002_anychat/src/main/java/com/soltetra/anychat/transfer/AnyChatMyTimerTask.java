package com.soltetra.anychat.transfer;

/**
 * The delivery check of buffer messages: the business timer with nodes that carry a buffer
 * listener.
 */
public class AnyChatMyTimerTask extends AnyChatBusinessTimerTask {

    public static class Node extends AnyChatBusinessTimerTask.Node {
        AnyChatTransBufferReceivedEvent event;
    }
}
