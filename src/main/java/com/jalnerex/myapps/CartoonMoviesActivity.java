/*
 * Lists cartoon movies in the shared paged grid with a GET to CARTOON_MOVIES_URL, and opens a
 * tapped one in MovieDetailsActivity with film type "4" and the cartoon movie details URL.
 */
package com.jalnerex.myapps;

import com.jalnerex.item.ItemFilm;
import com.jalnerex.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CartoonMoviesActivity extends GridActivity {

    @Override
    protected int getTitleRes() {
        return R.string.home_cartoon_movies;
    }

    @Override
    protected void request(AsyncHttpClient client, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(this, Constant.CARTOON_MOVIES_URL, params, handler);
    }

    @Override
    protected void openDetails(ItemFilm item) {
        startActivity(detailsIntent(MovieDetailsActivity.class, item, "4", Constant.CARTOON_MOVIE_DETAILS_URL));
    }
}
