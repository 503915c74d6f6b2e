/*
 * Toggles a stored "isNeedPasswore" flag with a single radio button. The parity of check_count is
 * the toggle state: odd means on and even means off, and each click writes the new state at once.
 */
package com.solrirel.myyaya.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.solrirel.myyaya.util.CarSet;

public class IsNeedPassworeActivity extends BaseActivity {
	private Context context;
	private RadioButton my_rbtn;
	private int check_count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.need_password);
		my_rbtn = (RadioButton) findViewById(R.id.my_rbtn);
		boolean status = CarSet.get(context, "isNeedPasswore", false);
		if (status) {
			my_rbtn.setChecked(true);
			// The count starts at 1 for on and 0 for off, so each click's increment flips the
			// parity. For example, a stored true gives 1, and a click makes it 2, which writes
			// false.
			check_count = 1;
		} else {
			my_rbtn.setChecked(false);
			check_count = 0;
		}
		my_rbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check_count++;
				if (check_count % 2 == 0) {
					my_rbtn.setButtonDrawable(context.getResources()
							.getDrawable(R.drawable.radio));
					CarSet.set(context, "isNeedPasswore", false);
				} else {
					my_rbtn.setButtonDrawable(context.getResources()
							.getDrawable(R.drawable.radio_check));
					CarSet.set(context, "isNeedPasswore", true);
				}
			}
		});
	}

	public void back(View v) {
		// Writes the flag once more from the same parity before closing, so it matches the last
		// click.
		if (check_count % 2 == 0) {
			CarSet.set(context, "isNeedPasswore", false);
		} else {
			CarSet.set(context, "isNeedPasswore", true);
		}
		finish();
	}

}
