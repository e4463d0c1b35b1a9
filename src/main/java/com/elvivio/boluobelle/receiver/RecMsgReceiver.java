/*
 * Broadcast receiver that forwards a "com.elvivio.boluobelle.recMsg" broadcast to ChatActivity,
 * reusing the same intent. Any exception during the forward is caught and only logged.
 */
package com.elvivio.boluobelle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.storage.AppLogger;

public class RecMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {


        AppLogger.info("收到服务器发来的信息");
		try{
			if(intent!=null && "com.elvivio.boluobelle.recMsg".equals(intent.getAction()) ){

				// NEW_TASK is needed because a receiver's context is not an Activity. SINGLE_TOP
				// delivers the intent to a ChatActivity already on top rather than stacking a new
				// one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Keeps the received intent's extras, so ChatActivity gets exactly what was
				// broadcast.
				intent.setClass(context, ChatActivity.class);
				context.startActivity(intent);

			}
		}catch(Exception e){
			AppLogger.error("接收消息出错");
		}
		
	}

}
