/*
 * Checks Common's routing for home rows. For each pair of film type and category, the test
 * compares the details screen class, the details URL, the FilmType extra and the EpisodeUrl extra
 * that Common returns with the expected row. getDestinationClass takes only the film type, so both
 * categories of a type share one screen; the other three routes depend on both values.
 */
package com.jalnerex.util;

import static org.junit.Assert.assertEquals;

import com.jalnerex.myapps.MovieDetailsActivity;
import com.jalnerex.myapps.ShowDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void routesEachFilmTypeAndCategoryAsTheHomeRowsDo() {
        // The server path is set before the expected URLs are read from Constant and before Common
        // is called.
        Constant.setServerPath("http://catalogue/");
        // Film type 3 routes like type 2, and type 4 goes to the movie screen with the theatre URL
        // and FilmType 3; every row with category 2 expects the cartoon URLs and FilmType 4.
        Object[][] routes = {
                // filmType, category, screen, Url, FilmType extra, EpisodeUrl
                {"1", "1", MovieDetailsActivity.class, Constant.MOVIE_DETAILS_URL, "1", Constant.EPISODE_DETAILS_URL},
                {"1", "2", MovieDetailsActivity.class, Constant.CARTOON_MOVIE_DETAILS_URL, "4", Constant.CARTOON_EPISODE_DETAILS_URL},
                {"2", "1", ShowDetailsActivity.class, Constant.SERIES_DETAILS_URL, "2", Constant.EPISODE_DETAILS_URL},
                {"2", "2", ShowDetailsActivity.class, Constant.CARTOON_SERIES_DETAILS_URL, "4", Constant.CARTOON_EPISODE_DETAILS_URL},
                {"3", "1", ShowDetailsActivity.class, Constant.SERIES_DETAILS_URL, "2", Constant.EPISODE_DETAILS_URL},
                {"3", "2", ShowDetailsActivity.class, Constant.CARTOON_SERIES_DETAILS_URL, "4", Constant.CARTOON_EPISODE_DETAILS_URL},
                {"4", "1", MovieDetailsActivity.class, Constant.THEATRE_DETAILS_URL, "3", Constant.EPISODE_DETAILS_URL},
        };
        for (Object[] route : routes) {
            String filmType = (String) route[0], category = (String) route[1];
            assertEquals(route[2], Common.getDestinationClass(filmType));
            assertEquals(route[3], Common.getDestinationUrl(filmType, category));
            assertEquals(route[4], Common.getDestinationFilmType(filmType, category));
            assertEquals(route[5], Common.getDestinationEpisodeUrl(filmType, category));
        }
    }
}
