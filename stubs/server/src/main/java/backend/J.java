/*
 * Part of the stand-in for the app's own backend server (stubs/server): small JSON helpers over Gson's tree.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

final class J {

	private J() {
	}

	/** An object from key, value pairs. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonArray a(Collection<?> items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			a.add(el(item));
		}
		return a;
	}

	static JsonElement el(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) return a((Collection<?>) v);
		if (v instanceof Map) {
			JsonObject o = new JsonObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), el(e.getValue()));
			return o;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static boolean has(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull();
	}

	static String s(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsString() : "";
	}

	static int i(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsInt() : 0;
	}

	static long l(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsLong() : 0L;
	}

	static double d(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsDouble() : 0d;
	}

	static boolean b(JsonObject o, String k) {
		return has(o, k) && o.get(k).getAsBoolean();
	}

	static JsonObject obj(JsonObject o, String k) {
		return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
	}

	static JsonArray arr(JsonObject o, String k) {
		return has(o, k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	static JsonObject copy(JsonObject o) {
		return o == null ? null : new JsonParser().parse(o.toString()).getAsJsonObject();
	}
}
