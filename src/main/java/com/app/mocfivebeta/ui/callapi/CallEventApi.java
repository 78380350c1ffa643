package com.app.mocfivebeta.ui.callapi;

import java.io.IOException;

/**
 * Sends a call event ("hold_orig", "unhold") of the user's current call to the call-records web
 * API, with a token from the same OAuth token URL as CallApi.
 */
public class CallEventApi {

	public static void sendCallEvent(String apiUser, String domain, long accountId,
			String event, String apiUrl, String clientId, String secret,
			String tokenUrl, String userName, String password) throws IOException {
		String token = CallApi.fetchToken(clientId, secret, tokenUrl, userName, password);
		CallApi.request(apiUrl, token, "object=event&action=create&user="
				+ CallApi.encode(apiUser) + "&domain=" + CallApi.encode(domain)
				+ "&account=" + accountId + "&event=" + CallApi.encode(event));
	}
}
