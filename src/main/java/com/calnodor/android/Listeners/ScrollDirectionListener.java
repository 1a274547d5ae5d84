/*
 * Callback contract for reacting to downward and upward scrolling.
 */
package com.calnodor.android.Listeners;

public interface ScrollDirectionListener {
		void onScrollDown();

		void onScrollUp();
	}
