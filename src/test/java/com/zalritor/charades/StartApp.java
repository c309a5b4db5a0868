/*
 * Launches the app the way its manifest says, then prints to standard output the application
 * class, the launcher activity, and every visible non-empty text and button on the launcher's
 * window. It also prints the first activity the launcher opened on its own, such as the tutorial
 * on a first run.
 */
package com.zalritor.charades;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric creates the application and the launcher from the
 * manifest, as Android would, and this prints what the first screen shows.
 */
public class StartApp extends CharadesTestBase {

    @Test
    public void start() throws Exception {
        Activity launcher = launch();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("First screen: " + launcher.getClass().getName());
        print(launcher.getWindow().getDecorView());
        // This is checked once, right after setup, so it reports what the launcher started during
        // its own creation.
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        if (opened != null) {
            System.out.println("It opens by itself: " + opened.getComponent().getClassName());
        }
    }

    private void print(View view) {
        // A hidden view is skipped along with its whole subtree, since an invisible or gone parent
        // hides its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button extends TextView, so buttons are told apart inside the TextView branch.
            String kind = view instanceof Button ? "button" : "text";
            System.out.println("  [" + kind + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
