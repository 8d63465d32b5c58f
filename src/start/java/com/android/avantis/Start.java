/*
 * Runs the app without a device. It looks up the launcher activity through the package manager
 * instead of naming it, builds it through create, start and resume, and prints what it shows. The
 * click loop and both print methods share the one screen and Robolectric's toast counter. A click
 * counts as finished when that counter grows or the wait ends, and then the screen is printed
 * again.
 */
package com.android.avantis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): launches the manifest's MAIN/LAUNCHER activity under Robolectric as the
 * device does, with its storage mounted, and prints what the screen shows. -Dclick=id[,id...]
 * then presses those buttons one after another, waiting up to 10 s for each one's toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launch intent, so this follows whichever
        // activity the manifest marks as the launcher.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(main, launch).setup().get();
        print(screen);
        // With no click property, split gives a single empty string, which the next check skips.
        for (String id : System.getProperty("click", "").split(",")) {
            if (id.isEmpty())
                continue;
            // The count before the click lets the loop below notice any new toast, even one whose
            // text matches the last.
            int toasts = ShadowToast.shownToastCount();
            screen.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
            // 100 rounds of 100 ms make the 10 s limit. Idling the main looper on each round runs
            // work that background threads post back to the screen.
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("-- after " + id);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getTitle() + (screen.isFinishing() ? " (finished)" : ""));
        print(screen.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * A view that is not visible is skipped together with all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Button is tested before TextView because Button extends TextView. Masking drops the
        // alpha byte, so a colour of 0xFF0000FF prints as #0000FF.
        if (view instanceof Button) {
            Button button = (Button) view;
            System.out.printf("[%s] %s, text #%06X%n", button.getText(), button.isEnabled() ? "enabled" : "disabled",
                    button.getCurrentTextColor() & 0xFFFFFF);
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i));
        }
    }
}
