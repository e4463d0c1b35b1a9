/*
 * A one-element array; callers test senders against its entries.
 */
package com.elvivio.boluobelle.storage;

/**
 * Senders of notices: "10000" is the system account.
 */
public class NoticeConstants {

    public static final String[] NOTICE_UIDS = {"10000"};
}
