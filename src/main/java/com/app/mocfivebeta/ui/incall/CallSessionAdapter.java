package com.app.mocfivebeta.ui.incall;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.mocfivebeta.api.SipCallSession;

/**
 * Lists the activity's calls filtered by isShownSession, in activeCalls order; the forActiveCalls
 * flag decides which calls pass the filter.
 */
class CallSessionAdapter extends BaseAdapter {
	final InCallActivity activity;
	private boolean forActiveCalls;
	private SparseArray<Long> lastSeenLive = new SparseArray<Long>();
	int count = 0;
	InCallCard card;

	public CallSessionAdapter(InCallActivity act, boolean aForActiveCalls) {
		activity = act;
		forActiveCalls = aForActiveCalls;
	}

	/**
	 * Check if all calls have ended.
	 */
	private boolean allCallsEnded() {
		boolean allEnded = true;
		synchronized (activity.sessionLock) {
			if (InCallActivity.activeCalls != null)
				for (SipCallSession call : activity.activeCalls) {
					if (!call.isAfterEnded()) {
						allEnded = false;
						break;
					}
				}
		}
		return allEnded;
	}

	/**
	 * Check if session is currently showed
	 */
	private boolean isShownSession(SipCallSession session) {
		// With forActiveCalls true, a session is shown unless it is both locally and remotely held;
		// with forActiveCalls false, only while held on either side.
		boolean shown = (forActiveCalls && !session.isLocalHeld())
				|| (forActiveCalls && !session.isRemoteHeld())
				|| (!forActiveCalls && session.isLocalHeld())
				|| (!forActiveCalls && session.isRemoteHeld());

		if (shown) {
			long currentTime = System.currentTimeMillis();
			// An ended session stays shown only while all calls have
			// ended and it was last seen live less than 500ms ago
			if (session.isAfterEnded()) {
				boolean res = false;
				if (allCallsEnded()) {

					// With no time stored, the default of 0 fails the check below. For example,
					// seen live at t=0 and checked at t=300: 300 < 500, so it is shown.
					long lastSeen = lastSeenLive.get(session.getCallId(),
							0L);
					if (currentTime - lastSeen < 500) {
						res = true;
					} else {
						res = false;
					}
				}

				// With its entry deleted, the session stays hidden on later checks until it is
				// seen live again.
				if (res == false) {
					lastSeenLive.delete(session.getCallId());
				}
				return res;
			} else {
				lastSeenLive.put(session.getCallId(), currentTime);
			}
		}
		return shown;
	}

	@Override
	public int getCount() {
		// Uses the same filter as getItem, so positions below this count map to the same sessions.
		int totalCount = 0;
		synchronized (activity.sessionLock) {
			if (InCallActivity.activeCalls != null) {

				for (SipCallSession call : activity.activeCalls) {
					if (isShownSession(call)) {
						totalCount++;
					}
				}
			} else {
				return 0;
			}

		}
		// Cached for getView, which compares it with the position to spot the last card.
		count = totalCount;
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when activeCalls is null or the position is past the last shown session.
		int currentPosition = 0;
		synchronized (activity.sessionLock) {
			if (InCallActivity.activeCalls != null) {

				for (SipCallSession call : activity.activeCalls) {
					if (isShownSession(call)) {
						if (currentPosition == position) {
							return call;
						}
						currentPosition++;
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		SipCallSession s = (SipCallSession) getItem(position);
		return (s != null) ? s.getCallId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A native inCallCard if none existing
		if (convertView == null) {
			// Reuses convertView when the list passes one in; otherwise a new card is built.
			convertView = new InCallCard(activity, null);
		}
		if (convertView instanceof InCallCard) {
			card = (InCallCard) convertView;
			card.setOnTriggerListener(activity);
			System.out.println("totalCalls : " + count + " position :: "
					+ position);
			// For the last card, when at least two are shown: if the previous call has SIP
			// response 180 (Ringing), the card shows that call instead of its own.
			if (count == position + 1 && position >= 1) {
				SipCallSession currentlastCall = (SipCallSession) getItem(position - 1);
				System.out.println("totalCalls : state last call :: "
						+ currentlastCall.getLastStatusCode());
				if (currentlastCall.getLastStatusCode() == 180) {
					System.out.println("totalCalls : state last call :: IF");
					card.setCallState(currentlastCall,
							InCallActivity.activeCalls);
				} else {
					System.out.println("totalCalls : state last call :: ELSE");
					SipCallSession session = (SipCallSession) getItem(position);
					card.setCallState(session,
							InCallActivity.activeCalls);
				}

			} else {
				SipCallSession session = (SipCallSession) getItem(position);
				System.out.println("totalCalls : state last call :: "
						+ session.getCallId());
				card.setCallState(session,
						InCallActivity.activeCalls);
			}
		}
		return convertView;
	}

}
