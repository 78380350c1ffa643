/*
 * Callback interface with one method that receives a SipProfile.
 */
package com.app.mocfivebeta.ui.dialpad;

import com.app.mocfivebeta.api.SipProfile;

public interface ProfileListener {
	public abstract void onProfileReady(SipProfile profile);
}
