/*
 * Lists cartoon series in the shared paged grid with a GET to CARTOON_SERIES_URL; a tapped one
 * opens in ShowDetailsActivity with film type "4" and the cartoon series details URL.
 */
package com.jalnerex.myapps;

import com.jalnerex.item.ItemFilm;
import com.jalnerex.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CartoonSeriesActivity extends GridActivity {

    @Override
    protected int getTitleRes() {
        return R.string.home_cartoon_series;
    }

    @Override
    protected void request(AsyncHttpClient client, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(this, Constant.CARTOON_SERIES_URL, params, handler);
    }

    @Override
    protected void openDetails(ItemFilm item) {
        // The details screen uses EpisodeUrl only when the Id extra is null or empty.
        startActivity(detailsIntent(ShowDetailsActivity.class, item, "4", Constant.CARTOON_SERIES_DETAILS_URL)
                .putExtra("EpisodeUrl", Constant.CARTOON_EPISODE_DETAILS_URL));
    }
}
