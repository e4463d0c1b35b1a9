/*
 * Loads a PKCS#12 keystore from the app's assets, takes the first key entry found and RSA-encrypts
 * the UTF-8 text with it block by block, joining the ciphertext blocks before Base64. Every
 * failure, from a missing asset to a cipher error, is logged and becomes a null result. The asset
 * stream is closed on all paths.
 */
package com.elvetia.lib.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.interfaces.RSAKey;
import java.util.Enumeration;

import javax.crypto.Cipher;

/**
 * Encrypts request data with the merchant's private key, read from the PKCS#12 certificate in the
 * app's assets.
 */
public final class CryptoUtils {

    /**
     * RSA in blocks of (key size / 8 - 11) bytes, the result Base64 encoded without line breaks.
     * Without the certificate, or with a wrong password, nothing is encrypted and null is returned.
     */
    public static String encrypt(Context context, String certName, String certPassword, String data) {
        InputStream in = null;
        try {
            in = context.getAssets().open(certName);
            KeyStore store = KeyStore.getInstance("PKCS12");
            // The same password opens both the store and the key entry.
            char[] password = certPassword.toCharArray();
            store.load(in, password);
            Key key = null;
            Enumeration<String> aliases = store.aliases();
            // Stops at the first alias that holds a key and skips entries that hold only a
            // certificate.
            while (key == null && aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    key = store.getKey(alias, password);
                }
            }
            if (key == null) {
                DebugLog.warn("encrypt: no private key in " + certName);
                return null;
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit key gives 256 - 11 = 245
            // plaintext bytes per block. The cast throws for a key that is not RSA, and the catch
            // turns that into null.
            int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each chunk is encrypted on its own: with that key, 500 bytes make blocks of 245, 245
            // and 10, and each turns into 256 ciphertext bytes, 768 in all.
            for (int offset = 0; offset < plain.length; offset += block) {
                out.write(cipher.doFinal(plain, offset, Math.min(block, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            DebugLog.warn("encrypt: certificate " + certName + " unusable: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
