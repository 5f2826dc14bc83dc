/*
 * Holds string constants for request field keys and for desktop-sharing and remote-assistance
 * values, with their exact case.
 */
package com.soltetra.anychat.util;

public class RequestField {
    public static final String LEVEL = "level";
    public static final String ACTION = "action";
    public static final String USERID = "UserId";
    public static final String MESSAGE = "msg";
    public static final String BRAC = "BRAC";
    
    /**
     * The five values below are camel-case words, unlike the shorter keys above.
     */
    public static final String SHAREDESKTOP = "requestShareDesktop";
    public static final String ACCEPTSHAREDESKTOP = "acceptShareDesktop";
    public static final String CLOSESHAREDESKTOP = "closeShareDesktop";
    public static final String REMOTEASSISTANCE = "remoteAssistance";
    public static final String CLOSEREMOTEASSISTANCE = "closeRemoteAssistance";
    
}
