/*
 * Holds emoji data as static arrays read by position: bracketed text labels, two duration tables
 * with identical contents, and drawable ids from the app's generated R class. The fields are
 * public and not final, so any class can replace or change an array.
 */
package com.elvivio.boluobelle.storage;

import com.elvivio.boluobelle.R;

public class EmojiTable {
	/**
	 * Holds 20 labels, indexes 0 through 19.
	 */
	public static String[] EMOJI_LABELS = {
			"[微笑]", "[大笑]", "[难过]", "[发怒]", "[调皮]", "[色]", "[惊恐]",
			"[流汗]", "[冷汗]", "[得意]", "[困了]", "[呲牙]", "[媚眼]", "[囧]",
			"[酸]", "[瞌睡]", "[吐舌头]", "[晕]", "[流泪]", "[破涕为笑]" };

	/**
	 * Holds 20 entries. Those at indexes 9 and 10 are 30, and every other entry after the first
	 * two is 300.
	 */
	public static long[] EMOJI_DURATIONS = { 100, 200, 300, 300, 300, 300,
			300, 300, 300, 30, 30, 300, 300, 300, 300, 300, 300, 300, 300, 300 };

	public static long[] EMOJI_DURATIONS_ALT = { 100, 200, 300, 300, 300, 300,
			300, 300, 300, 30, 30, 300, 300, 300, 300, 300, 300, 300, 300, 300 };

	/**
	 * Holds 19 ids, emoji_1 through emoji_19, one fewer than EMOJI_LABELS, so a loop over both has
	 * to be bounded by this length.
	 */
	public static Integer[] EMOJI_RESOURCE_IDS = {
			R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3,
			R.drawable.emoji_4, R.drawable.emoji_5, R.drawable.emoji_6,
			R.drawable.emoji_7, R.drawable.emoji_8, R.drawable.emoji_9,
			R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
			R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15,
			R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18,
			R.drawable.emoji_19 };
}
