package com.elvivio.boluobelle.share;

/**
 * The same helper as pay.WechatPayHelper, under the name the share screens import.
 */
public class WechatPayHelper extends com.elvivio.boluobelle.pay.WechatPayHelper {
}
