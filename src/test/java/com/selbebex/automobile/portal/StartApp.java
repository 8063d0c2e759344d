/*
 * Starts the launcher and reads the intent it fires next. Starts the activity that intent names,
 * then prints that activity's simple class name followed by each visible text in its view tree,
 * one indented line each.
 */
package com.selbebex.automobile.portal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbebex.automobile.portal.activity.SplashActivity;

import org.junit.Test;

/**
 * The README's start command: runs the launcher under Robolectric against the stand-in dealer
 * server and prints the screen it reached with its visible text. Not part of the test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws ClassNotFoundException {
        SplashActivity splash = start(SplashActivity.class);
        Intent next = nextStarted(splash);
        // The class is looked up by the name in the intent's component, so the printout follows
        // whichever screen the launcher picked. A name that is not an Activity fails in
        // asSubclass.
        Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        StringBuilder out = new StringBuilder("Screen reached: " + screen.getClass().getSimpleName() + "\n");
        visibleText(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void visibleText(View view, StringBuilder out) {
        // INVISIBLE and GONE views are both skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text falls back to the hint, so an empty field still shows its prompt. A null
            // or empty hint prints nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
