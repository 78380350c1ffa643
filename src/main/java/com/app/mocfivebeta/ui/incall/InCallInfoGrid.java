package com.app.mocfivebeta.ui.incall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Column of the call cards its adapter gives; it lays them out again whenever the adapter's data
 * changes.
 */
public class InCallInfoGrid extends LinearLayout {

	private BaseAdapter adapter;
	private final GridDataObserver observer = new GridDataObserver(this);

	public InCallInfoGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCallAdapter(BaseAdapter callAdapter, boolean active) {
		release();
		adapter = callAdapter;
		adapter.registerDataSetObserver(observer);
		refresh();
	}

	/** One card gets the given height; several share what they need. */
	public void updateGrid(int width, int height, int count) {
		setMinimumWidth(width);
		setMinimumHeight(count > 0 ? height / count : 0);
		post(new GridRefreshRunnable(this));
	}

	public void refresh() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View card = adapter.getView(i, old, this);
			if (card != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(card, i, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
		while (getChildCount() > count) {
			removeViewAt(count);
		}
	}

	public void release() {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
			adapter = null;
		}
	}
}
