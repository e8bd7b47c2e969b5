package com.jalnerex.myapps;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.squareup.picasso.Picasso;

import java.util.Locale;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            // Set already by an earlier start in this process, as when Robolectric runs the tests.
        }
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * The app language's code, the device's: "en", "ar", "fr"...
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public void setLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(new Locale(getLanguage()));
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * The device's id, "" when it has none.
     */
    public String getDeviceId_2() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId == null ? "" : deviceId;
    }
}
