/*
 * Plain holder for one title's fields, as Common.parseFilm reads them from the server's JSON and
 * as the adapters and the detail routing read them back. Every field starts null or false until
 * set, and nothing checks or converts the values.
 */
package com.jalnerex.item;

/**
 * One title as the lists show it. duration holds the title's genre text.
 */
public class ItemFilm {

    /**
     * filmType and category keep the server's codes as strings; parseFilm stores an empty string
     * when either key is missing.
     */
    private String id, name, image, duration, filmType, category;
    private boolean premium;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getFilmType() {
        return filmType;
    }

    public void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
