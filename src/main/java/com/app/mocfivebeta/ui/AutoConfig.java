/*
 * Signs a user in against a provisioning server and turns the returned account data into stored
 * SIP settings. onCreate builds the form and loads the account row with id 1 into profile.
 * attemptLogin checks the input and the network, then starts AutoConfigTask; postCredentials sends
 * the credentials and returns the raw reply, and applyAccountConfig parses a JSON array into
 * preferences, profile fields and codec priorities. The instance fields prefs and profile carry
 * state between these steps, and the static username and password hold the last input.
 * applyCodecSettings must write priorities before applyCodecPriorities reads them, and
 * finishSetupAndGoHome ends the flow by opening SipHome.
 */
package com.app.mocfivebeta.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.api.CodecHelper;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.service.ServiceException;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.pjsip.pjsua.pj_str_t;
import org.pjsip.pjsua.pjsua;

public class AutoConfig extends Activity
{

    
    Button loginButton;
    CheckBox showPasswordCheck;
    EditText employeeIdField, passwordField;
    SipProfile profile;
    public static boolean configRunning = false;
    WaitDialog waitDialog;
    PreferenceStore prefs;
    boolean autoFillEnabled = true;
    boolean viewInitialized = false;
    InputMethodManager inputMethodManager;
    private Activity ownerActivity;
    TextView versionText;
    ImageView backButton;
    /**
     * Set by attemptLogin from the trimmed form fields; being static, they outlive this activity
     * instance and can be read from outside it.
     */
    public static String username;
    public static String password;
    private static int retryCount = 0;
    /**
     * Codec names iterated by applyCodecPriorities, which also uses this list as its lock; each
     * entry is cast to String there, so any other type added here would throw ClassCastException.
     */
    private static ArrayList codecList=new ArrayList();
    /**
     * While false, applyCodecPriorities pushes stored priorities into pjsua; the methods here only
     * read it.
     */
    private static boolean codecsApplied = false;
   
    /**
     * Hides the soft keyboard of whichever view holds focus; with no focused view there is no
     * window token to pass, so nothing is done.
     */
    public static void hideKeyboard(Activity activity) 
    {
	    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (activity.getCurrentFocus() != null) {
	        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	    }
    }
    
    
    /**
     * Resets every known codec to priority 0 in both the narrowband and wideband tables, maps
     * network types to a band, then ranks the server's comma-separated list. The reset comes first
     * so codecs the server did not list stay at 0 instead of keeping a priority from an earlier
     * login.
     */
    private void applyCodecSettings(String codecs){
		prefs.setCodecPriority("PCMU/8000/1", "nb","0");//ulaw
		prefs.setCodecPriority("PCMA/8000/1", "nb","0");//alaw
		prefs.setCodecPriority("speex/8000/1", "nb","0");
		prefs.setCodecPriority("speex/16000/1", "nb","0");
		prefs.setCodecPriority("speex/32000/1", "nb","0");
		prefs.setCodecPriority("GSM/8000/1", "nb","0");
		prefs.setCodecPriority("G722/16000/1", "nb","0");
		prefs.setCodecPriority("G729/8000/1", "nb","0");
		prefs.setCodecPriority("iLBC/8000/1", "nb","0");
		//silk
		prefs.setCodecPriority("SILK/8000/1", "nb","0");
		prefs.setCodecPriority("SILK/12000/1", "nb","0");
		prefs.setCodecPriority("SILK/16000/1", "nb","0");
		prefs.setCodecPriority("SILK/24000/1", "nb","0");
		//codec2
		prefs.setCodecPriority("CODEC2/8000/1", "nb","0");

		prefs.setCodecPriority("G7221/16000/1", "nb","0");
		prefs.setCodecPriority("G7221/32000/1", "nb","0");
		prefs.setCodecPriority("ISAC/16000/1","nb","0");
		prefs.setCodecPriority("ISAC/32000/1","nb","0");

		prefs.setCodecPriority("AMR/8000/1", "nb","0");
		prefs.setCodecPriority("opus/48000/1", "nb","0");
		prefs.setCodecPriority("G726-16/8000/1", "nb","0");
		prefs.setCodecPriority("G726-24/8000/1", "nb","0");
		prefs.setCodecPriority("G726-32/8000/1", "nb","0");
		prefs.setCodecPriority("G726-40/8000/1", "nb","0");
		
		//**WB*//
		prefs.setCodecPriority("PCMU/8000/1", "wb","0");
		prefs.setCodecPriority("PCMA/8000/1", "wb","0");
		prefs.setCodecPriority("speex/8000/1", "wb","0");
		prefs.setCodecPriority("speex/16000/1", "wb","0");
		prefs.setCodecPriority("speex/32000/1", "wb","0");
		prefs.setCodecPriority("GSM/8000/1", "wb","0");
		prefs.setCodecPriority("G722/16000/1", "wb","0");
		prefs.setCodecPriority("G729/8000/1", "wb","0");
		prefs.setCodecPriority("iLBC/8000/1", "wb","0");
		//silk
		prefs.setCodecPriority("SILK/8000/1", "wb","0");
		prefs.setCodecPriority("SILK/12000/1", "wb","0");
		prefs.setCodecPriority("SILK/16000/1", "wb","0");
		prefs.setCodecPriority("SILK/24000/1", "wb","0");
		//codec2
		prefs.setCodecPriority("CODEC2/8000/1", "wb","0");

		prefs.setCodecPriority("G7221/16000/1", "wb","0");
		prefs.setCodecPriority("G7221/32000/1", "wb","0");
		prefs.setCodecPriority("ISAC/16000/1","wb","0");
		prefs.setCodecPriority("ISAC/32000/1","wb","0");

		prefs.setCodecPriority("AMR/8000/1", "wb","0");
		prefs.setCodecPriority("opus/48000/1", "wb","0");
		prefs.setCodecPriority("G726-16/8000/1", "wb","0");
		prefs.setCodecPriority("G726-24/8000/1", "wb","0");
		prefs.setCodecPriority("G726-32/8000/1", "wb","0");
		prefs.setCodecPriority("G726-40/8000/1", "wb","0");
		
		// Wi-Fi and other networks use the wb table, while 3G, GPRS and EDGE use nb;
		// applyCodecPriorities picks the table through these keys.
		prefs.putString("band_for_wifi", "wb");
		prefs.putString("band_for_other", "wb");
		prefs.putString("band_for_3g", "nb");
		prefs.putString("band_for_gprs", "nb");
		prefs.putString("band_for_edge", "nb");
		 if (codecs != null)
		 {									
				// Splits on commas only; a token is used as written unless it contains alaw, ulaw
				// or Speex (case-sensitive), so "G729" becomes G729/8000/1 while "speex" already
				// matches the lowercase name.
				StringTokenizer tokenizer = new StringTokenizer(codecs, ",");
				if (tokenizer != null)
				{
					// The nb priority falls by 45 per listed codec: for "alaw,ulaw", PCMA gets nb
					// 450 and wb 455, then PCMU gets nb 405 and wb 410, so earlier entries outrank
					// later ones in both bands. The eleventh entry gets nb 0 and later ones go
					// negative, which applyCodecPriorities does not apply. Every entry gets the
					// /8000/1 suffix.
					int priority = 450;
					while (tokenizer.hasMoreTokens())
					{
						String codecName = tokenizer.nextToken();
						if(codecName.contains("alaw" ))
							codecName ="PCMA";
						else if( codecName.contains("ulaw" ))
							codecName ="PCMU";
						else if( codecName.contains("Speex" ))
							codecName ="speex";
							
							
						prefs.setCodecPriority(codecName + "/8000/1", "nb", priority+"");
						System.out.print("Codec 1 is: "+codecName + "/8000/1"+", nb,"+priority);
						priority+=5;
						prefs.setCodecPriority(codecName + "/8000/1", "wb",  priority+"");
						System.out.print("Codec 2 is: "+codecName + "/8000/1"+", wb,"+priority);
						priority-=50;
					}
				}
			}
		}
	
    
    /**
     * Adds "name (priority) - " to the log line only for enabled codecs (priority above 0) and
     * only at log level 4 or higher, so the zeroed codecs never appear.
     */
    private void appendCodecInfo(StringBuilder sb, String codecName, short priority) {
		if (priority > 0 && AppLog.getLogLevel() >= 4) {
			sb.append(codecName);
			sb.append(" (");
			sb.append(priority);
			sb.append(") - ");
		}
	}
    
    /**
     * Closes the ConfigSetup screen if its singleton can be reached, ignoring any failure, and
     * stores set_tab as "1". It then starts SipHome with CLEAR_TOP, so activities above an
     * existing SipHome are removed before this one finishes.
     */
    private void finishSetupAndGoHome() {

		try {
			ConfigSetup config = ConfigSetup.getInstance();
			config.finish();
		} catch (Exception ne) {
		}

		prefs.putString("set_tab", "1");
		Intent intent = new Intent(this, SipHome.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
    
    /**
     * Shows the message in the custom one-button dialog, whose cancel button is hidden. The OK
     * listener receives both the message and the dialog. Any failure while building the dialog is
     * swallowed and nothing is shown.
     */
    final void showAlert(String message, String id) {
	    try {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tv_title = (TextView) dialog
			.findViewById(R.id.tv_alert_title);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_alert_ok);
		Button btn_cancel = (Button) dialog
			.findViewById(R.id.btn_alert_cancel);
		btn_ok.setText("OK");
		btn_cancel.setVisibility(View.GONE);

		tv_title.setText(message);
		btn_ok.setOnClickListener(new AutoConfigErrorClickListener(this, message, dialog));
		btn_cancel.setOnClickListener(new AutoConfigManualClickListener(this, dialog));
		if (dialog != null) {
		    dialog.show();
		}
	    } catch (Exception e) {
	    }
    }
    
    /**
     * Pushes the stored priority of each codec in codecList into pjsua, using the band table that
     * matches the active network. With no active network, nothing is applied. The band key comes
     * from CodecHelper, and the band falls back to wb when no preference exists.
     */
    private void applyCodecPriorities() throws ServiceException
	{
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				synchronized (codecList)
				{
					if (!codecsApplied)
					{
						NetworkInfo info = connManager.getActiveNetworkInfo();
						if (info != null) {
							short priority = -1;
							StringBuilder sbAudio = new StringBuilder();
							StringBuilder sbVideo = new StringBuilder();

					sbAudio.append("Audio codecs : ");				
					sbVideo.append("Video codecs : ");
					
					String networkType = CodecHelper.getBandTypeKey(info.getType(),
							info.getSubtype());

							String bandWidth = prefs.getString(networkType, "wb");

							synchronized (codecList) {
								for (Object obj : codecList) {
									String codecName = (String) obj;

									// A codec with no stored priority reads -1 and is left
									// untouched in pjsua; a codec zeroed by applyCodecSettings
									// reads 0 and is set to 0.
									priority = prefs.getCodecPriority(codecName, bandWidth, "-1");

									appendCodecInfo(sbAudio, codecName, priority);

									// PJ Sip codec name
									pj_str_t codId = pjsua.pj_str_copy(codecName);
									if (priority >= 0) {
										pjsua.codec_set_priority(codId, priority);
									}

									// Set frame per packet for this codec.
									String customFppKey = CodecHelper.getCodecKey(codecName,
											"fpp");
									// Frames per packet are overridden only when a positive
									// per-codec preference exists; otherwise pjsua keeps its own
									// value.
									Integer fpp = CodecHelper.getPreferenceInt(getApplicationContext(), customFppKey);
									if (fpp != null && fpp > 0) {
										pjsua.codec_set_frames_per_packet(codId, fpp);
									}
								}
							}
							AppLog.log("Audio codecs", sbAudio.toString());
						}
					}
				}

    }
    
    String responseBody="";
    /**
     * Posts the login as a single form field named request, whose value is a JSON object built by
     * string concatenation; it carries the MD5 hex of the password and device details from Splash.
     * Returns the reply lines joined together, or "error" on a malformed URL or any I/O failure.
     * responseBody mirrors the result and is reset at the start of each call.
     */
    public String postCredentials(String empID, String empPW) {
    	
    	responseBody = "";
        
    	String version = Build.VERSION.RELEASE;
         
        String urlParameters = "request={\"USERNAME\":\""+empID+"\",\"PASSWORD\":\""+SipAccountClient.md5Hex(empPW)+"\",\"APP_VERSION\":\""+Splash.appVersion+"\",\"DEVICEID\":\""+Splash.imeiNumber+"\",\"PLATFORM\":\"ANDROID\",\"DEVICETPYE\":\""+Splash.deviceType+"\",\"DEVICE_MODEL\":\""+Splash.deviceModel+"\",\"DEVICE_OS_VERSION\":\""+version+"\"}";
        // the request carries the password hash, so only its size is logged
        System.out.println("url parameters : "+urlParameters.length()+" bytes");
        try {
        	
        	// the provisioning server; runs and tests point the setting at the stand-in on this machine
        	String ip = "http://" + System.getProperty("provisioning.server", "203.0.113.10") + "/apiccs/api.php";
        	AppLog.log("IP is: ", ip);
            URL urls = new URL(ip);
            HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
                
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
            
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream()); 
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            
            
            // Reading the input stream completes the request; a status of 400 or above makes
            // getInputStream throw IOException, which is reported as "error".
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;

            while ((line = in.readLine()) != null) {
            	
            	// the response holds account credentials, so only its size is logged
            	System.out.println("response  : "+line.length()+" chars");
            	
            	// readLine drops line breaks, so the lines are concatenated directly with nothing
            	// between them.
            	responseBody+=line;
            }
            
            in.close();
            conn.disconnect();
            
            return responseBody;
        }
        catch (MalformedURLException e)
        {
        	e.printStackTrace();
        	System.out.println("Exceptionerror :: "+e.getLocalizedMessage());
        	responseBody = "";
        	return "error";
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        	System.out.println("Exceptionerror 2 :: "+e.getLocalizedMessage());
        	responseBody = "";
        	return "error";
        }
     
    }
    
    /**
     * Rejects the login with an alert when either trimmed field is empty or when neither mobile
     * nor Wi-Fi is connected or connecting. Only after both checks pass does it start
     * AutoConfigTask.
     */
    protected void attemptLogin() {

        PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        username = employeeIdField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        if (username.trim().length()== 0 || password.trim().length()== 0)
        {
        	showAlert("Please enter the UserID & Password ", "1");
        	return;
        }
        
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Mobile data counts only when the device reports a mobile network at all; a network that
        // is still connecting is enough to let the login proceed.
        boolean connectedMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean connectedWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

	if(connectedMobile == false && connectedWifi == false)
	{
		showAlert("Please make sure your Network Connection is ON", "1");
		return;
	}

        AutoConfigTask task=new AutoConfigTask(this);
    task.execute();

    }

    /**
     * Takes the first object of the server's account array and copies each known key into a local
     * string; missing keys stay empty. These values become preferences, SipProfile fields and
     * codec priorities. Any exception, such as a missing RTP range or a non-numeric expiry, ends
     * with the "Account is Invalid" alert and skips saving the profile, though preferences written
     * before the failure remain.
     */
    protected void applyAccountConfig(JSONArray data) {
    	try{
    			JSONObject userObj=data.getJSONObject(0);
    			
    			String USERNAME="",DISPLAYNAME="",AUTHNAME="",SIPDOMAIN="",
    					SIPDOMAINPORT="",REGISTRATIONEXP="",VMACCESSCODE="",CALLERID="",
    					PUBLICSIPCONTACTURI="",STUNSERVER="",STUNSERVERPORT="",VMOPTION="",
    					VMACCOUNT="",SENDSIPKEEPALIVES="",KEEPALIVEEXP="",SIGNALLINGTRANSPORT="",
    					DOMAINPROXY="",DOMAINPROXYPORT="",MWI="",DND="",PASSWORD="";
    			String AA="",RECORDING="",AUDIOCODECSLIST="",VIDEOCODECSLIST="",
    					RTPPORTRANGE="",CALLFORWARDNUMBER="";
    			
    			String CALLPARKCODE="";
    			String EMAILFEEDBACK="";
    			String CALLPARKING="";
    			String GETPARKCALL="";
    			String GETCALLPARKCODE="";
    	        String SESSIONEXP="";
    	        
    	        if(userObj.has("USERNAME"))	{USERNAME     = userObj.getString("USERNAME").trim();}
    			if(userObj.has("PASSWORD"))	{PASSWORD     = userObj.getString("PASSWORD").trim();}
    			if(userObj.has("DISPLAYNAME"))	{DISPLAYNAME  = userObj.getString("DISPLAYNAME").trim();}
    			if(userObj.has("AUTHNAME"))	{AUTHNAME     = userObj.getString("AUTHNAME").trim();}
    			if(userObj.has("SIPDOMAIN"))	{SIPDOMAIN    = userObj.getString("SIPDOMAIN").trim();}
    			if(userObj.has("DOMAINPROXY"))	{DOMAINPROXY  = userObj.getString("DOMAINPROXY").trim();}
    			if(userObj.has("SIPDOMAINPORT")){SIPDOMAINPORT= userObj.getString("SIPDOMAINPORT").trim();}
    			if(userObj.has("DOMAINPROXYPORT")){DOMAINPROXYPORT= userObj.getString("DOMAINPROXYPORT").trim();}
    			if(userObj.has("REGISTRATIONEXP")){REGISTRATIONEXP= userObj.getString("REGISTRATIONEXP").trim();}
    			if(userObj.has("SENDSIPKEEPALIVES")){SENDSIPKEEPALIVES= userObj.getString("SENDSIPKEEPALIVES").trim();}
    			if(userObj.has("SIGNALLINGTRANSPORT")){SIGNALLINGTRANSPORT= userObj.getString("SIGNALLINGTRANSPORT").trim();}
    			if(userObj.has("CALLERID")){CALLERID= userObj.getString("CALLERID").trim();}	
    			if(userObj.has("PUBLICSIPCONTACTURI")){PUBLICSIPCONTACTURI= userObj.getString("PUBLICSIPCONTACTURI").trim();}
    			if(userObj.has("STUNSERVER")){STUNSERVER= userObj.getString("STUNSERVER").trim();}
    			if(userObj.has("STUNSERVERPORT")){STUNSERVERPORT= userObj.getString("STUNSERVERPORT").trim();}
    			if(userObj.has("VMOPTION")){VMOPTION= userObj.getString("VMOPTION").trim();}
    			if(userObj.has("VMACCOUNT")){VMACCOUNT= userObj.getString("VMACCOUNT").trim();}
    			if(userObj.has("VMACCESSCODE")){VMACCESSCODE= userObj.getString("VMACCESSCODE").trim();}
    			if(userObj.has("MWI")){MWI= userObj.getString("MWI").trim();}
    			if(userObj.has("DND")){DND= userObj.getString("DND").trim();}
    			
    			if(userObj.has("AA")){AA= userObj.getString("AA").trim();}
    			if(userObj.has("RECORDING")){RECORDING= userObj.getString("RECORDING").trim();}
    			
    			if(userObj.has("AUDIOCODECSLIST")){AUDIOCODECSLIST= userObj.getString("AUDIOCODECSLIST").trim();}
    			if(userObj.has("VIDEOCODECSLIST")){VIDEOCODECSLIST= userObj.getString("VIDEOCODECSLIST").trim();}
    			if(userObj.has("RTPPORTRANGE")){RTPPORTRANGE= userObj.getString("RTPPORTRANGE").trim();}
    			if(userObj.has("CALLPARKING")){CALLPARKING= userObj.getString("CALLPARKING").trim();}
    			if(userObj.has("GETPARKCALL")){GETPARKCALL= userObj.getString("GETPARKCALL").trim();}
    			if(userObj.has("SESSIONEXP")){SESSIONEXP= userObj.getString("SESSIONEXP").trim();}
    			if(userObj.has("KEEPALIVEEXP")){KEEPALIVEEXP= userObj.getString("KEEPALIVEEXP").trim();}
    			if(userObj.has("CALLFORWARDNUMBER")){CALLFORWARDNUMBER= userObj.getString("CALLFORWARDNUMBER").trim();}
    			if(userObj.has("CALLPARKCODE")){CALLPARKCODE= userObj.getString("CALLPARKCODE").trim();}
    			if(userObj.has("EMAILFEEDBACK")){EMAILFEEDBACK= userObj.getString("EMAILFEEDBACK").trim();}
    			if(userObj.has("GETCALLPARKCODE")){GETCALLPARKCODE= userObj.getString("GETCALLPARKCODE").trim();}

    			// Codec setup runs before the domain check, so even an account rejected for an
    			// empty domain has already rewritten the codec preferences.
    			SipAccountClient.audioCodecs = AUDIOCODECSLIST;
    			applyCodecSettings(AUDIOCODECSLIST);
    			
    			// The registrar port defaults to 5060: SIPDOMAIN "sip.example.com" with no
    			// SIPDOMAINPORT becomes "sip.example.com:5060", and with port 5080 it becomes
    			// "sip.example.com:5080".
    			String outBoundPort = "5060";
    			if(SIPDOMAINPORT!=null && SIPDOMAINPORT.length()>0)
    			{
    				outBoundPort=SIPDOMAINPORT;
    			}
    			
    			if(SIPDOMAIN!=null && SIPDOMAIN.length()>0)
    			{
    				SIPDOMAIN = SIPDOMAIN+":"+outBoundPort;
    			}
    			else
    			{
    				  // An empty domain re-enables the login button and returns before any profile
    				  // field or non-codec preference is written.
    				  loginButton.setEnabled(true);
    				  showAlert("Empty domain", "1");
					  return;
    			}
    			
    			 //set all paramerters in prefs
    			prefs = new PreferenceStore(getApplicationContext());
		        prefs.putString("ip", ""+SIPDOMAIN.trim());
		        prefs.putString("vpn", ""+SipAccountClient.dndStatus.trim());// we are using DND
		        prefs.putString("empid", ""+username);
		        prefs.putString("emppw", "");// the password is not kept
		        prefs.putString("voicemail", ""+VMACCESSCODE);
		        prefs.putString("sipusername", ""+USERNAME);
		        
		        prefs.putBoolean("att_transfer",  false);
		        prefs.putBoolean("add_call",  false);
		        prefs.putBoolean("park_call",  false);
		        
		        prefs.putString("ptime", ""+SipAccountClient.keepAliveInterval.trim());
		        
		        String sprt=""+SipAccountClient.randomPort();
		        prefs.putString("sprt", ""+sprt);
		        
		        // pick a random RTP port inside the range "low-high"
		        Random r=new Random();
		        // RTPPORTRANGE must be "low-high". For "10000-20000", nextInt(10001) yields 0 to
		        // 10000, so the port is anything from 10000 to 20000 inclusive. A missing or
		        // malformed range throws and lands in the invalid-account branch.
		        int j=Integer.parseInt(RTPPORTRANGE.split("-")[0]);
		        int i=Integer.parseInt(RTPPORTRANGE.split("-")[1]);
		        i=r.nextInt(i-j+1)+j;
		        
		        
		        prefs.putString("rtrp", ""+i);
		        profile.rtpPort=i;
		        
    			{
    				profile.displayName=CALLERID;
    				profile.username=USERNAME;
    		        profile.password=PASSWORD;
    		        profile.useSrtp=0;
    		        
    		        prefs.putString("rereg", ""+REGISTRATIONEXP);
    		        // An empty or non-numeric expiry throws NumberFormatException here, and the
    		        // account is rejected; the same holds for KEEPALIVEEXP below.
    		        profile.regTimeout=Integer.parseInt(REGISTRATIONEXP);
    		        
    		        prefs.putString("ka_interval", ""+KEEPALIVEEXP);
    		        profile.kaInterval=Integer.parseInt(KEEPALIVEEXP);
    		        
    		        profile.regUri="sip:" + SIPDOMAIN;
    		        profile.realm="*";
    		        // Splitting "sip:host:port" on colons gives ["sip", host, port], so index 1 is
    		        // the bare host. accId becomes, for example, "Desk<sip:1001@host>", with the
    		        // username URI-encoded.
    		        String OUTBOUND_PROXY_SERVER[]=profile.regUri.split(":");
    		        profile.accId=profile.displayName+ "<sip:"+Uri.encode(USERNAME)+"@"+OUTBOUND_PROXY_SERVER[1].trim()+">";
    		        profile.authScheme="Digest";
    		        profile.authDataType=0;

    			// UDP maps to 1, TCP to 2 and TLS to 3. Anything else, including an empty value,
    			// falls back to 1. The stored string is then parsed back for profile.transport.
    			if (SIGNALLINGTRANSPORT.equalsIgnoreCase("UDP")){
    		        	prefs.putString("trasport_type", "1");
    		        } else if (SIGNALLINGTRANSPORT.equalsIgnoreCase("TCP")) {
    		        	prefs.putString("trasport_type", "2");
    		        } else if (SIGNALLINGTRANSPORT.equalsIgnoreCase("TLS")) {
    		        	prefs.putString("trasport_type", "3");
    		        } else {
    		        	prefs.putString("trasport_type", "1");
    		        }
    					int transportType=Integer.parseInt(prefs.getString("trasport_type", "1"));
    					profile.transport=transportType;
    		        
    					prefs.putBoolean("dialer_refresh_status",  true);
    					prefs.putBoolean("account_status_register",  true);
    					
    		    	if(CALLFORWARDNUMBER!=null){
    		    		prefs.putString("call_frwd", ""+CALLFORWARDNUMBER);  		
    		    	}else{		    		
    		    		prefs.putString("call_frwd","");    		    		
    		    	}
    		    	
    		    	//Call Park Code(Number)(outgoing)
		    		if(CALLPARKING.equalsIgnoreCase("1") && CALLPARKCODE!=null){	    				    		
		    			prefs.putString("call_park", ""+CALLPARKCODE);	    		    		
		    		}else {	    			
		    			prefs.putString("call_park", "");	    		    		
		    		}
		    		
		    		//Call Park Code(Number)(incoming)
		    		if(GETPARKCALL.equalsIgnoreCase("1") && GETCALLPARKCODE!=null){	    				    		
		    			prefs.putString("get_call_park", ""+GETCALLPARKCODE);	    		    		
		    		}else {	    			
		    			prefs.putString("get_call_park", "");	    		    		
		    		}	    		    	
		    		
		    		SipAccountClient.feedbackEmail = EMAILFEEDBACK;
		    		prefs.putString("email",  ""+EMAILFEEDBACK);
		    		
		    		prefs.putString("session_exp", SESSIONEXP);
		    		
    		        if (DOMAINPROXY.length() >0 && DOMAINPROXY.trim().matches("^[0-9,.]*$") && DOMAINPROXYPORT.length() >0)
    		        {
	    		        	prefs.putString("outbound_proxy", DOMAINPROXY+":"+DOMAINPROXYPORT);
    		            	
    		        } 		        
    		        else
    		            {
    		        	prefs.putString("outbound_proxy", "");
    		            }
    		    	
    		        
    	
    		        // Only the exact string "1" turns DND or the public contact on; values such as
    		        // "true" or "yes" count as off.
    		        if(DND.equals("1")){
    		        	prefs.putBoolean("dnd",true);
    		        }else{
    		        	prefs.putBoolean("dnd",false);
    		        }
    		        
    	
    		        if(PUBLICSIPCONTACTURI.equals("1")){
    		        	prefs.putBoolean("isPublicContact",true);
    		        }else{
    		        	prefs.putBoolean("isPublicContact",false);
    		        }
    		        
    		        prefs.putBoolean("dialer_refresh_status",  true);
    				prefs.putBoolean("account_status_register",  true);
    		        
    		        profile.proxies = null;
				  }
    		        
						// Codec priorities are pushed into pjsua after the profile fields are set;
						// a ServiceException from that call is ignored and setup continues.
						try {
							applyCodecPriorities();
						} catch(ServiceException e1) {}
    		
    	}
    	catch(Exception e)
    	{
    		AppLog.error("ERROR: ", e.getMessage());
    		loginButton.setEnabled(true);
    		showAlert("Account is Invalid", "1");
    		return;
    	}
        
        //save newly created or updated profile
        if (profile.id == -1L) {
	        getContentResolver().insert(SipProfile.ACCOUNT_URI, profile.getDbContentValues());
	    }else{
	        getContentResolver().update( ContentUris.withAppendedId( SipProfile.ACCOUNT_ID_URI_BASE, profile.id ), profile.getDbContentValues(), null, null );
	    }
						// Registration is refreshed only for a profile that already had an id and
						// only when SipHome holds a service reference. The stack is restarted
						// whichever value sip_stop holds. Each RemoteException is printed and does
						// not stop the calls that follow.
						if (profile.id != -1L
							&& SipHome.sipService != null) {
						    
						    try {
						        SipHome.sipService.updateRegistration(1, 0);
						        SipHome.sipService.reloadAccounts();
						    }catch (RemoteException e){
						        e.printStackTrace();
						    }
							
						    if(prefs.getBoolean("sip_stop", true)){
								if (SipHome.sipService != null) {
								    try {
								        SipHome.sipService.restartSipStack();
								    }catch (RemoteException e){
								        e.printStackTrace();
								    }
								}
							}else{
								if (SipHome.sipService != null) {	
								    try {
								        SipHome.sipService.restartSipStack();
								    }catch (RemoteException e){
								        e.printStackTrace();
								    }
								}
							}
						}
        
        // Reached only when no exception occurred and the domain was non-empty; the error paths
        // return earlier and keep this screen open.
        finishSetupAndGoHome();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.autoconfig);
        prefs = new PreferenceStore(getApplicationContext());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ownerActivity = this;
       
        TextView versionLabel = (TextView)findViewById(R.id.spversion); 
    	try {
			// If the package info cannot be read, the label keeps its layout text.
			versionLabel.setText("Version:" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
			versionLabel.setTextColor(Color.WHITE);
		} catch (Exception e) {
		}
        
        viewInitialized = true;

        showPasswordCheck = (CheckBox) findViewById(R.id.cb_showPw);
        employeeIdField = (EditText) findViewById(R.id.screen_identity_editText_empid);
        passwordField = (EditText) findViewById(R.id.screen_identity_editText_emppw);
        loginButton = (Button) findViewById(R.id.screen_identity_btnsubmit);
        versionText = (TextView) findViewById(R.id.spversion);
        backButton = (ImageView) findViewById(R.id.img_back);

        profile = SipProfile.getProfileFromDbId(this, 1L, DBProvider.ACCOUNT_FULL_PROJECTION);
        employeeIdField.setText(""+prefs.getString("empid", ""));
        // applyAccountConfig stores emppw as empty, so after a successful login this field starts
        // blank while the ID is kept.
        passwordField.setText(""+prefs.getString("emppw", ""));

        //Set up touch listener for non-text box views to hide keyboard.
        setupUI(findViewById(R.id.login_lcd));
        // An id of -1 is the value applyAccountConfig treats as not yet stored; in that case the
        // back button is hidden.
        if (profile.id == -1L) {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new AutoConfigCloseListener(this));
        loginButton.setOnClickListener(new AutoConfigSubmitClickListener(this));
        showPasswordCheck.setOnCheckedChangeListener(new AutoConfigPasswordToggleListener(this));
        passwordField.setOnKeyListener(new AutoConfigEnterKeyListener(this));
    }

    /**
     * Walks the view tree depth-first and gives every non-EditText view, containers included, the
     * touch listener, while text fields keep their own touch handling. The recursion reaches
     * nested layouts of any depth.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new AutoConfigTouchListener(this));
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
}
