package com.quaviro.heihei.net;

/**
 * Answers of HttpHandler, posted on the main thread: onSuccess with the envelope's Values (or its
 * Message when Values is empty) and Status "200"; onException with another Status and its
 * Message; onError when no envelope came back.
 */
public interface HttpCallback {

	void onSuccess(String values, String status);

	void onException(String status, String message);

	void onError(Exception e);
}
