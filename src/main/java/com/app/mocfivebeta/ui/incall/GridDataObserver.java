/*
 * Redraws the info grid when its adapter data changes or is invalidated, calling the grid's
 * refresh in both cases.
 */
package com.app.mocfivebeta.ui.incall;

import android.database.DataSetObserver;

class GridDataObserver extends DataSetObserver {
	
	final InCallInfoGrid grid;
	
	GridDataObserver(InCallInfoGrid grid){
		this.grid = grid;
	}
	
	@Override
	public void onChanged() {
		grid.refresh();
	}

	@Override
	public void onInvalidated() {
		grid.refresh();
	}
}
