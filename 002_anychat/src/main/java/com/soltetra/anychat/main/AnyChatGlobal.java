/*
 * Process-wide static state: room, queue and own user IDs start as empty or -1 and can be written
 * from anywhere, beside a device description.
 */
package com.soltetra.anychat.main;

import android.os.Build;

/**
 * anychat 全局变量
 */
public class AnyChatGlobal{

    public static String roomId = "";
    public static int queueId = -1;
    public static String myUserId = "";

    /**
     * 打印信息分隔符*/
    public final static String SEPARATOR = "\r\n";

    /**
     * Built once at class load from Build fields joined by CRLF; the journal writes it in its file
     * header.
     */
    public static final String systemInfo = "Brand:" + Build.BRAND + SEPARATOR +
            "Hardware:" + Build.HARDWARE + SEPARATOR +
            "Cpu Abi:" + Build.CPU_ABI + SEPARATOR +
            "Model:" + Build.MODEL + SEPARATOR +
            "Sdk Version:" + Build.VERSION.SDK_INT + SEPARATOR +
            "Version:" + Build.VERSION.RELEASE;

    /**标记平台是否为安卓*/
    private final static boolean isAndroid = true;
}
