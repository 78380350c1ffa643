package com.app.mocfivebeta.ui.callapi;

/**
 * Converts between player positions in milliseconds, their "m:ss" or "h:mm:ss" text and a
 * 0-100 progress value.
 */
public class DurationUtils {

	public String formatTime(long millis) {
		long seconds = (millis / 1000) % 60;
		long minutes = (millis / (1000 * 60)) % 60;
		long hours = millis / (1000 * 60 * 60);
		String secondText = (seconds < 10 ? "0" : "") + seconds;
		if (hours > 0) {
			return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + secondText;
		}
		return minutes + ":" + secondText;
	}

	public int getProgressPercentage(long current, long total) {
		if (total <= 0) {
			return 0;
		}
		return (int) (current * 100 / total);
	}

	public int scaleByPercent(int percent, int total) {
		return (int) ((long) total * percent / 100);
	}
}
