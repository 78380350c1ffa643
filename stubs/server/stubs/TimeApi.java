/*
 * Stand-in for the time API the trial check asks (api.timezonedb.com, plain http; Splash.timeApiUrl).
 * It answers with this machine's current time: "timestamp" is the local time of the zone the
 * "zone" query parameter names, as Unix seconds (the app takes that zone's offset off again).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.TimeZone;

public final class TimeApi {
    public static final String HOST = "api.timezonedb.com";

    private TimeApi() {
    }

    /** Serves the time API on the local stand-in server. */
    public static void start() throws IOException {
        StubHttp.serve(HOST, TimeApi::answer);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String zone = "UTC";
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("zone=")) {
                zone = part.substring(5);
            }
        }
        long now = System.currentTimeMillis();
        long local = (now + TimeZone.getTimeZone(zone).getOffset(now)) / 1000;
        StubHttp.reply(exchange, 200, "{\"status\":\"OK\",\"zoneName\":\"" + zone + "\",\"timestamp\":" + local + "}");
    }
}
