/*
 * Builds a signed query-string fragment from a fixed publickey value, a timestamp in seconds and a
 * random nonce. The assembled string goes to a native function from the library loaded in the
 * static block.
 */
package com.elvivio.boluobelle.utils;

public class AngoGaUtils {

    static {
        System.loadLibrary("angoga");
    }

    public String buildSignedParams() {
        long timestamp = System.currentTimeMillis()/1000;
        String nonce = randomNonce(10);
        String str_pre = "publickey=" + "3.6.294" + "&timestamp=" + timestamp + "&nonce=" + nonce;
        // The leading ampersand lets the result be appended to an existing query string.
        return "&" + getGun(str_pre);
    }

    private native String getGun(String str);

    private static String randomNonce(int len) {
        String candis = "0123456789abcdefghigklmnopqrstuvwxyz";
        String result = "";
        for(int i=0; i<len; i++) {
            int pos = (int) Math.floor(Math.random() * candis.length());
            String c = String.valueOf(candis.charAt(pos)); // 这里发生出现0~9，a~z任一字符串
            result += c;
            // Removing the picked character from the pool means no character repeats within one
            // nonce.
            candis = candis.replaceAll(c, "");
        }
        return result;
    }

}
