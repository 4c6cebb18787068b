package com.garnelio.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP GETs over HttpURLConnection.
 */
public class HttpUtils {

	/**
	 * Used for both the connect and read timeouts: 15 s each.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Sends a GET with the given request headers; the caller reads and closes the response stream.
	 */
	public static HttpResponse fetchWithHeaders(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		// This call sends the request, so the headers must be set before it.
		int code = connection.getResponseCode();
		// For codes from 400, getInputStream throws, so the error stream is taken instead.
		InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		return new HttpResponse(code, stream);
	}

	/**
	 * Writes the body of url to out and closes out; a status other than 200 or a broken transfer
	 * throws IOException.
	 */
	public static void download(String url, OutputStream out) throws IOException {
		HttpResponse response;
		try {
			response = fetchWithHeaders(url, null);
		} catch (IOException e) {
			// out is closed on every failure path before the exception is thrown.
			out.close();
			throw e;
		}
		if (response.getResponseCode() != 200) {
			if (response.getStream() != null) {
				response.getStream().close();
			}
			out.close();
			throw new IOException("ResponseCode error: " + response.getResponseCode());
		}
		if (!CommonUtils.copyStream(response.getStream(), out)) {
			throw new IOException("download failed: " + url);
		}
	}
}
