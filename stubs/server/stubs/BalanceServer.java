/*
 * Stand-in for the provider's balance server (plain http), which can't be had here. The account
 * server hands out the balance URL (pref "balance"); the app puts the user id and the SIP password
 * in place of "u1s1er" and "pwd" (SipAccountClient.fetchBalance). This serves URL's host through
 * StubHttp and answers the balance of the user and password in the request from its own table (two
 * rows, and those a run or test adds), or an ERROR line for an unknown user or a wrong password.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BalanceServer {
    public static final String HOST = "balance.mocfive.test";
    public static final String URL = "http://" + HOST + "/balance?user=u1s1er&pass=pwd";

    /** user -> { password, balance } */
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();

    static {
        ACCOUNTS.put("1001", new String[] { "sip-1001", "Balance: $12.50" });
        ACCOUNTS.put("1002", new String[] { "sip-1002", "Balance: $0.75" });
    }

    private BalanceServer() {
    }

    /** A run's or test's own row: the balance text of a user with this password. */
    public static void addAccount(String user, String password, String balance) {
        ACCOUNTS.put(user, new String[] { password, balance });
    }

    /** Serves the balance server on the local stand-in server. */
    public static void start() throws IOException {
        StubHttp.serve(HOST, BalanceServer::answer);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        for (String part : query == null ? new String[0] : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        String[] account = ACCOUNTS.get(params.get("user"));
        if (account == null || !account[0].equals(params.get("pass"))) {
            StubHttp.reply(exchange, 200, "ERROR: wrong user or password");
        } else {
            StubHttp.reply(exchange, 200, account[1]);
        }
    }
}
