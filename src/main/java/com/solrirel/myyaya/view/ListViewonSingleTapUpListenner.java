package com.solrirel.myyaya.view;

/**
 * Told by DelSlideListView when a touch ends as a single tap.
 */
public interface ListViewonSingleTapUpListenner {
	void onSingleTapUp();
}
