/*
 * The common base of the reply classes. It holds ret, msg and flag, and isCorrectRet turns ret
 * into a yes or no answer, showing msg as a toast when the answer is no.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class BaseModule {

    private int ret;
    private String msg;
    private int flag;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * ret 0 is a correct reply; otherwise msg, when there is one, is shown as a toast.
     */
    public boolean isCorrectRet(Context context) {
        // Any nonzero ret counts as a failure, a negative one included.
        if (ret == 0) {
            return true;
        }
        if (!TextUtils.isEmpty(msg)) {
            // Toast needs a Context and a thread with a Looper, so callers should make this call
            // from the main thread, as the pay helpers do through observeOn.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
