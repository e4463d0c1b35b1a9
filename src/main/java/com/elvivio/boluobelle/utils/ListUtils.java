/*
 * Null-safe check that a list has at least one element.
 */
package com.elvivio.boluobelle.utils;

import java.util.List;

public class ListUtils {

	public static boolean isNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}
}
