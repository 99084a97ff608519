package com.demo.logistics;

import com.google.gson.Gson;

public class GsonUtils {
	/** The object that the JSON text describes, or null when the text is not such JSON. */
	public static <T> T jsonToObject(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
