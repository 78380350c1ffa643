/*
 * Wraps the grid's refresh as a Runnable so it can be posted or scheduled.
 */
package com.app.mocfivebeta.ui.incall;

class GridRefreshRunnable implements Runnable{
	final InCallInfoGrid grid; 
	GridRefreshRunnable(InCallInfoGrid grid){
		this.grid = grid;
	}
	@Override
	public void run() {
		grid.refresh();
	}
}
