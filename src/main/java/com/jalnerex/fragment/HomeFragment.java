/*
 * Builds a home screen of horizontal rows, each filled by its own HTTP request. onCreateView binds
 * the views, restarts through SplashActivity when Constant.JALNEREX_PATH is empty, and when online
 * starts up to 12 requests, continue-watching only with a device id. Each request method registers
 * a new client, parses the JSON into ItemFilm objects and sets an adapter with click routing on
 * its row, or hides the row on an empty, failed or unparsable answer. The callbacks share count
 * and countErrors, which hideLoader reads to swap the loader for the page or a not-found layout;
 * onDetach cancels every registered client.
 */
package com.jalnerex.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalnerex.adapter.HomeFeaturedAdapter;
import com.jalnerex.adapter.HomeFilmAdapter;
import com.jalnerex.item.ItemFilm;
import com.jalnerex.myapps.CartoonMoviesActivity;
import com.jalnerex.myapps.CartoonSeriesActivity;
import com.jalnerex.myapps.MovieDetailsActivity;
import com.jalnerex.myapps.MoviesActivity;
import com.jalnerex.myapps.MyApplication;
import com.jalnerex.myapps.R;
import com.jalnerex.myapps.SeriesActivity;
import com.jalnerex.myapps.ShowDetailsActivity;
import com.jalnerex.myapps.SplashActivity;
import com.jalnerex.myapps.TheatresActivity;
import com.jalnerex.util.Common;
import com.jalnerex.util.Constant;
import com.jalnerex.util.NetworkUtils;
import com.tuyenmonkey.mkloader.MKLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in instance fields so that the callbacks of all twelve request methods update one
 * shared set of counters and views, and so that onDetach can reach every client they created.
 */
public class HomeFragment extends Fragment {

    /**
     * Each request method replaces this with a new client, so the field always refers to the
     * client created last. clients keeps every one of them for onDetach to cancel.
     */
    private AsyncHttpClient client;
    /**
     * Grows by one for each request method that gets past its context check, so one online
     * onCreateView leaves 11 or 12 clients here. If the view is built again before onDetach, the
     * new clients are added to the old ones.
     */
    private final ArrayList<AsyncHttpClient> clients = new ArrayList<>();
    /**
     * The loader and this scroll view are kept in opposite states: showLoader shows the loader and
     * hides the page, and hideLoader reverses that once enough answers have arrived.
     */
    private NestedScrollView nestedScrollView;
    private MKLoader mMKLoader;
    /**
     * Made visible only by hideLoader, once countErrors reaches zero; nothing in this class hides
     * it again.
     */
    private LinearLayout lyt_not_found;
    /**
     * count is the number of successful responses, raised before parsing, so a body that fails to
     * parse still counts. countErrors starts at 7 and drops by one per failed request. With 12
     * requests it can fall below zero, for example to -5 when every request fails, and
     * hideLoader's zero test still holds then.
     */
    private int count = 0, countErrors = 7;
    /**
     * A row is removed from the page through its lyt field whenever its answer has no items, its
     * request fails or its body cannot be parsed; the matching rv field only receives an adapter
     * on success.
     */
    private LinearLayout lytMovies, lytArabicMovies, lytAnimeMovies, lytSeries, lytArabicSeries, lytAnimeSeries, lytTheatres, lytFeatured, lytRecently, lytContinueWatching, lytCartoonMovies, lytCartoonSeries;
    private RecyclerView rvMovies, rvArabicMovies, rvAnimeMovies, rvSeries, rvArabicSeries, rvAnimeSeries, rvTheatres, rvFeatured, rvRecently, rvContinueWatching, rvCartoonMovies, rvCartoonSeries;
    /**
     * These links get listeners only in initViewAll, which runs only on the online path of
     * onCreateView.
     */
    private TextView moviesViewAll, arabicMoviesViewAll, animeMoviesViewAll, seriesViewAll, arabicSeriesViewAll, animeSeriesViewAll, theatresViewAll, cartoonMoviesViewAll, cartoonSeriesViewAll;
    /**
     * Read once in onCreateView before any request starts, because every success callback uses
     * them to rewrite names and to choose genre translations.
     */
    private String season = "", languageAr = "", languageFr = "";
    /**
     * Supplies the device id that decides whether continue-watching is requested, and the current
     * language compared against languageAr and languageFr.
     */
    private MyApplication myApplication;

    /**
     * Binds all sections and starts one request per section. The loader stays up until hideLoader
     * sees enough answers or enough failures.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Reset because these are instance fields. If this fragment builds its view a second time,
        // answers from the earlier round would otherwise count toward the new threshold in
        // hideLoader.
        count = 0;
        countErrors = 7; // Reset error count
        myApplication = MyApplication.getInstance();
        // season replaces the [0] marker in the names of some rows. languageAr and languageFr are
        // compared with myApplication.getLanguage() to pick nameAr or nameFr genre names.
        season = getString(R.string.Season);
        languageAr = getResources().getString(R.string.language_ar);
        languageFr = getResources().getString(R.string.language_fr);
        // Every view is looked up before any request is started, since the request callbacks write
        // to these fields and would meet null if a response came first.
        mMKLoader = rootView.findViewById(R.id.progressBar1);
        lyt_not_found = rootView.findViewById(R.id.lyt_not_found);
        nestedScrollView = rootView.findViewById(R.id.nestedScrollView);

        moviesViewAll = rootView.findViewById(R.id.textHomeMoviesViewAll);
        arabicMoviesViewAll = rootView.findViewById(R.id.textHomeArabicMoviesViewAll);
        animeMoviesViewAll = rootView.findViewById(R.id.textHomeAnimeMoviesViewAll);
        seriesViewAll = rootView.findViewById(R.id.textHomeSeriesViewAll);
        arabicSeriesViewAll = rootView.findViewById(R.id.textHomeArabicSeriesViewAll);
        animeSeriesViewAll = rootView.findViewById(R.id.textHomeAnimeSeriesViewAll);
        theatresViewAll = rootView.findViewById(R.id.textHomeTheatresViewAll);
        cartoonMoviesViewAll = rootView.findViewById(R.id.textHomeCartoonMoviesViewAll);
        cartoonSeriesViewAll = rootView.findViewById(R.id.textHomeCartoonSeriesViewAll);

        lytMovies = rootView.findViewById(R.id.lytMovies);
        lytArabicMovies = rootView.findViewById(R.id.lytArabicMovies);
        lytAnimeMovies = rootView.findViewById(R.id.lytAnimeMovies);
        lytSeries = rootView.findViewById(R.id.lytSeries);
        lytArabicSeries = rootView.findViewById(R.id.lytArabicSeries);
        lytAnimeSeries = rootView.findViewById(R.id.lytAnimeSeries);
        lytTheatres = rootView.findViewById(R.id.lytTheatres);
        lytCartoonMovies = rootView.findViewById(R.id.lytCartoonMovies);
        lytCartoonSeries = rootView.findViewById(R.id.lytCartoonSeries);
        lytFeatured = rootView.findViewById(R.id.lytFeatured);
        lytRecently = rootView.findViewById(R.id.lytRecentlyAdded);
        lytContinueWatching = rootView.findViewById(R.id.lytContinueWatching);

        rvMovies = rootView.findViewById(R.id.rv_movies);
        rvArabicMovies = rootView.findViewById(R.id.rv_arabic_movies);
        rvAnimeMovies = rootView.findViewById(R.id.rv_anime_movies);
        rvSeries = rootView.findViewById(R.id.rv_series);
        rvArabicSeries = rootView.findViewById(R.id.rv_arabic_series);
        rvAnimeSeries = rootView.findViewById(R.id.rv_anime_series);
        rvTheatres = rootView.findViewById(R.id.rv_theatres);
        rvCartoonMovies = rootView.findViewById(R.id.rv_cartoon_movies);
        rvCartoonSeries = rootView.findViewById(R.id.rv_cartoon_series);
        rvFeatured = rootView.findViewById(R.id.rv_featured);
        rvRecently = rootView.findViewById(R.id.rv_recently_added);
        rvContinueWatching = rootView.findViewById(R.id.rv_continue_watching);

        // All twelve lists get the same horizontal setup, including continue-watching, whose
        // request may never be sent when there is no device id.
        recyclerViewProperty(rvMovies);
        recyclerViewProperty(rvArabicMovies);
        recyclerViewProperty(rvAnimeMovies);
        recyclerViewProperty(rvSeries);
        recyclerViewProperty(rvArabicSeries);
        recyclerViewProperty(rvAnimeSeries);
        recyclerViewProperty(rvTheatres);
        recyclerViewProperty(rvCartoonMovies);
        recyclerViewProperty(rvCartoonSeries);
        recyclerViewProperty(rvFeatured);
        recyclerViewProperty(rvRecently);
        recyclerViewProperty(rvContinueWatching);

        // Every thumbnail URL is built by prefixing Constant.JALNEREX_PATH. When it is empty, an
        // alarm relaunches SplashActivity and System.exit ends the process, so nothing below runs
        // in that case.
        if (Constant.JALNEREX_PATH.isEmpty()) {
            Intent mStartActivity = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            // Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with the
            // same code before making a new one, so an earlier restart alarm for it no longer
            // launches anything.
            int mPendingIntentId = 1;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // The alarm is scheduled before System.exit because nothing after exit runs. RTC
            // counts wall-clock time and fires about 100 ms later without waking a sleeping
            // device.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }

        // Offline, no request is made and the loader is never shown; only a toast appears, the
        // page keeps the visibility the layout gives it, and the view-all links get no listeners.
        if (NetworkUtils.isConnected(requireActivity())) {
            try {

                // The loader goes up before the first request is queued, so the page stays hidden
                // until hideLoader's threshold of seven answers is met.
                showLoader();
                getFeatured();
                // Continue-watching is requested only for a non-empty device id, so 11 or 12
                // requests start; the seven-answer threshold in hideLoader is the same either way.
                if (!myApplication.getDeviceId_2().isEmpty()) {
                    getContinueWatching();
                }
                getLatest();
                getMovies();
                getArabicMovies();
                getAnimeMovies();
                getSeries();
                getArabicSeries();
                getAnimeSeries();
                getTheatres();
                getCartoonMovies();
                getCartoonSeries();
                // Called last, so an IllegalStateException thrown by any request method above
                // skips it too, and the links are left without listeners.
                initViewAll();

            } catch (IllegalStateException e) {
                getActivity().recreate();
            }

        } else {
            Toast.makeText(requireActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    /**
     * Gives a list a horizontal LinearLayoutManager. setHasFixedSize tells the list its size does
     * not depend on adapter contents, setFocusable(false) keeps the row from taking focus, and
     * turning off nested scrolling leaves vertical scrolling to the enclosing NestedScrollView.
     */
    private void recyclerViewProperty(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Only ever shown from onCreateView; hideLoader never shows the loader again, so a round that
     * has ended stays ended.
     */
    private void showLoader() {
        mMKLoader.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
    }

    /**
     * Decides what the home screen shows from the two shared counters, and runs after every
     * successfully parsed response and every failure. Content appears once more than six responses
     * have answered, failures included, so the loader always ends; with 12 requests issued, the
     * seventh answer reveals the page while the rest may still be loading. The error check runs
     * second, so when countErrors has reached zero the not-found layout wins, even if the content
     * threshold was also met in the same call.
     */
    private void hideLoader() {
        // count plus the number of failures, 7 - countErrors, must exceed 6. Example: four rows
        // load and three fail, so countErrors is 4 and 4 + 7 - 4 = 7; the page shows and, with
        // countErrors above zero, the not-found block is skipped.
        if (count + 7 - countErrors > 6) {
            mMKLoader.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
        }

        // Example: seven failures and no success leave count at 0 and countErrors at 0. The first
        // block has just shown the page, since 0 + 7 - 0 = 7, and this block hides it again in
        // favour of lyt_not_found.
        if (countErrors <= 0) {
            mMKLoader.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the featured row with a plain GET. Like the continue-watching and recently-added
     * rows, its body is a bare JSON array, and item names get the season and episode markers
     * replaced before they are stored.
     */
    private void getFeatured() {
        // With no context the method does nothing: no client is added and neither counter changes,
        // so this row never reports to hideLoader.
        if (getContext() != null) {

            client = new AsyncHttpClient();
            clients.add(client);

            // The context argument lets loopj group requests by context, but onDetach cancels
            // through each client's cancelAllRequests and does not use it.
            client.get(getContext(), Constant.FEATURED_URL, null, new AsyncHttpResponseHandler() {

                // Only defers to the base class; the loader was raised once for all rows in
                // onCreateView.
                @Override
                public void onStart() {
                    super.onStart();
                }

                // Runs for a successful response. A JSONException, such as a key missing from a
                // single item, hides the whole row and leaves the method without calling
                // hideLoader, though count has already gone up.
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // Raised before parsing, so this answer weighs toward hideLoader's threshold
                    // whether or not it parses.
                    count++;
                    // Decodes the body with the platform default charset, which is UTF-8 on
                    // Android.
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        // These three rows read a bare array; the other rows read an items array
                        // inside a root object, and each format throws on the other.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(jsonObject.getString("id"));
                            // Example: the name "Title [0]2 [Eps]5" becomes "Title " + season + "2
                            // Eps 5". A name without markers passes through unchanged.
                            objItem.setName(jsonObject.getString("name").replace("[0]", season).replace("[Eps]", "Eps "));
                            objItem.setFilmType(jsonObject.getString("filmType"));
                            objItem.setCategory(jsonObject.getString("category"));

                            // thumbnailUrlLarge wins unless it is empty or the text "null", which
                            // getString returns for a JSON null; then thumbnailUrl is used. A
                            // missing thumbnailUrlLarge key throws and hides the row.
                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            // Thumbnails are relative, so they are joined to the base path. For
                            // example, "img/a.jpg" becomes JALNEREX_PATH + "img/a.jpg".
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            // Every item must carry genres as an array; a missing key or a value
                            // of another type throws and hides the row.
                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            // separator starts empty and becomes " , " after the first genre, so
                            // the names are joined with no leading separator. Example: genres A
                            // and B give "A , B", and a single genre C gives "C".
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    // name is read for every genre even when a translation
                                    // replaces it, so each genre object needs name as well as the
                                    // translated key, or the row is hidden.
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    // languageAr is tested first; a language matching neither
                                    // string keeps the base name.
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            // The joined genre text is stored through setDuration; an empty genres
                            // array stores an empty string.
                            objItem.setDuration(genreNames.toString());
                            objItem.setPremium(false);
                            arrayList.add(objItem);
                        }

                        // An empty array is still a successful answer: the row is hidden, yet
                        // hideLoader runs because this answer has been counted.
                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            HomeFeaturedAdapter objAdapter = new HomeFeaturedAdapter(requireActivity(), arrayList, false);
                            // A new adapter is made for each response and replaces any adapter the
                            // list held before.
                            rvFeatured.setAdapter(objAdapter);

                            // The listener reads arrayList, the list built for this very response,
                            // so a position maps to the item the adapter shows at that place.
                            objAdapter.setOnItemClickListener(position -> {
                                ItemFilm object = arrayList.get(position);

                                // Common chooses the target screen, URL, film type and episode URL
                                // from the item's filmType and category; the continue-watching and
                                // recently-added rows route clicks the same way.
                                Intent intent = new Intent(requireActivity(), Common.getDestinationClass(object.getFilmType()));
                                // filmType "3" is routed as an episode: Id is sent empty and the
                                // item's id goes into EpisodeId instead.
                                if (object.getFilmType().equals("3")) {
                                    intent.putExtra("Id", "");
                                    intent.putExtra("EpisodeId", object.getId());
                                } else {
                                    intent.putExtra("Id", object.getId());
                                }

                                // Only the text before the first opening parenthesis is passed,
                                // trimmed. Example: "Title (Extra)" becomes "Title", and a name
                                // that starts with "(" gives an empty string.
                                intent.putExtra("Name", object.getName().split("\\(")[0].trim());
                                intent.putExtra("Url", Common.getDestinationUrl(object.getFilmType(), object.getCategory()));
                                intent.putExtra("FilmType", Common.getDestinationFilmType(object.getFilmType(), object.getCategory()));
                                intent.putExtra("FilmCategory", object.getCategory());
                                intent.putExtra("EpisodeUrl", Common.getDestinationEpisodeUrl(object.getFilmType(), object.getCategory()));
                                startActivity(intent);

                            });

                        } else {
                            // Rows are only hidden by this code, never shown, so the featured row
                            // starts with whatever visibility the layout gives it.
                            lytFeatured.setVisibility(View.GONE);
                        }

                        // Called after the adapter is set, so when this is the seventh answer the
                        // page appears with this row already filled.
                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytFeatured.setVisibility(View.GONE);
                    }
                }

                // A failure hides this section and spends one of the seven allowed errors, then
                // lets hideLoader show the not-found layout once they are spent.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // statusCode, responseBody and error are not inspected, so a network error and
                    // an error status from the server are treated alike.
                    lytFeatured.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Requests the continue-watching row, authorised by a bearer key derived from the device id;
     * onCreateView calls it only when that id is non-empty. Parsing and click routing match
     * getFeatured, but the list uses HomeFilmAdapter.
     */
    private void getContinueWatching() {
        if (getContext() != null) {

            client = new AsyncHttpClient();
            clients.add(client);
            // The map only feeds Common.generateKey; the GET itself is sent with null parameters,
            // so the Authorization header is the only place the device id reaches the request.
            HashMap<String, String> params = new HashMap<>();
            params.put("DeviceId", myApplication.getDeviceId_2());
            // addHeader applies to every later request of this client. The client is new and used
            // once, so the header reaches this request only and none of the other rows.
            client.addHeader("Authorization", "Bearer " + Common.generateKey(params));

            client.get(getContext(), Constant.Continue_Watching_URL, null, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // Counted like every other row, so this row's answer also counts toward the
                    // seven needed to reveal the page.
                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(jsonObject.getString("id"));
                            String name = jsonObject.getString("name");
                            // The check only skips the replacements; an empty name is still
                            // stored, and its click passes an empty Name extra.
                            if (!name.isEmpty()) {
                                name = name.replace("[0]", season).replace("[Eps]", "Eps ");
                            }
                            objItem.setName(name);
                            objItem.setFilmType(jsonObject.getString("filmType"));
                            objItem.setCategory(jsonObject.getString("category"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            objItem.setPremium(false);
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // The only row set visible explicitly, and only when its answer has
                            // items; offline or without a device id it keeps the visibility the
                            // layout gives it.
                            lytContinueWatching.setVisibility(View.VISIBLE);

                            // adding data to adapter and set to mRecyclerView
                            HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvContinueWatching.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                ItemFilm object = arrayList.get(position);

                                Intent intent = new Intent(requireActivity(), Common.getDestinationClass(object.getFilmType()));
                                if (object.getFilmType().equals("3")) {
                                    intent.putExtra("Id", "");
                                    intent.putExtra("EpisodeId", object.getId());
                                } else {
                                    intent.putExtra("Id", object.getId());
                                }

                                intent.putExtra("Name", object.getName().split("\\(")[0].trim());
                                intent.putExtra("Url", Common.getDestinationUrl(object.getFilmType(), object.getCategory()));
                                intent.putExtra("FilmType", Common.getDestinationFilmType(object.getFilmType(), object.getCategory()));
                                intent.putExtra("FilmCategory", object.getCategory());
                                intent.putExtra("EpisodeUrl", Common.getDestinationEpisodeUrl(object.getFilmType(), object.getCategory()));
                                startActivity(intent);

                            });

                        } else {
                            lytContinueWatching.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error hides this row as well, without calling hideLoader.
                        lytContinueWatching.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytContinueWatching.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Fills the recently-added row, rvRecently, from LATEST_URL with the bare-array parsing, the
     * marker replacement and the Common-based click routing of getFeatured, using HomeFilmAdapter.
     */
    private void getLatest() {
        if (getContext() != null) {

            client = new AsyncHttpClient();
            clients.add(client);

            client.get(getContext(), Constant.LATEST_URL, null, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(jsonObject.getString("id"));
                            String name = jsonObject.getString("name");
                            if (!name.isEmpty()) {
                                name = name.replace("[0]", season).replace("[Eps]", "Eps ");
                            }
                            objItem.setName(name);
                            objItem.setFilmType(jsonObject.getString("filmType"));
                            objItem.setCategory(jsonObject.getString("category"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            objItem.setPremium(false);
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvRecently.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                ItemFilm object = arrayList.get(position);

                                Intent intent = new Intent(requireActivity(), Common.getDestinationClass(object.getFilmType()));
                                if (object.getFilmType().equals("3")) {
                                    intent.putExtra("Id", "");
                                    intent.putExtra("EpisodeId", object.getId());
                                } else {
                                    intent.putExtra("Id", object.getId());
                                }

                                intent.putExtra("Name", object.getName().split("\\(")[0].trim());
                                intent.putExtra("Url", Common.getDestinationUrl(object.getFilmType(), object.getCategory()));
                                intent.putExtra("FilmType", Common.getDestinationFilmType(object.getFilmType(), object.getCategory()));
                                intent.putExtra("FilmCategory", object.getCategory());
                                intent.putExtra("EpisodeUrl", Common.getDestinationEpisodeUrl(object.getFilmType(), object.getCategory()));
                                startActivity(intent);

                            });

                        } else {
                            lytRecently.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytRecently.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytRecently.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Requests the movies row from MOVIES_URL with a GET. The body is an object whose items array
     * holds the films, and each click opens the movie details screen directly instead of going
     * through Common.
     */
    private void getMovies() {
        if (getContext() != null) {

            client = new AsyncHttpClient();
            clients.add(client);

            // null parameters, so MOVIES_URL is requested exactly as defined in Constant.
            client.get(getContext(), Constant.MOVIES_URL, null, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        JSONObject jsonRootObject = new JSONObject(result);
                        // A missing items key throws, so the whole row is hidden and hideLoader is
                        // not called for this answer.
                        JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();

                            objItem.setId(jsonObject.getString("id"));
                            // Names are stored as sent; only the featured, continue-watching and
                            // recently-added rows replace the [0] and [Eps] markers.
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            objItem.setPremium(false);
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvMovies.setAdapter(objAdapter);

                            // Every item of this row opens MovieDetailsActivity with FilmType "1"
                            // and MOVIE_DETAILS_URL, whatever filmType the item might have; no
                            // EpisodeUrl is sent.
                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), MovieDetailsActivity.class);
                                // Id and Name are read from arrayList by position at click time;
                                // the list belongs to this response alone and is not shared with
                                // other rows.
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                intent.putExtra("FilmType", "1");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("Url", Constant.MOVIE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytMovies.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytMovies.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytMovies.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Requests a filtered movie list by POST to ALL_MOVIES_URL, the endpoint getAnimeMovies also
     * uses with other filters. It sends start 0, a rating range 0.0 to 10.0, a year range from
     * 1918 to the current year, isTranslated false, isArabic true, and one countries value per id
     * in Constant.ArabicCountries.
     */
    private void getArabicMovies() {
        if (getContext() != null) {

            final RequestParams params = new RequestParams();
            params.put("start", 0);
            params.put("fromRating", "0.0");
            params.put("toRating", "10.0");
            params.put("fromYear", "1918");
            // The upper year is taken from the device calendar at each call, so the range follows
            // the device clock instead of a fixed year.
            params.put("toYear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            params.put("isTranslated", false);
            params.put("isArabic", true);

            // add, unlike put, keeps several values under one key, so each id in
            // Constant.ArabicCountries is sent as its own countries[] value.
            for (String id : Constant.ArabicCountries) {
                params.add("countries[]", id);
            }

            client = new AsyncHttpClient();
            clients.add(client);
            // POST, unlike most rows, so the filters travel in the request body rather than in the
            // URL.
            client.post(getContext(), Constant.ALL_MOVIES_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        JSONObject jsonRootObject = new JSONObject(result);
                        JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();

                            objItem.setId(jsonObject.getString("id"));
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            objItem.setPremium(false);
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            // The filtered list fills rvArabicMovies, and its clicks route exactly
                            // like the plain movies row.
                            rvArabicMovies.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), MovieDetailsActivity.class);
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                intent.putExtra("FilmType", "1");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("Url", Constant.MOVIE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytArabicMovies.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytArabicMovies.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytArabicMovies.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Same POST endpoint, parsing and click routing as getArabicMovies, but with isArabic false,
     * no country filter and a single genres[] value of "4".
     */
    private void getAnimeMovies() {
        if (getContext() != null) {

            final RequestParams params = new RequestParams();
            params.put("start", 0);
            params.put("fromRating", "0.0");
            params.put("toRating", "10.0");
            params.put("fromYear", "1918");
            params.put("toYear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            params.put("isTranslated", false);
            params.put("isArabic", false);
            // Only one genre value is sent, so the server filters on that one id alone.
            params.add("genres[]", "4");

            client = new AsyncHttpClient();
            clients.add(client);
            client.post(getContext(), Constant.ALL_MOVIES_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        JSONObject jsonRootObject = new JSONObject(result);
                        JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();

                            objItem.setId(jsonObject.getString("id"));
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            objItem.setPremium(false);
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvAnimeMovies.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), MovieDetailsActivity.class);
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                intent.putExtra("FilmType", "1");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("Url", Constant.MOVIE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytAnimeMovies.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytAnimeMovies.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytAnimeMovies.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Requests the series row from SERIES_URL with the items-object format of the movie rows.
     * Clicks open ShowDetailsActivity with FilmType "2", SERIES_DETAILS_URL and
     * EPISODE_DETAILS_URL.
     */
    private void getSeries() {
        if (getContext() != null) {

            client = new AsyncHttpClient();
            clients.add(client);

            client.get(getContext(), Constant.SERIES_URL, null, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        JSONObject jsonRootObject = new JSONObject(result);
                        JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();

                            objItem.setId(jsonObject.getString("id"));
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            // Series rows do not call setPremium, so each item keeps whatever
                            // premium value ItemFilm starts with.
                            objItem.setDuration(genreNames.toString());
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvSeries.setAdapter(objAdapter);

                            // Unlike the movie rows, the series click also sends EpisodeUrl, so
                            // the details screen receives both a show URL and an episode URL.
                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), ShowDetailsActivity.class);
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                intent.putExtra("Url", Constant.SERIES_DETAILS_URL);
                                intent.putExtra("FilmType", "2");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("EpisodeUrl", Constant.EPISODE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytSeries.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytSeries.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytSeries.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Sends the Arabic filter set of getArabicMovies to ALL_SERIES_URL instead, and routes clicks
     * like getSeries.
     */
    private void getArabicSeries() {
        if (getContext() != null) {

            final RequestParams params = new RequestParams();
            params.put("start", 0);
            params.put("fromRating", "0.0");
            params.put("toRating", "10.0");
            params.put("fromYear", "1918");
            params.put("toYear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            params.put("isTranslated", false);
            params.put("isArabic", true);

            // One countries[] value per id, added in the same way as in getArabicMovies.
            for (String id : Constant.ArabicCountries) {
                params.add("countries[]", id);
            }

            client = new AsyncHttpClient();
            clients.add(client);
            client.post(getContext(), Constant.ALL_SERIES_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        JSONObject jsonRootObject = new JSONObject(result);
                        JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(jsonObject.getString("id"));
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvArabicSeries.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), ShowDetailsActivity.class);
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                intent.putExtra("Url", Constant.SERIES_DETAILS_URL);
                                intent.putExtra("FilmType", "2");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("EpisodeUrl", Constant.EPISODE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytArabicSeries.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytArabicSeries.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytArabicSeries.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Series counterpart of getAnimeMovies: the same isArabic false and genres[] "4" filters
     * posted to ALL_SERIES_URL, with clicks routed like getSeries.
     */
    private void getAnimeSeries() {
        if (getContext() != null) {

            final RequestParams params = new RequestParams();
            params.put("start", 0);
            params.put("fromRating", "0.0");
            params.put("toRating", "10.0");
            params.put("fromYear", "1918");
            params.put("toYear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            params.put("isTranslated", false);
            params.put("isArabic", false);
            params.add("genres[]", "4");

            client = new AsyncHttpClient();
            clients.add(client);
            client.post(getContext(), Constant.ALL_SERIES_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        JSONObject jsonRootObject = new JSONObject(result);
                        JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(jsonObject.getString("id"));
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvAnimeSeries.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), ShowDetailsActivity.class);
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                intent.putExtra("Url", Constant.SERIES_DETAILS_URL);
                                intent.putExtra("FilmType", "2");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("EpisodeUrl", Constant.EPISODE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytAnimeSeries.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytAnimeSeries.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytAnimeSeries.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Requests the theatres row from THEATRE_URL with a GET. Clicks open MovieDetailsActivity as
     * movies do, but with FilmType "3" and THEATRE_DETAILS_URL, and without an EpisodeUrl.
     */
    private void getTheatres() {
        if (getContext() != null) {

            client = new AsyncHttpClient();
            clients.add(client);

            client.get(getContext(), Constant.THEATRE_URL, null, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        // These locals are final but are not captured by the click listener, which
                        // reads only arrayList.
                        final JSONObject jsonRootObject = new JSONObject(result);
                        final JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            final JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(jsonObject.getString("id"));
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            final HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvTheatres.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), MovieDetailsActivity.class);
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                // Here "3" is only passed on as an extra; it is not the filmType
                                // test that sends featured items to episode routing.
                                intent.putExtra("FilmType", "3");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("Url", Constant.THEATRE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytTheatres.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytTheatres.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytTheatres.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Requests cartoon movies from CARTOON_MOVIES_URL with a GET; clicks open MovieDetailsActivity
     * with FilmType "4" and CARTOON_MOVIE_DETAILS_URL.
     */
    private void getCartoonMovies() {
        if (getContext() != null) {

            client = new AsyncHttpClient();
            clients.add(client);

            client.get(getContext(), Constant.CARTOON_MOVIES_URL, null, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        final JSONObject jsonRootObject = new JSONObject(result);
                        final JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            final JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(jsonObject.getString("id"));
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            final HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvCartoonMovies.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), MovieDetailsActivity.class);
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                // FilmType "4" is also what the cartoon series row sends; only the
                                // URL and the target screen set the two apart.
                                intent.putExtra("FilmType", "4");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("Url", Constant.CARTOON_MOVIE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytCartoonMovies.setVisibility(View.GONE);
                        }

                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytCartoonMovies.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytCartoonMovies.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Requests cartoon series with a GET to CARTOON_SERIES_URL. Unlike the other GET rows it sends
     * start 0, which loopj appends to the URL as a query string. Clicks open ShowDetailsActivity
     * with FilmType "4".
     */
    private void getCartoonSeries() {
        if (getContext() != null) {

            client = new AsyncHttpClient();
            clients.add(client);
            RequestParams params = new RequestParams();
            params.put("start", 0);

            client.get(getContext(), Constant.CARTOON_SERIES_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    count++;
                    String result = new String(responseBody);
                    try {

                        ArrayList<ItemFilm> arrayList = new ArrayList<>();
                        final JSONObject jsonRootObject = new JSONObject(result);
                        final JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            final JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ItemFilm objItem = new ItemFilm();
                            objItem.setId(jsonObject.getString("id"));
                            objItem.setName(jsonObject.getString("name"));

                            String thumbnail = !jsonObject.getString("thumbnailUrlLarge").isEmpty() && !jsonObject.getString("thumbnailUrlLarge").equals("null") ? jsonObject.getString("thumbnailUrlLarge") : jsonObject.getString("thumbnailUrl");
                            objItem.setImage(Constant.JALNEREX_PATH + thumbnail);

                            final JSONArray genreArry = jsonObject.getJSONArray("genres");
                            final StringBuilder genreNames = new StringBuilder();
                            String separator = "";
                            if (genreArry.length() != 0) {

                                for (int j = 0; j < genreArry.length(); j++) {
                                    genreNames.append(separator);
                                    separator = " , ";
                                    String genre = genreArry.getJSONObject(j).getString("name");
                                    if (myApplication.getLanguage().equals(languageAr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameAr");
                                    } else if (myApplication.getLanguage().equals(languageFr)) {
                                        genre = genreArry.getJSONObject(j).getString("nameFr");
                                    }
                                    genreNames.append(genre);
                                }
                            }

                            objItem.setDuration(genreNames.toString());
                            arrayList.add(objItem);
                        }

                        if (!arrayList.isEmpty()) {

                            // adding data to adapter and set to mRecyclerView
                            final HomeFilmAdapter objAdapter = new HomeFilmAdapter(requireActivity(), arrayList, false);
                            rvCartoonSeries.setAdapter(objAdapter);

                            objAdapter.setOnItemClickListener(position -> {
                                Intent intent = new Intent(requireActivity(), ShowDetailsActivity.class);
                                intent.putExtra("Id", arrayList.get(position).getId());
                                intent.putExtra("Name", arrayList.get(position).getName());
                                // The cartoon series row sends its own details and episode URLs
                                // instead of SERIES_DETAILS_URL and EPISODE_DETAILS_URL.
                                intent.putExtra("Url", Constant.CARTOON_SERIES_DETAILS_URL);
                                intent.putExtra("FilmType", "4");
                                intent.putExtra("FilmCategory", arrayList.get(position).getCategory());
                                intent.putExtra("EpisodeUrl", Constant.CARTOON_EPISODE_DETAILS_URL);
                                startActivity(intent);
                            });

                        } else {
                            lytCartoonSeries.setVisibility(View.GONE);
                        }

                        // Like every success path, this runs only when parsing finished; a parse
                        // error above skips it.
                        hideLoader();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lytCartoonSeries.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    lytCartoonSeries.setVisibility(View.GONE);
                    countErrors--;
                    hideLoader();
                }
            });
        }
    }

    /**
     * Installs one click listener per view-all link. Movies and series each reuse one list screen
     * for three rows, told apart by an IsArabic or IsAnime extra set to true, while the plain rows
     * send neither extra.
     */
    private void initViewAll() {
        moviesViewAll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MoviesActivity.class);
            startActivity(intent);
        });

        arabicMoviesViewAll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MoviesActivity.class);
            intent.putExtra("IsArabic", true);
            startActivity(intent);
        });

        animeMoviesViewAll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MoviesActivity.class);
            intent.putExtra("IsAnime", true);
            startActivity(intent);
        });

        seriesViewAll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SeriesActivity.class);
            startActivity(intent);
        });

        arabicSeriesViewAll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SeriesActivity.class);
            intent.putExtra("IsArabic", true);
            startActivity(intent);
        });

        animeSeriesViewAll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SeriesActivity.class);
            intent.putExtra("IsAnime", true);
            startActivity(intent);
        });

        // Theatres and both cartoon rows open their own list screens and send no extras.
        theatresViewAll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), TheatresActivity.class);
            startActivity(intent);
        });

        cartoonMoviesViewAll.setOnClickListener(v -> {
            final Intent intent = new Intent(getActivity(), CartoonMoviesActivity.class);
            startActivity(intent);
        });

        cartoonSeriesViewAll.setOnClickListener(v -> {
            final Intent intent = new Intent(getActivity(), CartoonSeriesActivity.class);
            startActivity(intent);
        });
    }

    /**
     * cancelAllRequests(true) interrupts in-flight requests, on every client that this fragment
     * created.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // No request was started when the device was offline, so the list is empty then
        for (AsyncHttpClient client : clients) {
            client.cancelAllRequests(true);
        }
        // Clearing drops the cancelled clients, so a later onCreateView on the same instance
        // starts a fresh list.
        clients.clear();
    }
}
