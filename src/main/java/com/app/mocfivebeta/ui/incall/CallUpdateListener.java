/*
 * Callback told of a change to a call, with a reason code and that call's session.
 */
package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.api.SipCallSession;

public interface CallUpdateListener {

	void onCallUpdate(int reason, SipCallSession callInfo);

}
