/*
 * Maps a title's server codes to its detail screen, its endpoint, the film type that screen
 * receives and its episode endpoint. It also builds a signed token from claims and parses one
 * title's JSON into an ItemFilm. The routing methods are pure lookups on the filmType and category
 * strings. parseFilm reads the app language through MyApplication and the Season string from the
 * given context.
 */
package com.jalnerex.util;

import android.content.Context;
import android.util.Base64;

import com.jalnerex.item.ItemFilm;
import com.jalnerex.myapps.MovieDetailsActivity;
import com.jalnerex.myapps.MyApplication;
import com.jalnerex.myapps.R;
import com.jalnerex.myapps.ShowDetailsActivity;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routing of a title to its detail screen by filmType ("1" movie, "2" series, "3" episode,
 * "4" theatre) and category ("2" cartoon), and the token of the continue-watching request.
 */
public class Common {

    public static Class<?> getDestinationClass(String filmType) {
        // filmType must not be null, since equals is called on it. parseFilm's optString gives ""
        // for a missing type, which falls through to MovieDetailsActivity.
        if (filmType.equals("2") || filmType.equals("3")) {
            return ShowDetailsActivity.class;
        }
        return MovieDetailsActivity.class;
    }

    public static String getDestinationUrl(String filmType, String category) {
        // Only category "2" counts as cartoon; null or any other value picks the non-cartoon
        // endpoint.
        boolean isCartoon = "2".equals(category);
        // Example: filmType "3" with category "2" returns CARTOON_SERIES_DETAILS_URL, and "4"
        // returns THEATRE_DETAILS_URL whatever the category. A null filmType throws
        // NullPointerException in the switch.
        switch (filmType) {
            case "2":
            case "3":
                return isCartoon ? Constant.CARTOON_SERIES_DETAILS_URL : Constant.SERIES_DETAILS_URL;
            case "4":
                return Constant.THEATRE_DETAILS_URL;
            default:
                return isCartoon ? Constant.CARTOON_MOVIE_DETAILS_URL : Constant.MOVIE_DETAILS_URL;
        }
    }

    public static String getDestinationFilmType(String filmType, String category) {
        // Translates the server's codes into the film types the grid screens pass: "1" movies, "3"
        // theatres, "4" cartoons. Category wins, so ("1", "2") gives "4"; otherwise ("4", "")
        // gives "3" and ("3", "") gives "2".
        if ("2".equals(category)) {
            return "4";
        }
        switch (filmType) {
            case "2":
            case "3":
                return "2";
            case "4":
                return "3";
            default:
                return "1";
        }
    }

    public static String getDestinationEpisodeUrl(String filmType, String category) {
        // filmType is not consulted; only a cartoon category changes the episode endpoint.
        return "2".equals(category) ? Constant.CARTOON_EPISODE_DETAILS_URL : Constant.EPISODE_DETAILS_URL;
    }

    /**
     * A JWT over the given claims, signed with HMAC-SHA256 and the secret shared with the server.
     */
    public static String generateKey(HashMap<String, String> claims) {
        // The first two parts are the base64url of the header JSON and of the claims as JSON, both
        // in UTF-8. The map's iteration order sets the payload's key order, and the signature
        // covers that exact text.
        String content = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encode(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Constant.TOKEN_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The HMAC is computed over the header.payload text and appended as a third base64url
            // part.
            return content + "." + encode(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is a standard platform algorithm; any failure is rethrown unchecked so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        // URL-safe Base64 with no padding or line breaks, as each JWT part needs; one input byte
        // encodes to two characters rather than four with "==".
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Reads a title as HomeFragment's rows do: episode placeholders replaced, the large thumbnail
     * unless it is empty or null, and the genre names in the app language joined with " , ".
     */
    public static ItemFilm parseFilm(Context context, JSONObject json) throws JSONException {
        ItemFilm item = new ItemFilm();
        item.setId(json.getString("id"));
        // Example: "Show [0] 2 [Eps]5" becomes "Show " plus the Season string plus " 2 Eps 5".
        item.setName(json.getString("name").replace("[0]", context.getString(R.string.Season)).replace("[Eps]", "Eps "));
        // optString yields "" instead of throwing when these keys are absent, unlike id, name,
        // thumbnailUrlLarge and genres, which are required.
        item.setFilmType(json.optString("filmType"));
        item.setCategory(json.optString("category"));
        String thumbnail = json.getString("thumbnailUrlLarge");
        // A thumbnailUrlLarge that reads as empty or as the text "null" falls back to
        // thumbnailUrl.
        if (thumbnail.isEmpty() || thumbnail.equals("null")) {
            thumbnail = json.getString("thumbnailUrl");
        }
        // The thumbnail value is joined onto JALNEREX_PATH with no separator added.
        item.setImage(Constant.JALNEREX_PATH + thumbnail);

        String language = MyApplication.getInstance().getLanguage();
        String field = "name";
        // Arabic reads each genre's nameAr and French reads nameFr; any other language uses name.
        if (language.equals(context.getString(R.string.language_ar))) {
            field = "nameAr";
        } else if (language.equals(context.getString(R.string.language_fr))) {
            field = "nameFr";
        }
        JSONArray genres = json.getJSONArray("genres");
        StringBuilder genreText = new StringBuilder();
        for (int j = 0; j < genres.length(); j++) {
            // Example: genres Drama and War give "Drama , War"; an empty array gives "".
            genreText.append(j == 0 ? "" : " , ").append(genres.getJSONObject(j).getString(field));
        }
        item.setDuration(genreText.toString());
        return item;
    }
}
