package com.app.mocfivebeta.ui.calllog;

import android.app.Dialog;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.db.CallLogDatabase;
import com.app.mocfivebeta.service.CallController;
import com.app.mocfivebeta.ui.SipHome;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The Recents tab. The All and Missed lists show one row per number, with its latest call, from
 * the call log that the SIP service writes.
 */
public class CallLogsActivity extends ListActivity {

	/** Set by the history screen: which list it showed last, and that it was opened. */
	public static boolean allCallsShown = false, missedCallsShown = false, historyOpened = false;
	/** Read by the history screen; when true it keeps the number and name from its onCreate. */
	public static boolean skipHistoryReload = false;
	/** True while missedCalls matches the database; reloading the All list clears it. */
	public static boolean missedCallsLoaded = false;
	/** The tapped row's photo, handed to the history screen. */
	public static Bitmap selectedPhoto;

	boolean showingAll = true;
	ArrayList<CallLogEntry> allCalls = new ArrayList<CallLogEntry>();
	ArrayList<CallLogEntry> missedCalls = new ArrayList<CallLogEntry>();
	View allTabButton, missedTabButton, listLayout, deleteAllButton;
	TextView emptyText;
	CallLogDatabase database;
	/** Clears the service's missed-call notification when the Missed list opens. */
	CallController missedCallHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aa_calllogs);
		allTabButton = findViewById(R.id.btn_calllogs_all);
		missedTabButton = findViewById(R.id.btn_calllogs_missed);
		deleteAllButton = findViewById(R.id.btn_calllogs_delete_all);
		emptyText = (TextView) findViewById(R.id.tv_calllogs_empty);
		listLayout = findViewById(R.id.layout_calllogs_list);
		database = new CallLogDatabase(this);
		missedCallHelper = new CallController(this);

		allTabButton.setOnClickListener(new AllCallsTabListener(this));
		missedTabButton.setOnClickListener(new MissedCallsTabListener(this));
		deleteAllButton.setOnClickListener(new DeleteLogsClickListener(this));
		getListView().setOnItemClickListener(new CallLogItemClickListener(this));
		getListView().setOnItemLongClickListener(new CallLogItemLongClickListener(this));
	}

	/**
	 * Reloads on every return to the tab, so calls ended meanwhile show. A missed-call shortcut
	 * into SipHome opens the Missed list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (SipHome.missedCallPending) {
			SipHome.missedCallPending = false;
			showingAll = false;
		}
		loadAllCalls();
		if (showingAll)
			allTabButton.performClick();
		else
			missedTabButton.performClick();
	}

	void loadAllCalls() {
		allCalls = loadCalls(false);
		missedCallsLoaded = false;
		if (showingAll)
			setListAdapter(new CallLogAdapter(getApplicationContext(), allCalls));
	}

	void loadMissedCalls() {
		missedCalls = loadCalls(true);
		if (!showingAll)
			setListAdapter(new CallLogAdapter(getApplicationContext(), missedCalls));
	}

	void refreshCallLogs() {
		loadAllCalls();
		loadMissedCalls();
	}

	/** OK runs ConfirmDeleteListener, Cancel only closes the dialog. */
	void showDeleteDialog(String message) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		((TextView) dialog.findViewById(R.id.tv_alert_title)).setText(message);
		((Button) dialog.findViewById(R.id.btn_alert_ok)).setOnClickListener(new ConfirmDeleteListener(this, dialog));
		((Button) dialog.findViewById(R.id.btn_alert_cancel)).setOnClickListener(new DismissDialogListener(this, dialog));
		dialog.show();
	}

	/**
	 * Rows come newest first, so the first row of each number is its latest call. The type code
	 * goes into typeCode (it picks the icon) and its label into callType.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<CallLogEntry> loadCalls(boolean missedOnly) {
		ArrayList<CallLogEntry> list = new ArrayList<CallLogEntry>();
		HashSet<String> numbers = new HashSet<String>();
		database.openDatabase();
		ArrayList rows = missedOnly ? database.getMissedCalls() : database.getAllCalls();
		database.closeDatabase();
		String pattern = DateFormat.is24HourFormat(this) ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy hh:mm:ss a";
		for (Object o : rows) {
			ArrayList<String> row = (ArrayList<String>) o;
			String number = row.get(1);
			if (!numbers.add(number))
				continue;
			CallLogEntry entry = new CallLogEntry();
			String name = CallLogs_historyActivity.lookupContactName(number, this);
			entry.setName(TextUtils.isEmpty(name) ? number : name);
			entry.setContactFound(!TextUtils.isEmpty(name) && CallLogs_historyActivity.contactFound);
			entry.setNumber(number);
			entry.setPhoto(CallLogs_historyActivity.loadContactPhoto(number, this));
			entry.setDate(CallLogs_historyActivity.formatDate(Long.parseLong(row.get(2)), pattern));
			long seconds = Long.parseLong(row.get(3));
			entry.setDuration(getString(R.string.callDetailsDurationFormat, seconds / 60, seconds % 60));
			String type = row.get(4);
			entry.setTypeCode(type);
			entry.setCallType(type.equals("1") ? "Incoming" : type.equals("2") ? "Outgoing"
					: type.equals("3") ? "Missed" : type.equals("5") ? "No Answer" : "Call");
			list.add(entry);
		}
		return list;
	}
}
