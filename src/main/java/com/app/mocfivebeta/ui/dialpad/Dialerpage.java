/*
 * Dialpad activity that builds the keypad, keeps the number being typed and turns it into a SIP
 * call through the service held by SipHome. Its number field, call flag and status views are
 * static so the separate listener classes in this package can read and change them. Key presses
 * flow from DialerKeyListener into appendDigit or startCall, and startCall reloads the account
 * profile before placeCall checks the number and hands it to the service. onResume resets the
 * screen each time it is shown, consumes a pending number and a call-ended flag left in
 * preferences, and starts a background balance refresh.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.ui.RegistrationState;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.CodecConfigWriter;
import com.app.mocfivebeta.utils.PreferenceStore;

@TargetApi(5)
public class Dialerpage extends Activity {
  public static String balanceText;
  public static TextView footerView;
  public static TextView headerView;
  public static TextView balanceView;
  public static RegistrationState registrationState;
  public static EditText numberField;
  public static String pendingNumber;
  public static boolean callAllowed = false;
  public static boolean callInProgress = false; // flag for disabling the button to
                                                // as call is connected
  ImageView refreshButton;

  Button voicemailButton;
  Button feedbackButton;

  /**
   * One listener instance serves every key and tells them apart by tag, so the tags set in
   * onCreate must match the branches in DialerKeyListener.
   */
  private final View.OnClickListener keyListener = new DialerKeyListener(Dialerpage.this);
  private final View.OnLongClickListener deleteLongListener =
      new DeleteLongClickListener(Dialerpage.this);
  private InputMethodManager inputMethodManager;

  SipProfile sipProfile;
  /**
   * Preference wrapper read for registration status, balance, GSM-call and call-ended flags; it is
   * created in onCreate, which onResume and the listeners rely on.
   */
  PreferenceStore preferences;
  private SharedPreferences prefs;

  /**
   * Every path that does not reach makeCallWithOptions clears callInProgress, so the call key
   * works again after a refused attempt; opts is passed to the service unchanged.
   */
  private void placeCall(Bundle opts) {
    if (SipHome.sipService == null) {
      // The SIP service is not bound yet, so no call is placed
      callInProgress = false;
    } else {
      // start a call
      String to = numberField.getText().toString().trim();
      String toWithoutSpace = to.replace(" ", "");
      String toWithPlus = toWithoutSpace.replace("+", "");
      // Spaces, plus signs and commas are removed: "+44 20,1" becomes "44201".
      String number = toWithPlus.replace(",", "");

      if (TextUtils.isEmpty(number)) {
        callInProgress = false;
        Toast.makeText(getApplicationContext(), "Please enter valid number", Toast.LENGTH_SHORT)
            .show();
        return;
      } else if (number.matches("^[*,#]*$")) {
        callInProgress = false;
        Toast.makeText(getApplicationContext(), "Please enter valid number", Toast.LENGTH_SHORT)
            .show();
        return;
      } else if (preferences.getBoolean("isGSMCall", false)) {
        callInProgress = false;
        Toast
            .makeText(getApplicationContext(),
                "GSM call is active please try after ending the GSM call", 100)
            .show();
        return;

      } else {
        // The field is cleared before the registration check, so the typed number is gone even
        // when the call is then refused.
        numberField.getText().clear();
        if (preferences.getString("reg_status", "null").equals("Registered")) {
          try {

            // Dialling the account's own username is refused; startCall reloads sipProfile just
            // before this runs.
            if (!number.equals(sipProfile.username)) {

              SipHome.sipRegistered = true;
              // Account id 1 is the same database id that sipProfile is loaded from.
              SipHome.sipService.makeCallWithOptions(number, 1, opts);
            } else {
              callInProgress = false;
              Toast.makeText(getApplicationContext(),
                  "Call not allowed to the same registred user.", Toast.LENGTH_LONG).show();
            }

          } catch (RemoteException e) {
            // A failed remote call is only logged, so the user sees no message.
            callInProgress = false;
            AppLog.error("DialerFragment", "Service can't be called to make the call");
          }
        } else {
          callInProgress = false;
          Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();

        }
      }
    }
  }

  void appendDigit(String k) {
    // A digit is inserted only while the text has at most 24 characters, so the field stops
    // growing at 25.
    if (numberField.getText().toString().length() <= 24) {
      int pos = numberField.getSelectionStart();
      StringBuffer sb = new StringBuffer(numberField.getText().toString());
      // Inserts at the cursor, not at the end: "19" with the cursor at 1 plus "5" gives "159" with
      // the cursor at 2; pos + 1 assumes k is one character, which holds for every key tag.
      sb.insert(pos, k);
      String str = sb.toString();
      numberField.setText(str);
      numberField.setSelection(pos + 1);

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultsCode, Intent data) {
    super.onActivityResult(requestCode, resultsCode, data);
    String str = "";
    // Only request code 0 (a picked contact) is handled; other codes, including the 2 used by the
    // add-contact key, fall through.
    switch (requestCode) {
      case 0:
        if (resultsCode == RESULT_OK) {
          Uri contactData = data.getData();
          Cursor c = managedQuery(contactData, null, null, null, null);
          if (c != null) {
            // For each returned contact that has a phone number, the inner loop keeps the last
            // number it reads, so a contact with several numbers fills in its final one.
            while (c.moveToNext()) {
              String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
              c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
              boolean hasnum = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                  .equalsIgnoreCase("1") ? true : false;
              if (hasnum) {
                Cursor cp = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                while (cp.moveToNext()) {
                  str = cp.getString(cp.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cp.close();
              }
              // Strips formatting and dial symbols, * and # included, but keeps spaces: "(020)
              // 123-45" becomes "020 12345".
              numberField.setText(str.replace("+", "").replace("(", "")
                  .replace("/", "").replace(")", "").replace("N", "")
                  .replace(",", "").replace(".", "").replace("*", "")
                  .replace(";", "").replace("#", "").replace("-", ""));
              numberField.setFocusable(true);
              numberField.setSelection(numberField.getText().length());
            }

          }
        }
        break;
    }
  }
  @Override
  public void onBackPressed() {
      // The dialpad runs inside a parent activity, so the back press is passed to that parent.
      super.getParent().onBackPressed(); // hand the back press to the hosting activity
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the system keyboard hidden; digits come only from the on-screen keypad.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    setContentView(R.layout.aa_dialer);

    balanceView = (TextView) findViewById(R.id.balance);
    footerView = (TextView) findViewById(R.id.footer);
    headerView = (TextView) findViewById(R.id.AppHeader);
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    sipProfile = SipProfile.getProfileFromDbId(getApplicationContext(), 1l, DBProvider.ACCOUNT_FULL_PROJECTION);
    prefs = getApplicationContext().getSharedPreferences("headerkey", MODE_PRIVATE);

    // This replaces the "headerkey" preferences just assigned, so both the header and footer
    // values below are written to and read from the "footerkey" file.
    prefs = getApplicationContext().getSharedPreferences("footerkey", MODE_PRIVATE);

    // Nonempty values from SipAccountClient are saved, so a value stored earlier stays when the
    // client has none this time.
    if (SipAccountClient.headerName.length() != 0 && !SipAccountClient.headerName.equals(null)) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putString("header", SipAccountClient.headerName);
      prefsEditor.commit();

    }

    if (SipAccountClient.dialPrefix.length() != 0 && !SipAccountClient.dialPrefix.equals(null)) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putString("footer", SipAccountClient.dialPrefix);
      prefsEditor.commit();
    }
    footerView.setText(prefs.getString("footer", "").trim());
    preferences = new PreferenceStore(this);
    // The cached balance is read before refreshBalance starts its background update.
    balanceText = preferences.getString("balance", "");
    refreshBalance();
    registrationState = (RegistrationState) findViewById(R.id.accountChooserButton);
    numberField = (EditText) findViewById(R.id.screen_tab_dialer_editText_number);
    feedbackButton = (Button) findViewById(R.id.btn_dialpad_feedback);
    voicemailButton = (Button) findViewById(R.id.btn_dialpad_voicemail);
    refreshButton = (ImageView) findViewById(R.id.dialer_refresh_btn);
    refreshButton.setOnClickListener(new RefreshClickListener(Dialerpage.this));
    voicemailButton.setOnClickListener(new DialVoicemailListener(Dialerpage.this));
    feedbackButton.setOnClickListener(new FeedbackEmailListener(Dialerpage.this));

    // With focus turned off the field does not bring up the system keyboard; touches and edits go
    // to DialerTouchListener and DialerTextWatcher.
    numberField.setFocusable(false);
    numberField.setFocusableInTouchMode(false);

    numberField.setOnTouchListener(new DialerTouchListener(Dialerpage.this));
    numberField.addTextChangedListener(new DialerTextWatcher(Dialerpage.this));
    // Defaults used unless the pixel width matches: 480 gives 30/50, 320 gives 30/35, 240 gives
    // 18/30, and any other width keeps 38/50.
    float dialpadFontSize = 38;
    float digitTxtSize = 50;
    // Any exception while reading display metrics leaves the defaults in place.
    try {
      Context context;
      context = this.getApplicationContext();
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      int screenWidth = metrics.widthPixels;
      if (screenWidth == 480) {
        dialpadFontSize = 30f;
      } else if (screenWidth == 320) {
        dialpadFontSize = 30f;
        digitTxtSize = 35f;

      } else if (screenWidth == 240) {

        dialpadFontSize = 18f;
        digitTxtSize = 30f;
      }
    } catch (Exception e) {

    }

    // Each digit key's tag is its own value, which DialerKeyListener turns back into the digit
    // text.
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_0, "0", "",
        0, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_1, "1", "",
        1, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_2, "2", "ABC",
        2, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_3, "3", "DEF",
        3, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_4, "4", "GHI",
        4, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_5, "5", "JKL",
        5, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_6, "6", "MNO",
        6, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_7, "7", "PQRS",
        7, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_8, "8", "TUV",
        8, keyListener, dialpadFontSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_9, "9", "WXYZ",
        9, keyListener, dialpadFontSize);
    // Only the star key uses digitTxtSize; tags 10 and 11 become * and # in DialerKeyListener.
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_star, "*", "",
        10, keyListener, digitTxtSize);
    DialerButtons.setupButton(Dialerpage.this, R.id.screen_tab_dialer_button_sharp, "#", "", 11,
        keyListener, dialpadFontSize);

    // Setup the `Call` button
    final Button callButton = (Button) findViewById(R.id.screen_tab_dialer_button_audio);
    // Tags 13, 14 and 15 select the call, add-contact and delete branches of DialerKeyListener.
    callButton.setTag(13);
    callButton.setOnClickListener(keyListener);

    // Setup the `Contact Add` Button
    final LinearLayout contactAddButton = (LinearLayout) findViewById(R.id.screen_tab_dialer_button_contactadd);
    contactAddButton.setTag(14);
    contactAddButton.setOnClickListener(keyListener);

    // Setup the delete button
    final LinearLayout deleteButton = (LinearLayout) findViewById(R.id.screen_tab_dialer_button_del);
    deleteButton.setTag(15);
    deleteButton.setOnClickListener(keyListener);
    // A long press on delete goes to ClearOnLongClickListener, apart from the one-character delete
    // on click.
    deleteButton.setOnLongClickListener(new ClearOnLongClickListener(Dialerpage.this));
  }

  /**
   * Runs the balance refresh off the UI thread.
   */
  private void refreshBalance() {
    new Thread(new BalanceRefreshRunnable(Dialerpage.this)).start();
  }

  /**
   * Shows msg in the custom dialog layout with only an OK button, which dismisses it; any
   * exception while building the dialog is swallowed and nothing is shown.
   */
  final void showAlert(String msg) {
    try {
      final Dialog dialog = new Dialog(Dialerpage.this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      TextView alert_title = (TextView) dialog.findViewById(R.id.tv_alert_title);

      Button ok_btn = (Button) dialog.findViewById(R.id.btn_alert_ok);
      Button cancel_btn = (Button) dialog.findViewById(R.id.btn_alert_cancel);

      alert_title.setText(msg);
      cancel_btn.setVisibility(View.GONE);

      ok_btn.setText("OK");
      ok_btn.setOnClickListener(new DismissListener(Dialerpage.this, dialog));
      if (null != dialog)
        dialog.show();
    } catch (Exception e) {
    }

  }

  /**
   * Called by the call key: marks SipHome ready and reloads profile 1 from the database so
   * placeCall compares against the current username.
   */
  public void startCall() {
    SipHome.ready = true;
    sipProfile = SipProfile.getProfileFromDbId(getApplicationContext(), 1l, DBProvider.ACCOUNT_FULL_PROJECTION);
    placeCall(null);
  }

  @Override
  public void onResume() {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    super.onResume();
    // Each return to the screen starts with an empty field and a cleared call flag, so the call
    // key is usable again after a call.
    numberField.setText("");
    String callendstatus = preferences.getString("callend", "false");

    callInProgress = false;
    // Setting the call-ended flag back to "false" makes this balance refresh run once per ended
    // call, and only while registered.
    if (preferences.getString("reg_status", "null").equals("Registered")
        && callendstatus.equalsIgnoreCase("true") && callendstatus.equalsIgnoreCase("true")) {

      preferences.putString("callend", "false");
      balanceText = preferences.getString("balance", "");

      refreshBalance();
      // Shows SipAccountClient's current balance response; the refresh just started runs on its
      // own thread.
      balanceView.setText(SipAccountClient.balanceResponse);
      System.out.println("balal" + SipAccountClient.balanceResponse);
    }

    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
    }

    PreferenceStore pref = new PreferenceStore(getApplicationContext());
    boolean netcheck = pref.getBoolean("isNetwork", false);
    // Without the isNetwork flag the status shows a connectivity message and the balance is
    // blanked.
    if (!netcheck) {

      registrationState.statusText.setText("Please check your internet connection");
      balanceView.setText("");

    }
    // A number left under "number" (the text "null" meaning none) is shown once and then reset to
    // "null", so the next resume does not show it again.
    String number = pref.getString("number", "null");
    if (!number.equals("null")) {
      // Unlike the contact picker, this keeps +, ',', * and #: "(020)-123" becomes "020123".
      String replaceBr = number.replace("(", "").replace("/", "").replace(")", "").replace("N", "")
          .replace(".", "").replace(";", "").replace("-", "");
      numberField.setText(replaceBr);
      numberField.setSelection(numberField.getText().toString().length());
      pref.putString("number", "null");

    }
    // Records tab 1 in preferences as the current tab.
    pref.putString("tab_num", "1");
    new CodecConfigWriter(Dialerpage.this);
  }
}
