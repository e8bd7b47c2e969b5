/*
 * Plain holder for a search filter, with every value kept as a string exactly as typed or
 * defaulted and no parsing or range check. MoviesActivity fills the defaults, FilterDialog builds
 * a replacement on confirm, and MoviesActivity copies each field into the request parameters.
 */
package com.jalnerex.item;

/**
 * The filter that the search grids send: name part, genre id, rating and year ranges.
 */
public class ItemSearch {

    /**
     * genreId may be null or empty, which MoviesActivity treats as no genre filter.
     */
    private String name, genreId, fromRating, toRating, fromYear, toYear;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGenreId() {
        return genreId;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public String getFromRating() {
        return fromRating;
    }

    public void setFromRating(String fromRating) {
        this.fromRating = fromRating;
    }

    public String getToRating() {
        return toRating;
    }

    public void setToRating(String toRating) {
        this.toRating = toRating;
    }

    public String getFromYear() {
        return fromYear;
    }

    public void setFromYear(String fromYear) {
        this.fromYear = fromYear;
    }

    public String getToYear() {
        return toYear;
    }

    public void setToYear(String toYear) {
        this.toYear = toYear;
    }
}
