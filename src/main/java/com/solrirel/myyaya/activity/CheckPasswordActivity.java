/*
 * Lock screen that asks for the stored login password before the user may go on. Back, whether
 * through onBackPressed or the key event, opens a CustomDialog instead of leaving. Only a matching
 * entry finishes the activity, and the label shows the stored id and nickname.
 */
package com.solrirel.myyaya.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.view.CustomDialog;

public class CheckPasswordActivity extends Activity {
	EditText text;
	Button btn_check_pwd;
	Context mCxt;
	View checkView = null;

	@Override
	public void onBackPressed() {
		new CustomDialog(CheckPasswordActivity.this, R.style.mystyle2, R.layout.customdialog, null).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here keeps the default finish from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new CustomDialog(CheckPasswordActivity.this, R.style.mystyle2, R.layout.customdialog, null).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpl_pass_check);
		mCxt = this;
		// Any exception while binding the views is swallowed, leaving the screen without a working
		// button.
		try {
			checkView = this.findViewById(R.id.password_view);
			TextView textUser = (TextView) checkView.findViewById(R.id.user);

			textUser.setText(CarSet.get(mCxt, "id", 0) + " " + CarSet.get(mCxt, "nickname", ""));
			text = (EditText) checkView.findViewById(R.id.num);
			checkView.setVisibility(View.VISIBLE);

			// 确定
			btn_check_pwd = (Button) checkView.findViewById(R.id.btn_check_pwd);
			btn_check_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares with CarSet "psd"; a wrong entry only clears the field, with no
					// message.
					if (text.getText().toString().equals(CarSet.get(mCxt, "psd", ""))) {
						checkView.setVisibility(View.GONE);
						text.setText("");
						finish();
					} else {
						text.setText("");
					}
				}
			});

		} catch (Exception e) {
		}
	}
}
