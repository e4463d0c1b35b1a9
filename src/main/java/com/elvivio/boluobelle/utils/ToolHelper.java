/*
 * Singleton that replaces its tool list with the preload's list on each init.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tool list (horn and other paid tools) of the last preload.
 */
public class ToolHelper {

    private static ToolHelper instance;
    private final List<Object> tools = new ArrayList<Object>();

    private ToolHelper() {
    }

    public static synchronized ToolHelper getInstance() {
        if (instance == null) {
            instance = new ToolHelper();
        }
        return instance;
    }

    public void init(List<?> preloadTools, Context context) {
        // Cleared first, so a null list empties the helper instead of keeping the previous tools;
        // the list stays the same object.
        tools.clear();
        if (preloadTools != null) {
            tools.addAll(preloadTools);
        }
    }
}
