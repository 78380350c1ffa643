/*
 * Builds the in-call screen as a FrameLayout and redraws it each time setCallState supplies the
 * current call and the list of sessions. setCallState runs the contact, signal, end-bar, plugin
 * and timer helpers in that order, then records a snapshot of the call's state and flags, which
 * those helpers compare against on the next update. Button taps and menu items become numeric
 * action codes that notifyAction passes, with the current call, to the registered
 * CallUpdateListener. Shared preferences such as "totalCalls", "att_transfer", "park_call",
 * "add_call", "speaker_stat" and "mute_stat" decide which panel is shown and keep toggle states
 * between updates. Contact photos load on a background thread and return through a handler that
 * holds the card weakly.
 */
package com.app.mocfivebeta.ui.incall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.ContactInfo;
import com.app.mocfivebeta.api.ContactUtils;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.service.SipService;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.PhoneUtils;
import com.app.mocfivebeta.utils.PluginHandler;
import com.app.mocfivebeta.utils.PluginRegistry;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ECLAIR)
@SuppressLint("ResourceAsColor")
public class InCallCard extends FrameLayout implements View.OnClickListener,
		MenuBuilder.Callback {

	/**
	 * Buttons bound in bindViews: the twoCalls* group sits in the two-call panel and the callPark*
	 * group in the park panel, and setCallState switches which panel is visible.
	 */
	View addCallButton, transferButton, holdButton, attendedTransferButton;
	View twoCallsSpeaker,callParkSpeaker;
	View callParkMute, twoCallsMute,twoCallsKeypad,twoCallsJoin,twoCallsTransfer,twoCallsSwap;

	View recordButton, twoCallsRecord;
	private ViewGroup endCallBar;
	RelativeLayout callCardLayout;
	LinearLayout twoCallsLayout;
	LinearLayout callParkLayout;
	LinearLayout addCallLayout;
	LinearLayout answerButton,mergeCallLayout; 
	LinearLayout callParkButton;
	LinearLayout parkCallLayout;
	ScrollView callOptionsScroll;
	ScrollView attendedOptionsScroll;
	LinearLayout recordLayout;
	TextView recordText;
	RelativeLayout mainRelativeLayout;
	private Context context;

	View attendentAtndTransferButton,attendentSpeakerButton;
	View attendentSwapButton, attendentMuteButton;
	View attendentTransferButton;
	View attendentDialpadButton;
	static float minAspectRatio = 0.5f;
	static float maxAspectRatio = 1.25f;
	/**
	 * Set by either swap button even when the call is not confirmed and no action is sent.
	 */
	boolean swapRequested = false;
	/**
	 * Runs delayedLayoutRunnable, which onLayout posts 100 ms after each layout change.
	 */
	private final Handler handler = new Handler();
	private final Runnable delayedLayoutRunnable = new CardPaddingUpdater(this);
	/**
	 * Created with the no-argument Handler constructor, so it delivers photos on the looper of the
	 * thread that builds the card.
	 */
	final Handler uiHandler = new ImageHandler(this);
	private SurfaceView surfaceView;
	/**
	 * Created lazily in setCallState, and only registered with telephony while mobile data is
	 * connected.
	 */
	private SignalStrengthListener phoneStateListener;
	/**
	 * Set through setOnTriggerListener; while it is null, notifyAction drops every action.
	 */
	private CallUpdateListener triggerListener;
	/**
	 * Collected once in the constructor and reused on every handleCallUpdate.
	 */
	private Map<String, PluginHandler> pluginHandlers;
	private WifiManager wifiManager;
	private TextView callStatusView;
	private Chronometer elapsedTimer;
    /**
     * Remote number whose display was last built. It starts empty and a null call does not reset
     * it, so a later call from the same number keeps the earlier name and photo.
     */
    String lastNumber = "";
    ImageView contactPhoto;
	TextView contactNameView;
	TextView signalStrengthView;
	private SipCallSession currentCall;
	private SipCallSession[] callSessions;
	/**
	 * Static, so each newly bound card overwrites it and every instance shares the latest button.
	 */
	public static View speakerButton;
	/**
	 * Copied from the "totalCalls" preference at the start of every setCallState; the layout and
	 * onClick logic compare it with "1" and "2".
	 */
	String totalCalls;
	
	private PreferenceStore prefs;
	
	/**
	 * Set when the end button is tapped with a call present; nothing in this class sets it back to
	 * false.
	 */
	public static boolean callEnded = false;
	/**
	 * -1 matches no state this class handles, so after a reset the next call always counts as
	 * changed.
	 */
	private int lastState = -1;
	int linkSpeed = 0;
	/**
	 * Default call type, restored together with the other snapshot fields whenever setCallState
	 * receives a null call.
	 */
	private int lastCallType = 4;
	private boolean lastSecure = false;
	private boolean lastRecording = false;
	private boolean lastHold = false;
	private boolean lastVideoCall = false;
	private boolean conferenceFlag;
	private boolean zrtpEnabled;
	/**
	 * Assigned only in updateCallTimer, so the signal listener and the dialpad, mute and hold taps
	 * see the state from the latest update.
	 */
	private int callState;
	/**
	 * Inflates the layout into this frame before bindViews, because bindViews finds its views in
	 * that inflated tree; plugins for the call plugin action are gathered once here.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public InCallCard(Context context, AttributeSet attrs) {

		super(context, attrs);


		LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.incallcard_new, this, true);
		this.context = context;
		prefs = new PreferenceStore(context);
		bindViews();
		pluginHandlers = PluginRegistry.getPlugins(context,
				"com.app.mocfivebeta.sipcall.action.HANDLE_CALL_PLUGIN");

	}
	
	/**
	 * Draws the input scaled to fill a diameter-by-diameter ARGB square clipped to a circle, so
	 * corners stay transparent. For diameter 100 the centre is 49.5 and the radius 50. Any
	 * exception while drawing, such as a null input, is swallowed and the blank bitmap is
	 * returned.
	 */
	public  static Bitmap circularBitmap(Bitmap input, int diameter)
	{
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888); 
	    try
	    {
	        final Canvas canvas = new Canvas(output);

	        final Path path = new Path();
	        path.addCircle(((float) diameter - 1) / 2,
	                ((float) diameter - 1) / 2,
	                (Math.min(((float) diameter), 
	        			((float) diameter)) / 2),
	                Path.Direction.CCW);

	        canvas.clipPath(path);
	        final Rect src = new Rect(0,0, input.getWidth(), input.getHeight());
	        final Rect dst = new Rect(0,0, diameter, diameter);
	        canvas.drawBitmap(input, src, dst, null);
	                
	    } 
	    catch (Exception nullpointer)
	    {
	    	
	    }

	    return output; 

	}

	public static String lookupContactName(String num,Context ctxt) {
		// Lookup contactName, falling back to the number when no contact matches
		String contactName = num;
		// Starts from the legacy phone filter URI and its "name" column. Reflection swaps in
		// PhoneLookup.CONTENT_FILTER_URI with "display_name" where that class exists; the field is
		// static, so the argument to get is ignored. On any failure the legacy pair stays.
		Uri phoneUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projections = new String[] { "name" };
		try {
			Class<?> lookupClass = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			phoneUri = (Uri) lookupClass.getField("CONTENT_FILTER_URI").get(
					phoneUri);
			projections = new String[] { "display_name" };
		} catch (Exception e) {
			// Nothing to do
		}
		// The number is URL-encoded and appended as the filter path segment.
		phoneUri = Uri.withAppendedPath(phoneUri, Uri.encode(num));
		Cursor c = ctxt.getContentResolver().query(phoneUri, projections, null,
				null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				contactName = c.getString(0);
			}
			c.close();
		} else {
			// A null cursor yields an empty string instead of the number.
			contactName = "";
		}
		return contactName;
	}
	
	/**
	 * currentCall goes along with the code as it stands, null included.
	 */
	void notifyAction(int action) {
		if (triggerListener != null) {
			triggerListener.onCallUpdate(action, currentCall);
		}
	}
	
	/**
	 * Every id must exist in the inflated layout, since each lookup result is dereferenced at
	 * once. This card is the click listener for all of the buttons.
	 */
	private void bindViews() {
		contactPhoto = (ImageView) findViewById(R.id.contact_photo);
		contactNameView = (TextView) findViewById(R.id.contact_name_display_name);
		elapsedTimer = (Chronometer) findViewById(R.id.elapsedTime);
		signalStrengthView = (TextView) findViewById(R.id.signalstrength);
		endCallBar = (ViewGroup) findViewById(R.id.end_call_bar);
		callStatusView = (TextView)findViewById(R.id.callstatuscode);
		findViewById(R.id.endButton).setOnClickListener(this);
        View keypadbutton = findViewById(R.id.dialpadButton2);
		 keypadbutton.setOnClickListener(this);
        answerButton = ((LinearLayout) findViewById(R.id.answerButton));
		  answerButton.setOnClickListener(this);
		
		speakerButton = (View)findViewById(R.id.speaker_nn);
		  speakerButton.setOnClickListener(this);
		View mutenew = (View)findViewById(R.id.mute_nn);
		  mutenew.setOnClickListener(this);
		  addCallButton = (View)findViewById(R.id.add_call);
		  addCallButton.setOnClickListener(this);
		  addCallLayout = (LinearLayout)findViewById(R.id.add_call_layout);
		  addCallLayout.setOnClickListener(this);
		  recordLayout = (LinearLayout)findViewById(R.id.record_layout);
		  recordLayout.setOnClickListener(this);
		  callParkButton = (LinearLayout)findViewById(R.id.call_park_layout);
		  callParkButton.setOnClickListener(this);
		  
		  parkCallLayout = (LinearLayout)findViewById(R.id.parkcall_layout);
		  parkCallLayout.setOnClickListener(this);
		  
		  mergeCallLayout = (LinearLayout)findViewById(R.id.mergecall_layout);
          mergeCallLayout.setOnClickListener(this);
		  
		   transferButton = (View)findViewById(R.id.transfer);
		  transferButton.setOnClickListener(this);
		   holdButton = (View)findViewById(R.id.hold);
		   holdButton.setOnClickListener(this);
		  attendedTransferButton = (View)findViewById(R.id.attended_transfer);
		 attendedTransferButton.setOnClickListener(this);
		  recordButton = (View)findViewById(R.id.record);
		  recordButton.setOnClickListener(this);
		  twoCallsSpeaker = (View)findViewById(R.id.twocallsspeaker);
		  twoCallsSpeaker.setOnClickListener(this);
		  callParkSpeaker = (View)findViewById(R.id.callparkspeaker);
		  callParkSpeaker.setOnClickListener(this);
		  callParkMute = (View)findViewById(R.id.callparkmute);
		  callParkMute.setOnClickListener(this);
		  twoCallsMute = (View)findViewById(R.id.twocallsmute);
	   	  twoCallsMute.setOnClickListener(this);

	   	  twoCallsKeypad = (View)findViewById(R.id.twocallskeypad);
		  twoCallsKeypad.setOnClickListener(this);
	   	 twoCallsJoin = (View)findViewById(R.id.twocallsjoin);
		  twoCallsJoin.setOnClickListener(this);
	   	twoCallsTransfer = (View)findViewById(R.id.twocallstransfer);
		  twoCallsTransfer.setOnClickListener(this);
		  
	   	 twoCallsSwap = (View)findViewById(R.id.twocallsswip);
	   	twoCallsSwap.setOnClickListener(this);
		  
		 twoCallsRecord = (View)findViewById(R.id.twocallsrecord);
		   twoCallsRecord.setOnClickListener(this);
         callOptionsScroll = (ScrollView)findViewById(R.id.scroll_calloptions);
         attendedOptionsScroll = (ScrollView)findViewById(R.id.scroll_attended_calloptions);
		  
		  callCardLayout = (RelativeLayout)findViewById(R.id.rl_incallcard);		  
		  twoCallsLayout = (LinearLayout)findViewById(R.id.layout_two_calls);
		  callParkLayout  = (LinearLayout)findViewById(R.id.layout_callpark);
		  mainRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		    
		  attendentSpeakerButton = (View)findViewById(R.id.attendent_speaker);
		  attendentSpeakerButton.setOnClickListener(this);
		  attendentSwapButton = (View)findViewById(R.id.attendent_swap);
		  attendentSwapButton.setOnClickListener(this);
		  attendentMuteButton = (View)findViewById(R.id.attendent_mute);
		  attendentMuteButton.setOnClickListener(this);
		  attendentTransferButton = (View)findViewById(R.id.attendent_transfer);
		  attendentTransferButton.setOnClickListener(this);
		  
		  attendentDialpadButton = (View)findViewById(R.id.attendent_dialpad);
		  attendentDialpadButton.setOnClickListener(this);
		  
		  attendentAtndTransferButton = (View)findViewById(R.id.attendent_atndtransfer);
		  attendentAtndTransferButton.setOnClickListener(this);
		  recordText = (TextView)findViewById(R.id.record_text);
		  
		  // Default backgrounds; setCallState later replaces the speaker backgrounds from the
		  // "speaker_stat" preference.
		  keypadbutton.setBackgroundResource(R.drawable.incall_keypad);
		  mutenew.setBackgroundResource(R.drawable.incall_mute);
		  twoCallsRecord.setBackgroundResource(R.drawable.twocalls_record);
		  transferButton.setBackgroundResource(R.drawable.incall_transfer);
		  attendedTransferButton.setBackgroundResource(R.drawable.attended_transfer_normal);
		  twoCallsSpeaker.setBackgroundResource(R.drawable.incall_speaker);
		  twoCallsMute.setBackgroundResource(R.drawable.incall_mute);
		  twoCallsKeypad.setBackgroundResource(R.drawable.two_keypad);
	}
	
	// Shows the contact photo delivered by ImageLoaderThread
	class ImageHandler extends Handler {
		/**
		 * Weak, so a queued photo message does not keep a discarded card alive.
		 */
		private final WeakReference<InCallCard> callCard;

		ImageHandler(InCallCard card) {
			callCard = new WeakReference<InCallCard>(card);
		}

		/**
		 * Sets the bitmap only when the card is still reachable, its name view is bound and arg1
		 * is 1, the flag ImageLoaderThread puts in its message.
		 */
		public void handleMessage(Message msg) {
			InCallCard theCard = callCard.get();
			if (theCard != null) {
				if (theCard.contactNameView != null) {
					if (msg.arg1 == 1) {
						contactPhoto.setImageBitmap((Bitmap) msg.obj);
					}
				}
			}
		}
	}
	
	/**
	 * Turns the reported ASU into a dBm magnitude and, while callState is 5, posts a good,
	 * average, weak or no-signal runnable to the signal view, so the update runs on that view's
	 * thread.
	 */
	class SignalStrengthListener extends PhoneStateListener {
		public void onSignalStrengthChanged(int asu) {
			System.out.println("asu: "+asu);

			// ASU 0 and -1 map to 0 instead of going through the formula.
			int dbm;
			if(asu!=0 && asu!=-1)
			 dbm = -114 + 2 * asu;
			else
			 dbm=0;
					
			// The checks below compare the absolute value. For example, asu 20 gives
			// -114 + 40 = -74, which becomes 74.
			if(dbm<0)dbm=-dbm;
			
			// Only while the call is confirmed
			if(callState ==5)
			{
				  // Readings of 0, -1, 97 or 99 skip the bands. On the magnitude, 61 to 80 is
				  // good, 52 to 60 average, 51 or less weak, and 81 to 112 no signal; anything
				  // above 112 posts nothing. For example ASU 28 gives 58, which is average, and
				  // ASU 10 gives 94, which is no signal.
				  if(asu!=-1&&asu!=99&&asu!=0&&dbm!=-1&&dbm!=99&&dbm!=0&&asu!=97&&dbm!=97){
				 	  if(dbm<81 && dbm>60)
					  signalStrengthView.post(new GoodSignalRunnable(InCallCard.this));
				  	  else if (dbm<=60 && dbm>51)
				 		  signalStrengthView.post(new AverageSignalRunnable(InCallCard.this));
					  else if (dbm<=51)
						  signalStrengthView.post(new WeakSignalRunnable(InCallCard.this));
					  else if(dbm<=112)
						  signalStrengthView.post(new NoSignalRunnable(InCallCard.this));

				  }
				  else if(asu==0 || dbm==0){
					  // ASU 0 or -1 both produce magnitude 0 and land here, while ASU 97 or 99
					  // post nothing.
					  signalStrengthView.post(new NoSignalRunnable(InCallCard.this));
				  }
			}
        }
	}

	/**
	 * Mobile data takes priority: the listener is registered for signal-strength callbacks.
	 * Otherwise, on Wi-Fi, the link speed picks the indicator once per call to this method.
	 */
	private void updateSignalStrength() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean mobileNwConnect = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		boolean isWifiConn = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
	
		if(mobileNwConnect)
		{
			TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			
		}
		else if(isWifiConn)
		{
			
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			linkSpeed = wifiInfo.getLinkSpeed();					
			// Link speed in Mbps: above 50 is good, 31 to 49 average and below 30 weak. Exactly 30
			// or 50 posts nothing; for example 54 shows good and 50 leaves the indicator
			// unchanged.
			if(linkSpeed > 50){
			signalStrengthView.post(new GoodSignalRunnable(InCallCard.this));
			}
			else if(linkSpeed > 30 && linkSpeed < 50){
				signalStrengthView.post(new AverageSignalRunnable(InCallCard.this));						
		
			}
			else if(linkSpeed < 30){
				signalStrengthView.post(new WeakSignalRunnable(InCallCard.this));
				// "null" is the default text, so action 23 is sent only when a calljump number has
				// been stored.
				String calljump_num = prefs.getString("calljump_num","null");
				if(!calljump_num.equals("null")){
		      		notifyAction(23);
				}
								
			}				
		}
	
	
	}

	// Loads the contact photo off the UI thread
	class ImageLoaderThread extends Thread {
		WeakReference<InCallCard> cardReference;

		ImageLoaderThread(InCallCard card) {
			cardReference = new WeakReference<InCallCard>(card);
		}

		/**
		 * currentCall is read when the thread runs, not when it starts, so after a fast call
		 * switch the photo follows the newer call. No bitmap means no message, and the earlier
		 * photo stays.
		 */
		@Override
		public void run() {
			if (cardReference != null) {
				InCallCard card = cardReference.get();
				SipCallSession call = currentCall;
				if (card != null&& call != null) {
					Bitmap bmp = loadContactPhoto(call.getRemoteNumber());
					if (bmp != null) {
						Message msg = card.uiHandler.obtainMessage(0, 1, 0,bmp);
						msg.sendToTarget();
					}
				}
			}
		}
	}

	/**
	 * Returns early when all eight tracked values match the snapshot from the previous
	 * setCallState. The snapshot is written only after this runs, so this method must stay ahead
	 * of those assignments.
	 */
	private void handleCallUpdate() {
		// Nothing to do if the call state did not change
		if (lastState == currentCall.getState()
				&& lastCallType == currentCall.getCallType()
				&& lastRecording == currentCall.isRecording()
				&& lastSecure == currentCall.isSecure()
				&& lastHold == currentCall.isLocalHeld()
				&& lastVideoCall == currentCall.isVideo()
				&& conferenceFlag == currentCall.isConference()
				&& zrtpEnabled == currentCall.isZrtp()) {
			AppLog.debug("InCallCard","Nothing changed, ignore this update");
			return;
		}

		if (currentCall.isAfterEnded() && currentCall.isIncoming()) {
		}

		// Outgoing call
		if (!currentCall.isHangingUp()
				&& currentCall.isAfterEnded()
				&& !currentCall.isIncoming()
				&& currentCall.isAfterEnded()) {
		}

		if (!currentCall.isHangingUp() && !currentCall.isAfterEnded()) {
		}

		if (!currentCall.isHangingUp()
				&& currentCall.getState() != 3
				&& currentCall.getState() != 5
				&& currentCall.getState() == 4) {
		}

		if (currentCall.isHangingUp()) {
		}

		// Reached only when at least one tracked value changed, so the refresh runs once per real
		// change rather than on every update.
		PhoneUtils.refresh();

		if (!currentCall.isRecording() && !currentCall.isSecure()) {

		}

		// Ended call
		if (currentCall.isHangingUp()) {
		}

		// Conference call
		if (currentCall.isConference() && !currentCall.isHangingUp()) {
		}

		for (PluginHandler handler : pluginHandlers.values()) {
			int minState = handler.getInt("com.app.mocfivebeta.sipcall.MIN_STATE",
					3);
			int maxState = handler.getInt("com.app.mocfivebeta.sipcall.MAX_STATE",
					5);
			int callWay = handler.getInt("com.app.mocfivebeta.sipcall.CALL_WAY",
					3);

			if (currentCall.getState() >= minState
					&& currentCall.getState() <= maxState
					&& (!currentCall.isIncoming() || (callWay & 0x1) != 0)
					&& !currentCall.isIncoming()
					&& (callWay & 0x2) == 0) {

			}
		}
	}

	/**
	 * Returns when neither state nor call type changed since the snapshot; otherwise the end-call
	 * bar is made visible, which both branches below do.
	 */
	private void updateEndCallBar() {
		if (lastState == currentCall.getState()
				&& lastCallType == currentCall.getCallType()) 
		{
			return;
		}

		if (currentCall.isHangingUp()
				|| currentCall.isLocalHeld()
				|| currentCall.isRemoteHeld()
				|| !currentCall.isAfterEnded()
				|| !currentCall.isIncoming()) 
		{
			
		}
		if ((currentCall.isAfterEnded() && currentCall.isIncoming()) || currentCall.isHangingUp()) 
		{
			endCallBar.setVisibility(View.VISIBLE);
			
		}
		else
		{
			endCallBar.setVisibility(View.VISIBLE);
			
		}
	}

	private void updateContactDisplay() 
	{
		String remoteNumber = currentCall.getRemoteNumber();
		
		// The comparison ignores case. A null number, or the one already shown, skips the lookup,
		// so repeated updates of one call do not start new photo threads.
		if (remoteNumber == null || remoteNumber.equalsIgnoreCase(lastNumber))
		{
			
		}
		else 
		{
			lastNumber = remoteNumber;
			
           // The name view shows the formatted number, and a photo thread is started for each new
           // number.
           ContactInfo caller = ContactUtils.lookup(lastNumber);
			String callerId = ContactUtils.formatNumber(remoteNumber);
		    StringBuffer info = new StringBuffer();
		    contactNameView.setText(callerId);
		   info.append(caller.displayName);
	       ImageLoaderThread mImgThread = new ImageLoaderThread(this);
		   mImgThread.start();                     
		}

		if (lastState == currentCall.getState()
				&& lastCallType == currentCall.getCallType()) 
		{
			return;
		}
	}

	/*
	 * Handle the timer widget.
	 */
	private void updateCallTimer() 
	{
		// The call-waiting dialog is cancelled on every timer update while it is open.
		if (InCallActivity.callWaitingDialog != null&& InCallActivity.callWaitingDialogOpen) 
		{
			InCallActivity.callWaitingDialog.cancel();
		}

		// A null call stops the timer but leaves it visible with its last value.
		if (currentCall == null) 
		{
			elapsedTimer.stop();
			elapsedTimer.setVisibility(View.VISIBLE);
		} else 
		{
			// Base timer on current call timing.
			elapsedTimer.setBase(currentCall.getConnectTime());

			// States 0 and 6 end the call, 1 to 3 are calling or ringing, 4 is handled only by the
			// hold logic below, and 5 is confirmed, which is the only state that runs the timer.
			callState = currentCall.getState();
			
			switch (callState) 
			{
			// The hold flags are cleared here so that action 28 can be sent again for a later
			// second call; the early return skips the hold logic.
			case 0:
			case 6:
				elapsedTimer.stop();
				callStatusView.setText(currentCall.getStateText());
				prefs.putBoolean("second_call_HOLD", false);
				prefs.putBoolean("conf_HOLD", false);
				elapsedTimer.setVisibility(View.VISIBLE);
				return;
			case 1:
			{
				callStatusView.setText(R.string.call_state_calling);
				break;
			}
			// Each branch sets a literal text and then replaces it with call_state_calling, which
			// is what stays on screen; with two calls the contact dialog and dialpad are closed
			// first.
			case 2:
			case 3: 
			{
				if(totalCalls.equals("2"))
				{
					if(InCallActivity.contactDialog!=null && InCallActivity.contactDialog.isShowing())
					{
						InCallActivity.contactDialog.dismiss();
					}
					InCallActivity.closeDialpad();

					callStatusView.setText("Call Waiting...");
					callStatusView.setText(R.string.call_state_calling);
				}
				else
				{
					callStatusView.setText("Incoming Call");
					callStatusView.setText(R.string.call_state_calling);
				}
				break;
			}
			case 4:
				break;
			// Starts the timer and returns, so a confirmed call never reaches the hold logic
			// below.
			case 5:
				AppLog.info("InCallCard","we start the timer now "); elapsedTimer.start();
				elapsedTimer.setVisibility(View.VISIBLE);
				callStatusView.setText(R.string.call_state_confirmed);
				return;
			default:
				return;
			}
			// Nothing to do with the timer for these states
			elapsedTimer.setVisibility(View.INVISIBLE);
			// With two calls, action 28 is sent at most once until states 0 or 6 clear
			// "second_call_HOLD". An incoming call triggers it only in state 4, while an outgoing
			// call triggers it in any of states 1 to 4.
			if (prefs.getString("totalCalls", "1").equals("2")) 
			{
				if (this.currentCall.isIncoming())
				{
					if (callState == 4	&& !prefs.getBoolean("second_call_HOLD", false))
					{
						notifyAction(28);
						prefs.putBoolean("second_call_HOLD", true);
					
					}
				} 
				else if (!prefs.getBoolean("second_call_HOLD", false))
				{
					notifyAction(28);
					prefs.putBoolean("second_call_HOLD", true);
					
				}
			}
		}
	}
	
	/**
	 * Finds the first contact matching the encoded number, builds that contact's URI from its _ID
	 * and decodes its photo stream. No match, no photo or any exception returns null.
	 */
	public Bitmap loadContactPhoto(String number) 
	{
		Uri photoUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		try 
		{
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(photoUri,
					new String[] { ContactsContract.Contacts._ID }, null, null,
					null);

			if (!cursor.moveToFirst()) {
				cursor.close();
				return null; // no photo
			}

			long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			cursor.close();

			Uri photoContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			System.out.println("photoUri" + photoContactUri);
			if (photoContactUri == null) 
			{
				return null; // no photo
			}
			// The platform returns null here when the contact has no photo.
			InputStream photoInput = ContactsContract.Contacts.openContactPhotoInputStream(cr, photoContactUri);
			if (photoInput != null) 
			{
				Bitmap photoBmp = BitmapFactory.decodeStream(photoInput);
				photoInput.close();
				return photoBmp;
			} else 
			{
				return null;
			}

		} catch (Exception e) 
		{
		    
		}
		return null;
	}
	
	/**
	 * Asks SipService to update the call's account only when both a call and a video surface are
	 * present.
	 */
	public void refreshCall() 
	{
		if (currentCall != null && surfaceView != null) 
		{
			SipService.updateCallState( currentCall.getAccountId(), null,false);
		}
	}

	/**
	 * Single entry point for updates, synchronized so that two updates cannot interleave. The
	 * helpers compare the call with the previous snapshot, so the snapshot fields must be written
	 * after them; moving those assignments earlier would make every helper see no change.
	 */
	public synchronized void setCallState(SipCallSession aCall,SipCallSession[] aCallSesssions) 
	{
		
		currentCall = aCall;
		
		
		callSessions = aCallSesssions;
		totalCalls = prefs.getString("totalCalls", "1");
		
		// updateCallTimer runs first to stop the timer, and then the reset makes the next call
		// count as changed.
		if (currentCall == null)
		{
			updateCallTimer();
			lastState = -1;
			lastCallType = 4;
			lastSecure = false;
			lastRecording = false;
			lastHold = false;
			lastVideoCall = false;
			conferenceFlag = false;
			zrtpEnabled = false;
		}
		else 
		{
			
			// Re-enabled on every update, which undoes the disable done by a two-call swap tap.
			twoCallsSwap.setEnabled(true);

	     	AppLog.verbose("InCallCard","Set call state : " + currentCall.getStateText());
			updateContactDisplay();
			
			// One listener per card; on mobile data each update registers it again in place of itself.
			if(phoneStateListener == null)
				phoneStateListener = new SignalStrengthListener(); 
			 updateSignalStrength();
			updateEndCallBar();
			handleCallUpdate();
			updateCallTimer();
			// The snapshot that the helpers will compare against on the next update.
			lastState = currentCall.getState();
			lastCallType = currentCall.getCallType();
			lastSecure = currentCall.isSecure();
			lastRecording = currentCall.isRecording();
			lastHold = currentCall.isLocalHeld();
			lastVideoCall = currentCall.isVideo();
			conferenceFlag = currentCall.isConference();
			zrtpEnabled = currentCall.isZrtp();
			
			if(currentCall.isRecording())
			{
				recordText.setText("Stop");
			}
			else
			{
				recordText.setText("Record");
			}
			
			// All three speaker buttons follow the shared "speaker_stat" preference, so a toggle
			// in one panel shows in the others after the next update.
			if(prefs.getBoolean("speaker_stat", false))
			{
				speakerButton.setBackgroundResource(R.drawable.speaker_hover);
				twoCallsSpeaker.setBackgroundResource(R.drawable.speaker_hover);
				callParkSpeaker.setBackgroundResource(R.drawable.speaker_hover);
			}
			else
			{
				speakerButton.setBackgroundResource(R.drawable.speaker_normal);
				twoCallsSpeaker.setBackgroundResource(R.drawable.speaker_normal);
				callParkSpeaker.setBackgroundResource(R.drawable.speaker_normal);
			}
			// Neither side holds the call: the panel choice depends on the call count, and the
			// hold button shows its hold drawable.
			if(!currentCall.isLocalHeld() && !currentCall.isRemoteHeld())
			{
				callCardLayout.setVisibility(View.VISIBLE);
		     	twoCallsLayout.setVisibility(View.GONE);


				Integer.parseInt(totalCalls);
		     	// One call shows the standard options and record row and hides the two-call,
		     	// attended and park panels.
		     	if (totalCalls.equals("1"))
				{
		     		callOptionsScroll.setVisibility(View.VISIBLE);
		     		recordLayout.setVisibility(View.VISIBLE);
		     		twoCallsLayout.setVisibility(View.GONE);
		     		attendedOptionsScroll.setVisibility(View.GONE);
					callParkLayout.setVisibility(View.GONE);
					
				}
		     	else if (totalCalls.equals("2"))
				{
					// For each other active session with a different account id, "park_call"
					// chooses the park panel over the standard options. The state checks that
					// follow can override this choice.
					if (aCallSesssions != null) 
					{
						for (SipCallSession callTemp : callSessions)
						{
							
							if (callTemp.getAccountId() != aCall.getAccountId() && callTemp.isActive()) 
							{							
								if(prefs.getBoolean("park_call", false))
								{
									callParkLayout.setVisibility(View.VISIBLE);
									callOptionsScroll.setVisibility(View.GONE);
									recordLayout.setVisibility(View.GONE);
								}
								else
								{
									callParkLayout.setVisibility(View.GONE);
									callOptionsScroll.setVisibility(View.VISIBLE);
									recordLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					
					// A ringing second call shows the standard options, and for an incoming call
					// closes the contact dialog and dialpad.
					if(currentCall.getStateText().equals("Ringing"))
					{
						callOptionsScroll.setVisibility(View.VISIBLE);
			     		recordLayout.setVisibility(View.VISIBLE);
			     		twoCallsLayout.setVisibility(View.GONE);
			     		attendedOptionsScroll.setVisibility(View.GONE);
						callParkLayout.setVisibility(View.GONE);

						if (this.currentCall.isIncoming()) 
						{
							if(InCallActivity.contactDialog!=null && InCallActivity.contactDialog.isShowing())
							{
								InCallActivity.contactDialog.dismiss();
							}
							InCallActivity.closeDialpad();
	
							callStatusView.setText("Call Waiting...");
						}	
						
					
						// Replaces this card as the answer listener; nothing in this class sets it
						// back, so later answer taps go to CallSplitClickListener.
						answerButton.setOnClickListener(new CallSplitClickListener(this));
					}
					else if (currentCall.getStateText().equals("OK") && currentCall.isActive())
					{
						// An answered, active second call picks a panel in priority order:
						// attended transfer first, then park, then the two-call panel. With both
						// att_transfer and park_call set, the attended panel wins.
						boolean att_transfer = prefs.getBoolean("att_transfer", false);
						boolean park_call = prefs.getBoolean("park_call", false);
						System.out.println("park call:"+park_call);
						callStatusView.setText("In call");
						if(att_transfer)
						{
							callOptionsScroll.setVisibility(View.GONE);
							recordLayout.setVisibility(View.GONE);
							twoCallsLayout.setVisibility(View.GONE);
							attendedOptionsScroll.setVisibility(View.VISIBLE);
							callParkLayout.setVisibility(View.GONE);
						}
						else if(park_call)
						{
				     		callOptionsScroll.setVisibility(View.GONE);
				     		recordLayout.setVisibility(View.GONE);
				     		twoCallsLayout.setVisibility(View.GONE);
				     		attendedOptionsScroll.setVisibility(View.GONE);
							callParkLayout.setVisibility(View.VISIBLE);
						}
						else
						{
				     		callOptionsScroll.setVisibility(View.GONE);
				     		recordLayout.setVisibility(View.GONE);
				     		twoCallsLayout.setVisibility(View.VISIBLE);
				     		attendedOptionsScroll.setVisibility(View.GONE);
							callParkLayout.setVisibility(View.GONE);
						}
						
					}
				}			
				

		     	((Button)holdButton).setBackgroundResource(R.drawable.incall_hold);		
		     	
				// Enable states for the button groups: one call enables the single-call actions
				// and disables the attended panel.
				boolean att_transfer = prefs.getBoolean("att_transfer", false);
		     	if(totalCalls.equals("1"))
				{
		     		((Button)transferButton).setEnabled(true);		
					((Button)attendentAtndTransferButton).setEnabled(false);
					((Button)attendentDialpadButton).setEnabled(false);
					((Button)attendentSpeakerButton).setEnabled(false);
					((Button)attendentMuteButton).setEnabled(false);
					((Button)attendentSwapButton).setEnabled(false);
					((Button)attendentTransferButton).setEnabled(false);
					
					((Button)attendedTransferButton).setEnabled(true);		
					((ImageView)addCallButton).setEnabled(true);
					addCallLayout.setEnabled(true);
					callParkButton.setEnabled(true);
					((ImageView)twoCallsJoin).setEnabled(true);
					
					((Button)attendedTransferButton).setBackgroundResource(R.drawable.incall_attnd_trnsfr);
					((ImageView)twoCallsJoin).setImageResource(R.drawable.mergecall_btn);
				}
		     	else
				{
		     		// Reached for any count other than "1". Without att_transfer, these buttons
		     		// keep whatever enabled state earlier updates left them in.
		     		if(att_transfer)
		     		{
		     			((Button)attendentAtndTransferButton).setEnabled(false);
		     			((Button)attendentDialpadButton).setEnabled(true);
		     			((Button)attendentSpeakerButton).setEnabled(true);
		     			((Button)attendentMuteButton).setEnabled(true);
		     			((Button)attendentSwapButton).setEnabled(true);
		     			((Button)attendentTransferButton).setEnabled(true);
		     			((Button)transferButton).setEnabled(true);
		     			
		     			((Button)attendedTransferButton).setEnabled(false);		
						((ImageView)addCallButton).setEnabled(false);
						addCallLayout.setEnabled(false);
						callParkButton.setEnabled(false);
						((ImageView)twoCallsJoin).setEnabled(false);
						
						((Button)twoCallsSwap).setBackgroundResource(R.drawable.twocalls_swap);
						((Button)attendedTransferButton).setBackgroundResource(R.drawable.attended_transfer_normal);
						((ImageView)twoCallsJoin).setImageResource(R.drawable.mergecall_btn);
		     		}
					
				}
		     	
		   
		     	
		     	// Second pass over the same buttons; its settings overwrite the block above
		     	// wherever the two overlap.
		     	boolean add_call = prefs.getBoolean("add_call", false);
				
				if(totalCalls.equals("1"))
				{
					((Button)transferButton).setEnabled(true);		
					((Button)attendedTransferButton).setEnabled(true);		
					((ImageView)addCallButton).setEnabled(true);
					addCallLayout.setEnabled(true);
					callParkButton.setEnabled(true);
					((Button)twoCallsTransfer).setEnabled(true);	
					((Button) twoCallsRecord).setEnabled(true);
					((Button)transferButton).setBackgroundResource(R.drawable.incall_transfer);		
					((Button)attendedTransferButton).setBackgroundResource(R.drawable.incall_attnd_trnsfr);
				}
				else
				{
		     		// With more than one call and "add_call" set, only plain transfer stays
		     		// enabled.
		     		if(add_call)
					{
		     			((Button)transferButton).setEnabled(true);		
						((Button)attendedTransferButton).setEnabled(false);		
						((ImageView)addCallButton).setEnabled(false);
						addCallLayout.setEnabled(false);
						callParkButton.setEnabled(false);
						((Button)twoCallsTransfer).setEnabled(false);
						
						((Button)transferButton).setBackgroundResource(R.drawable.transfer_normal);		
						((Button)attendedTransferButton).setBackgroundResource(R.drawable.attended_transfer_normal);
					}
				
				}
								
			
			
			}
			else
			{
				
				System.out.println("Hold Local: "+currentCall.isLocalHeld()+"Hold Remort: "+currentCall.isRemoteHeld());
				
				// A held call: one call shows the single-call card, two calls hide the card in
				// favour of the two-call panel, and any other count only shows the card.
				if(totalCalls.equals("1"))
				{	
					  System.out.println("calls 1 view");
					callCardLayout.setVisibility(View.VISIBLE);
					callOptionsScroll.setVisibility(View.VISIBLE);
					recordLayout.setVisibility(View.VISIBLE);
		     		attendedOptionsScroll.setVisibility(View.GONE);
		     		twoCallsLayout.setVisibility(View.GONE);
		     		callParkLayout.setVisibility(View.GONE);
				}
				else if(totalCalls.equals("2"))
				{	
					  System.out.println("calls 2 view");
					callCardLayout.setVisibility(View.GONE);
					callOptionsScroll.setVisibility(View.GONE);
					recordLayout.setVisibility(View.GONE);
					twoCallsLayout.setVisibility(View.VISIBLE);
					callParkLayout.setVisibility(View.GONE);
					attendedOptionsScroll.setVisibility(View.GONE);
				}	
				else
				{	
										
					 callCardLayout.setVisibility(View.VISIBLE);
				}

				((Button)holdButton).setBackgroundResource(R.drawable.resume);		
			}
			
			// Runs after the panel choice, so for ringing states it hides the options row that was
			// made visible above. States 2 and incoming 3 show the answer button, outgoing 3 and
			// state 5 hide it, and others leave it as it is.
			switch (currentCall.getState()) 
			{
			case 2:
			{
				if(totalCalls.equals("2"))		
				{				
					if(InCallActivity.contactDialog!=null && InCallActivity.contactDialog.isShowing())
					{
						InCallActivity.contactDialog.dismiss();
					}
					InCallActivity.closeDialpad();
					callStatusView.setText("Call Waiting...");				
				}
				else
				{
					callStatusView.setText("Incoming Call");
				}
				answerButton.setVisibility(View.VISIBLE);
				callOptionsScroll.setVisibility(View.GONE);
				recordLayout.setVisibility(View.GONE);
				break;
			}
			case 3:
			{
				if (currentCall.isIncoming())
				{
					if(totalCalls.equals("2"))		
					{
						
						if(InCallActivity.contactDialog!=null && InCallActivity.contactDialog.isShowing())
						{
							InCallActivity.contactDialog.dismiss();
						}
						InCallActivity.closeDialpad();
						callStatusView.setText("Call Waiting...");
					}
					else
					{
						callStatusView.setText("Incoming Call");
					}
					answerButton.setVisibility(View.VISIBLE);
					callOptionsScroll.setVisibility(View.GONE);
					recordLayout.setVisibility(View.GONE);
					break;
				}
				answerButton.setVisibility(View.GONE);
				break;
			}
			case 5:
			{
				answerButton.setVisibility(View.GONE);
				break;
			}
			default:
				break;
			}
		}
	} 

	@Override
	public void onClick(View v) 
	{
		// Each branch tests the id on its own. The gates use either callState, cached by the last
		// updateCallTimer, or the live currentCall.getState(), and 5 in both is the confirmed
		// state. Speaker and mute keep their on and off state in the shared "speaker_stat" and
		// "mute_stat" preferences.
		int id = v.getId();
		if (id == R.id.endButton && currentCall != null)
		{
			// An incoming call that has ended sends action 3. Otherwise action 1 is sent unless the call
			// is already hanging up. callEnded is set either way, even when no action is sent.
			// Without a call the tap does nothing.
			if (currentCall.isAfterEnded()&& currentCall.isIncoming()) 
			{
				notifyAction(3);
			} else if (!currentCall.isHangingUp()) {
				notifyAction(1);
			}
			callEnded = true;

		}
		// Sends action 2 and hides the button; once a ringing second call has replaced the
		// listener, this branch no longer runs for that button.
		if (id == R.id.answerButton)                                                                                                      
		{
			notifyAction(2);
			LinearLayout answer = (LinearLayout) findViewById(R.id.answerButton);
			answer.setVisibility(View.GONE);
			
		}	
		if ((id == R.id.dialpadButton2) && callState == 5) 
		{
			notifyAction(18);
		}
		// Not gated on state: action 8 turns the speaker on and action 9 turns it off, and the
		// preference flips to match.
		if (id == R.id.speaker_nn)
		{
			 View temp = (View)findViewById(R.id.speaker_nn);
			if (!prefs.getBoolean("speaker_stat", false))
			{
				notifyAction(8);
				temp.setBackgroundResource(R.drawable.speaker_hover);
				prefs.putBoolean("speaker_stat", true);
			} 
			else
			{
				notifyAction(9);
				temp.setBackgroundResource(R.drawable.speaker_normal);
				prefs.putBoolean("speaker_stat", false);
			}
		}
		// Action 4 mutes and action 5 unmutes, only while callState is 5.
		if ((id == R.id.mute_nn) && (callState == 5))
		{
			View tem = (View)findViewById(R.id.mute_nn);
			if (!prefs.getBoolean("mute_stat", false)) 
			{
				notifyAction(4);
				tem.setBackgroundResource(R.drawable.mute_hover);

				prefs.putBoolean("mute_stat", true);
			} else 
			{
				notifyAction(5);
				tem.setBackgroundResource(R.drawable.mute_normal);
				prefs.putBoolean("mute_stat", false);
			}
		}

		if ((id == R.id.add_call_layout || id == R.id.add_call) && (currentCall.getState() == 5)) 
		{
			notifyAction(13);
		}
		// Action 15 is sent only when att_transfer is set and there are two calls; otherwise
		// action 14.
		if ((id == R.id.transfer)&& (currentCall.getState() == 5))
		{
			if(prefs.getBoolean("att_transfer", false) && totalCalls.equals("2"))
			{
				notifyAction(15);
			}
			else
			{
				notifyAction(14);
			}
		}	
		if ((id == R.id.hold) && callState == 5)
		{
			View hold = (View)findViewById(R.id.hold);
		    	// The drawable follows the held flags read right after action 11 is sent, and the
		    	// next setCallState sets it again.
		    	notifyAction(11);
			if(currentCall.isLocalHeld() || currentCall.isRemoteHeld())
			{
				((Button)hold).setBackgroundResource(R.drawable.resume);	
			}
			else
			{
				((Button)hold).setBackgroundResource(R.drawable.hold);	
			}			
		}
		
		if ((id == R.id.attended_transfer) && (currentCall.getState() == 5)) 
		{
			notifyAction(30);
		}
		// Action 17 while recording and 16 otherwise; the label is then set from isRecording as it
		// reads right after the action.
		if ((id == R.id.record_layout || id == R.id.record)&& (currentCall.getState() == 5)) 
		{
			 System.out.print("Recording");
		     notifyAction(currentCall.isRecording() ? 17 : 16);
			if(currentCall.isRecording()){
				recordText.setText("Stop");
				System.out.print("start recording");

			}else{
					recordText.setText("Record");
					System.out.print("stop recording");
				}
		}
		
		// Needs a non-empty "call_park" preference; action 33 is sent only for a confirmed call,
		// while a missing number shows the toast in any state.
		if (id == R.id.call_park_layout)
		{
			if(prefs.getString("call_park", "").length() > 0)
			{
				if (currentCall.getState() == 5) 
				{
					notifyAction(33);
				}
			}
			else
			{
				Toast.makeText(this.context,"Call Parking number not Configured",Toast.LENGTH_LONG).show();
			}
			
		}
		// Sends action 15 in any call state, provided a park number is configured.
		if (id == R.id.parkcall_layout)
		{
			if(prefs.getString("call_park", "").length() > 0)
			{
				notifyAction(15);
			}
			else
			{
				Toast.makeText(this.context,"Call Parking number not Configured",Toast.LENGTH_LONG).show();
			}
			
		}
		
		// The same 16 or 17 choice as the main record button, on the two-call panel.
		if ((id == R.id.twocallsrecord)&& (currentCall.getState() == 5)) 
		{
			View tem = (View)findViewById(R.id.twocallsrecord);
			 System.out.print("Recording");
		     notifyAction(currentCall.isRecording() ? 17 : 16);
			if(currentCall.isRecording()){
				tem.setBackgroundResource(R.drawable.record_icon);
				System.out.print("start recording");
			}else{
				tem.setBackgroundResource(R.drawable.record_icon);
				System.out.print("stop recording");
				}
		}
	
		// The same "speaker_stat" toggle as the main speaker button, applied to the attended
		// panel's button.
		if (id == R.id.attendent_speaker)
		{
			 View temp = (View)findViewById(R.id.attendent_speaker);
			if (!prefs.getBoolean("speaker_stat", false))
			{
				notifyAction(8);
				temp.setBackgroundResource(R.drawable.speaker_hover);
				prefs.putBoolean("speaker_stat", true);
			} else
			{
				notifyAction(9);
				temp.setBackgroundResource(R.drawable.speaker_normal);
				prefs.putBoolean("speaker_stat", false);
			}
		}
		// Gated on the live call state, not on the cached callState that the main mute button
		// uses.
		if ((id == R.id.attendent_mute)
				&& (currentCall.getState() == 5)) {
			View temp = (View)findViewById(R.id.attendent_mute);
			if (!prefs.getBoolean("mute_stat", false)) {
				notifyAction(4);
				temp.setBackgroundResource(R.drawable.mute_hover);
				prefs.putBoolean("mute_stat", true);
			} else {
				notifyAction(5);
				temp.setBackgroundResource(R.drawable.mute_normal);
				prefs.putBoolean("mute_stat", false);
			}
		}
		if ((id == R.id.attendent_dialpad)&& (currentCall.getState() == 5))
		{
			notifyAction(18);
		}
		// Only att_transfer decides between 15 and 14 here; the call count is not checked, unlike
		// the main transfer button.
		if ((id == R.id.attendent_transfer)&& (currentCall.getState() == 5))
		{
			if(prefs.getBoolean("att_transfer", false))
			{
				notifyAction(15);
			}
			else
			{
				notifyAction(14);
			}
		}
		// On a confirmed call, sends action 11 and then action 29, in that order.
		if (id == R.id.attendent_swap) 
		{
			swapRequested = true;
			if ((currentCall.getState() == 5)) 
			{
				notifyAction(11);
				notifyAction(29);

			}

		}
	
		if (id == R.id.callparkspeaker)
		{
			 View temp = (View)findViewById(R.id.callparkspeaker);
			if (!prefs.getBoolean("speaker_stat", false))
			{
				notifyAction(8);
				temp.setBackgroundResource(R.drawable.speaker_hover);
				prefs.putBoolean("speaker_stat", true);
			} else
			{
				notifyAction(9);
				temp.setBackgroundResource(R.drawable.speaker_normal);
				prefs.putBoolean("speaker_stat", false);
			}
		}
		// Unlike the main mute button, the park panel's mute is not gated on the call state.
		if (id == R.id.callparkmute)
		{
			View temp = (View)findViewById(R.id.callparkmute);
			if (!prefs.getBoolean("mute_stat", false))
			{
				notifyAction(4);
				temp.setBackgroundResource(R.drawable.mute_hover);
				prefs.putBoolean("mute_stat", true);
			} 
			else 
			{
				notifyAction(5);
				temp.setBackgroundResource(R.drawable.mute_normal);
				prefs.putBoolean("mute_stat", false);
			}
		}
		if (id == R.id.twocallsspeaker)
		{
			 View temp = (View)findViewById(R.id.twocallsspeaker);
			if (!prefs.getBoolean("speaker_stat", false))
			{
				notifyAction(8);
				temp.setBackgroundResource(R.drawable.speaker_hover);
				prefs.putBoolean("speaker_stat", true);
			} 
			else 
			{
				notifyAction(9);
				temp.setBackgroundResource(R.drawable.speaker_normal);
				prefs.putBoolean("speaker_stat", false);
			}
		}
		
		
	
		if (id == R.id.twocallsmute)
		{
			View temp = (View)findViewById(R.id.twocallsmute);
			if (!prefs.getBoolean("mute_stat", false))
			{
				notifyAction(4);
				temp.setBackgroundResource(R.drawable.mute_hover);
				prefs.putBoolean("mute_stat", true);
			} else
			{
				notifyAction(5);
				temp.setBackgroundResource(R.drawable.mute_normal);
				prefs.putBoolean("mute_stat", false);
			}
		}
		if ((id == R.id.twocallskeypad)	&& (currentCall.getState() == 5)) 
		{
			notifyAction(18);
		}
		
		// Sends action 29 before action 27.
		if ((id == R.id.mergecall_layout || id == R.id.twocallsjoin)	&& (currentCall.getState() == 5)) 
		{
			notifyAction(29);
			notifyAction(27);
		}
		if ((id == R.id.twocallstransfer) && (currentCall.getState() == 5)) 
		{
			if(prefs.getBoolean("att_transfer", false))
			{
				notifyAction(15);
			}
			else
			{
				notifyAction(14);
			}
		}
		// Like the attended swap, but it also disables this button until the next setCallState
		// enables it again.
		if (id == R.id.twocallsswip)
		{
			swapRequested = true;
			if ((currentCall.getState() == 5))
			{
				notifyAction(11);
				notifyAction(29);
			    twoCallsSwap.setEnabled(false);
			}
		}
		
	}

	/**
	 * Every changed layout posts the runnable again after 100 ms; earlier posts are not removed,
	 * so several changes in quick succession run it several times.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		if (changed) {
			handler.postDelayed(delayedLayoutRunnable, 100);
		}
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Maps menu ids to action codes: take 2, decline 3, video 20 when already video and 19
	 * otherwise, transfer 14, ZRTP 22 when already ZRTP and 21 otherwise. Other ids return false
	 * so that they go elsewhere.
	 */
	@Override
	public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.takeCallButton) {
			notifyAction(2);
			return true;
		} else if (id == R.id.declineCallButton) {
			notifyAction(3);
			return true;
		} else if (id == R.id.videoCallButton) {
			notifyAction(currentCall.isVideo() ? 20 : 19);
			return true;
		} else if (id == R.id.xferCallButton) {
			notifyAction(14);
			return true;
		} else if (id == R.id.zrtpAcceptance) {
			notifyAction(currentCall.isZrtp() ? 22 : 21);
			return true;
		}
		return false;
	}

	@Override
	public void onMenuModeChange(MenuBuilder menu) {
	}
	
	/**
	 * Replaces any earlier listener; passing null stops all actions.
	 */
	public void setOnTriggerListener(CallUpdateListener listener) {
		triggerListener = listener;
	}
}
