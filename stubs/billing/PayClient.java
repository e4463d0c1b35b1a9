// Stand-in for the payment clients the app hands its orders to (Alipay, WeChat Pay, WoStore), which can't be had here.
// No payment can be made: every order answers unpaid and every Alipay certification unconfirmed. Orders stay unpaid at
// the backend stand-in unless a test pays one there (BackendServer.payOrder).
package billing;

public final class PayClient {

    public static final String ALIPAY = "alipay";
    public static final String WECHAT = "wechat";
    public static final String WOSTORE = "wostore";

    private PayClient() {
    }

    /** The stand-in client is there for every channel, so the payment path runs. */
    public static boolean isInstalled(String channel) {
        return true;
    }

    /** Pays the order the app's server created on the channel: true once paid; here never. */
    public static boolean pay(String channel, String order) {
        return false;
    }

    /** Has the user confirm the signed request on the channel (Alipay's certification): the auth code, or null; here null. */
    public static String authorize(String channel, String sign) {
        return null;
    }
}
