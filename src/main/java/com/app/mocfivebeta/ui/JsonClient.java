package com.app.mocfivebeta.ui;

import com.app.mocfivebeta.utils.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL with a plain GET and parses the body as one JSON object. Returns null when the
 * server can't be read or the body is not a JSON object.
 */
class JsonClient {

    JSONObject fetchJson(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            connection.disconnect();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            AppLog.error("JsonClient", "Cannot read " + url + " : " + e);
            return null;
        }
    }
}
