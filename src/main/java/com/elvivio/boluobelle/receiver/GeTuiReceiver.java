/*
 * Broadcast receiver for push messages. It reads an int "action" from the intent extras, and for
 * action 10001 it takes the byte payload, turns it into a string and passes it to the
 * application's connectionHelper.handlePushMessage. Intents with no extras, other actions, a
 * missing payload or a null connectionHelper end without any effect beyond logging.
 */
package com.elvivio.boluobelle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.storage.AppLogger;

public class GeTuiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        AppLogger.info("GeTuiReceiver = 收到个推推送" + bundle.getInt("action"));
        // A missing "action" key reads as 0 through Bundle.getInt, so it falls to the default
        // branch and nothing is done.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                byte[] payload = bundle.getByteArray("payload");
                // Both checks are needed: the payload can be absent, and connectionHelper is a
                // field on the application object that may not be set yet. If either is null, the
                // message is dropped without an error.
                if (payload != null
                        && ((BaseApplication) context.getApplicationContext()).connectionHelper != null) {

                    // Decodes the bytes with the platform default charset, since no charset is
                    // given.
                    String data = new String(payload);
                    AppLogger.info("GeTuiReceiver = " +data);
                    ((BaseApplication) context.getApplicationContext()).connectionHelper.handlePushMessage(data);
                }
                break;
            default:
                break;
        }
    }
}
