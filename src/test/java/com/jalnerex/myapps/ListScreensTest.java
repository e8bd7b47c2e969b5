/*
 * Robolectric tests for the movie, theatre and cartoon list screens, using list answers built by
 * SeriesActivityTest.page. The tests check the query each list request carries, paging by the
 * start offset, the filter dialog, and the intent started by tapping an item. grid waits until the
 * RecyclerView has an adapter, which is taken as the first page being loaded. tapFirst builds on
 * grid to click the first item and return the intent that click started. tearDown closes the
 * server and restores the US default locale, because one test switches the locale to Arabic.
 */
package com.jalnerex.myapps;

import static com.jalnerex.CatalogueServer.waitFor;
import static com.jalnerex.myapps.SeriesActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnerex.CatalogueServer;
import com.jalnerex.util.Constant;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        server = new CatalogueServer();
    }

    @After
    public void tearDown() {
        server.close();
        // Undoes the Arabic default locale set by one test, so later tests in the same process run
        // under the US locale.
        Locale.setDefault(Locale.US);
    }

    private RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private Intent tapFirst(Activity activity) {
        RecyclerView grid = grid(activity);
        // The first row must be bound before its view holder can be found, so the grid scrolls to
        // position 0 and the main looper is idled to let the layout run; without this,
        // findViewHolderForAdapterPosition can return null.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records activity starts instead of performing them, so the next started
        // intent is exactly what the click asked for.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void arabicMoviesSearchInArabicRightToLeftAndOpenMovieDetails() {
        // The locale is set before the activity is built so that its resources and layout
        // direction follow Arabic.
        Locale.setDefault(new Locale("ar"));
        server.answer(Constant.ALL_MOVIES_URL, 200, page("1", 3));
        Activity activity = Robolectric.buildActivity(MoviesActivity.class, new Intent().putExtra("IsArabic", true)).setup().get();
        RecyclerView grid = grid(activity);
        // The count equals the page size of 3; a full page of 24 shows 25 entries in the series
        // grid, so a short page adds no extra row.
        assertEquals(3, grid.getAdapter().getItemCount());
        CatalogueServer.Request request = server.requestsTo(Constant.ALL_MOVIES_URL).get(0);
        assertEquals("true", request.value("isArabic"));
        // The Arabic variant sends every entry of Constant.ArabicCountries, in order, as repeated
        // countries[] values.
        assertEquals(Arrays.asList(Constant.ArabicCountries), request.values("countries[]"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        // The genre label is localized, so under the Arabic locale the answered genre appears in
        // Arabic.
        assertEquals("دراما", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textGenre)).getText().toString());

        Intent details = tapFirst(activity);
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        // page("1", 3) joins the prefix and the index into ids 10, 11 and 12, so the first item
        // carries Id 10.
        assertEquals("10", details.getStringExtra("Id"));
        assertEquals(Constant.MOVIE_DETAILS_URL, details.getStringExtra("Url"));
        // FilmType 1 with the movie details URL is the same route that CommonTest expects for film
        // type 1, category 1.
        assertEquals("1", details.getStringExtra("FilmType"));
    }

    @Test
    public void moviesFilterStartsTheSearchOver() {
        server.answer(Constant.ALL_MOVIES_URL, 200, page("1", 24));
        // IsAnime fixes the genre filter to 4, and the filtered request must still carry it.
        Activity activity = Robolectric.buildActivity(MoviesActivity.class, new Intent().putExtra("IsAnime", true)).setup().get();
        RecyclerView grid = grid(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("night");
        // This answer is set before confirming, so the reload started by the dialog receives a
        // one-item page with prefix 2.
        server.answer(Constant.ALL_MOVIES_URL, 200, page("2", 1));
        dialog.findViewById(R.id.btn_confirm).performClick();
        // A count of exactly 1 instead of 25 shows that the grid was replaced by the filtered page
        // and not appended to.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1));

        // Request 0 is the initial load and request 1 is the filtered reload; its start of 0 shows
        // that the filter restarts the offset.
        CatalogueServer.Request request = server.requestsTo(Constant.ALL_MOVIES_URL).get(1);
        assertEquals("0", request.value("start"));
        assertEquals("night", request.value("name"));
        // isArabic is still sent, as false, when only IsAnime is set.
        assertEquals("false", request.value("isArabic"));
        assertEquals(Arrays.asList("4"), request.values("genres[]"));
    }

    @Test
    public void theatresAndCartoonsPageByStartAndOpenTheirDetails() {
        // Each row lists a screen, its list URL, and the details screen and extras that a tap must
        // produce; a null EpisodeUrl expects the extra to be absent.
        Object[][] screens = {
                // screen, list, details screen, Url, FilmType, EpisodeUrl
                {TheatresActivity.class, Constant.THEATRE_URL, MovieDetailsActivity.class, Constant.THEATRE_DETAILS_URL, "3", null},
                {CartoonMoviesActivity.class, Constant.CARTOON_MOVIES_URL, MovieDetailsActivity.class, Constant.CARTOON_MOVIE_DETAILS_URL, "4", null},
                {CartoonSeriesActivity.class, Constant.CARTOON_SERIES_URL, ShowDetailsActivity.class, Constant.CARTOON_SERIES_DETAILS_URL, "4",
                        Constant.CARTOON_EPISODE_DETAILS_URL},
        };
        for (Object[] screen : screens) {
            String url = (String) screen[1];
            // A full page of 24 makes the grid ask for more once it is scrolled to its end.
            server.answer(url, 200, page("1", 24));
            Activity activity = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class)).setup().get();
            RecyclerView grid = grid(activity);
            // The next answer is set before scrolling, so the second request receives two items
            // and the grid reaches 24 + 2 = 26.
            server.answer(url, 200, page("2", 2));
            // Position 24 lies past the 24 loaded items, at the extra row shown after a full page,
            // and reaching it starts the next request.
            grid.scrollToPosition(24);
            assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 26));
            List<CatalogueServer.Request> requests = server.requestsTo(url);
            // The offset advances by the number of items loaded: 0 for the first page, then 24
            // after a page of 24.
            assertEquals(Arrays.asList("0", "24"), Arrays.asList(requests.get(0).value("start"), requests.get(1).value("start")));

            Intent details = tapFirst(activity);
            assertEquals(((Class<?>) screen[2]).getName(), details.getComponent().getClassName());
            assertEquals("10", details.getStringExtra("Id"));
            assertEquals(screen[3], details.getStringExtra("Url"));
            assertEquals(screen[4], details.getStringExtra("FilmType"));
            // Only the cartoon series row expects an EpisodeUrl; for the two movie screens
            // getStringExtra must return null.
            assertEquals(screen[5], details.getStringExtra("EpisodeUrl"));
        }
    }
}
