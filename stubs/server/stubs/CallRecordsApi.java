/*
 * Stand-in for the call-records web API that the in-call screen posts call notes and hold events
 * to (the real service can't be had). It issues an OAuth password-grant token for the one client
 * and user it is configured with. Its call records are the calls that the SIP stand-in carried
 * (pjsua.calls_carried()): a user's last record is the last call of that SIP user and domain. It
 * stores the notes and events it is sent against those records. Served through StubHttp under one
 * host: paths ending in "/token" take the token request, every other path is the API.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.pjsip.pjsua.pjsua;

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
    /** Notes and events by the record's term call id. */
    private final Map<String, String> notes = new HashMap<>();
    private final Map<String, List<String>> events = new HashMap<>();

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

    /** The notes stored on the last call of a SIP user. */
    public synchronized String notes(String sipUser, String domain) {
        return notes.get(last(sipUser, domain).termCallId);
    }

    /** The events stored on the last call of a SIP user. */
    public synchronized List<String> events(String sipUser, String domain) {
        return events.getOrDefault(last(sipUser, domain).termCallId, new ArrayList<>());
    }

    private static pjsua.CallRecord last(String sipUser, String domain) {
        pjsua.CallRecord last = null;
        for (pjsua.CallRecord r : pjsua.calls_carried()) {
            if (r.user.equals(sipUser) && r.domain.equals(domain.replaceFirst(":\\d+$", ""))) {
                last = r;
            }
        }
        return last;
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

    private String json(pjsua.CallRecord r) {
        return "{\"term_callid\":\"" + r.termCallId + "\",\"orig_callid\":\"" + r.origCallId + "\",\"number\":\""
                + r.number + "\",\"start\":" + r.start / 1000 + ",\"duration\":" + r.duration + ",\"notes\":\""
                + notes.getOrDefault(r.termCallId, "").replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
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
        pjsua.CallRecord record = null;
        if (p.containsKey("term_callid")) {
            for (pjsua.CallRecord r : pjsua.calls_carried()) {
                if (r.termCallId.equals(p.get("term_callid"))
                        && (!p.containsKey("orig_callid") || r.origCallId.equals(p.get("orig_callid")))) {
                    record = r;
                }
            }
        } else if (p.containsKey("user") && p.containsKey("domain")) {
            record = last(p.get("user"), p.get("domain"));
        }
        if ("cdr".equals(object) && "read".equals(action)) {
            StubHttp.reply(exchange, 200, "[" + (record == null ? "" : json(record)) + "]");
        } else if (record == null && ("update".equals(action) || "create".equals(action))) {
            StubHttp.reply(exchange, 404, "{\"error\":\"no such call\"}");
        } else if ("cdr".equals(object) && "update".equals(action)) {
            notes.put(record.termCallId, p.getOrDefault("notes", ""));
            StubHttp.reply(exchange, 200, json(record));
        } else if ("event".equals(object) && "create".equals(action)) {
            events.computeIfAbsent(record.termCallId, k -> new ArrayList<>()).add(p.get("event"));
            StubHttp.reply(exchange, 200, "{\"result\":\"ok\"}");
        } else {
            StubHttp.reply(exchange, 400, "{\"error\":\"unknown request\"}");
        }
    }
}
