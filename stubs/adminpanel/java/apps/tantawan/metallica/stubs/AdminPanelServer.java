// A stand-in for the app's admin panel server: answers /api/api.php?<endpoint>&... from the JSON
// files in stubs/adminpanel/data and serves the files in its upload/ folder under /upload/.
package apps.tantawan.metallica.stubs;

import apps.tantawan.metallica.Config;
import apps.tantawan.metallica.models.Album;
import apps.tantawan.metallica.models.Song;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class AdminPanelServer {

    // Relative to the working directory, which is the repository root under Maven.
    static final File DATA = new File("stubs/adminpanel/data");

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final List<JsonObject> songs = new ArrayList<>();
    private final List<JsonObject> albums = new ArrayList<>();
    private final JsonObject settings;
    private final JsonArray social;

    private AdminPanelServer() throws IOException {
        for (JsonElement e : read("songs.json", JsonArray.class)) songs.add(e.getAsJsonObject());
        for (JsonElement e : read("albums.json", JsonArray.class)) albums.add(e.getAsJsonObject());
        settings = read("settings.json", JsonObject.class);
        social = read("social.json", JsonArray.class);
        int port = URI.create(Config.ADMIN_PANEL_URL).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/api.php", this::api);
        server.createContext("/upload/", this::upload);
    }

    public static AdminPanelServer start() throws IOException {
        AdminPanelServer panel = new AdminPanelServer();
        panel.server.start();
        return panel;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Admin panel stand-in at " + Config.ADMIN_PANEL_URL);
    }

    private static <T> T read(String name, Class<T> type) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(new File(DATA, name)), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, type);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            answer = answer(ex.getRequestURI().getRawQuery());
        } catch (IllegalArgumentException e) {
            answer = new JsonObject();
            answer.addProperty("status", "failed");
            answer.addProperty("message", e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/upload/".length());
        File file = new File(DATA, "upload/" + name);
        if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "audio/wav", Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String raw) throws IOException {
        // The first parameter names the endpoint: api.php?songs&count=20&...
        String[] pairs = raw == null ? new String[]{""} : raw.split("&");
        String endpoint = pairs[0];
        Map<String, String> q = new HashMap<>();
        for (int i = 1; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pairs[i] : pairs[i].substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
        }
        // album_detail is the one call the app makes without the key.
        if (!endpoint.equals("album_detail") && !Config.API_KEY.equals(q.get("api_key"))) {
            throw new IllegalArgumentException("wrong api_key");
        }
        JsonObject out;
        switch (endpoint) {
            case "home":
                out = ok();
                out.add("featured", songsOf(sorted(songs, s -> s.get("featured").getAsString().equals("1"), "song_id", "DESC")));
                out.add("songs", songsOf(sorted(songs, s -> true, "song_id", "DESC").subList(0, Math.min(10, songs.size()))));
                return out;
            case "songs":
                return page(songs, s -> true, q, false);
            case "singles":
                return page(songs, s -> s.get("song_single").getAsString().equals("1"), q, false);
            case "search":
                String term = required(q, "search").toLowerCase(Locale.ROOT);
                return page(songs, s -> s.get("song_name").getAsString().toLowerCase(Locale.ROOT).contains(term), q, false);
            case "albums":
                return page(albums, a -> true, q, true);
            case "album_detail":
                String id = required(q, "id");
                JsonObject album = albums.stream().filter(a -> a.get("aid").getAsString().equals(id)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no album " + id));
                out = page(songs, s -> s.get("compilation_id").getAsString().equals(id), q, false);
                out.add("album", albumOf(album));
                return out;
            case "settings":
                out = ok();
                out.add("settings", settings.deepCopy());
                return out;
            case "social":
                out = ok();
                out.add("social", social.deepCopy());
                return out;
            default:
                throw new IllegalArgumentException("unknown endpoint " + endpoint);
        }
    }

    private static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("status", "ok");
        return out;
    }

    private static String required(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) throw new IllegalArgumentException("missing " + name);
        return value;
    }

    // Answers one page of the matching items, ordered by a field of Song (or of Album).
    private JsonObject page(List<JsonObject> items, Predicate<JsonObject> filter, Map<String, String> q, boolean isAlbum) {
        String order = q.getOrDefault("order", isAlbum ? "aid" : "song_id");
        String sort = q.getOrDefault("sort", "DESC");
        try {
            if ((isAlbum ? Album.class : Song.class).getField(order).getType() != String.class) throw new NoSuchFieldException();
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("bad order " + order);
        }
        List<JsonObject> all = sorted(items, filter, order, sort);
        int count = number(q, "count", Math.max(1, all.size()));
        int page = number(q, "page", 1);
        List<JsonObject> posts = all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count));
        JsonObject out = ok();
        out.addProperty("count", posts.size());
        out.addProperty("count_total", all.size());
        out.addProperty("pages", (all.size() + count - 1) / count);
        JsonArray array = new JsonArray();
        for (JsonObject o : posts) array.add(isAlbum ? albumOf(o) : songOf(o));
        out.add("posts", array);
        return out;
    }

    private static int number(Map<String, String> q, String name, int fallback) {
        String value = q.get(name);
        try {
            int n = value == null ? fallback : Integer.parseInt(value);
            if (n < 1) throw new NumberFormatException();
            return n;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + name + " " + value);
        }
    }

    // Numbers compare as numbers, other text case-insensitively.
    private static List<JsonObject> sorted(List<JsonObject> items, Predicate<JsonObject> filter, String order, String sort) {
        if (!sort.equalsIgnoreCase("ASC") && !sort.equalsIgnoreCase("DESC")) {
            throw new IllegalArgumentException("bad sort " + sort);
        }
        Comparator<JsonObject> by = (a, b) -> {
            String x = a.get(order).getAsString(), y = b.get(order).getAsString();
            try {
                return Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                return x.compareToIgnoreCase(y);
            }
        };
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : items) if (filter.test(o)) list.add(o);
        list.sort(sort.equalsIgnoreCase("ASC") ? by : by.reversed());
        return list;
    }

    private JsonArray songsOf(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) array.add(songOf(o));
        return array;
    }

    // The stored song_url is a file name in upload/; the answer carries its full URL.
    private static JsonObject songOf(JsonObject stored) {
        JsonObject song = stored.deepCopy();
        song.remove("featured");
        song.addProperty("song_url", Config.ADMIN_PANEL_URL + "/upload/" + stored.get("song_url").getAsString());
        return song;
    }

    private JsonObject albumOf(JsonObject stored) {
        JsonObject album = stored.deepCopy();
        String aid = stored.get("aid").getAsString();
        album.addProperty("song_count", String.valueOf(songs.stream().filter(s -> s.get("compilation_id").getAsString().equals(aid)).count()));
        return album;
    }
}
