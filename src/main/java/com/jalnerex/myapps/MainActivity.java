/*
 * Hosts HomeFragment full screen in android.R.id.content, after applying the app language and the
 * ViewPump wrapper to its context.
 */
package com.jalnerex.myapps;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnerex.fragment.HomeFragment;
import com.jalnerex.util.IsRTL;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        MyApplication.getInstance().setLocale(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IsRTL.ifSupported(this);
        // After a configuration change the fragment manager restores HomeFragment by itself, and
        // adding another one here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
