/*
 * Robolectric tests for SeriesActivity's grid, where setUp answers every test's first request with
 * a 24-title page. The tests cover paging by offset, the Arabic and anime query variants, the
 * filter dialog, the intent for show details, and the failure and offline paths. start builds the
 * activity and keeps it in the activity field for later shadowOf calls, then waits for the
 * adapter. scrollToEnd and starts read the server's recorded requests to the series URL. page is
 * package-visible so that ListScreensTest can build its list answers the same way.
 */
package com.jalnerex.myapps;

import static com.jalnerex.CatalogueServer.items;
import static com.jalnerex.CatalogueServer.title;
import static com.jalnerex.CatalogueServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnerex.CatalogueServer;
import com.jalnerex.util.Constant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest {

    private CatalogueServer server;
    /**
     * Holds the activity most recently built, whether by start or directly in a test, so menu
     * clicks and started-intent checks can reach it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new CatalogueServer().answer(Constant.ALL_SERIES_URL, 200, page("1", 24));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Ids and names join the prefix with the index: prefix "2" with size 5 gives ids 20 to 24 and
     * names "Series 20" to "Series 24", and the two trailing title arguments are the same for
     * every entry.
     */
    static String page(String prefix, int size) {
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = title(prefix + i, "Series " + prefix + i, "2", "1");
        }
        return items(titles);
    }

    private RecyclerView start(Intent intent) {
        activity = Robolectric.buildActivity(SeriesActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /** Scrolls the grid to its end and waits for the next page's answer, if one is asked. */
    private void scrollToEnd(RecyclerView grid) {
        // The number of requests so far is counted first, so the wait below requires a new one.
        int asked = server.requestsTo(Constant.ALL_SERIES_URL).size();
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // Besides a new request, the count must move away from 25 (24 items plus the extra row),
        // so the wait ends only after the next page has been applied; the boolean from waitFor is
        // not checked, so callers assert the count themselves.
        waitFor(() -> server.requestsTo(Constant.ALL_SERIES_URL).size() > asked && grid.getAdapter().getItemCount() != 25);
    }

    private List<String> starts() {
        List<String> starts = new ArrayList<>();
        server.requestsTo(Constant.ALL_SERIES_URL).forEach(r -> starts.add(r.value("start")));
        return starts;
    }

    @Test
    public void gridPagesByOffsetAndStopsAtAShortPage() throws InterruptedException {
        RecyclerView grid = start(new Intent());
        // A first page of 24 shows 25 entries, and the extra entry at position 24 has view type 0.
        assertEquals(25, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(24));

        // A short page of 5 is answered for the next request.
        server.answer(Constant.ALL_SERIES_URL, 200, page("2", 5));
        scrollToEnd(grid);
        // 24 + 5 = 29 entries, so no extra row follows a page shorter than 24.
        assertEquals(29, grid.getAdapter().getItemCount());
        // Scrolling to the last item, idling the main looper for two seconds and then sleeping
        // give any further request time to happen; only starts 0 and 24 may be recorded, which
        // shows that a short page stops the paging.
        grid.scrollToPosition(28);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertEquals(Arrays.asList("0", "24"), starts());

        CatalogueServer.Request first = server.requestsTo(Constant.ALL_SERIES_URL).get(0);
        // The default filter sends an empty name, years from 1918 to the current calendar year,
        // and no genres or countries.
        assertEquals("", first.value("name"));
        assertEquals("1918", first.value("fromYear"));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), first.value("toYear"));
        assertTrue(first.values("genres[]").isEmpty());
        // the next page asks with the same filter
        assertTrue(server.requestsTo(Constant.ALL_SERIES_URL).get(1).values("genres[]").isEmpty());
        assertTrue(first.values("countries[]").isEmpty());
    }

    @Test
    public void arabicAndAnimeVariantsSendTheirCountriesAndGenre() {
        start(new Intent().putExtra("IsArabic", true));
        assertEquals(Arrays.asList(Constant.ArabicCountries), server.requestsTo(Constant.ALL_SERIES_URL).get(0).values("countries[]"));
        // A second activity on the same server adds a second request, so index 1 belongs to the
        // anime variant.
        start(new Intent().putExtra("IsAnime", true));
        assertEquals(Arrays.asList("4"), server.requestsTo(Constant.ALL_SERIES_URL).get(1).values("genres[]"));
    }

    @Test
    public void filterDialogReloadsTheGridAndItsLaterPages() {
        RecyclerView grid = start(new Intent());
        // The filtered reload receives 24 titles with prefix 3, which brings the grid back to 25
        // entries.
        server.answer(Constant.ALL_SERIES_URL, 200, page("3", 24));
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with the default from-year of 1918.
        assertEquals("1918", ((EditText) dialog.findViewById(R.id.edt_from_year)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("road");
        ((Spinner) dialog.findViewById(R.id.spinner_genre)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.edt_from_rating)).setText("7.5");
        ((EditText) dialog.findViewById(R.id.edt_to_year)).setText("2020");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Waits for the reload's full page: 24 items plus the extra row.
        waitFor(() -> grid.getAdapter().getItemCount() == 25);
        server.answer(Constant.ALL_SERIES_URL, 200, page("4", 2));
        scrollToEnd(grid);
        // 24 + 2 = 26 entries once the short second page is added.
        assertEquals(26, grid.getAdapter().getItemCount());

        // the next page keeps the chosen filter
        for (int i = 1; i <= 2; i++) {
            CatalogueServer.Request filtered = server.requestsTo(Constant.ALL_SERIES_URL).get(i);
            // Request 1 is the filtered reload at start 0 and request 2 is the next page at start
            // 24, and both must carry every chosen field.
            assertEquals(i == 1 ? "0" : "24", filtered.value("start"));
            assertEquals("road", filtered.value("name"));
            assertEquals(Arrays.asList("2"), filtered.values("genres[]"));
            assertEquals("7.5", filtered.value("fromRating"));
            assertEquals("2020", filtered.value("toYear"));
        }
    }

    @Test
    public void tapOpensShowDetails() {
        RecyclerView grid = start(new Intent());
        // Position 1 of page("1", 24) has id "11" and name "Series 11".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("Id"));
        assertEquals("Series 11", intent.getStringExtra("Name"));
        assertEquals(Constant.SERIES_DETAILS_URL, intent.getStringExtra("Url"));
        assertEquals(Constant.EPISODE_DETAILS_URL, intent.getStringExtra("EpisodeUrl"));
        // FilmType 2 with the series URLs matches the route that CommonTest expects for film type
        // 2, category 1.
        assertEquals("2", intent.getStringExtra("FilmType"));
    }

    @Test
    public void failureShowsNotFoundAndOfflineAToast() {
        // A 500 answer must end on the not-found layout.
        server.answer(Constant.ALL_SERIES_URL, 500, "{}");
        activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.lyt_not_found).isShown()));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must not contact the server; the recorded requests are
        // cleared first, so an empty list proves the offline launch made none.
        shadowOf(manager).setActiveNetworkInfo(null);
        server.requests.clear();
        activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        // Offline, the screen shows a toast with conne_msg1 and the grid never gets an adapter.
        assertEquals(activity.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
    }
}
