package com.tellelio.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylalix.sfsservice.ServiceTestBase;
import com.tellelio.player.activity.AppGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Properties;

/**
 * Starts the app as Android would: the launcher intent opens AppGameActivity, which binds the real
 * service (started by ServiceTestBase); the screen it sends the user to is started with the
 * intent it was given. Prints the texts of that screen's visible views and saves a picture of it
 * to target/start-screen.png where Robolectric's native graphics load. Not named *Test, so the suite
 * leaves it out: mvn -B test -Dtest=StartApp
 */
@RunWith(StartApp.Runner.class)
public class StartApp extends ServiceTestBase {

	/**
	 * Native graphics (for the picture) on x86_64 alone, the only Linux machine nativeruntime-dist-compat 1.0.19
	 * ships them for; legacy graphics elsewhere. The runner's own properties keep the choice to this class.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass, defaultInjector().bind(Properties.class, graphicsMode()).build());
		}

		private static Properties graphicsMode() {
			Properties properties = (Properties) System.getProperties().clone();
			if (System.getProperty("os.arch").matches("amd64|x86_64"))
				properties.setProperty("robolectric.graphicsMode", "NATIVE");
			return properties;
		}
	}

	@Test
	public void start() throws Exception {
		// A bound service runs, and the plug-in's screens find it among the running services.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, "com.sylalix.sfsservice.MPSFSService");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity game = Robolectric.buildActivity(AppGameActivity.class, launcher).setup().get();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			next = shadowOf(game).getNextStartedActivity();
		}
		Activity screen = game;
		if (next != null) {
			System.out.println("AppGameActivity started " + next.getComponent().getClassName());
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			idle();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		if (ShadowToast.shownToastCount() > 0)
			System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE)
			return;
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target", "start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
