/*
 * Robolectric tests for the two details screens. Each test sets an answer on a CatalogueServer for
 * one details URL and starts the screen through open with Id and Url extras. It then checks the
 * request recorded for that URL and the texts the screen shows. setUp gives each test its own
 * server and tearDown closes it. open waits until either the content layout or the not-found
 * layout is shown, so the assertions run only after loading has ended one way or the other.
 */
package com.jalnerex.myapps;

import static com.jalnerex.CatalogueServer.title;
import static com.jalnerex.CatalogueServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalnerex.CatalogueServer;
import com.jalnerex.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        server = new CatalogueServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Activity open(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Either layout ends the wait, so success and failure tests can share this helper; the
        // boolean that waitFor returns is dropped here, so a screen showing neither layout is
        // caught only by the caller's later assertions.
        waitFor(() -> activity.findViewById(R.id.lytContent).isShown() || activity.findViewById(R.id.lyt_not_found).isShown());
        return activity;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void movieDetailsShowTheTitle() {
        server.answer(Constant.MOVIE_DETAILS_URL, 200, title("1", "Night Runner", "1", "1"));
        Activity activity = open(MovieDetailsActivity.class, new Intent().putExtra("Id", "1").putExtra("Name", "Night Runner")
                .putExtra("Url", Constant.MOVIE_DETAILS_URL));
        // The id sent to the server must be the Id extra; it is read from the first recorded
        // request to the movie details URL.
        assertEquals("1", server.requestsTo(Constant.MOVIE_DETAILS_URL).get(0).value("id"));
        assertEquals("Night Runner", text(activity, R.id.text));
        // Neither Drama nor the description is passed as an extra, so these texts show that the
        // screen rendered the answered title and not just the intent.
        assertEquals("Drama", text(activity, R.id.textGenre));
        assertEquals("About Night Runner", text(activity, R.id.textDescription));
        // The image request may arrive after the content is shown, so its appearance is awaited
        // rather than checked at once.
        assertTrue(waitFor(() -> !server.requestsTo(Constant.JALNEREX_PATH + "images/1.png").isEmpty()));
    }

    @Test
    public void episodeLoadsFromTheEpisodeUrl() {
        // The Id extra is empty while EpisodeId is 401, so the screen has to load the episode
        // instead of the series.
        server.answer(Constant.EPISODE_DETAILS_URL, 200, title("401", "Road [0] 1 [Eps]3", "3", "1"));
        Activity activity = open(ShowDetailsActivity.class, new Intent().putExtra("Id", "").putExtra("EpisodeId", "401")
                .putExtra("Url", Constant.SERIES_DETAILS_URL).putExtra("EpisodeUrl", Constant.EPISODE_DETAILS_URL));
        assertEquals("401", server.requestsTo(Constant.EPISODE_DETAILS_URL).get(0).value("id"));
        // With an empty Id and an EpisodeId, the series details URL must receive no request at
        // all.
        assertTrue(server.requestsTo(Constant.SERIES_DETAILS_URL).isEmpty());
        // The bracketed markers in the answered name are rewritten for display, as the expected
        // text shows: "Road [0] 1 [Eps]3" becomes "Road Season 1 Eps 3".
        assertEquals("Road Season 1 Eps 3", text(activity, R.id.text));
    }

    @Test
    public void unknownOrUnreadableTitleShowsNotFound() {
        // Two kinds of failure are checked: first a 404 status, then a 200 whose body is an empty
        // JSON object; both must end on the not-found layout.
        server.answer(Constant.SERIES_DETAILS_URL, 404, "{\"error\":\"not found\"}");
        Intent intent = new Intent().putExtra("Id", "9").putExtra("Url", Constant.SERIES_DETAILS_URL);
        assertTrue(open(ShowDetailsActivity.class, intent).findViewById(R.id.lyt_not_found).isShown());
        // The second screen is built from the same intent after the answer for that URL is set to
        // an empty object.
        server.answer(Constant.SERIES_DETAILS_URL, 200, "{}");
        assertTrue(open(ShowDetailsActivity.class, intent).findViewById(R.id.lyt_not_found).isShown());
    }
}
