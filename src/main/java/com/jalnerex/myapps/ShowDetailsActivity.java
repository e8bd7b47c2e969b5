package com.jalnerex.myapps;

/**
 * A series' or an episode's details, shown as a movie's are.
 */
public class ShowDetailsActivity extends MovieDetailsActivity {
}
