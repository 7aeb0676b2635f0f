package org.zalvoria.lib.net.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.zalvoria.lib.rxjava.TransferObject;

/**
 * JSON mapping (Gson) for the whole app, and the wrapper that parses a response body into cls.
 * Null or empty text maps to null; text that is not valid JSON for the type throws.
 */
public class DataWrapperJson implements DataWrapper {

	private static final Gson gson = new Gson();

	private final Class<?> cls;

	public DataWrapperJson(Class<?> cls) {
		this.cls = cls;
	}

	@Override
	public TransferObject wrapper(String data) {
		return TransferObject.success(jsonToObject(data, cls));
	}

	public static String toJsonString(Object object) {
		return gson.toJson(object);
	}

	public static <T> T jsonToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static <T> T jsonToType(String json, TypeToken<T> type) {
		return gson.fromJson(json, type.getType());
	}
}
