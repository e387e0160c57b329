/*
 * Loads each bundled font from the fonts/ asset folder on its first request and keeps it in a
 * static field. Later calls return the same Typeface without reading the asset again. Each getter
 * checks and fills only its own field, so the fonts load independently.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.graphics.Typeface;

public class FontCache {

    /**
     * Each field stays null until its getter first runs and then holds that Typeface for the life
     * of the process.
     */
    private static Typeface openSansRegular;
    private static Typeface openSansBold;
    private static Typeface openSansSemiBold;
    private static Typeface robotoBold;
    private static Typeface robotoItalic;
    private static Typeface robotoRegular;
    private static Typeface robotoMedium;

    /**
     * The context is used only on the first call, to reach the assets; later calls ignore it and
     * return the cached instance.
     */
    public static Typeface getOpenSansBold(Context context) {
        if (openSansBold == null) {
            openSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        }

        return openSansBold;
    }

    public static Typeface getOpenSansRegular(Context context) {
        if (openSansRegular == null) {
            openSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }

        return openSansRegular;
    }

    public static Typeface getOpenSansSemiBold(Context context) {
        if (openSansSemiBold == null) {
            openSansSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        }

        return openSansSemiBold;
    }

    public static Typeface getRobotoBold(Context context) {
        if (robotoBold == null) {
            robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        }

        return robotoBold;
    }

    public static Typeface getRobotoRegular(Context context) {
        if (robotoRegular == null) {
            robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }

        return robotoRegular;
    }

    public static Typeface getRobotoMedium(Context context) {
        if (robotoMedium == null) {
            robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        }

        return robotoMedium;
    }

    public static Typeface getRobotoItalic(Context context) {
        if (robotoItalic == null) {
            robotoItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
        }

        return robotoItalic;
    }
}
