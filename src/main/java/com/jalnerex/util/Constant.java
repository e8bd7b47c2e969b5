package com.jalnerex.util;

/**
 * The catalogue server's base path and every request URL built on it. The path stays empty until
 * SplashActivity sets it from the server_url setting.
 */
public class Constant {

    public static String JALNEREX_PATH = "";

    public static String FEATURED_URL, LATEST_URL, Continue_Watching_URL, MOVIES_URL, SERIES_URL,
            THEATRE_URL, CARTOON_MOVIES_URL, CARTOON_SERIES_URL, ALL_MOVIES_URL, ALL_SERIES_URL,
            MOVIE_DETAILS_URL, SERIES_DETAILS_URL, EPISODE_DETAILS_URL, THEATRE_DETAILS_URL,
            CARTOON_MOVIE_DETAILS_URL, CARTOON_SERIES_DETAILS_URL, CARTOON_EPISODE_DETAILS_URL;

    /** Country ids that the catalogue uses for Arabic countries. */
    public static final String[] ArabicCountries = {"1", "2", "3", "4", "5"};

    /** Shared with the catalogue server, which checks the continue-watching token with it. */
    public static final String TOKEN_SECRET = "jalnerex-catalogue-secret";

    public static void setServerPath(String path) {
        JALNEREX_PATH = path;
        String api = path + "api/";
        FEATURED_URL = api + "featured";
        LATEST_URL = api + "latest";
        Continue_Watching_URL = api + "continue-watching";
        MOVIES_URL = api + "movies";
        SERIES_URL = api + "series";
        THEATRE_URL = api + "theatres";
        CARTOON_MOVIES_URL = api + "cartoon-movies";
        CARTOON_SERIES_URL = api + "cartoon-series";
        ALL_MOVIES_URL = api + "movies/search";
        ALL_SERIES_URL = api + "series/search";
        MOVIE_DETAILS_URL = api + "movie";
        SERIES_DETAILS_URL = api + "show";
        EPISODE_DETAILS_URL = api + "episode";
        THEATRE_DETAILS_URL = api + "theatre";
        CARTOON_MOVIE_DETAILS_URL = api + "cartoon-movie";
        CARTOON_SERIES_DETAILS_URL = api + "cartoon-show";
        CARTOON_EPISODE_DETAILS_URL = api + "cartoon-episode";
    }
}
