package app.model;

/**
 * One quality or server the player can use: its name and address. The constructor hands both
 * values to the setters.
 */
public class ServerOption {

    private String name;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public ServerOption(String name, String file_url) {
        setName(name);
        setUrl(file_url);
    }
}
