package com.quaviro.heihei.net;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An HttpCallback whose Values are parsed into T, the type argument of the anonymous subclass.
 */
public abstract class JsonCallback<T> implements HttpCallback {

	public abstract void onSuccess(T values, String json);

	@Override
	public void onSuccess(String values, String status) {
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		T parsed = new Gson().fromJson(values, type);
		onSuccess(parsed, values);
	}
}
