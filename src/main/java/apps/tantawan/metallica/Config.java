package apps.tantawan.metallica;

public class Config {

    // The admin panel the app talks to; its stand-in listens here (stubs/adminpanel).
    public static final String ADMIN_PANEL_URL = "http://localhost:8089";

    public static final String API_KEY = "local-api-key";

}
