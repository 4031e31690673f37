/*
 * Serializable bean holding one movie's text fields and a boxed year, all null until set through
 * the setters after the no-argument constructor. MovieAdapter reads the title and poster to draw a
 * card. It copies id, title, poster, detail, description, rating, content and age into the extras
 * of the screen it opens.
 */
package app.model;

import java.io.Serializable;

/**
 * Every field is a String or an Integer, both serializable, so an instance can be written out as a
 * whole object.
 */
public class Movie implements Serializable {

    private String id;
    private String title;
    private String url;
    private String rating;
    /**
     * MovieAdapter calls isEmpty on this without a null check, so a movie shown there needs a
     * poster value, empty if there is none.
     */
    private String poster;
    private String detail;
    private String description;
    private String content;
    private String age;
    private String thumbnail;
    private String subtitle;
    /**
     * Boxed, so an unset year reads back as null rather than 0; unboxing getYear into an int would
     * throw in that case.
     */
    private Integer year;
    private String duration;

    public Movie() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void ignore(String url) {

    }

    public Integer getYear() {
        return year;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getRating() {
        return rating;
    }

    public String getPoster() {
        return poster;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAge() {
        return age;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
