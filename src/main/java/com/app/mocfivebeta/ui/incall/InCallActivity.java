/*
 * Runs the in-call screen: it binds to the SIP service, keeps a static array of call sessions, and
 * turns input from call controls, dialogs, hardware keys and the lock overlay into service
 * requests. onCallUpdate is the central dispatcher; it takes a numbered action, checks that
 * actions needing a call have a valid one, resets the lock timer, and then hangs up, answers,
 * holds, transfers, records or starts a conference, sometimes after a database lookup or on a
 * background thread. onCreate must run first, because it builds the preference stores, contact
 * dialog, wake lock, controls manager and quit timer that the handlers use. Preference flags such
 * as att_transfer, add_call and park_call are set by handleTransfer and cleared by scheduleQuit.
 */
package com.app.mocfivebeta.ui.incall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.api.MediaState;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.ContactDatabase;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.service.CallController;
import com.app.mocfivebeta.service.SipService;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.ui.CustomAlertDialog;
import com.app.mocfivebeta.ui.callapi.CallApi;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.AudioSetup;
import com.app.mocfivebeta.utils.PreferenceStore;
import com.app.mocfivebeta.utils.ProximityHelper;
import com.app.mocfivebeta.utils.timer.CallTimerHelper;
import com.app.mocfivebeta.widgets.OnLeftRightListener;
import com.app.mocfivebeta.widgets.ScreenLocker;

import java.util.ArrayList;
import java.util.Timer;

@SuppressLint("NewApi")
public class InCallActivity extends SherlockFragmentActivity implements
		CallActionListener, OnDtmfListener, InCallProximityDirector,
		CallUpdateListener, OnLeftRightListener {

	/**
	 * Static so that the static closeDialpad can reach it; it holds the last fragment created by
	 * showDtmfDialog.
	 */
	static DtmfDialogFragment dtmfDialog;

	/**
	 * Built once in onCreate and reused by showTransferDialog, which only swaps its title, text
	 * and listeners.
	 */
	public static Dialog contactDialog;
	public static CustomAlertDialog callWaitingDialog;
	private HeadsetPlugReceiver headsetReceiver;
	public static boolean callWaitingDialogOpen = false;

	private ProximityHelper proximityHelper;

	private PowerManager powerManager;

	private ViewGroup mainFrame;

	SurfaceView videoView;

	ISipService sipService;

	InCallControls inCallControls;
	InCallAnswerControls answerControls;
	InCallInfoGrid activeCallsGrid;
	InCallInfoGrid heldGrid;
	InCallControlsManager callControlsManager;

	CallSessionAdapter activeCallsAdapter;
	CallSessionAdapter heldCallsAdapter;

	SipProfile sipProfile;
	Object sessionLock = new Object();
	/**
	 * Static and shared; onCreate seeds it with the single session from the launch intent under
	 * sessionLock. getActiveSession, shouldActivateProximity and many onCallUpdate cases scan it.
	 */
	public static SipCallSession[] activeCalls = null;
	SipCallSession callSession;

	Button okButton;
	Button cancelButton;
	TextView titleView;
	ImageView contactSelectButton;
	EditText contactEditText;

	MediaState mediaState;

	PreferenceStore settings;
	PreferenceStore sessionPrefs;

	/**
	 * Loaded from the auto_detect_speaker setting; while true, onProximityChanged turns the
	 * speaker on and off. Cases 8 and 9 of onCallUpdate clear it, so a manual speaker choice is
	 * not overridden afterwards.
	 */
	private boolean autoSpeaker = false;

	/**
	 * Created in onCreate and cancelled and nulled in onDestroy; scheduleQuit finishes at once
	 * when it is null.
	 */
	private Timer quitTimer;

	PowerManager.WakeLock proximityWakeLock;
	PowerManager.WakeLock screenWakeLock;

	int screenHeight = 0;
	int screenWidth = 0;

	private CallController notificationHelper;
	private CallTimerHelper callTimerHelper;
	private AlertDialog actionDialog;

	/**
	 * Registered in onCreate for the CALL_CHANGED, MEDIA_CHANGED and SHOW_SAS actions, and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver callReceiver = new InCallActivityReceiver(this);

	private void initViews() {
	}

	/**
	 * When true and no session is found, volume keys fall through to the default key handling
	 * instead of the SIP service.
	 */
	boolean ignoreVolumeKeys = false;

	/**
	 * Detaches the video surface, drops the screen wake lock if it is held, and forgets the view.
	 * onDestroy calls it last, before super.onDestroy.
	 */
	private void releaseVideoView() {
		if (mainFrame != null && videoView != null) {
			mainFrame.removeView(videoView);
		}
		if (screenWakeLock != null && screenWakeLock.isHeld()) {
			screenWakeLock.release();
		}
		if (videoView != null) {
			videoView = null;
		}
	}

	private void initAudio() {
		AudioSetup.init(this);
	}

	private ServiceConnection serviceConnection = new ActivityServiceConnection(
			this);

	/**
	 * Folds pickBestCall over activeCalls, carrying the winner forward. It returns null when the
	 * array is null or empty or holds only nulls. Example: an ended call A and a remote-held call
	 * B give B, and a third live, unheld call C then beats B.
	 */
	private SipCallSession getActiveSession() {
		SipCallSession current = null;
		if (activeCalls != null) {
			for (SipCallSession session : activeCalls) {
				current = pickBestCall(session, current);
			}
		}
		return current;
	}

	// Chooses between two calls: a call that has not ended wins, then a call
	// that is not held, then the one that started first
	SipCallSession pickBestCall(SipCallSession call, SipCallSession ref) {

		// On equal start times the later entry replaces ref, because the test is <=. An ended call
		// never replaces ref, even when ref has ended as well.
		if (call != null) {
			if (ref == null) {
				ref = call;
			} else if (!call.isAfterEnded()) {
				if (ref.isAfterEnded()) {
					ref = call;
				} else if (!call.isRemoteHeld()) {
					if (ref.isRemoteHeld()) {
						ref = call;
					} else if (call.getCallStart() <= ref.getCallStart()) {
						ref = call;
					}
				}
			}
		}
		return ref;
	}

	/**
	 * Keeps the new fragment in the static field so that closeDialpad can dismiss it later.
	 */
	private void showDtmfDialog(int callId) {
		dtmfDialog = DtmfDialogFragment.newInstance(callId);
		dtmfDialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Dismisses only the fragment last stored by showDtmfDialog; when none has been shown it just
	 * logs.
	 */
	public static void closeDialpad() {
		AppLog.verbose("Cloasedialpad: ", "closedialpad called");
		if (dtmfDialog != null) {
			AppLog.verbose("Cloasedialpad: ", "dialpad visible");
			dtmfDialog.dismiss();
		}
	}

	/**
	 * Hangs up with code 0 when the service is bound; a remote failure is printed and the screen
	 * is left as it is.
	 */
	@Override
	public void onCallAction(int callId) {
		if (sipService != null) {
			try {
				sipService.hangup(callId, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The lock timer is reset even when the service is missing. A callId of -1 sends nothing and
	 * plays no tone, and the local tone plays only after sendDtmf returns without throwing.
	 */
	@Override
	public void onDtmf(int callId, int keyCode, int dialTone) {
		callControlsManager.resetLockTimer();
		if (sipService != null) {
			try {
				if (callId != -1) {
					sipService.sendDtmf(callId, keyCode);
					proximityHelper.playTone(dialTone);
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to send dtmf tone", e);
			}
		}
	}

	/**
	 * Clears the three transfer flags, then finishes the activity 500 ms later through
	 * QuitTimerTask on the quit timer. After onDestroy has nulled the timer it finishes
	 * immediately. It is synchronized on the activity.
	 */
	private synchronized void scheduleQuit() {
		settings.putBoolean("att_transfer", false);
		settings.putBoolean("add_call", false);
		settings.putBoolean("park_call", false);
		AppLog.debug("InCallActivity", "Start quit timer");
		if (quitTimer != null) {
			quitTimer.schedule(new QuitTimerTask(this), 500L);

		} else {
			finish();
		}
	}

	@Override
	public void onCallUpdate(int action, SipCallSession call) {

		// These actions need a valid call
		if (action == 2 || action == 50 || action == 3 || action == 1
				|| action == 10 || action == 11 || action == 16
				|| action == 17 || action == 18 || action == 14
				|| action == 15 || action == 19 || action == 20
				|| action == 23 || action == 24 || action == 25
				|| action == 26) {
			// Only the action numbers listed above are checked; a null call or a call id of -1
			// stops them with a warning. Every other action skips this check.
			if (call == null) {
				AppLog.warn("InCallActivity", "Try to do an action on a null call !!!");
				return;
			}
			if (call.getCallId() == -1) {
				AppLog.warn("InCallActivity", "Try to do an action on an invalid call !!!");
				return;
			}
		}

		// Runs for each action that passes the check, including numbers that reach the default
		// branch.
		callControlsManager.resetLockTimer();

		switch (action) {
		// The hangup request is sent first, and then the speaker, mute, hold and conference
		// preferences are reset, with conf_timer set back to the value that case 27 treats as
		// having no start time. Only when the call's last status code is 0 does it broadcast
		// CallStatus 6, report the end, zero totalCalls and finish; otherwise the screen stays
		// open.
		case 1:
		case 3:
			try {
				if (sipService != null) {
					sipService.hangup(call.getCallId(), 0);
				}
				settings.putString("callend", "true");

				settings.putBoolean("speaker_stat", false);
				settings.putBoolean("mute_stat", false);
				settings.putString("conf_timer", "123456");
				settings.putBoolean("call_record_hold", false);
				settings.putBoolean("second_call_HOLD", false);
				settings.putBoolean("conf_HOLD", false);

				if (call.getLastStatusCode() == 0) {
					Intent intent2 = new Intent(
							"com.app.mocfivebeta.CallStatus");
					intent2.putExtra("callStatus", 6);
					sendBroadcast(intent2);
					notificationHelper.onCallEnded();

					sessionPrefs.putString("totalCalls", "0");
					finish();
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		// Answers with code 200. isIncoming is read before answering, and for an incoming call
		// every other session in state 5 that is not locally held is put on hold, so only the
		// answered call stays live.
		case 2: {
			try {
				if (sipService != null) {
					AppLog.debug("InCallActivity", "Answer call " + call.getCallId());

					boolean incoming = call.isIncoming();
					sipService.answer(call.getCallId(), 200);
					// Put the other confirmed calls on hold
					if (incoming && activeCalls != null) {
						for (SipCallSession sc : activeCalls) {
							if (5 == sc.getState()
									&& !sc.isLocalHeld()
									&& sc.getCallId() != call.getCallId()) {
								AppLog.debug("InCallActivity",
										"Hold call " + sc.getCallId());
								sipService.hold(sc.getCallId());
							}
						}
					}
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;
		}

		// Action 4 mutes the microphone and 5 unmutes it; 6 and 7 below switch Bluetooth the same
		// way.
		case 4:
		case 5:
			try {
				if (sipService != null) {
					sipService.setMicrophoneMute(action == 4);
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		case 6:
		case 7:
			try {
				if (sipService != null) {
					sipService.setBluetoothOn(action == 6);
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		// Action 8 turns the speaker on and 9 turns it off. autoSpeaker is cleared first so that
		// proximity changes no longer flip the speaker.
		case 8:
		case 9:
			try {
				if (sipService != null) {
					AppLog.debug("InCallActivity",
							"Manually switch to speaker");
					autoSpeaker = false;
					sipService.setSpeakerphoneOn(action == 8);
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		// Only one info dialog is kept: any earlier one is dismissed before a new one is built.
		// The call information text from the service is styled small over its whole length.
		case 10: {
			try {
				if (sipService != null) {
					if (actionDialog != null) {
						// If already a dialog, remove it
						actionDialog.dismiss();
					}

					String infos = sipService.getCallInfos(call.getCallId());

					final SpannableStringBuilder sbGeneralInfo = new SpannableStringBuilder();

					AlertDialog.Builder b = new AlertDialog.Builder(this);
					sbGeneralInfo.append(infos);
					sbGeneralInfo.setSpan(new TextAppearanceSpan(this,
							android.R.style.TextAppearance_Small), 0,
							sbGeneralInfo.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					b.setIcon(android.R.drawable.ic_dialog_info);
					b.setMessage(sbGeneralInfo);
					b.setNeutralButton(R.string.ok, null);
					actionDialog = b.create();
					actionDialog.show();

				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;
		}

		// Toggles hold: a media status other than 2 and 0 sends hold, while 2 or 0 sends a
		// reinvite with true.
		case 11:
			try {
				if (sipService != null) {
					if (call.getMediaStatus() != 2 && call.getMediaStatus() != 0) {
						sipService.hold(call.getCallId());
					} else {
						sipService.reinvite(call.getCallId(), true);
					}
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		// For each other call that is active and in state 5, it toggles the given call as in case
		// 11 and then holds every other active call. Example: for [X given, Y active in state 5],
		// X is toggled and Y is held; a second matching call would run the toggle again.
		case 12:
			try {
				for (SipCallSession sc : activeCalls) {
					if (sc.getCallId() != call.getCallId() && sc.isActive()
							&& sc.getState() == 5) {
						if (sipService != null) {
							if (call.getMediaStatus() != 2
									&& call.getMediaStatus() != 0) {
								sipService.hold(call.getCallId());
							} else {
								sipService.reinvite(call.getCallId(), true);
							}
						}
						if (activeCalls != null) {
							for (SipCallSession other : activeCalls) {
								if (other.getCallId() != call.getCallId()
										&& other.isActive()) {
									sipService.hold(other.getCallId());
								}
							}
						}
					}
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		// Cases 13, 14 and 30 open the contact dialog with the button keys addcall, transfer and
		// attendent_Transfer, which handleTransfer also recognises.
		case 13:
			showTransferDialog("Add Call", "addcall", call.getCallId());
			break;

		case 14:
			showTransferDialog("Transfer To", "transfer", call.getCallId());
			break;

		// Collects the other active calls. Each name is the text between the first ':' and the
		// last '@' of the remote contact, so "sip:1001@host" gives "1001". The given call is then
		// replaced by the first other call (xferReplace with option 1) and hung up.
		case 15: {
			ArrayList<SipCallSession> others = new ArrayList<SipCallSession>();
			if (activeCalls != null) {
				for (SipCallSession sc : activeCalls) {
					if (sc.getCallId() != call.getCallId() && sc.isActive()) {
						others.add(sc);
					}
				}
			}
			if (others.size() > 0) {
				String[] names = new String[others.size()];
				for (int index = 0; index < others.size(); index++) {
					String contact = others.get(index).getRemoteContact();
					names[index] = contact.substring(contact.indexOf(':') + 1,
							contact.lastIndexOf('@'));
				}
				if (sipService != null) {
						try {
							sipService.xferReplace(call.getCallId(),
									others.get(0).getCallId(), 1);
							sipService.hangup(call.getCallId(), 0);
						} catch (RemoteException e) {
							AppLog.error("InCallActivity",
									"Was not able to call service method", e);
						}
				}
			}
			break;
		}

		// Starts recording with option 3; case 17 stops recording on the same call.
		case 16:
			try {
				if (sipService != null) {
					sipService.startRecording(call.getCallId(), 3);
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		case 17:
			try {
				if (sipService != null) {
					sipService.stopRecording(call.getCallId());
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		case 18:
			showDtmfDialog(call.getCallId());
			break;

		// Action 19 sets opt_call_video to true and 20 sets it to false, sent to the service as a
		// call option Bundle.
		case 19:
		case 20:
			try {
				if (sipService != null) {
					Bundle b = new Bundle();
					b.putBoolean("opt_call_video", action == 19);
					sipService.updateCallOptions(call.getCallId(), b);
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		case 21: {
			try {
				if (sipService != null) {
					sipService.splitCall(call.getCallId());
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;
		}

		case 22: {
			try {
				if (sipService != null) {
					sipService.splitAllCalls(call.getCallId());
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;
		}

		case 23:
			try {
				String domain = sipProfile.getDomain();
				ContactDatabase cd = new ContactDatabase(
						getApplicationContext());
				cd.open();

				String voicemailNumber = cd.getDirectVoicemail(sipProfile
						.getUsername());
				cd.close();
				if (!"null".equals(voicemailNumber)) {

					sipService.xfer(call.getCallId(), "sip:" + voicemailNumber
							+ "@" + domain);
				}

			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		case 24:
			showCallNotes();
			break;

		// Like case 23, but keyed by the API_un setting instead of the profile username, and a
		// missing number shows a toast asking for configuration. Case 26 does the same with the
		// cell number.
		case 25:
			try {
				String domain = sipProfile.getDomain();

				ContactDatabase cd = new ContactDatabase(
						getApplicationContext());
				cd.open();
				String deskNumber = cd.getDeskNumber(settings.getString(
						"API_un", ""));
				cd.close();
				if (!"null".equals(deskNumber)) {

					sipService.xfer(call.getCallId(), "sip:" + deskNumber + "@"
							+ domain);
				} else {
					Toast.makeText(getApplicationContext(),
							"Please configure the Desk number",
							Toast.LENGTH_LONG).show();

				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		case 26:
			try {
				String domain = sipProfile.getDomain();

				ContactDatabase cd = new ContactDatabase(
						getApplicationContext());
				cd.open();
				String cellNumber = cd.getCellNumber(settings.getString(
						"API_un", ""));
				cd.close();
				if (!"null".equals(cellNumber)) {

					sipService.xfer(call.getCallId(), "sip:" + cellNumber + "@"
							+ domain);
				} else {
					Toast.makeText(getApplicationContext(),
							"Please configure the Cell number",
							Toast.LENGTH_LONG).show();

				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		// When totalCalls is "1", or is not set, only a toast is shown. Otherwise every other
		// active call that is locally or remotely held is reinvited, the conference flag is set,
		// and the conference start time is stored once: conf_timer gets elapsedRealtime only while
		// it still holds the value written at hangup. The conference screen receives the
		// launch-intent session, not the given call.
		case 27:
			try {

				settings.getString("noofActiveCalls", "1");
				String totalCalls = settings.getString("totalCalls", "1");
				if (totalCalls.equals("1")) {
					Toast.makeText(getApplicationContext(),
							"only one call", Toast.LENGTH_LONG).show();
				} else {
					if (activeCalls != null) {
						for (SipCallSession sc : activeCalls) {
							if (sc.getCallId() != call.getCallId()
									&& sc.isActive() && (sc.isLocalHeld()
									|| sc.isRemoteHeld())) {
								sipService.reinvite(sc.getCallId(), true);
							}
						}
					}
					settings.putBoolean("conference", true);
					String confTimer;
					confTimer = settings.getString("conf_timer",
							"123456");
					if (confTimer.equals("123456")) {
						long time = SystemClock.elapsedRealtime();
						settings.putString("conf_timer",
								time + "");
					}

					Intent i = new Intent(
							"com.app.mocfivebeta.phone.action.INCALLCONFERENCE");
					i.putExtra("call_info", callSession);
					startActivity(i);

				}

			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		// Holds every other active call and leaves the given call as it is; case 29 reinvites the
		// other held calls instead.
		case 28:
			try {
				if (activeCalls != null) {
					for (SipCallSession sc : activeCalls) {
						if (sc.getCallId() != call.getCallId()
								&& sc.isActive()) {
							sipService.hold(sc.getCallId());
						}
					}
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		case 29:
			try {
				if (activeCalls != null) {
					for (SipCallSession sc : activeCalls) {
						if (sc.getCallId() != call.getCallId()
								&& sc.isActive() && (sc.isLocalHeld()
								|| sc.isRemoteHeld())) {
							sipService.reinvite(sc.getCallId(), true);
						}
					}
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		case 30:
			showTransferDialog("Attended Transfer",
					"attendent_Transfer", call.getCallId());
			break;

		// Reads the API target, OAuth and token settings, each falling back to a SipAccountClient
		// default, and runs HoldCallRunnable on a new thread so that its work stays off the UI
		// thread. Case 32 does the same with UnholdCallRunnable. No result comes back to this
		// method.
		case 31: {
			String apiUser = settings.getString("API_un", "");

			String domain = sipProfile.getDomain();
			String apiUrl = settings.getString("APItarget",
					SipAccountClient.DEFAULT_API_TARGET);

			String oauth_Client_id = settings.getString("OAuthClientId",
					SipAccountClient.DEFAULT_OAUTH_CLIENT_ID);

			String oauth_secret = settings.getString("OAuthSecret",
					SipAccountClient.DEFAULT_OAUTH_SECRET);
			String token_Url = settings.getString("Token_url",
					SipAccountClient.DEFAULT_TOKEN_URL);
			String user_name = settings.getString("Token_un",
					SipAccountClient.DEFAULT_TOKEN_USERNAME);
			String Password = settings.getString("Token_pw",
					SipAccountClient.DEFAULT_TOKEN_PASSWORD);

			Thread thread = new Thread(new HoldCallRunnable(this,
					apiUser, domain, call, apiUrl,
					oauth_Client_id, oauth_secret, token_Url,
					user_name, Password));
			thread.start();
			break;
		}

		case 32: {
			String apiUser = settings.getString("API_un", "");

			String domain = sipProfile.getDomain();
			String apiUrl = settings.getString("APItarget",
					SipAccountClient.DEFAULT_API_TARGET);

			String oauth_Client_id = settings.getString("OAuthClientId",
					SipAccountClient.DEFAULT_OAUTH_CLIENT_ID);

			String oauth_secret = settings.getString("OAuthSecret",
					SipAccountClient.DEFAULT_OAUTH_SECRET);
			String token_Url = settings.getString("Token_url",
					SipAccountClient.DEFAULT_TOKEN_URL);
			String user_name = settings.getString("Token_un",
					SipAccountClient.DEFAULT_TOKEN_USERNAME);
			String Password = settings.getString("Token_pw",
					SipAccountClient.DEFAULT_TOKEN_PASSWORD);
			Thread thread = new Thread(new UnholdCallRunnable(
					this, apiUser, domain, call,
					apiUrl, oauth_Client_id, oauth_secret,
					token_Url, user_name, Password));
			thread.start();
			break;
		}

		// Both cases use the number saved under call_park. The call_park key places a new call and
		// sets the park flag, while park_call blindly transfers the given call and hangs it up
		// (see handleTransfer).
		case 33:
			handleTransfer(sessionPrefs.getString("call_park", ""),
					"call_park", call.getCallId());
			break;

		case 34:
			handleTransfer(sessionPrefs.getString("call_park", ""),
					"park_call", call.getCallId());
			break;

		// Hangs up only the first other active call and keeps the given call.
		case 50:
			try {
				ArrayList<SipCallSession> others = new ArrayList<SipCallSession>();
				if (activeCalls != null) {
					for (SipCallSession sc : activeCalls) {
						if (sc.getCallId() != call.getCallId() && sc.isActive()) {
							others.add(sc);
						}
					}
				}
				if (others.size() > 0 && sipService != null) {
					sipService.hangup(others.get(0).getCallId(), 0);
				}
			} catch (RemoteException e) {
				AppLog.error("InCallActivity", "Was not able to call service method", e);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The listeners are replaced on every call, so the dialog always acts on the latest title,
	 * button key and callId. The text field is cleared first.
	 */
	void showTransferDialog(final String title, final String button,
			final int callId) {

		titleView.setText(title);
		contactEditText.setText("");

		okButton.setOnClickListener(new DialClickListener(this, button, callId));
		cancelButton.setOnClickListener(new DismissClickListener(this));
		contactSelectButton.setOnClickListener(new ContactPickerClickListener(
				this, title, button, callId));
		contactDialog.show();
	}

	/**
	 * Acts only while autoSpeaker is set. When proximity can be cleared the speaker is turned off,
	 * otherwise it is turned on. Each request is skipped if mediaState already shows the wanted
	 * state, and is always sent when mediaState is null.
	 */
	@Override
	public void onProximityChanged(boolean canBeCleared) {
		if (autoSpeaker && sipService != null) {
			if (canBeCleared) {
				if (mediaState == null || mediaState.speakerphoneOn) {
					try {
						sipService.setSpeakerphoneOn(false);
					} catch (RemoteException e) {
						AppLog.warn("InCallActivity", "Can't run speaker change");
					}
				}
			} else {
				if (mediaState == null || !mediaState.speakerphoneOn) {
					try {
						sipService.setSpeakerphoneOn(true);
					} catch (RemoteException e) {
						AppLog.warn("InCallActivity", "Can't run speaker change");
					}
				}
			}
		}
	}

	/**
	 * Returns false when Bluetooth is on, when the speaker was switched on manually, when there
	 * are no calls, or when any call has video. Otherwise it is true only if at least one call has
	 * not ended and every such call is in state 5, 4 or 1, or in state 3 while not ringing.
	 * Example: a single ringing call in state 3 gives false.
	 */
	@Override
	public boolean shouldActivateProximity() {

		if (mediaState != null
				&& (mediaState.bluetoothOn || (mediaState.speakerphoneOn && !autoSpeaker))) {
			return false;
		}
		if (activeCalls == null) {
			return false;
		}

		boolean foundCalls = false;
		boolean allHold = true;

		for (SipCallSession i : activeCalls) {
			if (i.isVideo()) {
				return false;
			}

			if (!i.isAfterEnded()) {
				int state = i.getState();
				boolean holded = (state == 5 || state == 4 || state == 1
						|| (state == 3 && !i.isRinging()));
				allHold &= holded;
				foundCalls = true;
			}
		}

		return foundCalls && allHold;
	}

	/**
	 * The input is prefilled with the trimmed saved notes; saving is left to CallNotesSaveListener
	 * on the Ok button.
	 */
	public void showCallNotes() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Call Notes");
		alert.setMessage("Enter Callnotes:");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		input.setId(0);
		input.setSingleLine();
		input.setText(settings.getString("call_notes", "").toString().trim());

		alert.setView(input);

		alert.setPositiveButton("Ok", new CallNotesSaveListener(this, input));

		alert.create().show();
	}

	/**
	 * Choice 0 unlocks and restarts the lock timer. Choice 1 ends the best session through action
	 * 1 and then unlocks; if no session exists, onCallUpdate returns at its null check and the
	 * unlock still runs.
	 */
	@Override
	public void onLeftRightChoice(int viewMode) {
		switch (viewMode) {
		case 0: {
			AppLog.debug("InCallActivity", "We unlock");

			callControlsManager.setLockMode(0);
			callControlsManager.resetLockTimer();
			break;
		}
		case 1: {
			AppLog.debug("InCallActivity", "We clear the call");

			onCallUpdate(1, getActiveSession());

			callControlsManager.setLockMode(0);
			break;
		}
		default: {
			break;
		}
		}

	}

	/**
	 * callName is the number entered or stored. The attendent_Transfer, addcall and call_park keys
	 * each set exactly one of the three flags and place a new call on account 1. The transfer and
	 * park_call keys send a blind transfer to "sip:<callName>@<domain>" and then hang up callId.
	 * Any other key does nothing, and remote failures are printed.
	 */
	protected void handleTransfer(String callName, final String button,
			final int callId) {
		try {
			if (button.equals("attendent_Transfer")) {
				settings.putBoolean("att_transfer", true);
				settings.putBoolean("add_call", false);
				settings.putBoolean("park_call", false);
				sipService.makeCallWithOptions(callName, 1, null);
			} else if (button.equals("addcall")) {
				settings.putBoolean("add_call", true);
				settings.putBoolean("att_transfer", false);
				settings.putBoolean("park_call", false);
				sipService.makeCallWithOptions(callName, 1, null);
			} else if (button.equals("transfer")) {
				String domain = sipProfile.getDomain();
				sipService.xfer(callId, "sip:" + callName + "@"
						+ domain);
				sipService.hangup(callId, 0);
			} else if (button.equals("call_park")) {
				settings.putBoolean("att_transfer", false);
				settings.putBoolean("add_call", false);
				settings.putBoolean("park_call", true);
				sipService.makeCallWithOptions(callName, 1, null);

			} else if (button.equals("park_call")) {
				String domain = sipProfile.getDomain();
				sipService.xfer(callId, "sip:" + callName + "@"
						+ domain);
				sipService.hangup(callId, 0);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// Posts the saved call notes to the call api, then quits
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void postCallNotes() {
		// The CallApi calls below do their network work on a thread of their own, so the UI
		// thread is not held up. Each later call reads CallApi.termCallId and origCallId as the
		// earlier calls left them, so the order must stay. Both branches quit and reset
		// InCallCard.callEnded.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String apiUrl = settings.getString("APItarget",
				SipAccountClient.DEFAULT_API_TARGET);

		String oauth_Client_id = settings.getString("OAuthClientId",
				SipAccountClient.DEFAULT_OAUTH_CLIENT_ID);

		String oauth_secret = settings.getString("OAuthSecret",
				SipAccountClient.DEFAULT_OAUTH_SECRET);
		String token_Url = settings.getString("Token_url",
				SipAccountClient.DEFAULT_TOKEN_URL);
		String user_name = settings.getString("Token_un",
				SipAccountClient.DEFAULT_TOKEN_USERNAME);
		String Password = settings.getString("Token_pw",
				SipAccountClient.DEFAULT_TOKEN_PASSWORD);
		String apiUser = settings.getString("API_un", "");
		String callNotes = settings.getString("call_notes", "");
		// With empty notes the API is skipped and only the quit is scheduled.
		if (callNotes.length() != 0 && callNotes != null) {

			sipProfile.getUsername();
			String domain = sipProfile.getDomain();

			Toast.makeText(getApplicationContext(), callNotes,
					Toast.LENGTH_SHORT).show();

			// The runnable captures the settings read above; it needs them to be effectively final
			// local variables.
			new Thread(new Runnable() {
				public void run() {
					CallApi.fetchLastCdr(apiUser, domain, apiUrl,
							oauth_Client_id, oauth_secret, token_Url, user_name,
							Password);
					CallApi.fetchOrigCallId(CallApi.termCallId, apiUrl,
							oauth_Client_id, oauth_secret, token_Url, user_name,
							Password);

					CallApi.updateCallNotes(CallApi.termCallId, CallApi.origCallId,
							callNotes.trim(), apiUrl, oauth_Client_id,
							oauth_secret, token_Url, user_name, Password);
				}
			}).start();
			scheduleQuit();
			InCallCard.callEnded = false;
		} else {

			scheduleQuit();
			InCallCard.callEnded = false;
			AppLog.debug("IncallActivity", "User name: "
					+ callNotes);
		}
	}

	// Activity management
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Request 0 transfers the call named by the call_id extra to the picked number, request 1
		// dials with the account id from "id", and request 10 fills the contact field from a
		// chosen contact and then falls through to the default handling. Remote failures in the
		// first two are dropped silently.
		switch (requestCode) {
		case 0: {
			if (resultCode == Activity.RESULT_OK && sipService != null) {
				String number = data
						.getStringExtra(android.content.Intent.EXTRA_PHONE_NUMBER);
				int callId = data.getIntExtra("call_id", -1);
				if (callId != -1) {
					try {
						sipService.xfer(callId, number);
					} catch (RemoteException e) {
					}
				}
			}
			break;
		}
		case 1: {
			if (resultCode == Activity.RESULT_OK && sipService != null) {
				String number = data
						.getStringExtra(android.content.Intent.EXTRA_PHONE_NUMBER);
				// The account id arrives as a long and is narrowed to int for makeCallWithOptions;
				// -1 means the extra was missing, and then nothing is dialled.
				long acc = data.getLongExtra("id", -1L);
				if (acc != -1L) {
					try {
						sipService.makeCallWithOptions(number, (int) acc, null);

					} catch (RemoteException e) {
					}
				}
			}
			break;
		}
		case 10: {
			if (resultCode == Activity.RESULT_OK) {
				data.getStringExtra("contact_name");

				String contactNumber = data.getStringExtra("contact_id");

				contactEditText.setText(contactNumber);
			}
			// falls through to the default handling
		}
		default: {
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		}

	}

	/**
	 * A visible video surface is hidden after the change, and the UI refresh is posted through
	 * CallUiUpdater.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.debug("InCallActivity", "Configuration changed");

		// Keep hidden if was hidden
		if (videoView != null) {

			if (videoView.getVisibility() == View.VISIBLE) {
				// Hide it
				videoView.setVisibility(View.GONE);
			}

		}

		runOnUiThread(new CallUiUpdater(this));

	}

	/**
	 * Sets up everything the handlers rely on. The profile is loaded from database id 1, and
	 * activeCalls is seeded from the intent before any view reads it. The service bind is
	 * asynchronous, so sipService may stay null for a while, which is why most handlers check it.
	 * The wake lock is not reference counted, so a single release frees it.
	 * callControlsManager.start runs only after the overlay and listeners exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug("InCallActivity", "Create in call");
		setContentView(R.layout.in_call_main);

		sipProfile = SipProfile.getProfileFromDbId(getApplicationContext(),
				1L, DBProvider.ACCOUNT_FULL_PROJECTION);

		callSession = (SipCallSession) getIntent()
				.getParcelableExtra("call_info");

		synchronized (sessionLock) {
			activeCalls = new SipCallSession[1];
			activeCalls[0] = callSession;
		}
		callWaitingDialog = new CustomAlertDialog(this);
		notificationHelper = new CallController(this);

		// Retrieve screen proportion
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		sessionPrefs = new PreferenceStore(this);

		// Create and bind sip service access
		bindService(new Intent(this, SipService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);

		settings = new PreferenceStore(this);
		final String ORIENTATION = settings.getString("Orientation", "portrait");

		if (ORIENTATION.equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}

		headsetReceiver = new HeadsetPlugReceiver(this);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		proximityWakeLock = powerManager.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE
						| PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"com.app.mocfivebeta.onIncomingCall");
		proximityWakeLock.setReferenceCounted(false);

		takeKeyEvents(true);

		mainFrame = (ViewGroup) findViewById(R.id.mainFrame);

		inCallControls = (InCallControls) findViewById(R.id.inCallControls);
		answerControls = (InCallAnswerControls) findViewById(R.id.inCallAnswerControls);

		activeCallsGrid = (InCallInfoGrid) findViewById(R.id.activeCallsGrid);
		heldGrid = (InCallInfoGrid) findViewById(R.id.heldCallsGrid);
		initViews();
		heldGrid.setBackgroundColor(getResources().getColor(
				android.R.color.white));

		inCallControls.setOnTriggerListener(this);

		answerControls.setOnTriggerListener(this);

		if (activeCallsAdapter == null) {
			activeCallsAdapter = new CallSessionAdapter(this, true);
		}
		activeCallsGrid.setCallAdapter(activeCallsAdapter, true);

		if (heldCallsAdapter == null) {
			heldCallsAdapter = new CallSessionAdapter(this, false);
		}
		heldGrid.setCallAdapter(heldCallsAdapter, false);

		ScreenLocker lockerOverlay = (ScreenLocker) findViewById(R.id.lockerOverlay);
		lockerOverlay.setActivity(this);
		lockerOverlay.setOnLeftRightListener(this);

		// dialog box
		contactDialog = new Dialog(this);

		contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contactDialog.setContentView(R.layout.aa_incall_contacts_ui_alert);
		contactDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so only the dialog's own buttons close it.
		contactDialog.setCancelable(false);

		contactEditText = (EditText) contactDialog
				.findViewById(R.id.edit_contscts_incall);
		okButton = (Button) contactDialog.findViewById(R.id.btn_alert_ok);
		cancelButton = (Button) contactDialog
				.findViewById(R.id.btn_alert_cancel);
		contactSelectButton = (ImageView) contactDialog
				.findViewById(R.id.alert_contact_select_btn);
		titleView = (TextView) contactDialog
				.findViewById(R.id.title_textview);

		// Register a broadcast receiver
		registerReceiver(callReceiver, new IntentFilter(
				"com.app.mocfivebeta.service.CALL_CHANGED"));
		registerReceiver(callReceiver, new IntentFilter(
				"com.app.mocfivebeta.service.MEDIA_CHANGED"));
		registerReceiver(callReceiver, new IntentFilter(
				"com.app.mocfivebeta.service.SHOW_SAS"));

		callControlsManager = new InCallControlsManager(this, this,
				lockerOverlay);

		callTimerHelper = CallTimerHelper.getInstance(this);

		proximityHelper = new ProximityHelper(this, true);

		if (quitTimer == null) {
			quitTimer = new Timer("Quit-timer");
		}

		autoSpeaker = settings.getBoolean("auto_detect_speaker");

		initAudio();
		// Update info for the first time
		callControlsManager.start();

		inCallControls.setCallState(callSession);

		answerControls.setCallState(callSession);
	}

	/**
	 * The quit timer is cancelled before unbinding, and sipService is nulled so that any late
	 * handler skips service calls. The controls manager is stopped and the screen unlocked, and a
	 * receiver that was never registered is tolerated.
	 */
	@Override
	protected void onDestroy() {

		if (actionDialog != null) {
			actionDialog.dismiss();
		}

		if (quitTimer != null) {
			quitTimer.cancel();
			quitTimer.purge();
			quitTimer = null;
		}

		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
			// Just ignore that
		}

		sipService = null;

		if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
			proximityWakeLock.release();
		}

		callControlsManager.stop();
		callControlsManager.setLockMode(0);

		try {
			unregisterReceiver(callReceiver);
		} catch (IllegalArgumentException e) {
			// Receiver was not registered
		}

		if (activeCallsGrid != null) {
			activeCallsGrid.release();
		}

		// Remove wake lock related to video if any
		releaseVideoView();

		super.onDestroy();
	}

	/**
	 * Search is swallowed, and the call and end keys go to the answer controls. Volume keys are
	 * consumed whenever a session exists or volume keys are not ignored, even if the service is
	 * not bound yet. Otherwise they fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		AppLog.debug("InCallActivity", "Key down : " + keyCode);

		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH: {
			return true;
		}
		case KeyEvent.KEYCODE_CALL: {
			return answerControls.onKeyDown(keyCode, event);
		}
		case KeyEvent.KEYCODE_ENDCALL: {
			return answerControls.onKeyDown(keyCode, event);
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP: {
			AppLog.debug("InCallActivity",
					"onKeyDown: Volume button pressed");
			int direction = (keyCode == KeyEvent.KEYCODE_VOLUME_UP) ? 1 : -1;
			SipCallSession call = getActiveSession();
			if (call != null || !ignoreVolumeKeys) {
				if (sipService != null) {
					try {
						sipService.adjustVolume(call, direction,
								AudioManager.FLAG_SHOW_UI);
					} catch (RemoteException e) {
						AppLog.error("InCallActivity",
								"Can't adjust volume", e);
					}
				}
				return true;
			}
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Consumes the release of the keys handled in onKeyDown, so the system does not act on the
	 * key-up.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		AppLog.debug("InCallActivity", "Key up : " + keyCode);

		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SEARCH: {
			return true;
		}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * setIntent makes later getIntent calls see the new intent, but callSession and activeCalls
	 * are not re-read from it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		AppLog.debug("InCallActivity", "New intent is launched");
		super.onNewIntent(intent);
	}

	/**
	 * Pairs with onResume, which registers the headset receiver each time the screen returns.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(headsetReceiver);
		super.onPause();
		proximityHelper.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, filter);
		proximityHelper.resume();

		runOnUiThread(new CallUiUpdater(this));

	}

	@Override
	protected void onStart() {
		AppLog.debug("InCallActivity", "Start in call");
		super.onStart();
		// Started here and stopped in onStop, so the call timer runs only while the screen is
		// visible.
		callTimerHelper.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		callTimerHelper.stop();
	}

}
