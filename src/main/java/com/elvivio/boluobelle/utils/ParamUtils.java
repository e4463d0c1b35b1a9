/*
 * Escapes the six characters ! ' ( ) * ~ as percent codes and passes everything else through
 * unchanged, so "a(b)" becomes "a%28b%29" and null becomes an empty string.
 */
package com.elvivio.boluobelle.utils;

/**
 * Request parameter values. Uri.encode leaves the characters ! ' ( ) * ~ as they are; these are
 * escaped here too, so the signed query and the server's decoding agree.
 */
public class ParamUtils {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("!", "%21").replace("'", "%27").replace("(", "%28")
                .replace(")", "%29").replace("*", "%2A").replace("~", "%7E");
    }
}
