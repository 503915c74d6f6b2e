/*
 * Declares callbacks for deleting from a start index, checking whether that is allowed, and going
 * back.
 */
package com.solrirel.myyaya.view;

public interface OnDeleteListioner {
	void onDelete(int deleteStart);

	void onBack();

	boolean isCandelete(int deleteStart);
}
