/*
 * Runs the app one screen at a time. Each pass turns an intent into an activity, idles the main
 * looper, records the screen, and then takes the next activity the app asked to start as the next
 * intent. Controllers are kept by class name, so an intent for an activity that is still running
 * goes to it through newIntent instead of building a second one. The shots and toasts fields carry
 * across passes. The loop ends when there is no further intent, when an intent resolves outside
 * the package, or after MAX_SCREENS passes.
 */
package com.braranor.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start command (README): starts the app under Robolectric as a phone's launcher would (or,
 * with -Durl=ADDRESS, sends the address as a VIEW intent), follows each activity the app starts,
 * runs the main looper through the start-up tasks, writes a PNG of each screen reached to
 * target/start/ and prints what it shows. Not part of the test run: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Caps the passes, so an app that keeps starting activities still ends the run after ten of
     * them.
     */
    private static final int MAX_SCREENS = 10;

    /**
     * A relative path, so it is resolved against the directory the test runs in.
     */
    private final File outDir = new File("target/start");
    /**
     * PNGs written so far in the run; it gives each file its order prefix, 01, 02 and so on.
     */
    private int shots;
    /**
     * How many toasts have already been printed, so that show prints a toast only once.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone has free storage (the app checks for 10 MB before it starts the browser).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Earlier runs' images are deleted, so the directory holds only this run's screens.
        outDir.mkdirs();
        for (File old : outDir.listFiles()) {
            old.delete();
        }

        String url = System.getProperty("url");
        Intent intent;
        if (TextUtils.isEmpty(url)) {
            // If the package has no launcher activity this is null, and the loop below never runs.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("START launcher intent");
        } else {
            // setPackage limits resolution to this app, so the VIEW intent does not resolve to
            // another browser.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.getPackageName());
            System.out.println("START VIEW intent " + url);
        }

        // The activity controllers started so far, keyed by class name; a fresh build for a
        // finished activity replaces its entry.
        Map<String, ActivityController<? extends Activity>> running = new LinkedHashMap<>();
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            // An implicit intent has no component yet; resolving it names the activity it would
            // open.
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                // An activity in another package cannot be built here, so the run stops at the
                // first intent that leaves the app.
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    System.out.println("LEAVES THE APP: " + intent);
                    break;
                }
                // Makes the intent explicit, so the class name can be read below and the activity
                // built from it.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            String name = intent.getComponent().getClassName();
            ActivityController<? extends Activity> controller = running.get(name);
            // An activity still running gets the intent the way a phone delivers it to an existing
            // instance; a finished or unseen one is built, and setup takes it through create,
            // start and resume.
            if (controller != null && !controller.get().isFinishing()) {
                System.out.println("NEW INTENT to " + name + ": " + intent);
                controller.newIntent(intent);
            } else {
                System.out.println("ACTIVITY " + name + ": " + intent);
                controller = Robolectric.buildActivity(
                        Class.forName(name).asSubclass(Activity.class), intent).setup();
                running.put(name, controller);
            }
            // Runs the start-up tasks the screen posts (they come within a few seconds).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // show runs only after the looper has idled, so the screen includes what the posted
            // start-up tasks changed.
            show(controller.get());
            // Takes the oldest started intent not yet taken, so several starts in one pass are
            // followed one per pass; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("DONE: " + shots + " screen(s) in " + outDir.getAbsolutePath());
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        // Only the latest toast is printed. For example, with 2 already printed and 4 shown now,
        // the count becomes 4 and one line is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A finishing activity is reported but not drawn.
        if (activity.isFinishing()) {
            System.out.println("  " + name + " finished");
            return;
        }
        write(name, activity.getWindow().getDecorView());
        // The shown-dialogs list can hold dialogs already dismissed, so only those still showing
        // are drawn, each into its own file.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog over " + name + ":");
                write(name + "-dialog", dialog.getWindow().getDecorView());
            }
        }
    }

    private void write(String name, View root) throws Exception {
        // The count goes up before the name is built, so the first file is 01-Name.png.
        shots++;
        File file = new File(outDir, String.format("%02d-%s.png", shots, name));
        // A view not yet laid out has width or height 0, and createBitmap rejects that; the
        // minimum of 1 gives a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Draws the view tree as it stands into the bitmap, in ARGB_8888 so the PNG keeps alpha.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + file.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        // The text dump starts two spaces in, under the SCREEN line.
        describe(root, "  ");
    }

    /** Prints the shown texts, images' descriptions and web pages, indented by nesting. */
    private void describe(View view, String indent) {
        // isShown is false if this view or any ancestor is hidden; returning here skips the whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "[web page " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint, so an empty address bar still shows what it asks
            // for.
            CharSequence shown = TextUtils.isEmpty(text.getText()) ? text.getHint() : text.getText();
            if (!TextUtils.isEmpty(shown)) {
                System.out.println(indent + "\"" + shown + "\"");
            }
        } else if (!TextUtils.isEmpty(view.getContentDescription())) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each nesting level adds one space of indent.
                describe(group.getChildAt(i), indent + " ");
            }
        }
    }
}
