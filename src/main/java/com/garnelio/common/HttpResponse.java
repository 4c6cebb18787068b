package com.garnelio.common;

import java.io.InputStream;

/**
 * The status code of an HTTP response and its body (the error body for a status of 400 or more).
 */
public class HttpResponse {

	private final int responseCode;
	private final InputStream stream;

	/**
	 * The stream can be null, since getErrorStream returns null when the server sent no error
	 * body.
	 */
	public HttpResponse(int responseCode, InputStream stream) {
		this.responseCode = responseCode;
		this.stream = stream;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public InputStream getStream() {
		return stream;
	}
}
