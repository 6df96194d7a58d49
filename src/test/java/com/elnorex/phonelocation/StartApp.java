/*
 * Runs the app as a walk through at most five screens. Each round pumps the main looper until the
 * current activity starts another, saving the screen and any blocking dialog as numbered PNG
 * files. The next activity is then built from the captured intent. Standard output gets one
 * heading per screen followed by its visible texts, gathered by recursing through the view tree.
 */
package com.elnorex.phonelocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README), not a test: with the stub server up, Robolectric plays the device.
 * It launches WelcomeActivity, starts each activity the app starts next, saves a PNG of each
 * screen under target/screens and prints the texts on it. The first-open privacy dialog is
 * accepted as a user would, since the app waits on it.
 */
public class StartApp extends AppTestBase {
    /**
     * Counts every saved image, screens and dialogs alike, so the file names stay in capture
     * order.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Stops after five screens, or as soon as a screen starts nothing within its time limit.
        for (int step = 0; current != null && step < 5; step++) {
            show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
            Intent next = null;
            // Each screen gets 8 seconds of wall time to start the next activity.
            long end = System.currentTimeMillis() + 8000;
            while (next == null && System.currentTimeMillis() < end) {
                // Runs main-looper tasks due within the next 100 ms of Robolectric's clock. The
                // sleep gives work on other threads real time to finish.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is seen only once.
                next = shadowOf(current).getNextStartedActivity();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A dialog is accepted only while nothing has started yet and it is still showing,
                // so a dismissed dialog is not clicked again.
                if (next == null && dialog != null && dialog.isShowing()) {
                    show("dialog", dialog.getWindow().getDecorView());
                    ((CheckBox) dialog.findViewById(R.id.cbProtocol)).setChecked(true);
                    dialog.findViewById(R.id.bt_ok).performClick();
                }
            }
            // The captured intent is passed to buildActivity, so the next screen receives its
            // extras. asSubclass throws if the named class is not an Activity.
            current = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void show(String name, View view) throws Exception {
        waitFor(() -> true);
        // The view must already be laid out, since Bitmap.createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Names run like target/screens/1-WelcomeActivity.png, then 2-dialog.png.
        File file = new File("target/screens/" + (++screens) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        printTexts(view);
    }

    private static void printTexts(View view) {
        // Buttons and EditTexts are TextViews too, so they are printed. Hidden TextViews and empty
        // ones are skipped; groups are walked in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
