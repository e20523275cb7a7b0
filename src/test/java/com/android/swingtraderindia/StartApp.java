/*
 * Walks the app from its launcher activity, one screen at a time. It resolves the MAIN/LAUNCHER
 * activity through the package manager and builds it with Robolectric, then records the screen's
 * visible texts and a 1080 by 1920 PNG. It then waits up to 15 seconds for the next started intent
 * and repeats with that intent. The walk stops after eight screens or when nothing is started in
 * time. NATIVE graphics mode is what makes drawing into the bitmap produce real pixels.
 */
package com.android.swingtraderindia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the manifest's launcher activity
 * with the replacement server up, follows each activity the app starts, and for each screen prints
 * its name and visible texts and saves a picture of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // setPackage limits the query to this app, and the first matching launcher entry is used.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Setting the class name gives the intent a component, which the loop reads to load each
        // activity class.
        Intent intent = launcher.setClassName(app, info.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // At most eight screens, and only while a next intent was found.
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            // setup() takes the activity through create, start and resume, so its views exist
            // before they are read.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            waitFor(() -> true);
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            String name = activity.getClass().getSimpleName();
            System.out.println("== screen " + screen + ": " + name + texts);
            save(activity.getWindow().getDecorView(), new File(screens, screen + "-" + name + ".png"));
            // Clears the intent, then polls every 20 ms for up to 15 s; if nothing starts, intent
            // stays null and the loop ends.
            intent = null;
            long end = System.currentTimeMillis() + 15000;
            while (intent == null && System.currentTimeMillis() < end) {
                waitFor(() -> true);
                intent = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Views that are INVISIBLE or GONE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // Measured and laid out at exactly 1080 by 1920 pixels and drawn into a bitmap of that
        // size; PNG is lossless, so the quality of 100 has no effect.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }
}
