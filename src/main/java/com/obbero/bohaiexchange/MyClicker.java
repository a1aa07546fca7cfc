package com.obbero.bohaiexchange;

import android.view.View;

/**
 * Click and long-click callbacks for the item at index.
 */
public interface MyClicker {
	public abstract void myClick(View view, int index);

	public abstract void myLongClick(View view, int index);
}
