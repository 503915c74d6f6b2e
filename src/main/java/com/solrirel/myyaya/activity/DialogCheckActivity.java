/*
 * Lets the user toggle the stored "isNeedDialog" preference with one radio button and hands the
 * result back to the caller. onCreate seeds a tap counter from the saved value. Each tap swaps the
 * button image by the counter's parity. back writes the parity back to the preference and finishes
 * with result code 7.
 */
package com.solrirel.myyaya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.solrirel.myyaya.util.CarSet;

public class DialogCheckActivity extends BaseActivity {
	private Context context;
	private RadioButton my_rbtn;
	/**
	 * Parity carries the choice: an odd count means the preference is on, an even count means off.
	 */
	private int check_count=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.dialog_check);
		my_rbtn=(RadioButton)findViewById(R.id.my_rbtn);
		if (CarSet.get(context,"isNeedDialog",false)) {
			my_rbtn.setChecked(true);
			check_count=1;
		}else{
			my_rbtn.setChecked(false);
			check_count=0;
		}
		my_rbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: from a stored true the count starts at 1; one tap makes it 2, which is
				// even, so the unchecked image shows and back will save false.
				check_count++;
				if (check_count%2==0) {
					my_rbtn.setButtonDrawable(context.getResources().getDrawable(R.drawable.radio));
				}else{
					my_rbtn.setButtonDrawable(context.getResources().getDrawable(R.drawable.radio_check));
				}
			}
		});
	}

	public void back(View v) {
		if (check_count%2==0) {
			CarSet.set(context,"isNeedDialog",false);
		}else{
			CarSet.set(context,"isNeedDialog",true);
		}
		Intent it=new Intent();
		it.putExtra("save","");
		DialogCheckActivity.this.setResult(7,it);
		DialogCheckActivity.this.finish();
	}
}
