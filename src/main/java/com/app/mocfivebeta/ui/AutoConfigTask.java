package com.app.mocfivebeta.ui;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the entered credentials to the provisioning server off the UI thread. A reply with
 * STATUS "1" carries the account in DATA, which applyAccountConfig stores; any other reply shows
 * its MESSAGE, and no reply at all says the server is not available.
 */
class AutoConfigTask extends AsyncTask<Void, Void, String> {
    final AutoConfig autoConfig;

    AutoConfigTask(AutoConfig autoConfig) {
        this.autoConfig = autoConfig;
    }

    @Override
    protected void onPreExecute() {
        autoConfig.loginButton.setEnabled(false);
        autoConfig.waitDialog = new WaitDialog(autoConfig);
        autoConfig.waitDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return autoConfig.postCredentials(AutoConfig.username, AutoConfig.password);
    }

    @Override
    protected void onPostExecute(String body) {
        autoConfig.waitDialog.dismiss();
        String message;
        try {
            JSONObject reply = new JSONObject(body);
            if (reply.optString("STATUS").equals("1")) {
                autoConfig.applyAccountConfig(reply.getJSONArray("DATA"));
                return;
            }
            message = reply.optString("MESSAGE", "Account is Invalid");
        } catch (JSONException e) {
            message = "Server is not available";
        }
        autoConfig.loginButton.setEnabled(true);
        autoConfig.showAlert(message, "1");
    }
}
