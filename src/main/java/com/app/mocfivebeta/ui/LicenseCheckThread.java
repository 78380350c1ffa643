/*
 * Runs the splash screen's startup gate off the UI thread. It fetches a timestamp from
 * Splash.timeApiUrl, or falls back to the device clock, and hands the formatted time to
 * Splash.checkExpiry, which sets Splash.remainingDays from the first-run date kept in a hidden
 * file. That count then picks one path: a trial-expired dialog, an evaluation notice, ConfigSetup
 * when the account id is -1, or SipHome. Splash must set timeApiUrl, expiryKey and account before
 * starting the thread, and its backPressed flag stops a next screen from being launched.
 */
package com.app.mocfivebeta.ui;

import android.content.Intent;
import android.view.View;

import com.app.mocfivebeta.utils.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class LicenseCheckThread extends Thread {
    final Splash splash;

    LicenseCheckThread(Splash splash) {
        this.splash = splash;
        
    }
    /**
     * Milliseconds waited so far in the no-account delay loop; it only counts up during a single
     * run.
     */
    int timebule = 0;
    @Override
    public void run() {
    	
    	try {
	        this.splash.progressBar.setVisibility(View.VISIBLE);
	    	JSONObject operationResponse = null;
	        JsonClient jsonClient = new JsonClient();
	        
	        operationResponse = jsonClient.fetchJson(Splash.timeApiUrl);
	        AppLog.info("Login attempt", operationResponse.toString());
	        try {
	        	String timestamp = operationResponse.getString("timestamp");
	        	// A non-null timestamp other than "0" is treated as server time in seconds;
	        	// otherwise the device clock is used. Both paths produce the same dd-MM-yyyy
	        	// HH:mm:ss UTC string that checkExpiry compares.
	        	if (timestamp != null && !timestamp.equals("0")) {
	                long t = Long.parseLong(timestamp) * 1000;
	                Calendar calendar = Calendar.getInstance();
	                calendar.setTimeInMillis(t);
	                TimeZone tz = calendar.getTimeZone();
	                // The negated zone offset is added before formatting in UTC; for a zone at
	                // +05:30 the offset is 19,800,000 ms, so that many milliseconds are
	                // subtracted.
	                int offsetFromUTC = tz.getOffset(t) * -1;
	                calendar.setTimeInMillis(t + offsetFromUTC);
	                Date currentTimeZone = calendar.getTime();
	                SimpleDateFormat updatedFormatt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	                updatedFormatt.setTimeZone(TimeZone.getTimeZone("UTC"));
	                String dateFormatt = updatedFormatt.format(currentTimeZone);
	                this.splash.checkExpiry(dateFormatt);
	                
	            } else {
	            	long t = System.currentTimeMillis();
	            	Calendar calendar = Calendar.getInstance();
	            	calendar.setTimeInMillis(t);
	            	SimpleDateFormat updatedFormatt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	            	updatedFormatt.setTimeZone(TimeZone.getTimeZone("UTC"));
	 	   			String dateFormatt = updatedFormatt.format(calendar.getTime());
	 	   			this.splash.checkExpiry(dateFormatt);
	            }  
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    	
	  /*date comparison */  	
	    if (Splash.remainingDays >= 30) {
	    	// Thirty or more days since the first recorded date; posted to the UI thread because
	    	// it hides the progress bar and shows a dialog.
	    	this.splash.runOnUiThread(new TrialExpiredUiRunnable(this));
	    } else if(this.splash.prefStore.getBoolean("20days", false) == false && Splash.remainingDays >= 20 && Splash.remainingDays <= 30){
	    
	    	// Only while the 20days preference is false; since 30 and above is caught first, this
	    	// covers 20 to 29 days.
	    	this.splash.runOnUiThread(new EvalNoticeTask(this));
	    }else {
		   	
		   	// An account id of -1 takes the setup path after a fixed pause: ConfigSetup opens, or
		   	// a server error is shown when needsConfig is already set.
		   	if ((this.splash.account.id == -1)) {
		   		// Sleeps in 100 ms steps until 3000 ms have passed, thirty sleeps in all, keeping
		   		// the splash visible for about three seconds.
		   		while(timebule<3000)
		   		{
		   			sleep(100);
		   			timebule = timebule + 100;
		   		}
		   		
		   		// A back press during the wait has already finished Splash, so nothing further is
		   		// started.
		   		if(this.splash.backPressed == false) {
		   			if (!this.splash.needsConfig) {
		       			Intent initAccount;
		       			initAccount = new Intent(this.splash, ConfigSetup.class);
			    		this.splash.startActivity(initAccount);
			    		this.splash.finish();
			    		return;
			    	} else {
			    		this.splash.runOnUiThread(new ServerErrorTask(this));
			    	}
		   			
		   		}
		   		
		   		return;
		   	}
		   	
		   	// Normal path: unless the user pressed back, SipHome is opened with Login.isRunning
		   	// set first; Splash finishes either way.
		   	if(this.splash.backPressed == false) {
			   	Login.isRunning = true;
				Intent msg = new Intent(this.splash, SipHome.class);
		        this.splash.startActivity(msg);
		   	}
		    this.splash.finish();
        }
    	} catch(Exception ex) {
    		// Any exception in the sequence, including one from the fetch or an interrupted sleep,
    		// is only logged, and the remaining steps after it do not run.
    		AppLog.error("Error",""+ ex.getMessage());
    	}
    }
}
