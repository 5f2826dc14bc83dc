/*
 * Callback contract reporting a failed device initialization with its result.
 */
package com.soltetra.anychat.main;

public interface AnyChatDeviceInitEvent {

    void onDeviceInitFailed(AnyChatResult result);

}
