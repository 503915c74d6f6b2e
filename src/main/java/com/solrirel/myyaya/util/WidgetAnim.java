/*
 * Gives validation feedback on an EditText: each method loads the right-to-left animation,
 * replaces the field's hint with a message string and plays the animation on the field. The second
 * and third variants also show the same message as a short toast. A hint is only visible while the
 * field is empty.
 */
package com.solrirel.myyaya.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.solrirel.myyaya.activity.R;

public class WidgetAnim {

	/**
	 * Overwritten on every call and read only within that same call, so it holds just the most
	 * recently loaded animation.
	 */
	private static Animation animation;
	
	public static void StartLRAnim(Context context,EditText editText)
	{
		animation = AnimationUtils.loadAnimation(context, R.anim.anim_right_left);
		editText.setHint(context.getString(R.string.no_empty));
		editText.startAnimation(animation);
	}
	
	public static void StartLRAnim4(Context context,EditText editText)
	{
		animation = AnimationUtils.loadAnimation(context, R.anim.anim_right_left);
		editText.setHint(context.getString(R.string.please_input_different_text));
		editText.startAnimation(animation);
	}
	
	public static void StartLRAnim2(Context context,EditText editText)
	{
		animation = AnimationUtils.loadAnimation(context, R.anim.anim_right_left);
		Toast.makeText(context, context.getString(R.string.old_password_not_correct), Toast.LENGTH_SHORT).show();
		editText.setHint(context.getString(R.string.old_password_not_correct));
		editText.startAnimation(animation);
	}
	
	public static void StartLRAnim3(Context context,EditText editText)
	{
		animation = AnimationUtils.loadAnimation(context, R.anim.anim_right_left);
		Toast.makeText(context, context.getString(R.string.two_password_not_correct), Toast.LENGTH_SHORT).show();
		editText.setHint(context.getString(R.string.two_password_not_correct));
		editText.startAnimation(animation);
	}
}
