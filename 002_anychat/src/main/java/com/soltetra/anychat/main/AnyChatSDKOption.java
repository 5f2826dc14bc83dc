package com.soltetra.anychat.main;

/**
 * Options of the SDK as a whole, handed to AnyChatSDK.initSDKOption.
 */
public class AnyChatSDKOption {
}
