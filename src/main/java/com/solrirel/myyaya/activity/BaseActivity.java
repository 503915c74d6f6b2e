/*
 * Registers every activity with App while it is alive and, on resume, shows CheckPasswordActivity
 * if a password is set and the app stayed in the background for at least five minutes. Either way,
 * the background flags are cleared.
 */
package com.solrirel.myyaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrirel.myyaya.App;
import com.solrirel.myyaya.holder.PassCheckHolder;
import com.solrirel.myyaya.util.CarSet;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		App.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (PassCheckHolder.needCheckPass(this)) {
			// 检测到密码
			if (CarSet.get(this, "isBackRunning", false)) {
				long passTime = CarSet.get(this, "backRunTime",
						System.currentTimeMillis());
				if (passTime != -1) {
					if ((System.currentTimeMillis() - passTime) >= 5 * 60 * 1000) {
						View vi = findViewById(R.id.password_view);
						if (vi != null) {
							// Returning here skips clearing the flags, so the check repeats on the
							// next resume.
							return;
						}
						startActivity(new Intent().setClass(this,
								CheckPasswordActivity.class));
					}
				}
			}
		}
		CarSet.set(this, "isBackRunning", false);
		CarSet.set(this, "backRunTime", -1L);
	}

}
