/*
 * Shows a password gate inside the given view and reports the outcome through IPassCheckHandler.
 * The constructor finds the password_view, labels it with the stored id and nickname from CarSet,
 * makes it visible and wires the check button. Each click compares the typed text with the stored
 * "psd" value. A match hides the gate and calls checkPassOK; a mismatch calls checkPassFail, and
 * both clear the field. needCheckPass is a static test that tells callers whether the gate applies
 * at all.
 */
package com.solrirel.myyaya.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.CarSet;

public class PassCheckHolder {
	Context mCxt;
	View checkView = null;
	EditText text;
	Button btn_check_pwd;
	IPassCheckHandler mHandler;

	public PassCheckHolder(Context mCxt, View view, IPassCheckHandler mHandler) {
		this.mCxt = mCxt;
		this.mHandler = mHandler;
		try {
			checkView = view.findViewById(R.id.password_view);
			TextView user = (TextView) checkView.findViewById(R.id.user);
			// The label is the stored int "id", a space, then the stored nickname; with nothing
			// stored it reads "0 ".
			String name = CarSet.get(mCxt, "id", 0) + " "
					+ CarSet.get(mCxt, "nickname", "");
			user.setText(name);
			text = (EditText) checkView.findViewById(R.id.num);
			checkView.setVisibility(View.VISIBLE);
			btn_check_pwd = (Button) checkView.findViewById(R.id.btn_check_pwd);
			btn_check_pwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String pass = text.getText().toString();
					// The stored password is read again on every click, so a password changed
					// after construction is still honoured.
					String str_pass = CarSet.get(PassCheckHolder.this.mCxt, "psd", "");
					if (pass.equals(str_pass)) {
						checkView.setVisibility(View.GONE);
						PassCheckHolder.this.mHandler.checkPassOK();
						text.setText("");
					} else {
						PassCheckHolder.this.mHandler.checkPassFail();
						text.setText("");
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false when the view lookup in the constructor failed and checkView stayed null.
	 */
	public boolean isShow() {
		return checkView != null && (checkView.getVisibility() == View.VISIBLE);
	}

	public void show() {
		checkView.setVisibility(View.VISIBLE);
	}

	/**
	 * Both the "isNeedPasswore" flag and a non-empty "psd" are required; an empty stored password
	 * turns the check off even if the flag is true.
	 */
	public static boolean needCheckPass(Context cxt) {
		if (CarSet.get(cxt, "isNeedPasswore", false)
				&& !TextUtils.isEmpty(CarSet.get(cxt, "psd", "")))
			return true;
		return false;
	}

	public interface IPassCheckHandler {
		void checkPassOK();

		void checkPassFail();
	}
}
