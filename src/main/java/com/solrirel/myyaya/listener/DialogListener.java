package com.solrirel.myyaya.listener;

/**
 * Told by the confirmation dialogs what the user chose; tag 1 means confirmed.
 */
public interface DialogListener {
	void setTag(int tag);
}
