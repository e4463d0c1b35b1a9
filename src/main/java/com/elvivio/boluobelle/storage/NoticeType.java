/*
 * Maps each stored type string to a fixed display label.
 */
package com.elvivio.boluobelle.storage;

/**
 * The notice types that get a row of their own in the message list, as stored with each notice
 * (a type "3" notice is stored as "0").
 */
public class NoticeType {

    public static final String[] types = {"0", "4", "7", "11"};

    public static String displayName(String type) {
        // A String switch compares with equals: "7" gets its own label, and "1", being unlisted,
        // gets the general one.
        switch (type) {
            case "0":
                return "系统通知";
            case "4":
                return "互动通知";
            case "7":
                return "开播提醒";
            case "11":
                return "家族通知";
            default:
                return "通知";
        }
    }
}
