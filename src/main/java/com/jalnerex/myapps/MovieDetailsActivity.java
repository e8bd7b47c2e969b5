/*
 * Loads one title's details with a GET that sends id to a URL taken from the launching intent,
 * then fills in the name, genre text, description and image. A non-empty Id goes with Url;
 * otherwise EpisodeId goes with EpisodeUrl. The content layout appears only after a response
 * parses. A failed request or a parse error shows the not-found layout instead, and when offline
 * only a toast appears.
 */
package com.jalnerex.myapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalnerex.item.ItemFilm;
import com.jalnerex.util.Common;
import com.jalnerex.util.IsRTL;
import com.jalnerex.util.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A title's details, loaded from Url with Id, or for an episode (Id empty) from EpisodeUrl with
 * EpisodeId.
 */
public class MovieDetailsActivity extends AppCompatActivity {

    private MKLoader progressBar;
    private LinearLayout lyt_not_found;
    /**
     * Set visible only after every field of the response has been filled in.
     */
    private View lytContent;

    @Override
    protected void attachBaseContext(Context newBase) {
        MyApplication.getInstance().setLocale(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        IsRTL.ifSupported(this);
        Intent intent = getIntent();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title comes from the intent at once, before the request, so it shows even when
        // loading fails.
        toolbar.setTitle(intent.getStringExtra("Name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progressBar);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lytContent = findViewById(R.id.lytContent);

        String id = intent.getStringExtra("Id");
        String url = intent.getStringExtra("Url");
        // Example: an intent whose Id is null or "" switches both the id and the URL to the
        // episode extras, while a non-empty Id keeps Url.
        if (id == null || id.isEmpty()) {
            id = intent.getStringExtra("EpisodeId");
            url = intent.getStringExtra("EpisodeUrl");
        }
        if (NetworkUtils.isConnected(this)) {
            getDetails(url, id);
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    private void getDetails(String url, String id) {
        RequestParams params = new RequestParams();
        // The same id parameter name serves both the title and the episode endpoints.
        params.put("id", id);
        new AsyncHttpClient().get(this, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress bar shows from the start of the request and is hidden on either
                // outcome.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // The response is one title object read by Common.parseFilm, so it needs the
                    // same keys as a list item plus description. Any missing key throws
                    // JSONException and lands in the not-found branch.
                    ItemFilm film = Common.parseFilm(MovieDetailsActivity.this, jsonObject);
                    ((TextView) findViewById(R.id.text)).setText(film.getName());
                    ((TextView) findViewById(R.id.textGenre)).setText(film.getDuration());
                    ((TextView) findViewById(R.id.textDescription)).setText(jsonObject.getString("description"));
                    // Picasso loads the image asynchronously; the text views already hold the
                    // parsed name and genre text.
                    Picasso.get().load(film.getImage()).into((ImageView) findViewById(R.id.image));
                    lytContent.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    lyt_not_found.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
