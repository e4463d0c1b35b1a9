/*
 * Computes the MD5 digest of a byte array and returns it as lowercase hex, or null if the digest
 * cannot be computed.
 */
package com.elvivio.boluobelle.utils;

import java.security.MessageDigest;

public class Md5Utils {
	private Md5Utils() {
	}

	public final static String md5Hex(byte[] in) {
		char hex_digits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String hex = null;
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(in);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended before the shift, so the 0xf mask is what keeps only
				// the high nibble; byte 0xA3 gives 'a' and then '3'.
				str[k++] = hex_digits[byte0 >>> 4 & 0xf];
				str[k++] = hex_digits[byte0 & 0xf];
			}
			hex = (new String(str));
		} catch (Exception e) {
		}
		return hex;
	}
}
