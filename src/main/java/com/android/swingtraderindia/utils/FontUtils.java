/*
 * Loads three Lato typefaces from the app's assets on first use and keeps them in static fields.
 * The public setters pick a typeface and pass it to one recursive walk that sets it on each
 * TextView in a view tree.
 */
package com.android.swingtraderindia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The Lato typefaces from assets/fonts, each loaded once, and helpers that set one of them on
 * every text view inside a layout.
 */
public class FontUtils {

    /**
     * Cached for the life of the process; each field stays null until its getter is first called.
     */
    private static Typeface latoRegular, latoBold, latoLight;

    public static Typeface getLatoRegular(Context context) {
        if (latoRegular == null) {
            latoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        }
        return latoRegular;
    }

    public static Typeface getLatoBold(Context context) {
        if (latoBold == null) {
            latoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
        }
        return latoBold;
    }

    public static Typeface getLatoLight(Context context) {
        if (latoLight == null) {
            latoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Light.ttf");
        }
        return latoLight;
    }

    public static void setRegularFont(ViewGroup viewGroup, Context context) {
        setFont(viewGroup, getLatoRegular(context));
    }

    public static void setBoldFont(ViewGroup viewGroup, Context context) {
        setFont(viewGroup, getLatoBold(context));
    }

    public static void setLightFont(ViewGroup viewGroup, Context context) {
        setFont(viewGroup, getLatoLight(context));
    }

    /**
     * The walk is depth-first. instanceof also matches TextView subclasses such as Button and
     * EditText, so they are changed too. The group passed in is not itself changed, and children
     * that are neither a TextView nor a ViewGroup are skipped.
     */
    private static void setFont(ViewGroup viewGroup, Typeface typeface) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                setFont((ViewGroup) child, typeface);
            }
        }
    }
}
