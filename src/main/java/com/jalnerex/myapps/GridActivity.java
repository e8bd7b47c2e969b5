/*
 * Drives one paged grid. onCreate sets up three columns and loads the first page, and scrolling
 * near the end loads the next. Each response is parsed into mListItem, the same list the adapter
 * shows. Subclasses supply the title, the request and the detail screen; the handler passed to
 * request does all parsing and display. pageIndex, isOver and the scroll listener's state change
 * together, and reload resets all three before loading again.
 */
package com.jalnerex.myapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnerex.adapter.MovieAdapter;
import com.jalnerex.item.ItemFilm;
import com.jalnerex.util.BannerAds;
import com.jalnerex.util.Common;
import com.jalnerex.util.EndlessRecyclerViewScrollListener;
import com.jalnerex.util.IsRTL;
import com.jalnerex.util.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tuyenmonkey.mkloader.MKLoader;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The paged grid that the list screens share: 24 titles a page by the item offset start, the
 * next page on scroll, and no more after a short page. Each screen sends its own request and
 * opens a tapped title's details.
 */
public abstract class GridActivity extends AppCompatActivity {

    /**
     * The page size the server is expected to return; a page with fewer items than this marks the
     * end.
     */
    private static final int cardPaging = 24;
    private MKLoader progressBar;
    private LinearLayout lyt_not_found;
    private RecyclerView recyclerView;
    private MovieAdapter adapter;
    private final ArrayList<ItemFilm> mListItem = new ArrayList<>();
    /**
     * An item offset, not a page number: 0, 24, 48 and so on.
     */
    private int pageIndex = 0;
    private boolean isOver = false;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    protected abstract int getTitleRes();

    /**
     * Sends the request for one page; params already hold its start.
     */
    protected abstract void request(AsyncHttpClient client, RequestParams params, AsyncHttpResponseHandler handler);

    protected abstract void openDetails(ItemFilm item);

    @Override
    protected void attachBaseContext(Context newBase) {
        MyApplication.getInstance().setLocale(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cander_activity_search_horizontal);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.language_bg));
        IsRTL.ifSupported(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(getTitleRes()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BannerAds.showBannerAds(this, findViewById(R.id.adView));

        lyt_not_found = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading row (view type 0) spans all three columns, and every card takes one.
                return adapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page number the listener passes is ignored; the offset grows by cardPaging,
                // so the third page requests start 48. Once isOver is set, further scroll
                // callbacks do nothing.
                if (!isOver) {
                    pageIndex = pageIndex + cardPaging;
                    load();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        load();
    }

    /**
     * Starts over from the first page, as after a new filter.
     */
    protected void reload() {
        // The scroll listener's own counters are reset along with pageIndex so that its next
        // onLoadMore follows the new, emptied list.
        endlessRecyclerViewScrollListener.resetState();
        mListItem.clear();
        pageIndex = 0;
        isOver = false;
        // Dropping the adapter makes displayData build a new MovieAdapter whose loader is visible
        // again, since hideHeader cannot be undone.
        adapter = null;
        recyclerView.setAdapter(null);
        load();
    }

    private void load() {
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("start", pageIndex);
        request(new AsyncHttpClient(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first page hides the grid behind the progress bar; later pages rely on
                // the loading row instead.
                if (pageIndex == 0) {
                    showProgress(true);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                showProgress(false);
                try {
                    // The body must be a JSON object holding an items array. Each element goes
                    // through Common.parseFilm, which throws when a required key is missing.
                    JSONArray jsonArray = new JSONObject(new String(responseBody)).getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mListItem.add(Common.parseFilm(GridActivity.this, jsonArray.getJSONObject(i)));
                    }
                    // Example: 24 items keep paging on; 10 items set isOver, so displayData
                    // removes the loading row and onLoadMore stops.
                    isOver = jsonArray.length() < cardPaging;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error ends paging, but items parsed before the error stay in the
                    // list and are shown.
                    isOver = true;
                }
                displayData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showProgress(false);
                // A failed request shows the not-found layout without changing isOver or
                // pageIndex.
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showProgress(boolean value) {
        progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        // The grid and the progress bar swap visibility. The not-found layout is hidden only when
        // progress starts, so the response handlers decide whether it shows again.
        recyclerView.setVisibility(value ? View.GONE : View.VISIBLE);
        if (value) {
            lyt_not_found.setVisibility(View.GONE);
        }
    }

    private void displayData() {
        // An empty list, as when the first page has no items, shows the not-found layout and
        // builds no adapter.
        if (mListItem.isEmpty()) {
            lyt_not_found.setVisibility(View.VISIBLE);
            return;
        }
        lyt_not_found.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new MovieAdapter(this, mListItem);
            // Positions map straight into mListItem because the adapter holds this same list, and
            // the loading row never gets a tap handler.
            adapter.setOnItemClickListener(position -> openDetails(mListItem.get(position)));
            recyclerView.setAdapter(adapter);
        } else {
            // Later pages were appended to the shared list, so a full refresh is enough to show
            // them.
            adapter.notifyDataSetChanged();
        }
        if (isOver) {
            // hideHeader also refreshes, so an adapter just created for a short first page shows
            // no loading row.
            adapter.hideHeader();
        }
    }

    /**
     * The extras that HomeFragment's rows put for a detail screen.
     */
    protected Intent detailsIntent(Class<?> detailsClass, ItemFilm item, String filmType, String url) {
        // MovieDetailsActivity reads Id and Url for its request and Name for its toolbar title.
        Intent intent = new Intent(this, detailsClass);
        intent.putExtra("Id", item.getId());
        intent.putExtra("Name", item.getName());
        intent.putExtra("Url", url);
        intent.putExtra("FilmType", filmType);
        intent.putExtra("FilmCategory", item.getCategory());
        return intent;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
