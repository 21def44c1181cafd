package com.brameria.ework;

import android.app.Activity;

import com.brameria.ework.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, against the backend stand-in on this machine:
 * mvn -B test -Dtest=Start
 * prints the screen's visible texts and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idleFor(1500);
		System.out.println("Visible texts: " + Host.texts(activity.getWindow().getDecorView()));
		Host.screenshot(activity, "target/start.png");
		System.out.println("Saved target/start.png");
	}
}
