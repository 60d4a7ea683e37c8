/*
 * Sends GET requests and form-encoded POST requests through one lazily built Apache HttpClient and
 * returns the response body as text. Both entry points first pass the URL through
 * encodeIllegalChars and then call execute, which reads the body as UTF-8 and returns "" when
 * there is none.
 */
package com.mobile.spacerecharge;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class CustomHttpClient {

	private static CloseableHttpClient mHttpClient;

	/**
	 * synchronized so that concurrent first calls build only one client, which every later request
	 * shares.
	 */
	private static synchronized CloseableHttpClient getHttpClient() {
		if (mHttpClient == null) {
			// system properties: the JVM's trust store, proxy and hosts settings apply
			mHttpClient = HttpClients.createSystem();
		}
		return mHttpClient;
	}

	public static String executeHttpGet(String url) throws Exception {
		return execute(new HttpGet(encodeIllegalChars(url)));
	}

	public static String executeHttpPost(String url, List<NameValuePair> params) throws Exception {
		HttpPost request = new HttpPost(encodeIllegalChars(url));
		// Form parameters are sent as UTF-8 key=value pairs.
		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(request);
	}

	private static String execute(HttpUriRequest request) throws Exception {
		HttpResponse response = getHttpClient().execute(request);
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return "";
		}
		// UTF-8 applies only when the response declares no charset of its own.
		String body = EntityUtils.toString(entity, "UTF-8");
		return body == null ? "" : body;
	}

	// URLs are built by plain text replacement: escape what a URI may not hold
	// (space, '|', quotes, '#', non-ASCII ...) and keep existing %XX escapes as they are.
	private static String encodeIllegalChars(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// A % followed by two hex digits is an existing escape and is copied as it is; a lone
			// %, as in "%zz", falls through and becomes "%25zz".
			if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append(c);
			} else if (c > ' ' && c < 127 && "%\"<>\\^`{|}[]#".indexOf(c) < 0) {
				sb.append(c);
			} else {
				// A surrogate pair is encoded as one code point, so an emoji becomes four %XX
				// groups; é becomes "%C3%A9" and a space becomes "%20".
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes("UTF-8")) {
					// The & 0xF after the shift removes sign extension from negative bytes:
					// (byte)0xC3 is -61, -61 >> 4 is -4, and -4 & 0xF is 12, which gives "C".
					sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
				}
				// Moves past the low surrogate that was already encoded; the loop's i++ then steps
				// to end.
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static final String HEX = "0123456789ABCDEF";

	private static boolean isHex(char c) {
		return HEX.indexOf(Character.toUpperCase(c)) >= 0;
	}
}
