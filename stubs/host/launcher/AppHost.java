/*
 * Stand-in for the Android device that the app runs on: under Robolectric it starts the vehicle
 * platform's stand-in, launches the activity that the manifest marks MAIN/LAUNCHER, lets the
 * splash run and prints the screen that it reaches with its texts. Given -Dlogin=ID:PASSWORD it
 * then logs in on that screen and prints the main screen once its first heartbeat is shown.
 * Run: mvn -q test -Dtest=AppHost [-Dlogin=...]
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrirel.myyaya.activity.LoginActivity;
import com.solrirel.myyaya.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformStub;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		PlatformStub.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
				.asSubclass(Activity.class), main).setup().get();
		print(splash);
		Activity screen = open(splash);
		String login = System.getProperty("login", "");
		if (screen instanceof LoginActivity && login.contains(":")) {
			((EditText) screen.findViewById(R.id.id)).setText(login.substring(0, login.indexOf(':')));
			((EditText) screen.findViewById(R.id.psd)).setText(login.substring(login.indexOf(':') + 1));
			((LoginActivity) screen).Login(null);
			open(screen);
		}
	}

	/** Runs the main thread until the screen starts another one, then opens and prints that one. */
	private static Activity open(Activity from) throws Exception {
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(from).getNextStartedActivity();
		}
		if (next == null)
			return from;
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print(screen);
		return screen;
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
