/*
 * Robolectric tests of MainActivity's home screen against CatalogueServer. setUp answers each
 * row's URL, with cartoon movies empty and cartoon series failing; each test builds MainActivity,
 * waits for its requests and loader, then checks which rows show, what their first items read,
 * what was sent and which screen a tap opens. Some tests change the answers, the device id,
 * connectivity or the default locale before starting. tearDown stops the server and restores the
 * US locale, so each test begins from the setUp answers.
 */
package com.jalnerex.fragment;

import static com.jalnerex.CatalogueServer.array;
import static com.jalnerex.CatalogueServer.items;
import static com.jalnerex.CatalogueServer.title;
import static com.jalnerex.CatalogueServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnerex.CatalogueServer;
import com.jalnerex.myapps.CartoonMoviesActivity;
import com.jalnerex.myapps.CartoonSeriesActivity;
import com.jalnerex.myapps.MainActivity;
import com.jalnerex.myapps.MovieDetailsActivity;
import com.jalnerex.myapps.MoviesActivity;
import com.jalnerex.myapps.R;
import com.jalnerex.myapps.SeriesActivity;
import com.jalnerex.myapps.ShowDetailsActivity;
import com.jalnerex.myapps.SplashActivity;
import com.jalnerex.myapps.TheatresActivity;
import com.jalnerex.util.Constant;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private CatalogueServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Continue watching is not registered here, so it gets 404 unless a test answers it.
        server = new CatalogueServer()
                .answer(Constant.FEATURED_URL, 200, array(title("401", "Road [0] 1 [Eps]3", "3", "1"), title("7", "Cat (Dub)", "1", "2")))
                .answer(Constant.LATEST_URL, 200, array(title("8", "Latest", "2", "1")))
                .answer(Constant.MOVIES_URL, 200, items(title("1", "Movie", "1", "1")))
                .answer(Constant.ALL_MOVIES_URL, 200, items(title("2", "Searched movie", "1", "1")))
                .answer(Constant.SERIES_URL, 200, items(title("101", "Series", "2", "1")))
                .answer(Constant.ALL_SERIES_URL, 200, items(title("102", "Searched series", "2", "1")))
                .answer(Constant.THEATRE_URL, 200, items(title("301", "Play", "4", "1")))
                .answer(Constant.CARTOON_MOVIES_URL, 200, items())
                .answer(Constant.CARTOON_SERIES_URL, 500, "{}");
    }

    @After
    public void tearDown() {
        // Each test's new server takes a fresh port and rewrites Constant's URLs.
        server.close();
        Locale.setDefault(Locale.US);
    }

    private void startHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for at least 11 recorded requests and the loader to be gone; a timeout is ignored
        // here and shows up in the asserts that follow.
        waitFor(() -> server.requests.size() >= 11 && !find(R.id.progressBar1).isShown());
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private String firstItem(int listId, int textId) {
        RecyclerView list = find(listId);
        // Always creates a holder of view type 1 and binds position 0 into it, so it reads the
        // first item whether or not the row has been laid out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    private Intent tap(int listId, int position) {
        RecyclerView list = find(listId);
        // The item must be laid out, since findViewHolderForAdapterPosition gives null for
        // positions without a view; returns the intent the click started, or null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsFillFromTheCatalogueAndEmptyOrFailedRowsHide() {
        startHome();
        assertTrue(find(R.id.nestedScrollView).isShown());
        // The app rewrites the name "Road [0] 1 [Eps]3" into the text this expects.
        assertEquals("Road Season 1 Eps 3", firstItem(R.id.rv_featured, R.id.text));
        assertEquals("Drama", firstItem(R.id.rv_featured, R.id.textGenre));
        // The Arabic movies row is filled from the ALL_MOVIES_URL search answer, not from
        // MOVIES_URL.
        assertEquals("Searched movie", firstItem(R.id.rv_arabic_movies, R.id.text));
        assertEquals(2, ((RecyclerView) find(R.id.rv_featured)).getAdapter().getItemCount());
        assertTrue(find(R.id.lytTheatres).isShown());
        // Both cartoon rows hide: movies answered an empty list, series answered 500.
        assertEquals(View.GONE, find(R.id.lytCartoonMovies).getVisibility());
        assertEquals(View.GONE, find(R.id.lytCartoonSeries).getVisibility());
        // Hidden: nothing was registered for continue watching in this test.
        assertEquals(View.GONE, find(R.id.lytContinueWatching).getVisibility());
        // The relative thumbnail path is resolved against JALNEREX_PATH and fetched from the
        // server.
        assertTrue(waitFor(() -> !server.requestsTo(Constant.JALNEREX_PATH + "images/401.png").isEmpty()));
        // the Arabic and anime rows ask for their countries and genre
        CatalogueServer.Request arabic = server.requestsTo(Constant.ALL_MOVIES_URL).stream()
                .filter(r -> r.body.contains("countries")).findFirst().get();
        // The countries go out as repeated countries[] fields, in the order of ArabicCountries.
        assertEquals(java.util.Arrays.asList(Constant.ArabicCountries), arabic.values("countries[]"));
        assertEquals("true", arabic.value("isArabic"));
        // value() reads only the first genres[] field of each series search.
        assertTrue(server.requestsTo(Constant.ALL_SERIES_URL).stream().anyMatch(r -> "4".equals(r.value("genres[]"))));
    }

    @Test
    public void genreNamesFollowTheAppLanguage() {
        // With the default locale set to French, the genre label is expected to come from nameFr.
        Locale.setDefault(Locale.FRENCH);
        startHome();
        assertEquals("Drame", firstItem(R.id.rv_movies, R.id.textGenre));
    }

    @Test
    public void failuresEndTheLoaderWithTheRowsLeftOrTheNotFoundLayout() {
        // The seven rows besides the two cartoon ones, which setUp already answers with an empty
        // list and a 500.
        String[] failing = {Constant.FEATURED_URL, Constant.LATEST_URL, Constant.MOVIES_URL, Constant.ALL_MOVIES_URL,
                Constant.SERIES_URL, Constant.ALL_SERIES_URL, Constant.THEATRE_URL};
        // with cartoon series, six of the eleven requests fail: the five rows that answered show
        for (int i = 0; i < 4; i++) {
            // Only featured, latest, movies and the movies search fail on the first start.
            server.answer(failing[i], 500, "{}");
        }
        startHome();
        assertTrue(find(R.id.nestedScrollView).isShown());
        assertTrue(find(R.id.lytSeries).isShown());

        // Now every listed row fails, so the home screen has no row left to show.
        for (String url : failing) {
            server.answer(url, 500, "{}");
        }
        // Cleared so the second start waits for its own 11 requests rather than counting the first
        // start's.
        server.requests.clear();
        startHome();
        assertTrue(find(R.id.lyt_not_found).isShown());
        assertEquals(View.GONE, find(R.id.nestedScrollView).getVisibility());
    }

    @Test
    public void leavingHomeCancelsEveryRequestStillInFlight() throws InterruptedException {
        // A latch of one holds every answer until countDown, so requests are still open when the
        // activity is destroyed.
        server.hold = new CountDownLatch(1);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> !server.requests.isEmpty()));
        // There are no asserts after this: the test passes if nothing throws when the late answers
        // are run by the idle below.
        home.pause().stop().destroy();
        // the cancels run on their own threads; the answers come after them, and none may reach
        // the detached fragment, whose rows need its activity
        Thread.sleep(500);
        server.hold.countDown();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void continueWatchingIsAskedWithTheDeviceToken() throws Exception {
        // The app reads this ANDROID_ID as the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        server.answer(Constant.Continue_Watching_URL, 200, array(title("5", "Halfway", "1", "1")));
        startHome();
        // Continue watching may arrive after startHome's condition holds, so it gets its own wait.
        waitFor(() -> find(R.id.lytContinueWatching).isShown());
        assertEquals("Halfway", firstItem(R.id.rv_continue_watching, R.id.text));

        // The header holds "Bearer " then header.payload.signature; the split keeps those three
        // parts.
        String[] token = server.requestsTo(Constant.Continue_Watching_URL).get(0).authorization.substring("Bearer ".length()).split("\\.");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Constant.TOKEN_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // Recomputes HMAC-SHA256 over "header.payload" with Constant.TOKEN_SECRET and compares it
        // with the third part in unpadded URL-safe Base64, the JWT HS256 form.
        byte[] signature = mac.doFinal((token[0] + "." + token[1]).getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(signature), token[2]);
        // The payload's DeviceId claim must equal the ANDROID_ID set above.
        assertEquals("dev-1", new JSONObject(new String(Base64.getUrlDecoder().decode(token[1]), StandardCharsets.UTF_8)).getString("DeviceId"));
        assertEquals("HS256", new JSONObject(new String(Base64.getUrlDecoder().decode(token[0]), StandardCharsets.UTF_8)).getString("alg"));
    }

    @Test
    public void continueWatchingStaysHiddenWhenEmptyOrWithoutDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        // An empty array: the request is sent once, yet the row stays hidden.
        server.answer(Constant.Continue_Watching_URL, 200, "[]");
        startHome();
        assertEquals(1, server.requestsTo(Constant.Continue_Watching_URL).size());
        assertEquals(View.GONE, find(R.id.lytContinueWatching).getVisibility());

        // With no ANDROID_ID, the second start must not ask for continue watching at all.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        server.requests.clear();
        startHome();
        assertTrue(server.requestsTo(Constant.Continue_Watching_URL).isEmpty());
    }

    @Test
    public void tapOpensTheTitlesDetails() {
        startHome();
        // The first featured title (filmType 3) opens ShowDetailsActivity as an episode: empty Id,
        // EpisodeId 401, both the series and episode URLs, and FilmType "2".
        Intent episode = tap(R.id.rv_featured, 0);
        assertEquals(ShowDetailsActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals("", episode.getStringExtra("Id"));
        assertEquals("401", episode.getStringExtra("EpisodeId"));
        assertEquals(Constant.SERIES_DETAILS_URL, episode.getStringExtra("Url"));
        assertEquals(Constant.EPISODE_DETAILS_URL, episode.getStringExtra("EpisodeUrl"));
        assertEquals("2", episode.getStringExtra("FilmType"));

        // The second featured title (filmType 1, category 2) opens MovieDetailsActivity with the
        // cartoon movie URL, FilmType "4", and its name without " (Dub)".
        Intent cartoon = tap(R.id.rv_featured, 1);
        assertEquals(MovieDetailsActivity.class.getName(), cartoon.getComponent().getClassName());
        assertEquals("7", cartoon.getStringExtra("Id"));
        assertEquals("Cat", cartoon.getStringExtra("Name"));
        assertEquals(Constant.CARTOON_MOVIE_DETAILS_URL, cartoon.getStringExtra("Url"));
        assertEquals("4", cartoon.getStringExtra("FilmType"));

        // The theatre title, sent with filmType 4, goes out with FilmType "3" and the theatre
        // details URL.
        Intent theatre = tap(R.id.rv_theatres, 0);
        assertEquals(MovieDetailsActivity.class.getName(), theatre.getComponent().getClassName());
        assertEquals(Constant.THEATRE_DETAILS_URL, theatre.getStringExtra("Url"));
        assertEquals("3", theatre.getStringExtra("FilmType"));
    }

    @Test
    public void viewAllOpensEachListScreen() {
        startHome();
        // Each row holds a view-all link id, the screen it should open, and the one boolean extra
        // it should set, or null for none.
        Object[][] links = {
                {R.id.textHomeMoviesViewAll, MoviesActivity.class, null},
                {R.id.textHomeArabicMoviesViewAll, MoviesActivity.class, "IsArabic"},
                {R.id.textHomeAnimeMoviesViewAll, MoviesActivity.class, "IsAnime"},
                {R.id.textHomeSeriesViewAll, SeriesActivity.class, null},
                {R.id.textHomeArabicSeriesViewAll, SeriesActivity.class, "IsArabic"},
                {R.id.textHomeAnimeSeriesViewAll, SeriesActivity.class, "IsAnime"},
                {R.id.textHomeTheatresViewAll, TheatresActivity.class, null},
                {R.id.textHomeCartoonMoviesViewAll, CartoonMoviesActivity.class, null},
                {R.id.textHomeCartoonSeriesViewAll, CartoonSeriesActivity.class, null},
        };
        for (Object[] link : links) {
            find((Integer) link[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            // Exactly one extra when a flag is expected, none otherwise.
            assertEquals(link[2] == null ? 0 : 1, intent.getExtras() == null ? 0 : intent.getExtras().size());
            assertTrue(link[2] == null || intent.getBooleanExtra((String) link[2], false));
        }
    }

    @Test
    public void offlineShowsAToastAndAsksNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils.isConnected return false.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        // The offline home must not have sent a single request.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void launcherPointsTheAppAtTheServerSettingThenOpensHome() {
        // Cleared so the assert below shows that SplashActivity set the path itself.
        Constant.JALNEREX_PATH = "";
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .setup().get();
        // The path now comes from the server_url resource, replacing the CatalogueServer address
        // set in setUp.
        assertEquals(app.getString(R.string.server_url), Constant.JALNEREX_PATH);
        // setServerPath rebuilt every URL from the new path.
        assertEquals(Constant.JALNEREX_PATH + "api/featured", Constant.FEATURED_URL);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash screen finishes itself after starting MainActivity.
        assertTrue(splash.isFinishing());
    }
}
