package com.taltato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

/**
 * The app's start, as the launcher would do it (README: mvn -B -q test -Dtest=StartApp): the stub back end on
 * 127.0.0.1, the "serverip" preference pointing at it, the launcher screen, two and a half seconds of its clock,
 * then the screen that shows, printed with its texts.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		waitUntil(() -> true);
		for (Intent next = nextScreen(); next != null; next = nextScreen()) {
			screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			Thread.sleep(1000);
			waitUntil(() -> true);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
