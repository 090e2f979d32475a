/*
 * Starts the app from its launcher intent and follows every intent that the screens start until
 * none is left. It then prints the class of the last screen and the texts it shows.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does (backend replacement behind the proxy) and prints the screen it lands on. */
public class StartApp extends ScreenTest {
    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        Activity shown = launch(launcher);
        // The loop stops when nextIntent gives null. Each launched intent replaces the screen that
        // gets reported.
        for (Intent i = nextIntent(); i != null; i = nextIntent()) shown = launch(i);
        StringBuilder out = new StringBuilder("On screen: " + shown.getClass().getName() + "\n");
        texts(shown.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View v, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree. A text is printed only if it is
        // non-empty and part of it is actually on screen.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
