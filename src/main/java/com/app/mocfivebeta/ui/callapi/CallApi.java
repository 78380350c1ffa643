package com.app.mocfivebeta.ui.callapi;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the call-records web API: an OAuth password-grant token from the token URL, then
 * reads of the call records and the update that stores a call's notes. Each call blocks.
 */
public class CallApi {

	/** Call id of the user's leg of the last call record, set by fetchLastCdr. */
	public static String termCallId = "";
	/** Call id of the originating leg of that call, set by fetchOrigCallId. */
	public static String origCallId = "";

	static String fetchToken(String clientId, String secret, String tokenUrl,
			String userName, String password) throws IOException {
		String body = "grant_type=password&client_id=" + encode(clientId)
				+ "&client_secret=" + encode(secret) + "&username="
				+ encode(userName) + "&password=" + encode(password);
		try {
			return new JSONObject(request(tokenUrl, null, body)).getString("access_token");
		} catch (org.json.JSONException e) {
			throw new IOException("Bad token answer", e);
		}
	}

	static String read(String apiUrl, String token, String query) throws IOException {
		return request(apiUrl + (apiUrl.contains("?") ? "&" : "?") + query, token, null);
	}

	/** Sends a GET, or a form POST when body is not null, and returns the answer's text. */
	static String request(String url, String token, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (token != null) {
			conn.setRequestProperty("Authorization", "Bearer " + token);
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		if (code != 200) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " from " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			text.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return text.toString("UTF-8");
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** Reads the user's last call record and keeps its term call id (empty when none). */
	public static void fetchLastCdr(String apiUser, String domain, String apiUrl,
			String clientId, String secret, String tokenUrl, String userName,
			String password) {
		termCallId = "";
		try {
			String token = fetchToken(clientId, secret, tokenUrl, userName, password);
			JSONArray records = new JSONArray(read(apiUrl, token,
					"object=cdr&action=read&user=" + encode(apiUser) + "&domain="
							+ encode(domain) + "&limit=1"));
			if (records.length() > 0) {
				termCallId = records.getJSONObject(0).getString("term_callid");
			}
		} catch (Exception e) {
			Log.e("CallApi", "Can't read the last call record", e);
		}
	}

	/** Reads the record of termCall and keeps its originating call id (empty when none). */
	public static void fetchOrigCallId(String termCall, String apiUrl,
			String clientId, String secret, String tokenUrl, String userName,
			String password) {
		origCallId = "";
		try {
			String token = fetchToken(clientId, secret, tokenUrl, userName, password);
			JSONArray records = new JSONArray(read(apiUrl, token,
					"object=cdr&action=read&term_callid=" + encode(termCall)));
			if (records.length() > 0) {
				origCallId = records.getJSONObject(0).getString("orig_callid");
			}
		} catch (Exception e) {
			Log.e("CallApi", "Can't read the originating call id", e);
		}
	}

	/** Stores notes on the call record named by both call ids. */
	public static void updateCallNotes(String termCall, String origCall, String notes,
			String apiUrl, String clientId, String secret, String tokenUrl,
			String userName, String password) {
		try {
			String token = fetchToken(clientId, secret, tokenUrl, userName, password);
			request(apiUrl, token, "object=cdr&action=update&term_callid="
					+ encode(termCall) + "&orig_callid=" + encode(origCall)
					+ "&notes=" + encode(notes));
		} catch (Exception e) {
			Log.e("CallApi", "Can't store the call notes", e);
		}
	}
}
