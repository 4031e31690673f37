package app.model;

/**
 * Keeps no fields. The constructor hands both values to the setters.
 */
public class ServerOption {

    public void setName(String name) {

    }

    public void setUrl(String url) {

    }

    public ServerOption(String name, String file_url) {
        setName(name);
        setUrl(file_url);
    }
}
