/*
 * Plain bean for one category entry: a which key, a display title and an image value. All three
 * are set through setters after the no-argument constructor and read back by the adapters.
 */
package app.model;

public class Category {

    private String which;
    private String title;
    private String image;

    public Category() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWhich() {
        return which;
    }

    public void setWhich(String which) {
        this.which = which;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
