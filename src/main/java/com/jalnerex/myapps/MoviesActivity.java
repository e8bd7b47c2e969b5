/*
 * Lists movies in the shared paged grid by POSTing the current filter to ALL_MOVIES_URL, adding
 * country and genre parameters when the intent asks for Arabic or anime titles. The menu opens
 * FilterDialog on the current filter, whose confirm replaces mFilter and reloads from the first
 * page. Taps open MovieDetailsActivity with film type "1".
 */
package com.jalnerex.myapps;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnerex.dialog.FilterDialog;
import com.jalnerex.item.ItemFilm;
import com.jalnerex.item.ItemSearch;
import com.jalnerex.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

/**
 * SeriesActivity's twin for movies: the filtered search, with the Arabic countries for
 * IsArabic and the anime genre for IsAnime.
 */
public class MoviesActivity extends GridActivity implements FilterDialog.FilterDialogListener {

    private ItemSearch mFilter;
    private boolean isArabic = false;
    private boolean isAnime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The filter and flags are set before super.onCreate, because that call already sends the
        // first request through request(), which reads mFilter.
        isArabic = getIntent().getBooleanExtra("IsArabic", false);
        isAnime = getIntent().getBooleanExtra("IsAnime", false);
        mFilter = new ItemSearch();
        mFilter.setName("");
        mFilter.setFromRating("0.0");
        mFilter.setToRating("10.0");
        mFilter.setFromYear("1918");
        // The defaults cover ratings 0.0 to 10.0 and years from 1918 to the current year by the
        // device clock.
        mFilter.setToYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleRes() {
        return R.string.home_movies;
    }

    @Override
    protected void request(AsyncHttpClient client, RequestParams params, AsyncHttpResponseHandler handler) {
        params.put("name", mFilter.getName());
        params.put("fromRating", mFilter.getFromRating());
        params.put("toRating", mFilter.getToRating());
        params.put("fromYear", mFilter.getFromYear());
        params.put("toYear", mFilter.getToYear());
        params.put("isTranslated", false);
        params.put("isArabic", isArabic);
        if (isArabic) {
            // add keeps earlier values under the same key, so each Arabic country is sent as its
            // own countries[] entry.
            for (String country : Constant.ArabicCountries) {
                params.add("countries[]", country);
            }
        }
        if (isAnime) {
            params.add("genres[]", "4");
        }
        // With IsAnime and a chosen genre, both go as two genres[] entries, "4" and the dialog's
        // id; a null or empty genre id adds nothing.
        if (mFilter.getGenreId() != null && !mFilter.getGenreId().isEmpty()) {
            params.add("genres[]", mFilter.getGenreId());
        }
        client.post(this, Constant.ALL_MOVIES_URL, params, handler);
    }

    @Override
    protected void openDetails(ItemFilm item) {
        startActivity(detailsIntent(MovieDetailsActivity.class, item, "1", Constant.MOVIE_DETAILS_URL));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            FilterDialog filterDialog = new FilterDialog(this, mFilter);
            filterDialog.setFilterDialogListener(this);
            filterDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void confirm(ItemSearch mFilter, int pos_sort) {
        // pos_sort is not used. The new filter replaces the old one, and reload clears the list
        // and starts again at offset 0.
        this.mFilter = mFilter;
        reload();
    }
}
