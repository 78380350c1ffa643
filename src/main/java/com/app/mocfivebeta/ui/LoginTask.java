package com.app.mocfivebeta.ui;

import android.os.AsyncTask;

import com.app.mocfivebeta.sip.SipAccountClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the provisioning server for the account of the entered user ID over encrypted UDP
 * (SipAccountClient.registerAccount). Status 1 stores the account and goes home; any other status
 * shows its message.
 */
class LoginTask extends AsyncTask<Void, Void, Integer> {
    // local port range "min;max" for the exchange, the range of SipAccountClient.randomPort
    static final String PORTS = "2048;9999";
    final Login login;

    LoginTask(Login login) {
        this.login = login;
    }

    @Override
    protected void onPreExecute() {
        login.waitDialog = new WaitDialog(login);
        login.waitDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        StringBuffer request = new StringBuffer();
        try {
            JSONObject json = new JSONObject();
            json.put(Splash.webkeyName, Login.enteredUserId);
            json.put(Splash.countryKeyName, Splash.countryName);
            json.put(Splash.ispKeyName, Splash.ispName);
            json.put(Splash.imeiKeyName, Splash.imeiNumber);
            json.put(Splash.versionKeyName, Splash.appVersion);
            request.append(json.toString());
        } catch (JSONException e) {
        }
        return SipAccountClient.registerAccount(Splash.serverUrl + Splash.methodName, PORTS, request, login);
    }

    @Override
    protected void onPostExecute(Integer status) {
        login.waitDialog.dismiss();
        if (status == 1) {
            login.saveSettings();
            login.goToHome();
        } else if (status == 0) {
            login.showAlert("Account is Invalid");
        } else if (status == 8) {
            login.showAlert("Server is not available");
        } else {
            login.showAlert("Login failed (status " + status + ")");
        }
    }
}
