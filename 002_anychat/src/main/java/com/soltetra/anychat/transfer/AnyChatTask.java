package com.soltetra.anychat.transfer;

/**
 * A file transfer, upload or download that the caller starts, cancels and asks about.
 */
public abstract class AnyChatTask {

    public abstract int start();

    public abstract int cancel();

    public abstract AnyChatTaskState getStatus();
}
