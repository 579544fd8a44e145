package com.quaviro.heihei.net;

/**
 * The server's envelope with its Values parsed into T. An anonymous subclass
 * (new ApiResponse&lt;T&gt;() {}) tells HttpClient which T to parse.
 */
public class ApiResponse<T> {

	private String Status;
	private String Message;
	private T Values;
	private String Lastmodified;

	public boolean isSuccess() {
		return JsonUtils.isSuccessCode(Status);
	}

	public String getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public T getValues() {
		return Values;
	}

	public String getLastmodified() {
		return Lastmodified;
	}

	@Override
	public String toString() {
		return "ApiResponse{Status=" + Status + ", Message=" + Message + ", Values=" + Values
				+ ", Lastmodified=" + Lastmodified + "}";
	}
}
