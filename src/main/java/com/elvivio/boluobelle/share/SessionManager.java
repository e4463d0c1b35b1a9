/*
 * Adds nothing to manager.SessionManager: the constructor passes the application and the context
 * straight to it.
 */
package com.elvivio.boluobelle.share;

import android.content.Context;

import com.elvivio.boluobelle.BaseApplication;

/**
 * The share screens' name for manager.SessionManager; the live screens keep it in their
 * manager.SessionManager field.
 */
public class SessionManager extends com.elvivio.boluobelle.manager.SessionManager {

    public SessionManager(BaseApplication application, Context context) {
        super(application, context);
    }
}
