/*
 * Stand-in for the call-records web API that the in-call screen posts call notes and hold events
 * to (the real service can't be had). It issues an OAuth password-grant token for the one client
 * and user it is configured with, answers reads of the user's call records from its own list,
 * and stores the notes and events it is sent. Served through StubHttp under one host: paths
 * ending in "/token" take the token request, every other path is the API.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CallRecordsApi implements HttpHandler {
    private final String clientId, secret, user, password;
    private final List<String> tokens = new ArrayList<>();
    /** Records in call order: {user, term_callid, orig_callid, notes}. */
    private final List<String[]> records = new ArrayList<>();
    /** Events as "user domain account event". */
    public final List<String> events = new ArrayList<>();

    public CallRecordsApi(String clientId, String secret, String user, String password) {
        this.clientId = clientId;
        this.secret = secret;
        this.user = user;
        this.password = password;
    }

    public CallRecordsApi serve(String host) throws IOException {
        StubHttp.serve(host, this);
        return this;
    }

    public synchronized void addRecord(String owner, String termCallId, String origCallId) {
        records.add(new String[] {owner, termCallId, origCallId, ""});
    }

    public synchronized String notes(String termCallId) {
        for (String[] r : records) {
            if (r[1].equals(termCallId)) {
                return r[3];
            }
        }
        return null;
    }

    private static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String json(String[] r) {
        return "{\"term_callid\":\"" + r[1] + "\",\"orig_callid\":\"" + r[2] + "\",\"notes\":\""
                + r[3].replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(StubHttp.body(exchange)));
        if (exchange.getRequestURI().getPath().endsWith("/token")) {
            if ("password".equals(p.get("grant_type")) && clientId.equals(p.get("client_id"))
                    && secret.equals(p.get("client_secret")) && user.equals(p.get("username"))
                    && password.equals(p.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                StubHttp.reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\"}");
            } else {
                StubHttp.reply(exchange, 401, "{\"error\":\"invalid_client\"}");
            }
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
            StubHttp.reply(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        String object = p.get("object"), action = p.get("action");
        if ("cdr".equals(object) && "read".equals(action)) {
            String answer = "";
            for (int i = records.size() - 1; i >= 0; i--) {
                String[] r = records.get(i);
                if (p.containsKey("term_callid") ? r[1].equals(p.get("term_callid")) : r[0].equals(p.get("user"))) {
                    answer = json(r);
                    break;
                }
            }
            StubHttp.reply(exchange, 200, "[" + answer + "]");
        } else if ("cdr".equals(object) && "update".equals(action)) {
            for (String[] r : records) {
                if (r[1].equals(p.get("term_callid")) && r[2].equals(p.get("orig_callid"))) {
                    r[3] = p.getOrDefault("notes", "");
                    StubHttp.reply(exchange, 200, json(r));
                    return;
                }
            }
            StubHttp.reply(exchange, 404, "{\"error\":\"no such call\"}");
        } else if ("event".equals(object) && "create".equals(action)) {
            events.add(p.get("user") + " " + p.get("domain") + " " + p.get("account") + " " + p.get("event"));
            StubHttp.reply(exchange, 200, "{\"result\":\"ok\"}");
        } else {
            StubHttp.reply(exchange, 400, "{\"error\":\"unknown request\"}");
        }
    }
}
