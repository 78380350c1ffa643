/*
 * Background task for SipHome that re-checks trial time. doInBackground fetches a timestamp from
 * Splash.timeApiUrl, and onPostExecute, on the UI thread, turns it into a dd-MM-yyyy HH:mm:ss UTC
 * string for SipHome.updateTotalDays. The raw AsyncTask overrides only forward to the named helper
 * methods, passing the result as an Object that is cast back to String.
 */
package com.app.mocfivebeta.ui;

import android.os.AsyncTask;

import com.app.mocfivebeta.utils.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
class TimestampTask extends AsyncTask {
    final SipHome home;
    JSONObject operationResponse = null;
    JsonClient jsonClient = new JsonClient();
    /**
     * Runs on the worker thread; if the response has no timestamp field, fetchTimestamp stays null
     * on first use, which sends onPostExecute down the device-clock path.
     */
    protected String doTimestampTask(String... args) {
        operationResponse = jsonClient.fetchJson(Splash.timeApiUrl);
        AppLog.info("Login attempt", operationResponse.toString());
        try {
            fetchTimestamp = operationResponse.getString("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fetchTimestamp;
    }
    
    protected void onTimestampTaskPostExecute(String timestamp) {
        // Same conversion as LicenseCheckThread: seconds times 1000, then the negated zone offset
        // added, then formatted in UTC.
        if (timestamp != null && !timestamp.equals("0")) {
            long t = Long.parseLong(timestamp) * 1000;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(t);
            TimeZone tz = calendar.getTimeZone();
            int offsetFromUTC = tz.getOffset(t) * -1;
            calendar.setTimeInMillis(t + offsetFromUTC);
            Date currentTimeZone = calendar.getTime();
            SimpleDateFormat updatedFormatt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            updatedFormatt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateFormatt = updatedFormatt.format(currentTimeZone);
            this.home.updateTotalDays(dateFormatt);

            // The expiry warning is raised only on the server-time path; the device-clock path
            // just passes the time to updateTotalDays.
            if (Splash.remainingDays >= 30) {
            	this.home.runOnUiThread(new TrialExpiredRunnable(this));
            } 
            
        } else {
            long t = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(t);
            SimpleDateFormat updatedFormatt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            updatedFormatt.setTimeZone(TimeZone.getTimeZone("UTC"));
  	   		String dateFormatt = updatedFormatt.format(calendar.getTime());
  	   		this.home.updateTotalDays(dateFormatt);
        }  		   	 
    }
    
    protected void onTimestampTaskPreExecute() {
        // AsyncTask's own onPreExecute does nothing, so no setup happens before the fetch.
        super.onPreExecute();
    }
    TimestampTask(SipHome home) {
        super();
        this.home = home;
    }
    String fetchTimestamp;
    /**
     * Called without arguments, since the helper ignores its varargs.
     */
    @Override
    protected Object doInBackground(Object... body) {
        return doTimestampTask();}
    @Override
    protected void onPostExecute(Object result) {
        onTimestampTaskPostExecute((String)result);}
    @Override
    protected void onPreExecute() {
        onTimestampTaskPreExecute();}
}
