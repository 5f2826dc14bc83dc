package com.soltetra.anychat.transfer;

/**
 * State of a task: progress in percent, bit rate and the core's status code.
 */
public class AnyChatTaskState {

    public float process;
    public float bitRate;
    public int status;
}
