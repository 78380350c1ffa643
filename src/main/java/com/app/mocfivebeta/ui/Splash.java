/*
 * Launcher activity that gathers device and network details, seeds server settings into
 * SharedPreferences and then hands control to LicenseCheckThread. onCreate runs in a fixed order:
 * layout and logging, the time API URL, the stored account, a network check that can stop startup
 * with a dialog, settings defaults loaded into the static fields, country and ISP detection,
 * device model, IMEI and version, and finally the thread start. The thread calls back into
 * checkExpiry, which uses the hidden-file helpers and daysBetween to set the shared remainingDays,
 * and into showErrorDialog, whose message text decides whether the screen moves to SIPSettings or
 * closes.
 */
package com.app.mocfivebeta.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.ui.more.SIPSettings;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.GetLocation;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Launches the main application after some checkings
 */
@TargetApi(5)
public class Splash extends Activity {
    /**
     * Profile with database id 1, loaded in onCreate; LicenseCheckThread treats an id of -1 as
     * needing setup.
     */
    SipProfile account = null;
    /**
     * Set when OK is pressed on an invalid-account or server-unavailable dialog;
     * LicenseCheckThread then shows a server error instead of opening ConfigSetup.
     */
    boolean needsConfig = false;
    /**
     * True only when the SIM state is ready, as checked in detectCountryAndIsp.
     */
    boolean hasSim = false;
    boolean configChecked = false;
    public boolean isTablet=false;
    public static int maxRetries=5,screenLayoutCode=11;
    
    /**
     * Built-in defaults for the server and key settings; onCreate writes several of them to
     * preferences on first run and then reloads them from there, so stored values replace these.
     */
    public static String serverUrl = "http://panel.example/";
    public static String serverUrlBackup = "https://backup.example/";
    public static String serviceToBindName = "Seagull";
    public static String serviceToBindNameBackup = "Seagull";
    public static String methodNameBackup = "Jolly";
    public static String methodName = "Jolly";
    public static String webkeyName = "lsxctu";
    public static String countryKeyName = "memzfkcw";
    public static String ispKeyName = "cyunvdxa";
    public static String imeiKeyName = "tuutnkwh";
    public static String versionKeyName = "nvmbxgxr";
    public static String shortcutKeyName = "gnfjhsyj";
    private String balance;
    
    /**
     * Filled by detectCountryAndIsp; the literal text "null" marks a failed lookup and "" an empty
     * one.
     */
    public static String countryName = "";
    public static String ispName = "";
    
    /**
     * Device id from TelephonyManager, or "00000" when that call throws.
     */
    public static String imeiNumber = "";
	public static String appVersion = "";
	
	public static String androidRelease = "";
	
    private static ArrayList cachedItems = new ArrayList<>();
    private static boolean cacheReady = false;
	
    /**
     * One preference file per setting; each is opened in onCreate before detectCountryAndIsp,
     * which writes through locationPrefs and ispPrefs.
     */
    private SharedPreferences opxmlPrefs;
    private SharedPreferences methodPrefs;
    private SharedPreferences keyPrefs;
    private SharedPreferences countryPrefs;
    private SharedPreferences ispKeyPrefs;
    private SharedPreferences imeiKeyPrefs;
    private SharedPreferences versionKeyPrefs;
    private SharedPreferences shortcutPrefs;
    public static String deviceModel;
    public static String deviceType;
    
    private SharedPreferences locationPrefs;
    private SharedPreferences ispPrefs;
    GetLocation altGps;
    
    private SharedPreferences imeiNumPrefs;
    private SharedPreferences versionNumPrefs;
    
    PreferenceStore app_preferences;
    PreferenceStore prefStore;
    
    /**
     * File name stem for the hidden first-run file; set in onCreate before LicenseCheckThread
     * starts.
     */
    public static String expiryKey;
    /**
     * Built in onCreate from the device time zone id.
     */
    public static String timeApiUrl;
    public static String currentDateKey;
    /**
     * Whole days between the first recorded date and the latest check; LicenseCheckThread and
     * TimestampTask read it to decide on the trial dialogs.
     */
    public static long remainingDays;
    
    ProgressBar progressBar;
    
    /**
     * Set by onBackPressed; LicenseCheckThread checks it so no next screen opens after the user
     * backed out.
     */
    boolean backPressed;
    
    String time = "";
    
    /**
     * Masks the size bits of screenLayout; large and xlarge both compare at or above
     * SCREENLAYOUT_SIZE_LARGE, so both count as a tablet.
     */
    public static boolean isLargeScreen(Context activity) {
  		return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  	}
    
    /**
     * Resolves a country and a carrier, then stores them under locationname and ispname. Country
     * comes from the network ISO code; when that is empty, a location fix is reverse geocoded to
     * an English country name. The carrier is the SIM operator name, replaced by Wifi when no
     * ready SIM or no SIM country is present. locationPrefs and ispPrefs must already be open.
     */
    private void detectCountryAndIsp() {
		try
		{
	    	try {
	    		countryName = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
	    	} catch(Exception ex) {
	    		AppLog.error("Splash", "Impossible to find Country Name !!");
				countryName = "null";
	    	}
			// An empty network code triggers the location fallback; a failed lookup above leaves
			// "null", which skips it.
			if(countryName.length()==0 || countryName.equals(null))
			{
				altGps = new GetLocation(this);

	    		// check if GPS enabled
	    		if(altGps.canGetLocation())
	    		{
	    			double latitude = altGps.getLatitude();
	    			double longitude = altGps.getLongitude();
	    			
	    			
	    			// A fix of exactly 0.0, 0.0 is taken as no location, so the network code is
	    			// read once more instead.
	    			if(Double.toString(latitude).equals("0.0")&&Double.toString(longitude).equals("0.0"))
	    			{
	    				try {
                    		countryName = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
                    	} catch(Exception ex) {
                    		AppLog.error("Splash", "Impossible to find Country Name !!");
                			countryName = "null";
                    	}
	    			}
	    			else
	    			{
		        		Geocoder geocoder;
		        		List<Address> addresses=null;
		        		geocoder = new Geocoder(this, Locale.ENGLISH);
		        		
		        		try {
		                    // Only the first address is used; its country name becomes
		                    // countryName, and no match gives an empty string.
		                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
		                    if (addresses != null && !addresses.isEmpty()) {

		                        Address returnedAddress = addresses.get(0);
		                        StringBuilder strReturnedAddress = new StringBuilder("Address:\n");
		                        for (int i = 0; i <returnedAddress.getMaxAddressLineIndex(); i++) {
		                            strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
		                        }
		                        // Concatenation turns a missing country name into the text "null",
		                        // the same marker as a failed lookup.
		                        countryName = ""+returnedAddress.getCountryName();
		                    } else{
		                    	countryName = "";
		                    }
		                } catch (IOException e) {
		                    e.printStackTrace();
		                    AppLog.error("Splash", "Impossible to find GPS Country Name !!");
		                    countryName = "null";
		                }
	    			}
	    		}
	    		else
	    		{
	    			countryName = "null";
	    		}
			}
			
			try {
				
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String operatorName;
				// Without a ready SIM, or with an empty SIM country, the carrier is Wifi; an empty
				// operator name on a ready SIM becomes lowercase wifi.
				hasSim = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
				if(telephonyManager.getSimCountryIso().length()==0 || !hasSim){
					operatorName = "Wifi";
				} else {
					operatorName = telephonyManager.getSimOperatorName();
				}
				
				if(operatorName.length()==0 || operatorName.equals(null))
				{
					ispName = "wifi";
				}
				else
				{
					ispName = operatorName;
				}
				
                	
            } catch (Exception ex) {
        		AppLog.error("Splash", "Impossible to find ISP !!");
        		ispName = "Wifi";
            }
		} catch (Exception e) {
			// Any failure outside the inner guards clears both values to empty strings, and those
			// are what get saved.
			AppLog.error("Splash", "Impossible to find CountryName & ISP !!");
			countryName = "";
    		ispName = "";
		}
		
		// Saved with commit, so both values are on disk before onCreate continues.
		SharedPreferences.Editor editorLocation = locationPrefs.edit();
	    editorLocation.putString("locationname", countryName);
	    editorLocation.commit();
	    
	    SharedPreferences.Editor editorIsp = ispPrefs.edit();
	    editorIsp.putString("ispname", ispName);
	    editorIsp.commit();
		
    }
    

    
  //Is Any Network Available
	public static boolean isNetworkAvailable(Context context) {
		// Returns true when mobile data or Wi-Fi is connected or connecting. The result starts as
		// true, so if any lookup throws, for example on a null Wi-Fi entry, the method still
		// returns true.
		ConnectivityManager cm;
		boolean wifi = true;
		try {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo0 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean mobile_data = netInfo0 != null && netInfo0.isConnectedOrConnecting();

			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			wifi = netInfo.isConnectedOrConnecting();
			wifi = mobile_data || wifi;
		} catch (Exception ex) {
		}
		return wifi;
	}
    
    /**
     * Upper-cases only the first character: "maker" gives "Maker", "Maker" is returned as is, and
     * null or empty gives "".
     */
    private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
    
    /**
     * Shows a dialog with one OK button, the cancel button being hidden. The OK handler picks the
     * next step by substring: invalid account or server unavailable set needsConfig and open
     * SIPSettings, the network and country messages close the splash, and any other text, such as
     * the trial notice, only dismisses.
     */
    final void showErrorDialog(final String message)
    {
    	
    try
    {
    	final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so back presses and outside touches leave it open; only a button closes
		// it.
		dialog.setCancelable(false);
		
		final TextView txt = (TextView) dialog.findViewById(R.id.tv_alert_title);
        final Button button = (Button) dialog.findViewById(R.id.btn_alert_ok);
        final Button button1 = (Button) dialog.findViewById(R.id.btn_alert_cancel);
        
        button.setText("OK");
        button1.setVisibility(View.GONE);
		txt.setText(message);
		button.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				try	{
					dialog.dismiss();
					// This test stands apart from the if/else-if chain below, which is still
					// checked after it.
					if(message.contains("Account is Invalid"))
					{
						needsConfig = true;
						Intent initAccount = new Intent(Splash.this, SIPSettings.class);
			    		startActivity(initAccount);
			    		finish();
			    	}
					if(message.contains("Server is not available"))
					{
						needsConfig = true;
						Intent initAccount = new Intent(Splash.this, SIPSettings.class);
			    		startActivity(initAccount);
			    		finish();
			    	}
					else if(message.contains("Please make sure your Network Connection is ON"))
					{
						Splash.this.finish();
					}
					else if(message.contains("Please choose correct country from application settings"))
					{
						Splash.this.finish();
					}
					}
					catch(Exception e){
						
					}
				}
			});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				}
			});
        
		if(dialog!=null)
			dialog.show();
		
    }catch(Exception ex)
    {
    	
    }
    }
    
    
    /**
     * Prefixes the capitalised manufacturer unless the model already starts with it: manufacturer
     * "maker" and model "M1" give "Maker M1", while model "maker M1" gives "Maker M1" from the
     * model alone.
     */
    public String getDeviceName() {
  		String manufacturer = Build.MANUFACTURER;
  		String model = Build.MODEL;
  		if (model.startsWith(manufacturer)) {
  			return capitalize(model);
  		} else {
  			return capitalize(manufacturer) + " " + model;
  		}
  	}
    
    
    /**
     * Records the first seen time and updates remainingDays. writeHiddenFile only writes when the
     * file is absent, so the first call's time is kept and later calls read it back. The read adds
     * a trailing newline, which parse ignores since it stops after the pattern. With nothing read,
     * remainingDays keeps its old value; any exception is printed and swallowed.
     */
    public void checkExpiry(String time) {
   	 try {
	           	 
	     		//for store
	     		writeHiddenFile(expiryKey, time);
	     		
	     		
	     		//for fetch
	     		String currentDateTime = readHiddenFile(expiryKey);
	     		
	     		if(currentDateTime.length()>0) {
	     			String expiryOldDate = currentDateTime;
	     			String expiryNewDate = time;
	     			
	     			 long totalDays = daysBetween(expiryOldDate, expiryNewDate);
	     			 remainingDays = totalDays; 
	     			System.out.println("TotalDays  :  "+totalDays);
	     			 
	     		}
	     		
   	 } catch (Exception e) {
   		 System.out.println("Exception  :  "+e.getMessage());
   	 }
   }
   
   public void writeHiddenFile(String fileName ,String time) {
       // Creates the Android folder under external storage if needed and writes the time into a
       // dot-prefixed file named by fileName. An existing file is never overwritten, which keeps
       // the first recorded date.
       try {
           File root = new File(Environment.getExternalStorageDirectory(), "Android");
           if (!root.exists()) {
               root.mkdirs();
           }
           File fs = new File(root, "."+fileName);
           if(!fs.exists()) {
        	   FileWriter writer = new FileWriter(fs);
               writer.append(time);
               writer.flush();
               writer.close();
           }
       } catch (IOException e) {
           e.printStackTrace();
           System.out.println("Error : " + e.getLocalizedMessage());
       }
   }
   
   /**
    * Parses both strings as dd-MM-yyyy HH:mm:ss in the default zone and truncates the difference
    * to whole days. A gap of 29 days 23 hours is 2,588,400,000 ms, giving 2,588,400 s, 43,140 min,
    * 719 h and 29 days. A new date earlier than the old one gives a negative count.
    */
   public long daysBetween(String oldDateStr, String newDateStr) {

	   SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	   java.util.Date  oldDate =null;
	   java.util.Date  newDate =null;
	   
	       try {
	    	   oldDate = formatter.parse(oldDateStr);
	    	   newDate = formatter.parse(newDateStr);
	       } catch (ParseException e) {
	           e.printStackTrace();
	       }

	   long dif = newDate.getTime() - oldDate.getTime();

	   long seconds = dif / 1000;
	   long minutes = seconds / 60;
	   long hours = minutes / 60;
	   long days = hours / 24;
	   System.out.println( days+" Days"+hours+" Hours"+minutes+" Minutes"+seconds+" Seconds");

	   return days;
   }
   
   
   /**
    * Reads the dot-prefixed file back line by line, ending each line with a newline. On an I/O
    * error, including a missing file, the exception message is returned in place of the content.
    */
   public String readHiddenFile(String fileName) {
       File root = new File(Environment.getExternalStorageDirectory(), "Android");
       File fs = new File(root, "."+fileName);
       StringBuilder text = new StringBuilder();
       try {
           BufferedReader br = new BufferedReader(new FileReader(fs));
           String line;
           while ((line = br.readLine()) != null) {
        	  
               text.append(line);
               text.append('\n');
           }
           br.close();
       }
       catch (IOException e) {
           text.append(e.getLocalizedMessage());
       }
       System.out.println("texttext : "+text);
       return text+"";
   }
    
    
    @Override
    public void onBackPressed() {
     // LicenseCheckThread reads this flag after its wait, so a back press during the splash keeps
     // the next screen from opening.
     backPressed = true;
     this.finish();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Base init
        setContentView(R.layout.splash);
        
        app_preferences = new PreferenceStore(getApplicationContext());
        AppLog.startLogFile(getApplicationContext());
        
        screenLayoutCode = 22;
        
        androidRelease = Build.VERSION.RELEASE;
 	    
 	    TextView spversion = (TextView)findViewById(R.id.spversion);
        progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        
        try {
     	   spversion.setText("Version:"+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
     	   spversion.setTextColor(Color.WHITE);
        } catch(Exception ex) {

     	   
        }
        
        
        
        // Name stems for the hidden first-run file; they must be set before LicenseCheckThread
        // calls checkExpiry.
        expiryKey = "mosipc5betaexpiry";
        currentDateKey = "mosipc5currentdate";
        
        TimeZone currentTimeZone = Calendar.getInstance().getTimeZone();
	    String tmpLabel = currentTimeZone.getID();
	    // The older Asia/Calcutta id is sent as Asia/Kolkata; every other zone id passes through
	    // unchanged.
	    String tmpTimezone = tmpLabel.equals("Asia/Calcutta") ? "Asia/Kolkata" : tmpLabel;
        
        String key = "YOUR_TIMEZONEDB_API_KEY";
        // Requests the current time as JSON for the device zone; LicenseCheckThread and
        // TimestampTask read its timestamp field.
        timeApiUrl = "http://api.timezonedb.com/?zone=" + tmpTimezone + "&format=json&key=" + key;
        
        
        // The profile with database id 1 is loaded right after this; LicenseCheckThread reads it
        // later.
        prefStore= new PreferenceStore(getApplicationContext());
        //Get account id
        account = SipProfile.getProfileFromDbId(this, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        
        // Both flags are reset to false on every launch.
        prefStore.putBoolean("isContact",false);
        prefStore.putBoolean("enable_tls",false);
        
        try {
        	// Screen size is stored as text; any failure stores "0" for both.
        	DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        	
        	int width =  dm.widthPixels;
        	int height = dm.heightPixels;
    		prefStore.putString("d_width", ""+width);
    		prefStore.putString("d_height", ""+height); 
    		
        } catch(Exception e) {
        	prefStore.putString("d_width", "0");
    		prefStore.putString("d_height", "0"); 
        }
        
        
        balance = prefStore.getString("balance", "");
        
        //Checking Network
        try
    	{
    		ConnectivityManager connectivity;
    		connectivity=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    		// Offline means neither mobile data nor Wi-Fi is connected or connecting; the dialog
    		// then closes the app on OK, and onCreate returns before the license thread starts.
    		boolean mobileData=connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
    		boolean wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    		if(! (mobileData||wifi) )
    		{
    			String error = "Please make sure your Network Connection is ON ";
    			showErrorDialog(error);
    			return;
    		}
    	}
    	catch(Exception ex)
    	{
    		// If the check itself throws, the same dialog appears, but startup continues below.
    		String error = "Please make sure your Network Connection is ON ";
    		showErrorDialog(error);
    	}
    	
    	// Each setting lives in its own preference file, opened in private mode (0).
    	opxmlPrefs = getApplicationContext().getSharedPreferences("opxmllink",0);
        methodPrefs = getApplicationContext().getSharedPreferences("method_name",0);
        
        keyPrefs = getApplicationContext().getSharedPreferences("key",0);
        
        countryPrefs = getApplicationContext().getSharedPreferences("counrtkey",0);
        ispKeyPrefs = getApplicationContext().getSharedPreferences("ispkey",0);
        imeiKeyPrefs = getApplicationContext().getSharedPreferences("imeikey",0);
        versionKeyPrefs = getApplicationContext().getSharedPreferences("versionkey",0);
        shortcutPrefs = getApplicationContext().getSharedPreferences("appshortcut",0);
        
        locationPrefs = getApplicationContext().getSharedPreferences("locationname",0);
        ispPrefs = getApplicationContext().getSharedPreferences("ispname",0);
        
        imeiNumPrefs = getApplicationContext().getSharedPreferences("imeinum",0);
        versionNumPrefs = getApplicationContext().getSharedPreferences("versionnum",0);
        
        String getOpxmllink = opxmlPrefs.getString("opxmllink", "");
        if(getOpxmllink.length()==0 || getOpxmllink.equals("http://"))
        {
        	SharedPreferences.Editor editor = opxmlPrefs.edit();
            editor.putString("opxmllink", serverUrl);
            editor.commit();
            
            SharedPreferences.Editor editorMethod = methodPrefs.edit();
            editorMethod.putString("method_name", methodName);
            editorMethod.commit();
            
            SharedPreferences.Editor editorkey = keyPrefs.edit();
            editorkey.putString("webkey", webkeyName);
            editorkey.commit();
            
            SharedPreferences.Editor editorCountry = countryPrefs.edit();
            editorCountry.putString("save_country_key", countryKeyName);
            editorCountry.commit();
            
            SharedPreferences.Editor editorIspKey = ispKeyPrefs.edit();
            editorIspKey.putString("save_carrier_key", ispKeyName);
            editorIspKey.commit();
            
            SharedPreferences.Editor editorImeiKey = imeiKeyPrefs.edit();
            editorImeiKey.putString("save_imei_key", imeiKeyName);
            editorImeiKey.commit();
            
            SharedPreferences.Editor editorVersionKey = versionKeyPrefs.edit();
            editorVersionKey.putString("save_version_key", versionKeyName);
            editorVersionKey.commit();
            
        }
        
        // Reloads the statics from preferences; key names fall back to their built-in defaults and
        // are trimmed, while the server link and method name fall back to empty.
        serverUrl = opxmlPrefs.getString("opxmllink", "");
        methodName = methodPrefs.getString("method_name", "");
        methodNameBackup = methodName;
        
        webkeyName = keyPrefs.getString("webkey", webkeyName).trim();
        
        countryKeyName = countryPrefs.getString("save_country_key", countryKeyName).trim();
        
        ispKeyName = ispKeyPrefs.getString("save_carrier_key", ispKeyName).trim();
        
        imeiKeyName = imeiKeyPrefs.getString("save_imei_key", imeiKeyName).trim();
        
        versionKeyName = versionKeyPrefs.getString("save_version_key", versionKeyName).trim();
        
        
        //For Location Name
        detectCountryAndIsp();
        
        //Device Info
        deviceModel = getDeviceName();
        // Tablet means a large or larger screen layout.
        isTablet = isLargeScreen(getApplicationContext());
     	if(isTablet) 
     		deviceType = "TABLET";
     	else 
     		deviceType = "PHONE";
     	
   		try {
   		      // Writes a single zero byte to the private file abc.txt; any error is ignored.
   		      FileOutputStream fOut = openFileOutput("abc.txt",
   		                                                     MODE_PRIVATE);

   		      int n = 0;
   		      fOut.write(n);
   		      fOut.close();

   		} catch (Exception e) {

   		}
   		
        
        
        try
   		 {
   			TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
   			// Any exception, such as a denied permission, stores "00000" instead.
   			imeiNumber = telMgr.getDeviceId();
   		 } catch (Exception ex) {
   			imeiNumber = "00000";
   			AppLog.error("Splash", "Impossible to find imei !!");
   		}
        
   		
   		try
        {
            PackageManager packMgr = this.getApplicationContext().getPackageManager();
            PackageInfo packInfo = packMgr.getPackageInfo(this.getApplicationContext().getPackageName(),0);
            // Falls back to "1.0.0" if the package lookup fails.
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	appVersion = "1.0.0";
        	AppLog.error("Splash", "Impossible to find version of current package !!");
        }
        
        
        // IMEI and version are saved after both lookups, so each preference holds the final value,
        // fallback included.
        SharedPreferences.Editor editorimeiNum = imeiNumPrefs.edit();
        editorimeiNum.putString("imeinum", imeiNumber);
        editorimeiNum.commit();
        
        SharedPreferences.Editor editorversionnum = versionNumPrefs.edit();
        editorversionnum.putString("versionnum", appVersion);
        editorversionnum.commit();
        
        
        // Clears the shared balance response before the license check runs.
        SipAccountClient.balanceResponse = "";
        
        // Started last, after every static the thread reads has been set.
        Thread licenseCheckThread = new LicenseCheckThread(this);
      

        licenseCheckThread.start();
        
        
        
        new Thread(new Runnable() {
			
			@Override
			public void run() {
			}
		}).start();
        
    }
    
    @Override
    protected void onUserLeaveHint() {
    	// Finishes the splash when the user leaves it, for example with the home button.
    	Splash.this.finish();
    }
    
}
