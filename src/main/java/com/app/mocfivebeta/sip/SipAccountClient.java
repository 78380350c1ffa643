package com.app.mocfivebeta.sip;

import android.content.Context;
import android.util.Log;

import com.app.mocfivebeta.ui.Splash;
import com.app.mocfivebeta.ui.dialpad.Dialerpage;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class SipAccountClient {

	public static String headerName = "MoSIP C5", sipUsername, lastResponse = "", lastNumber = "", displayName, dialPrefix = "",
			callerIdStatus = "off", dndStatus = "off", fromNumber = "000-000", toNumber = "000-000", phoneNumber = "000-000-000",
			altNumber = "000-000", sipPassword, voiceMailExtension, keepAliveInterval = "20",
			registrationExpiry = "1800", sipPort = "22345", rtpPort = "2345", codecPayload = "45", lastError, selectedAccount = "one", getParkCall,
			stunServerPort, audioCodecs, enableStun, publishPresence, subscribePresence, mediaQos, balance, registrarIp, registrarHost, balanceResponse = "",
			feedbackEmail = "", transport = "udp", registrationExpiryCopy, enableIce, outboundAuthUsername, stunServerHostname,  callForward,
			outboundProxyIp, useOutboundProxy, parkCall, lastTarget = "", lastCallId = "", lastStatus = "", lastSession = "", feedbackChannel = "email";
	// Defaults for the API and OAuth token settings (prefs APItarget, OAuthClientId, OAuthSecret, Token_url, Token_un, Token_pw).
	public static String DEFAULT_API_TARGET = "", DEFAULT_OAUTH_CLIENT_ID = "", DEFAULT_OAUTH_SECRET = "", DEFAULT_TOKEN_URL = "",
			DEFAULT_TOKEN_USERNAME = "", DEFAULT_TOKEN_PASSWORD = "";
	// Web CDR setting that SipHome stores with the account data; nothing in the login reply carries it.
	public static String webCdr;
	static String aesIv = "frsqywrjqpsxlsmj";
	static String aesKey = "REPLACE_WITH_KEY";

	public static int retryCount = 2;
	public static boolean fetchInProgress = false;
	private static PreferenceStore prefs;

	public static int randomPort() {
		return 2048 + new Random().nextInt(7952);
	}


	public static int registerAccount(String url, String ports,
	                                  StringBuffer request, Context context) {
		Log.v("URL", url);
		int res = 8;

		String[] split = ports.split(";");
		int min = Integer.parseInt(split[0]);
		int max = Integer.parseInt(split[1].trim());
		int randomPort = new Random().nextInt(max - min) + min;

		DatagramSocket client_s = null;
		try {

			client_s = new DatagramSocket(randomPort);
			byte[] byte_message_send = encryptAes(request.toString(), aesKey);
			// the provisioning server "host:port"; runs and tests point the setting at the stand-in on this machine
			String[] server = System.getProperty("provisioning.server", "203.0.113.10:" + randomPort).split(":");
			InetAddress serverAddr = InetAddress.getByName(server[0]);
			DatagramPacket dp = new DatagramPacket(byte_message_send,
					byte_message_send.length, serverAddr, Integer.parseInt(server[1]));

			client_s.setSoTimeout(20000);
			client_s.send(dp);


			//Client Part for recieving data
			byte[] message_received = new byte[client_s.getReceiveBufferSize()];
			DatagramPacket dp_receive = new DatagramPacket(message_received, message_received.length);
			client_s.receive(dp_receive);

			//Encrypted Part
			byte[] encryptedReply = new byte[dp_receive.getLength()];
			System.arraycopy(dp_receive.getData(), 0, encryptedReply, 0, dp_receive.getLength());

			String reply = decryptAes(encryptedReply, aesKey);
			reply = reply.replace("\u0000", "");

			try {

				JSONObject data = new JSONObject(reply);
				System.out.println("Status code is : " + data);
				int status = Integer.parseInt(data.getString("status"));
				res = status;
				if (status == 1) {
					registrarIp = data.getString("registrarip");
					registrarHost = data.getString("registrarip");
					headerName = data.getString("header");
					sipUsername = data.getString("sip_username");
					displayName = data.getString("display_name");
					sipPassword = data.getString("sip_password");
					registrationExpiry = data.getString("registration_expiry");
					sipPort = data.getString("sip_port");
					rtpPort = data.getString("rtp_port");
					getParkCall = data.getString("get_park_call");
					stunServerPort = data.getString("stun_server_port");
					enableStun = data.getString("enable_stun");
					subscribePresence = data.getString("subscribe_presence");
					feedbackEmail = data.getString("feedback_email");
					balance = data.getString("balance");
					enableIce = data.getString("enable_ice");
					registrationExpiryCopy = data.getString("registration_expiry");
					outboundAuthUsername = data.getString("outbound_auth_username");
					stunServerHostname = data.getString("stun_server_hostname");
					callForward = data.getString("call_forward");
					outboundProxyIp = data.getString("outbound_proxy_ip");
					useOutboundProxy = data.getString("use_outbound_proxy");
					parkCall = data.getString("park_call");
					mediaQos = data.getString("media_qos");
					voiceMailExtension = data.getString("voice_mail_extension");
					publishPresence = data.getString("publish_presence");
					audioCodecs = data.getString("audio_codecs");

				// these statuses are returned as they are, skipping the layout check below
				} else if (data.getString("status").equals("2")) {
					return status;
				} else if (data.getString("status").equals("3")) {
					return status;
				} else if (data.getString("status").equals("0")) {
					return status;
				} else if (data.getString("status").equals("6")) {
					return status;
				} else if (data.getString("status").equals("7")) {
					return status;
				}

			} catch (Exception e) {
				Log.e("DataParsing Exception : ", "Error:: resultRequest getopxml ::" + e.getLocalizedMessage());
				res = 8;
			}

			client_s.disconnect();
			client_s.close();
		} catch (SocketException e) {
			e.printStackTrace();
			res = 8;

		} catch (UnknownHostException e) {
			e.printStackTrace();
			res = 8;
		} catch (IOException e) {
			e.printStackTrace();
			res = 8;
		} catch (Exception e) {
			e.printStackTrace();
			res = 8;
		} finally {
			if (client_s != null) {
				client_s.close();
			}
		}

		if (Splash.screenLayoutCode != 11) {
			res = 111;
		}
		return res;
	}


	public static byte[] encryptAes(String text, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
		byte[] data = text.getBytes("UTF-8");
		return cipher.doFinal(data);
	}


	public static String decryptAes(byte[] encrypted, String key) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher decipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes("UTF-8"));
		decipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
		byte[] decodedText = decipher.doFinal(encrypted);
		return new String(decodedText, "UTF-8");
	}


	public static String md5Hex(String s) {
		try {
			MessageDigest digest;
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";

	}

	static void requestOverHttps(String url, String userName, String pWord) {
		StringBuffer response = new StringBuffer();

		try {
			String query = url.replace("zz", "&").replace("u1s1er", userName).replace("pwd", pWord);
			HttpsURLConnection conn = (HttpsURLConnection) new URL(query).openConnection();
			DataInputStream dis = new DataInputStream(conn.getInputStream());
			int character;
			while ((character = dis.read()) != -1) {
				response.append((char) character);
			}
			dis.close();
			int httpCode = conn.getResponseCode();
			conn.disconnect();
			if (httpCode == 200) {
				balanceResponse = response.toString().trim();
				if (Dialerpage.balanceView != null) {
					Dialerpage.balanceView.post(new DisplayUpdater());
				}
			}
		} catch (Exception ignored) {
		}
	}

	public static void fetchBalance(String url, String notif, String icon, String userName, String pWord, Context context) {
		prefs = new PreferenceStore(context);
		fetchInProgress = true;
		StringBuffer response = new StringBuffer();
		if (url != null) {
			if (url.startsWith("https:")) {
				requestOverHttps(url, userName, pWord);
				fetchInProgress = false;
			} else {
				try {
					String query = url.replace("u1s1er", userName).replace("pwd", pWord);
					HttpURLConnection conn = (HttpURLConnection) new URL(query).openConnection();
					DataInputStream dis = new DataInputStream(conn.getInputStream());
					int character;
					while ((character = dis.read()) != -1) {
						response.append((char) character);
					}
					dis.close();
					int httpCode = conn.getResponseCode();
					conn.disconnect();
					if (httpCode == 200) {
						balanceResponse = response.toString().trim();
						prefs.putString("Balanceorientation", balanceResponse);
						if (Dialerpage.balanceView != null) {
							Dialerpage.balanceView.post(new BalanceUpdater());
						}
					} else {
						fetchInProgress = false;
						prefs.putString("Balanceorientation", "");
					}
					fetchInProgress = false;
				} catch (Exception e) {
					fetchInProgress = false;
					prefs.putString("Balanceorientation", "");
				}
			}
		}
	}
}
