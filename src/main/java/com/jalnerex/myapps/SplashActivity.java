package com.jalnerex.myapps;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnerex.util.Constant;

/**
 * The launcher: points every request at the server_url setting, then opens the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.setServerPath(getString(R.string.server_url));
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
