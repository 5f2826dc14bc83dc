package com.soltetra.anychat.detachableservice;

/**
 * Receives the core events of the detachable services (type 104).
 */
public interface AnyChatHandleDetachableService {

    void handleDetachableServiceData(int dwEventType, String szJsonStr);
}
