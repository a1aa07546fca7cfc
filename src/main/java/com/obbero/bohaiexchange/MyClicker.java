package com.obbero.bohaiexchange;

import android.view.View;

/**
 * Click and long-click callbacks from a list item; type tells which of its views was clicked.
 */
public interface MyClicker {
	public abstract void myClick(View view, int type);

	public abstract void myLongClick(View view, int type);
}
