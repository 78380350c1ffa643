/*
 * Stand-in for the provider's provisioning server, which can't be had. It answers both requests
 * the app makes of it from its own table of users (two rows, and those a run or test adds):
 * - AutoConfig's HTTP post to /apiccs/api.php ("request=" + JSON with USERNAME and the MD5 hex of
 *   PASSWORD): {"STATUS":"1","DATA":[account]} for a known user and the right password, else
 *   {"STATUS":"0","MESSAGE":...};
 * - Login's AES/CBC-over-UDP exchange (SipAccountClient.registerAccount; a JSON request holding the
 *   user ID under the key Splash.webkeyName), encrypted with the key and IV SipAccountClient holds:
 *   status 1 with the account fields for a known user, status 0 for an unknown one.
 * start() serves both on one port of 127.0.0.1 and sets the setting "provisioning.server"
 * ("host:port") that the app reads in place of the fixed address 203.0.113.10.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.pjsip.pjsua.pjsua;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ProvisioningServer {
    // key and IV of SipAccountClient's AES exchange
    private static final String AES_KEY = "REPLACE_WITH_KEY";
    private static final String AES_IV = "frsqywrjqpsxlsmj";
    // request key of the user ID in the UDP request (Splash.webkeyName)
    private static final String USER_KEY = "lsxctu";
    // user ID -> user ID, password, SIP username, SIP password, display name, SIP domain
    private static final Map<String, String[]> USERS = new ConcurrentHashMap<>();
    private static DatagramSocket udp;

    static {
        addUser("alice", "alice-pw", "1001", "sip-1001", "Alice", "sip.example.net");
        addUser("bob", "bob-pw", "1002", "sip-1002", "Bob", "pbx.example.org");
    }

    private ProvisioningServer() {
    }

    /** A run's or test's own row; the SIP account it hands out is also the SIP registrar's. */
    public static void addUser(String userId, String password, String sipUser, String sipPassword, String name, String domain) {
        USERS.put(userId, new String[] {userId, password, sipUser, sipPassword, name, domain});
        pjsua.registrar_add(domain, sipUser, sipPassword);
    }

    /** Starts the server once and points the app's "provisioning.server" setting at it. */
    public static synchronized void start() throws IOException {
        if (udp == null) {
            StubHttp.serve("127.0.0.1", ProvisioningServer::http);
            int port = Integer.parseInt(System.getProperty("http.proxyPort"));
            udp = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(ProvisioningServer::udpLoop, "provisioning-udp");
            thread.setDaemon(true);
            thread.start();
        }
        System.setProperty("provisioning.server", "127.0.0.1:" + udp.getLocalPort());
    }

    private static void http(HttpExchange exchange) throws IOException {
        String body = StubHttp.body(exchange);
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(body.substring(body.indexOf('=') + 1));
            String[] user = USERS.get(request.optString("USERNAME"));
            if (user == null || !md5(user[1]).equals(request.optString("PASSWORD"))) {
                reply.put("STATUS", "0").put("MESSAGE", "Wrong UserID or Password");
            } else {
                JSONObject account = new JSONObject().put("USERNAME", user[2]).put("PASSWORD", user[3])
                        .put("CALLERID", user[4]).put("SIPDOMAIN", user[5]).put("SIPDOMAINPORT", "5060")
                        .put("REGISTRATIONEXP", "1800").put("KEEPALIVEEXP", "30").put("SIGNALLINGTRANSPORT", "UDP")
                        .put("RTPPORTRANGE", "10000-20000").put("AUDIOCODECSLIST", "G729,ulaw,alaw")
                        .put("VMACCESSCODE", "*97").put("EMAILFEEDBACK", "support@" + user[5]).put("DND", "0")
                        .put("PUBLICSIPCONTACTURI", "0").put("SESSIONEXP", "1800");
                reply.put("STATUS", "1").put("DATA", new JSONArray().put(account));
            }
        } catch (Exception e) {
            StubHttp.reply(exchange, 400, "Bad request");
            return;
        }
        StubHttp.reply(exchange, 200, reply.toString());
    }

    private static void udpLoop() {
        byte[] buffer = new byte[65536];
        while (true) {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(in);
                byte[] data = Arrays.copyOf(in.getData(), in.getLength());
                JSONObject request = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8));
                String[] user = USERS.get(request.optString(USER_KEY));
                JSONObject reply = new JSONObject();
                if (user == null) {
                    reply.put("status", "0");
                } else {
                    reply.put("status", "1").put("registrarip", user[5]).put("header", "Example Voice")
                            .put("sip_username", user[2]).put("display_name", user[4]).put("sip_password", user[3])
                            .put("registration_expiry", "1800").put("sip_port", "5060").put("rtp_port", "4000")
                            .put("get_park_call", "").put("stun_server_port", "3478").put("enable_stun", "0")
                            .put("subscribe_presence", "0").put("feedback_email", "support@" + user[5])
                            .put("balance", BalanceServer.URL).put("enable_ice", "0").put("outbound_auth_username", user[2])
                            .put("stun_server_hostname", "").put("call_forward", "").put("outbound_proxy_ip", user[5])
                            .put("use_outbound_proxy", "0").put("park_call", "").put("media_qos", "0")
                            .put("voice_mail_extension", "*97").put("publish_presence", "0")
                            .put("audio_codecs", "G729,ulaw,alaw");
                }
                byte[] out = aes(Cipher.ENCRYPT_MODE, reply.toString().getBytes(StandardCharsets.UTF_8));
                udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (Exception e) {
                // a datagram that doesn't decrypt or parse gets no answer, as a timeout on the app's side
            }
        }
    }

    private static byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
