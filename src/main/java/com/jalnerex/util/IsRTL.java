package com.jalnerex.util;

import android.app.Activity;
import android.view.View;

import com.jalnerex.myapps.MyApplication;
import com.jalnerex.myapps.R;

public class IsRTL {

    /**
     * Lays the screen out right-to-left when the app language is Arabic.
     */
    public static void ifSupported(Activity activity) {
        if (MyApplication.getInstance().getLanguage().equals(activity.getString(R.string.language_ar))) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
