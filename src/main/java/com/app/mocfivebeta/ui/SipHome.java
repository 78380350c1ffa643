/*
 * Hosts the app's four-tab home screen (recents, contacts, dialpad, more), copies account settings
 * from the static fields of SipAccountClient into preferences at creation, and registers receivers
 * for restart, call-error and call-count broadcasts. Each resume binds to SipService and launches
 * a SipServiceStarter thread, while back press and the Exit menu item check for calls in progress
 * before offering a confirmation that leads to disconnectSip. Static fields such as tabHost,
 * sipService, pendingNumber, activeCallCount and the instance returned by getInstance are shared
 * with helper listener, receiver and runnable classes and with other screens. A dot-prefixed file
 * under external storage holds a date string used to work out Splash.remainingDays.
 */
package com.app.mocfivebeta.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.service.SipService;
import com.app.mocfivebeta.ui.calllog.CallLogsActivity;
import com.app.mocfivebeta.ui.contacts.ContactsActivity;
import com.app.mocfivebeta.ui.dialpad.Dialerpage;
import com.app.mocfivebeta.ui.more.MoreListFragment;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.CodecConfigWriter;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// This activity manage all the tabs layout
@SuppressLint("ResourceAsColor")
public class SipHome extends TabActivity
{
	/**
	 * UI Part
	 */
	// The tab host
	public static TabHost tabHost;
	/**
	 * Infrastructure part
	 */
	// The sip service
	public static ISipService sipService;
	/**
	 * Assigned only on a fresh launch, from the launching intent's extras.
	 */
	Bundle intentExtras;
	/**
	 * Number from the "number_call" extra, or restored from the saved bundle under the same key
	 * after recreation.
	 */
	public static String pendingNumber;
    public static String pendingName;

	private CodecConfigWriter codecConfig;

	// The service connection use to bind to sip service
	private ServiceConnection sipConnection = new SipHomeServiceConnection(this);

	/**
	 * Both are reset in every onCreate: startupFlag takes Splash.maxRetries and ready becomes
	 * false.
	 */
	public static int startupFlag;
	public static boolean paused;
	public static boolean ready;

	// Set when a missed-call shortcut opens the recents tab
	public static boolean missedCallPending = false;

	SipProfile profile;
	PreferenceStore prefs;

	public static boolean sipRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Indicates that application title will be custom displayed
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above has to come before setContentView, because window features
		// can't be requested once content is set.
		setContentView(R.layout.aa_home_tab);

		startupFlag = Splash.maxRetries;
		ready = false;

		// A fresh launch has no saved state, so the number comes from the intent; on recreation it
		// comes from the bundle that onSaveInstanceState filled, so the pending number survives a
		// restart of the activity.
		if(savedInstanceState == null) {
			intentExtras = getIntent().getExtras();
			if(intentExtras == null) {
				pendingNumber =  null;
			} else {
				pendingNumber=  intentExtras.getString("number_call");
			}
		} else {
			// The cast holds because onSaveInstanceState stores this String with putSerializable.
			pendingNumber= (String) savedInstanceState.getSerializable("number_call");
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		codecConfig = new CodecConfigWriter(SipHome.this);
		prefs = new PreferenceStore(this);

		// registrarHost acts as the signal that account data arrived at login; of the values below,
		// the ports and the balance come from that reply, the others keep SipAccountClient's defaults.
		if (SipAccountClient.registrarHost != null) {
			// trim() needs each of these fields to be non-null; callerIdStatus and webCdr are
			// stored without trimming.
			prefs.putString("ptime", SipAccountClient.keepAliveInterval.trim());
			prefs.putString("vpn", SipAccountClient.dndStatus.trim());
			prefs.putString("newkey", SipAccountClient.toNumber.trim());
			prefs.putString("en_pref", SipAccountClient.callerIdStatus);
			prefs.putString("pref", SipAccountClient.phoneNumber.trim());
			prefs.putString("webcdr", SipAccountClient.webCdr);
			codecConfig.writeConfig();

			// Ports are written only when present, so a null port leaves any previously stored
			// value in place; balance is written every time.
			if(SipAccountClient.sipPort!=null){
				prefs.putString("sprt", SipAccountClient.sipPort);
			}
			if(SipAccountClient.rtpPort!=null){
				prefs.putString("rtrp", SipAccountClient.rtpPort);
			}
			prefs.putString("balance", SipAccountClient.balance);
		}

		// Create the tab host that will contains the four tabs
		tabHost = getTabHost();
		// Tabs get indexes in the order they are added: 0 Recents ("tab1"), 1 Contacts ("tab3"), 2
		// Dialpad ("tab2"), 3 More ("tab4"); the rest of this class selects tabs by index, not by
		// tag.
		View tvFirstTab = createTabView(SipHome.this, "Recents", getResources()
				.getDrawable(R.drawable.tab_selector_calls));
		Intent firstIntent = new Intent().setClass(this, CallLogsActivity.class);
		TabSpec ts1 = tabHost.newTabSpec("tab1").setIndicator(tvFirstTab).setContent(firstIntent);
		tabHost.addTab(ts1);

		// Second tab
		Intent contactsIntent = new Intent().setClass(this, ContactsActivity.class);
		View tvContactsTab = createTabView(SipHome.this, "Contacts", getResources().getDrawable(R.drawable.tab_selector_contacts));
		TabSpec tsContacts = tabHost.newTabSpec("tab3").setIndicator(tvContactsTab).setContent(contactsIntent);
		tabHost.addTab(tsContacts);

		//Dialpad
		Intent dialInt = new Intent().setClass(this, Dialerpage.class);
		View tvDialpadTab = createTabView(SipHome.this, "Dialpad", getResources().getDrawable(R.drawable.tab_selector_dialer));
		TabSpec tsDialpad =tabHost.newTabSpec("tab2").setIndicator(tvDialpadTab).setContent(dialInt);
		tabHost.addTab(tsDialpad);

		// Fourth tab
		Intent moreIntent = new Intent().setClass(this, MoreListFragment.class);
		View tvMoreTab = createTabView(SipHome.this, "More", getResources().getDrawable(R.drawable.tab_selector_config));
		TabSpec tsMore = tabHost.newTabSpec("tab4").setIndicator(tvMoreTab).setContent(moreIntent);
		tabHost.addTab(tsMore);

		//hide tab indicator line
		tabHost.getTabWidget().setDividerDrawable(null);
		// Index 2 is the Dialpad, so the screen opens on the dialer.
		tabHost.setCurrentTab(2);

		// Create here interface receiver
		IntentFilter restartFilter = new IntentFilter();
		restartFilter.addAction(SipService.ACTION_RESTART);
		// The three receivers registered here are unregistered in onDestroy; callErrorReceiver may
		// already have been removed in disconnectSip.
		registerReceiver(restartReceiver, restartFilter);


		IntentFilter callErrorIntent = new IntentFilter();
		callErrorIntent.addAction(SipService.ACTION_CALL_ERROR);
		registerReceiver(callErrorReceiver, callErrorIntent);

		IntentFilter callCountIntent = new IntentFilter();
		callCountIntent.addAction("com.app.mocfivebeta.CallCount");
		registerReceiver(callCountReceiver, callCountIntent);



	}

	private static SipHome instance;

	/**
	 * The constructor records the latest instance, which getInstance returns; before any
	 * construction it is null.
	 */
	public SipHome() {

		instance = this;

	}

	//Create tab instance
	@SuppressLint("NewApi")
	private static View createTabView(final Context context, final String text, final Drawable img)

	{

		View view = LayoutInflater.from(context).inflate(R.layout.tab_custom, null, false);

		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);

		tv.setText(text);

		// View.setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT<16)
		{

			tv.setBackgroundDrawable(img);

		}

		else

		{

			tv.setBackground(img);

		}

		tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		return view;

	}

	public static SipHome getInstance(){
		return instance;
	}

	@Override
	public void finish() {



			super.finish();

	}

	//
	//Back press asks before disconnecting
	//
	@Override
	public void onBackPressed() {
		prefs.getString("tab_num","1");
		//check total calls in progress
		CodecConfigWriter callCountStore = new CodecConfigWriter(SipHome.this);
		// This may reset the stored "totalCalls" value, but the choice below reads the static
		// activeCallCount instead.
		clearTotalCallsIfIdle(callCountStore);
		try {
			AppLog.debug("Total call count in siphome: ", "" + activeCallCount);
			// One or more calls gives a warning with only an OK button; zero gives the confirm
			// dialog whose OK leads to QuitConfirmListener. Any exception is swallowed, so a
			// failure simply shows nothing.
			if(activeCallCount>0) {
				showDisconnectWarning("Please disconnect the call first");
			}else{
				showConfirmDialog(getString(R.string.disconnect_and_incoming_explaination));
			}
		} catch (Exception ex) {}
	}

	//
	//On activity destroyed
	//
	@Override
	protected void onDestroy() {
		// Unbind from service
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound; the
			// empty catch absorbs that.
			if (sipService != null) {
				unbindService(sipConnection);
			}
		} catch (Exception e) {
			// Just ignore that
		}

		//unregister external interface
		try {
			if (restartReceiver != null){
				unregisterReceiver(restartReceiver);
			}

		} catch (Exception ex){
			System.out.println("App destroyed Catch");
		}

		//unregister external interface
		try {
			if (callCountReceiver != null){
				unregisterReceiver(callCountReceiver);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// disconnectSip may have unregistered this receiver already; a second unregister throws
		// IllegalArgumentException, which is ignored here.
		try {
			unregisterReceiver(callErrorReceiver);
		} catch(Exception e) {
		}

		AppLog.error("HomeSIP", "---DESTROY SIP HOME END---");
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the getSerializable read in onCreate.
		outState.putSerializable("number_call", pendingNumber);
	}

	@Override
	public void onNewIntent(Intent intent) {
		AppLog.debug("onNewIntent", "on new intent called");
		Bundle extras = intent.getExtras();
		// A "missedcall" extra switches to the recents tab (index 0) and raises missedCallPending
		// for code that reads it later.
		if (extras != null && extras.containsKey("missedcall")) {
			missedCallPending = true;
			tabHost.setCurrentTab(0);
		}
	}

	//Restart receiver
	private BroadcastReceiver restartReceiver = new SipHomeRestartReceiver(this);


	//
	//Sip real disconnect
	//

	final void disconnectSip(){
		AppLog.info("HomeSIP","True disconnection...");
		AppLog.debug("EXIT RECENTS","EXIT RECENTS DIALOG");
		System.out.println("EXIT RECENTS DIALOG");


		// The CLOSECONFIG broadcast goes out first, whether or not the service is bound.
		sendBroadcast(new Intent("com.app.mocfivebeta.CLOSECONFIG"));
		if (sipService != null) {
			try{
				// callErrorReceiver is unregistered here when sipService is set, else in onDestroy.
				unregisterReceiver(callErrorReceiver);
				// Only RemoteException is caught here; the service call happens only after the
				// receiver has been removed.
				sipService.updateAppState(1, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		try{
			// The disconnect work runs on a new thread, off the UI thread; failures while starting
			// it are ignored.
			new Thread(new SipHomeSipDisconnectRunnable(this)).start();
		} catch (Exception localException) {
		}
	}

	final void startSip(){
		try {
			// Called on every resume, so a new starter thread is launched each time the screen
			// comes back.
			new SipServiceStarter(this, "StartSip").start();
		} catch (Exception localException) {
		}
	}

	private void showConfirmDialog(String confirmMessage)
	{
		try {
			Dialog dialog = new Dialog(this);
			// FEATURE_NO_TITLE must be requested before setContentView, or the call throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog);
			// A transparent window background, so only the dialog layout itself is visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView tv_alert_title = (TextView)dialog.findViewById(R.id.tv_alert_title);
			Button btn_alert_ok = (Button)dialog.findViewById(R.id.btn_alert_ok);
			Button btn_alert_cancel = (Button)dialog.findViewById(R.id.btn_alert_cancel);
			tv_alert_title.setText(confirmMessage);
			// Both listeners get the dialog so they can dismiss it; OK goes to QuitConfirmListener
			// and cancel to ExitDialogDismissListener.
			btn_alert_ok.setOnClickListener(new QuitConfirmListener(this, dialog));
			btn_alert_cancel.setOnClickListener(new ExitDialogDismissListener(this, dialog));

			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception localException) {
		}
	}

	final void showDisconnectWarning(String confirmMessage){
		try {
			Dialog enterPinScreen = new Dialog(this);
			// Feature 1 is Window.FEATURE_NO_TITLE and ColorDrawable(0) is fully transparent,
			// matching showConfirmDialog.
			enterPinScreen.requestWindowFeature(1);
			enterPinScreen.setContentView(R.layout.dialog);
			enterPinScreen.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// Not cancelable and with the cancel button hidden, so the dialog closes only through
			// the OK listener, which also receives the message.
			enterPinScreen.setCancelable(false);
			TextView tv_alert_title = (TextView)enterPinScreen.findViewById(R.id.tv_alert_title);
			Button btn_alert_ok = (Button)enterPinScreen.findViewById(R.id.btn_alert_ok);
			Button btn_alert_cancel = (Button)enterPinScreen.findViewById(R.id.btn_alert_cancel);

			tv_alert_title.setText(confirmMessage);
			btn_alert_cancel.setVisibility(View.GONE);
			btn_alert_ok.setOnClickListener(new SipHomeAlertClickListener(this, enterPinScreen, confirmMessage));

			if (enterPinScreen != null) {
				enterPinScreen.show();
			}
		} catch (Exception localException) {
		}
	}

	private BroadcastReceiver callErrorReceiver = new SipHomeCallErrorReceiver(this);

	public void updateTotalDays(String remainingDays) {
		try {
			// writeHiddenFile never overwrites an existing file, so the first value written stays
			// fixed and readHiddenFile returns it followed by a newline.
			writeHiddenFile(Splash.expiryKey, remainingDays);
			String tt3 = readHiddenFile(Splash.expiryKey);
			// If the file can't be read, the text holds an error message, so it is still
			// non-empty; parsing then fails and the resulting exception lands in the catch below.
			if(tt3.length() > 0){
				// Argument order is stored value first, new value second, so the result is the
				// number of days since the stored date.
				Splash.remainingDays =daysBetween(tt3,remainingDays);
				System.out.println("TotalDays  :  "+Splash.remainingDays);
			}
		} catch(Exception ex) {
			System.out.println("Exception  :  "+ex.getMessage());
		}
	}

	//CREATING HIDDEN FILE
	public void writeHiddenFile(String text1, String text2) {
		try {
			// The file sits in an "Android" folder at the external storage root, named with a
			// leading dot.
			File root = new File(Environment.getExternalStorageDirectory(), "Android");
			if (!root.exists()) {
				root.mkdirs();
			}
			File textfile = new File(root, "."+text1);
			FileWriter writer;
			// An existing file is left untouched, and the "Saved" toast appears only when the file
			// is created.
			if (!textfile.exists()) {
				writer = new FileWriter(textfile);
				writer.append(text2);
				writer.flush();
				writer.close();
				Toast.makeText(SipHome.this, "Saved", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error : "+e.getLocalizedMessage());
		}
	}

	//TO GET NUBER OF DAYS FROM TWO DATES
	public long daysBetween(String one, String two) {

		Date date1=null;
		Date date2=null;
		// Both strings must start with a date in this pattern; parse ignores trailing text such as
		// the newline from readHiddenFile. On ParseException a date stays null and getTime throws
		// NullPointerException, which this method does not catch.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		try {
			date1 = sdf.parse(one);
			date2 = sdf.parse(two);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Millisecond difference, positive when the second date is later than the first. Each
		// division truncates, so 90,000,000 ms gives 90,000 s, 1,500 min, 25 h and 1 day. The
		// variable named days holds seconds.
		long difference = date2.getTime() - date1.getTime();
		long days = difference/1000;
		long minutes = days / 60;
		long hours = minutes / 60;
		long day = hours / 24;
		System.out.println( day+" Days"+hours+" Hours"+minutes+" Minutes" + days+" Seconds");
		// Truncation is toward zero, so a second date 1.5 days earlier gives -1, not -2.
		return day;
	}

	//RREAD HIDDEN FILE
	public String readHiddenFile(String textfile) {
		File folder = new File(Environment.getExternalStorageDirectory(), "Android");
		File readFilesubfolder = new File(folder, "."+textfile);

		//Read text from file
		StringBuilder text = new StringBuilder();

		try {
			// Every line gets a trailing '\n', so even a one-line file yields text ending in a
			// newline.
			BufferedReader br = new BufferedReader(new FileReader(readFilesubfolder));
			String line;

			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		}
		catch (IOException e) {
			// A read failure puts the exception message into the result, so callers can't tell
			// failure from file content by length alone.
			text.append(e.getLocalizedMessage());
		}

		System.out.println("texttext : "+""+text);
		return ""+text;
	}

	protected void checkFirstSetup() {
		// The flag is set before it is tested, so the defaults are applied only on the first call
		// ever.
		boolean isFirstRun = !prefs.getBoolean("has_already_setup",false);
		prefs.putBoolean("has_already_setup", true);

		if (isFirstRun) {
			prefs.applyDefaults();
		}
	}

	/**
	 * Read in onBackPressed to decide whether calls are in progress.
	 */
	public static int activeCallCount = 0;
	public static String totalCalls;

	//
	//Update call count for exit purpose
	//
	private BroadcastReceiver callCountReceiver = new CallCountReceiver(this);

	/**
	 * Resets the stored "totalCalls" to "0" when the service reports no calls or its last session
	 * is inactive. It does nothing if the service is not bound or the last call is active. Only
	 * the last array entry is checked.
	 */
	private void clearTotalCallsIfIdle(CodecConfigWriter callCountStore) {
		try{
			if (sipService == null) {
				return;
			}

			SipCallSession[] callsInfo = sipService.getCalls();
			if (callsInfo.length>0) {
				// Keep the count while the last call is still active

				if(callsInfo[callsInfo.length -1].isActive()) {
					//fine do nothing
				} else {
					callCountStore.putString("totalCalls", "0");
				}
			} else {
				callCountStore.putString("totalCalls", "0");
			}
		}catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	//
	//MENU PART
	//


	//Register menu option
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Item id 4 is the Exit entry; onOptionsItemSelected handles ids 2 and 4 the same way.
		menu.add(0, 4, 0, "Exit").setIcon(R.drawable.ic_lock_power_off);
		return super.onCreateOptionsMenu(menu);
	}

	//Action for the selected menu option
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		final CodecConfigWriter callCountStore = new CodecConfigWriter(SipHome.this);
		clearTotalCallsIfIdle(callCountStore);
		// Unlike back press, this check uses the stored string: only the exact "0" counts as idle.
		final String callCount = callCountStore.getString("totalCalls", "0");
		if (callCount.equals("0")) {

			switch (item.getItemId())
			{
				case 2:
				case 4:
				{
					// With confirmation on, a dialog whose OK goes to QuitDialogCancelListener is
					// shown. Otherwise any restart items are listed in a toast and disconnectSip
					// runs at once.
					if(prefs.shouldConfirmExit())
					{
						final Dialog signOutScreen = new Dialog(this);
						signOutScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
						signOutScreen.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						signOutScreen.setContentView(R.layout.dialog);
						Button btn_alert_ok = (Button)signOutScreen.findViewById(R.id.btn_alert_ok);
						Button btn_alert_cancel = (Button)signOutScreen.findViewById(R.id.btn_alert_cancel);
						btn_alert_ok.setOnClickListener(new QuitDialogCancelListener(this, signOutScreen));
						btn_alert_cancel.setOnClickListener(new DialogDismissListener(this, signOutScreen));
						signOutScreen.show();
					}
					else
					{
						ArrayList enabledAccMsgs = this.prefs.getRestartItems();
						if (enabledAccMsgs.size() > 0)
						{

							Toast.makeText(this, getString(R.string.disconnect_and_will_restart, TextUtils.join(", ", enabledAccMsgs)), Toast.LENGTH_LONG).show();
						}
						disconnectSip();
					}
					// Handled exit items return true; other ids, and the busy case after its
					// warning, fall through to the superclass.
					return true;
				}

				default:
					break;
			}
		} else {
			//INSTRUCT USER TO DISCONNECT CALL FIRST
			showDisconnectWarning("Please disconnect the call first");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		prefs.putBoolean("callhistory", false);
		// Loads the account stored with database id 1 each time the screen resumes.
		profile = SipProfile.getProfileFromDbId(this, 1L, DBProvider.ACCOUNT_FULL_PROJECTION);

		// "set_tab" defaults to "1", so the first resume selects the dialpad and then stores "0";
		// later resumes keep the current tab until something sets it back to "1".
		if(prefs.getString("set_tab","1").equals("1")) {
			getInstance().tabHost.setCurrentTab(2);
			prefs.putString("set_tab","0");
		}

		prefs.putBoolean("callhistory", false);

		// The action intent is tied to this package with setPackage, because bindService needs an
		// explicit service intent on newer Android versions.
		bindService(new Intent("com.app.mocfivebeta.service.SipService").setPackage(getPackageName()),
				sipConnection, Context.BIND_AUTO_CREATE);

		startSip();
		// TimestampTask runs only when Splash.remainingDays is 29 or more.
		if (Splash.remainingDays >= 29) {
			new TimestampTask(this).execute();
		}
		super.onResume();
	}


}
