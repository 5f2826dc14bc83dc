/*
 * Sets the SDK's file save directory through string option 14 and returns the SDK status, logging
 * an error only when that status is non-zero.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;

public class AnyChatFileOpt {
    /**
     * 设置文件保存目录路径
     * @param SAVE_PATH 保存目录路径
     * @return 设置是否成功，0表示设置成功
     */
	public int setSavePath(String SAVE_PATH)
	{
        AnyChatCoreSDK.getInstance(null);
        int status = AnyChatCoreSDK.SetSDKOptionString(14, SAVE_PATH);
        if(status == 0)return status;
        
        AnyChatJournal.error(" setFileSavePath = " + status);
        
        return status;
	}
}
