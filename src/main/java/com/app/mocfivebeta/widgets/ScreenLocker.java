package com.app.mocfivebeta.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Overlay that covers the in-call screen while it is locked and takes every touch. A slide over a
 * third of its width to the right unlocks (choice 0), to the left hangs up (choice 1).
 */
public class ScreenLocker extends FrameLayout implements Runnable {

	private Activity activity;
	private OnLeftRightListener leftRightListener;
	private float startX;
	private boolean locked = false;

	public ScreenLocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.argb(200, 0, 0, 0));
		TextView hint = new TextView(context);
		hint.setText("Locked\nslide right to unlock, left to hang up");
		hint.setTextColor(Color.WHITE);
		hint.setGravity(Gravity.CENTER);
		addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
	}

	public void setActivity(Activity anActivity) {
		activity = anActivity;
	}

	public void setOnLeftRightListener(OnLeftRightListener listener) {
		leftRightListener = listener;
	}

	/** Shows or hides the overlay on the activity's UI thread; any thread may call it. */
	public void setLocked(boolean lock) {
		locked = lock;
		if (activity != null) {
			activity.runOnUiThread(this);
		}
	}

	@Override
	public void run() {
		setVisibility(locked ? VISIBLE : GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& leftRightListener != null) {
			float moved = event.getX() - startX;
			if (moved > getWidth() / 3) {
				leftRightListener.onLeftRightChoice(0);
			} else if (moved < -getWidth() / 3) {
				leftRightListener.onLeftRightChoice(1);
			}
		}
		return true;
	}
}
