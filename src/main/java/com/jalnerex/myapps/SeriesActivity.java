/*
 * Shows a paged three-column grid of series fetched from a remote endpoint and narrowed by a
 * filter the user edits in a dialog. onCreate builds a default filter and asks for the first page,
 * and the scroll listener asks for later pages, each time moving the offset pageIndex on by
 * cardPaging. getSeries posts the filter and flags, parses the returned items into mListItem, then
 * displayData attaches the adapter once and refreshes it afterwards. isFirst, isOver and pageIndex
 * are shared by these steps and are reset together in selectFilter when a new filter is confirmed.
 */
package com.jalnerex.myapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalnerex.adapter.MovieAdapter;
import com.jalnerex.dialog.FilterDialog;
import com.jalnerex.item.ItemFilm;
import com.jalnerex.item.ItemSearch;
import com.jalnerex.util.BannerAds;
import com.jalnerex.util.Constant;
import com.jalnerex.util.EndlessRecyclerViewScrollListener;
import com.jalnerex.util.IsRTL;
import com.jalnerex.util.NetworkUtils;
import com.jalnerex.util.RvOnClickListener;
import com.tuyenmonkey.mkloader.MKLoader;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesActivity extends AppCompatActivity implements FilterDialog.FilterDialogListener {

    private MyApplication myApplication;
    private MKLoader progressBar;
    private LinearLayout lyt_not_found;
    private RecyclerView recyclerView;
    private MovieAdapter adapter;
    private ArrayList<ItemFilm> mListItem;
    /**
     * isFirst stays true until a non-empty result is shown and decides both the full-screen
     * progress and whether a new adapter is made; isOver stops further paging once a short or
     * empty page arrives.
     */
    private boolean isFirst = true, isOver = false;
    /**
     * pageIndex is an item offset sent as "start", not a page number; with cardPaging at 24 the
     * offsets run 0, 24, 48 and so on.
     */
    private int pageIndex = 0, cardPaging = 24;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private ItemSearch mFilter;
    private boolean isArabic = false;
    private boolean isAnime = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the incoming context before it is wrapped, so resources load in
        // the language the app has chosen.
        MyApplication.getInstance().setLocale(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cander_activity_search_horizontal);
        this.getWindow().setNavigationBarColor(getResources().getColor(R.color.language_bg));
        IsRTL.ifSupported(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.home_series));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent myIntent = getIntent();
        // Both flags default to false and shape every request: isArabic adds the Arabic country
        // list, and isAnime adds genre "4".
        isArabic = myIntent.getBooleanExtra("IsArabic", false);
        isAnime = myIntent.getBooleanExtra("IsAnime", false);
        LinearLayout lyt_adView = findViewById(R.id.adView);
        BannerAds.showBannerAds(this, lyt_adView);

        myApplication = MyApplication.getInstance();
        mListItem = new ArrayList<>();

        lyt_not_found = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // View type 0 takes all three columns as a full-width row, and every other type
                // takes one cell, so three posters fit side by side.
                if (adapter.getItemViewType(i) == 0) {
                    return 3;
                }
                return 1;
            }
        });

        // The default filter spans ratings 0.0 to 10.0 and years 1918 to the current calendar
        // year, with an empty name.
        mFilter = new ItemSearch();
        mFilter.setName("");
        mFilter.setFromRating("0.0");
        mFilter.setToRating("10.0");
        mFilter.setFromYear("1918");
        mFilter.setToYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        // Without a connection only a toast is shown; nothing loads until selectFilter runs again
        // while connected.
        if (NetworkUtils.isConnected(SeriesActivity.this)) {
            getSeries(mFilter);
        } else {
            Toast.makeText(SeriesActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // After a one-second delay the offset moves on one page, for example from 0 to 24,
                // before the same filter is sent again; once isOver is set, the adapter's header
                // is hidden instead.
                if (!isOver) {
                    new Handler().postDelayed(() -> {
                        pageIndex = pageIndex + cardPaging;
                        getSeries(mFilter);
                    }, 1000);
                } else {
                    adapter.hideHeader();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
    }

    /**
     * The request is asynchronous, and its callbacks append to mListItem, may set isOver and then
     * call displayData, so pageIndex must already hold the wanted offset when this is called.
     */
    private void getSeries(ItemSearch filter) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("start", pageIndex);
        params.put("name", filter.getName());
        params.put("fromRating", filter.getFromRating());
        params.put("toRating", filter.getToRating());
        params.put("fromYear", filter.getFromYear());
        params.put("toYear", filter.getToYear());
        params.put("isTranslated", false);
        params.put("isArabic", isArabic);

        if (isArabic) {
            // Each Arabic country is added as a repeated "countries[]" entry rather than one
            // joined value.
            for (String country : Constant.ArabicCountries) {
                params.add("countries[]", country);
            }
        }

        if(isAnime){
            params.add("genres[]", "4");
        }

        // A genre chosen in the filter is sent only when it is neither null nor empty.
        if (filter.getGenreId() != null && (!(filter.getGenreId().isEmpty()))) {
            params.put("genres[]", filter.getGenreId());
        }

        client.post(SeriesActivity.this, Constant.ALL_SERIES_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first page shows the full-screen progress. mFilter stays as chosen, so
                // later pages ask with the same filter.
                if (isFirst) {
                    showProgress(true);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (isFirst) {
                    showProgress(false);
                }

                // The body is decoded with the platform's default charset before it is parsed as
                // JSON.
                String res = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(res);
                    JSONArray jsonArray = mainJson.getJSONArray("items");

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject filmObj = jsonArray.getJSONObject(i);
                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(filmObj.getString("id"));
                            objItem.setName(filmObj.getString("name"));

                            String filmUrlThumbnailL = "";
                            // org.json returns the text "null" for a JSON null, so both an empty
                            // and a null large thumbnail fall back to thumbnailUrl; the chosen
                            // path is then prefixed with JALNEREX_PATH.
                            if (!filmObj.getString("thumbnailUrlLarge").isEmpty() &&
                                    !(filmObj.getString("thumbnailUrlLarge").equals("null"))) {
                                filmUrlThumbnailL = filmObj.getString("thumbnailUrlLarge");
                            } else {
                                filmUrlThumbnailL = filmObj.getString("thumbnailUrl");
                            }
                            objItem.setImage(Constant.JALNEREX_PATH + filmUrlThumbnailL);

                            JSONArray arrayCategories = filmObj.getJSONArray("genres");
                            // The separator is written before every name but the first, so Drama
                            // and Comedy become "Drama , Comedy"; nameAr or nameFr is used when
                            // the app language matches, otherwise name, and the joined text is
                            // stored through setDuration.
                            StringBuilder builderCategories = new StringBuilder();
                            if (arrayCategories.length() != 0) {
                                String str_separator = "";
                                for (int j = 0; j < arrayCategories.length(); j++) {
                                    builderCategories.append(str_separator);
                                    str_separator = " , ";
                                    String categoryName = arrayCategories.getJSONObject(j).getString("name");

                                    if (myApplication.getLanguage().equals(getResources().getString(R.string.language_ar))) {
                                        categoryName = arrayCategories.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(getResources().getString(R.string.language_fr))) {
                                        categoryName = arrayCategories.getJSONObject(j).getString("nameFr");
                                    }
                                    builderCategories.append(categoryName);
                                }
                            }
                            objItem.setDuration(builderCategories.toString());
                            objItem.setPremium(false);

                            mListItem.add(objItem);
                        }

                        // A page shorter than cardPaging is the last one; for example 10 items
                        // against 24 sets isOver. The adapter can still be null on the first page,
                        // hence the check.
                        if (jsonArray.length() < cardPaging) {
                            isOver = true;
                            if (adapter != null) {
                                adapter.hideHeader();
                            }
                        }
                    } else {
                        isOver = true;
                        if (adapter != null) {
                            adapter.hideHeader();
                        }
                    }

                } catch (JSONException e) {
                    // If one item is malformed, parsing stops there, but the items already added
                    // stay in the list and displayData still runs.
                    e.printStackTrace();
                }

                displayData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure on any page, not just the first, hides the progress and shows the
                // not-found layout.
                showProgress(false);
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * true hides the list and the not-found layout behind the loader; false shows the list but
     * leaves the not-found layout for displayData to decide.
     */
    private void showProgress(boolean value) {
        if (value) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void displayData() {
        // An empty list only shows the not-found layout and leaves any existing adapter untouched.
        if (mListItem.size() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);

            // The first non-empty result builds the adapter over mListItem and clears isFirst;
            // later pages only notify the existing adapter.
            if (isFirst) {
                isFirst = false;
                adapter = new MovieAdapter(SeriesActivity.this, mListItem);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // The click listener is set again on every call; it reads mListItem by position at tap
            // time and opens the details screen with FilmType "2" plus the series and episode
            // URLs.
            adapter.setOnItemClickListener(new RvOnClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(SeriesActivity.this, ShowDetailsActivity.class);
                    intent.putExtra("Id", mListItem.get(position).getId());
                    intent.putExtra("Name", mListItem.get(position).getName());
                    intent.putExtra("Url", Constant.SERIES_DETAILS_URL);
                    intent.putExtra("FilmType", "2");
                    intent.putExtra("FilmCategory", mListItem.get(position).getCategory());
                    intent.putExtra("EpisodeUrl", Constant.EPISODE_DETAILS_URL);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The scroll listener, list, flags and offset are all reset before the fetch, so the next
     * response is handled as a first page with progress shown and a fresh adapter created.
     */
    public void selectFilter(ItemSearch mFilter) {
        endlessRecyclerViewScrollListener.resetState();
        mListItem.clear();
        isFirst = true;
        isOver = false;
        pageIndex = 0;
        this.mFilter = mFilter;

        if (NetworkUtils.isConnected(SeriesActivity.this)) {
            getSeries(this.mFilter);
        } else {
            Toast.makeText(SeriesActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            // The dialog starts from the current filter and reports back through confirm on this
            // activity.
            FilterDialog filterDialog = new FilterDialog(SeriesActivity.this, mFilter);
            filterDialog.setFilterDialogListener(this);
            filterDialog.show();
            filterDialog.setCancelable(true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void confirm(ItemSearch mFilter, int pos_sort) {
        // pos_sort is not used; selectFilter assigns the same filter again and restarts loading
        // from offset 0.
        this.mFilter = mFilter;
        selectFilter(mFilter);
    }

    private void filterReset() {
        mFilter = new ItemSearch();
        mFilter.setName("");
        mFilter.setGenreId("");
        mFilter.setFromRating("0.0");
        mFilter.setToRating("10.0");
        mFilter.setFromYear("1918");
        mFilter.setToYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }
}
