/*
 * Lists theatre titles in the shared paged grid with a GET to THEATRE_URL, and opens a tapped one
 * in MovieDetailsActivity with film type "3" and the theatre details URL.
 */
package com.jalnerex.myapps;

import com.jalnerex.item.ItemFilm;
import com.jalnerex.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class TheatresActivity extends GridActivity {

    @Override
    protected int getTitleRes() {
        return R.string.home_theatres;
    }

    @Override
    protected void request(AsyncHttpClient client, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(this, Constant.THEATRE_URL, params, handler);
    }

    @Override
    protected void openDetails(ItemFilm item) {
        startActivity(detailsIntent(MovieDetailsActivity.class, item, "3", Constant.THEATRE_DETAILS_URL));
    }
}
