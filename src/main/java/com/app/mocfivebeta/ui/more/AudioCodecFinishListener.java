package com.app.mocfivebeta.ui.more;

import android.view.View;

/**
 *codec Finish Listener class This class dedicates to implement the functionality while clicking 
 *Finish after codec setting
 * 
 */
class AudioCodecFinishListener implements View.OnClickListener {
	/**
	 * Holds the codec screen only to finish it on click.
	 */
	final AudioCodecSettingsList audioCodecSettingsList;

	AudioCodecFinishListener(AudioCodecSettingsList origin) {
		audioCodecSettingsList = origin;
	}

	/**
	 * To Finish the list
	 */
	@Override
	public void onClick(View v) {
		audioCodecSettingsList.finish();
	}
}
