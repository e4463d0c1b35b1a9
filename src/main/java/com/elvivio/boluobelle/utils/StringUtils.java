/*
 * Static helpers that read numbers from server text, test for empty strings, shorten large counts
 * with a W suffix, decode URL values and map emoji file names to drawable ids through reflection
 * on R.drawable.
 */
package com.elvivio.boluobelle.utils;

import android.text.TextUtils;

import com.elvivio.boluobelle.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;

/**
 * String helpers shared by the screens and adapters.
 */
public class StringUtils {

    /**
     * Null, blank or non-numeric text gives 0; a decimal such as "12.7" gives 12.
     */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        if (text.length() == 0) {
            return 0;
        }
        try {
            // Plain integers take this path. The decimal fallback also accepts "1e3" (1000),
            // truncates toward zero ("-12.7" gives -12) and clamps values beyond int range to
            // Integer.MIN_VALUE or Integer.MAX_VALUE.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(String value) {
        // Also treats the four-letter text "null" as empty.
        return isEmpty(value) || "null".equals(value);
    }

    public static boolean isBlank(String value) {
        // Unlike isEmpty, this also counts whitespace-only text.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Counts of ten thousand and more are written in units of ten thousand with one decimal and a
     * "W" suffix: 123456 gives "12.3W". Callers replace the W with 万 or w.
     */
    public static String formatNumber(long number) {
        return formatNumber(number, 1);
    }

    public static String formatNumber(long number, int decimals) {
        if (Math.abs(number) < 10000) {
            return String.valueOf(number);
        }
        // DOWN truncates toward zero: 123456 is 12.3456, cut to 12.3, and -123456 gives -12.3W. A
        // larger decimals value keeps more digits.
        BigDecimal value = new BigDecimal(number).divide(new BigDecimal(10000), decimals, RoundingMode.DOWN);
        // stripTrailingZeros drops a zero decimal and toPlainString avoids exponent form, so
        // 100000 gives "10W", not "10.0W" or "1E+1W".
        return value.stripTrailingZeros().toPlainString() + "W";
    }

    /**
     * Same "W" form as formatNumber, for counts held as numbers or as text.
     */
    public static String formatCount(Object count) {
        if (count == null) {
            return "0";
        }
        try {
            // BigDecimal accepts decimal text and longValue drops its fraction, so "12345.6" gives
            // "1.2W"; text that is not a number is shown unchanged.
            return formatNumber(new BigDecimal(count.toString().trim()).longValue());
        } catch (NumberFormatException e) {
            return count.toString();
        }
    }

    public static String convert(Object uid) {
        return uid == null ? "" : String.valueOf(uid);
    }

    /**
     * URL-decodes a UTF-8 parameter value; text that is not valid encoding is returned as it is.
     */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLDecoder also turns "+" into a space. A bad escape such as "%zz" throws
            // IllegalArgumentException, and the input comes back unchanged.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static int encodeUid(String uid) {
        return toInt(uid);
    }

    /**
     * The drawable named like the emoji file ("emoji_3.png" gives R.drawable.emoji_3), 0 when there
     * is none.
     */
    public static int getResourceId(String png) {
        if (TextUtils.isEmpty(png)) {
            return 0;
        }
        // Only the file name after the last slash counts, cut at its first dot, so
        // "img/emoji_3.png" gives emoji_3. A leading dot is kept, because the cut needs the dot
        // past index 0.
        String name = png.substring(png.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        try {
            // Reads the static field of that name; any reflection failure, such as no drawable by
            // that name, gives 0.
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
