/*
 * Part of the stand-in for the app's own backend server (stubs/server): one request, its parameters
 * (query, form and multipart fields), its uploaded files and the signed-in user.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {
	final String path;
	final String method;
	final Map<String, String> p = new HashMap<String, String>();
	final Map<String, String> headers = new HashMap<String, String>();
	/** URLs of the files uploaded with this request, in part order. */
	final List<String> files = new ArrayList<String>();
	JsonObject user;
	int uid;

	Req(String path, String method) {
		this.path = path;
		this.method = method;
	}

	boolean has(String k) {
		String v = p.get(k);
		return v != null && v.length() > 0;
	}

	String s(String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	long l(String k) {
		try {
			return (long) Double.parseDouble(s(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int i(String k) {
		return (int) l(k);
	}

	double d(String k) {
		try {
			return Double.parseDouble(s(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	boolean b(String k) {
		String v = s(k);
		return "1".equals(v) || "true".equalsIgnoreCase(v);
	}

	/** A page of items: pageindex counts from 1, 20 items a page. */
	<T> List<T> page(List<T> all) {
		int index = Math.max(1, i("pageindex"));
		int from = Math.min(all.size(), (index - 1) * 20);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + 20)));
	}
}
