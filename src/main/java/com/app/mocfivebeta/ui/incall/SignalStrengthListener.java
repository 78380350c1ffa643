/*
 * Shows the phone's GSM signal strength on the card, and labels and colours it by the reported
 * value each time the system reports a change.
 */
package com.app.mocfivebeta.ui.incall;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.app.mocfivebeta.R;

class SignalStrengthListener extends PhoneStateListener {
	final InCallCard card;
	public int gsmStrength = 0;

	SignalStrengthListener(InCallCard card) {
		this.card = card;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		// The field keeps the last reported value after this callback returns.
		gsmStrength = signalStrength.getGsmSignalStrength();
		// Above 30 is good, 20 to 30 average, below 20 weak.
		if (gsmStrength > 30) {
			// The number is appended directly after the label, so a value of 25 shows as Signal
			// Str : Average25.
			card.signalStrengthView.setText("Signal Str : Good"
					+ gsmStrength);
			card.signalStrengthView.setTextColor(card.getResources().getColor(
					R.color.good));
		} else if (gsmStrength >= 20 && gsmStrength <= 30) {

			card.signalStrengthView.setText("Signal Str : Average"
					+ gsmStrength);
			card.signalStrengthView.setTextColor(card.getResources().getColor(
					R.color.average));
		} else if (gsmStrength < 20) {

			card.signalStrengthView.setText("Signal Str : Weak"
					+ gsmStrength);
			card.signalStrengthView.setTextColor(card.getResources().getColor(
					R.color.weak));
		}
	}
}
