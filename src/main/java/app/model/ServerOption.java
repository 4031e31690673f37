package app.model;

/**
 * One quality or server the player can use, kept by its name. The constructor hands both values
 * to the setters.
 */
public class ServerOption {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {

    }

    public String getName() {
        return name;
    }

    public ServerOption(String name, String url) {
        setName(name);
        setUrl(url);
    }
}
