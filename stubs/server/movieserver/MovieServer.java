package movieserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's movie server (not to be had here): a small HTTP server on 127.0.0.1 that
 * answers every request the app sends from catalogue.json beside it. It lists sections, categories
 * and search results a page at a time and sorted as asked, gives the settings, a movie's play
 * sources and related movies, serves posters, a short WAV (also as HLS in fragmented MP4) and
 * subtitles for the player, and keeps the view and broken-link reports it receives. Its address is
 * the app's "surf" setting.
 */
public class MovieServer {

    public static final int PORT = 18089;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    static final int PAGE_SIZE = 6;

    private static MovieServer running;

    /** Every path and query asked, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The view reports received: the link played and the movie id. */
    public final List<String> views = Collections.synchronizedList(new ArrayList<>());
    /** The broken-link reports received: the link and the answer code the app saw. */
    public final List<String> broken = Collections.synchronizedList(new ArrayList<>());
    /** When set, every list answer (sections too) is empty, as a server with nothing to give. */
    public volatile boolean empty;
    /** When set, every answer but the settings is an error. */
    public volatile boolean failing;

    private JSONObject catalogue;

    private MovieServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once for this process and hands it back, its catalogue and reports anew. */
    public static synchronized MovieServer start() throws Exception {
        if (running == null) {
            running = new MovieServer();
        }
        try (InputStream in = MovieServer.class.getResourceAsStream("catalogue.json")) {
            running.catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        running.requests.clear();
        running.views.clear();
        running.broken.clear();
        running.empty = false;
        running.failing = false;
        return running;
    }

    /** The settings the server gives, to be changed before the app asks for them. */
    public JSONObject settings() throws JSONException {
        return catalogue.getJSONObject("config");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> params = params(query);
        try {
            if (failing && !path.equals("settings")) {
                throw new IOException("failing");
            } else if (path.startsWith("poster/")) {
                send(exchange, "image/png", poster(path));
            } else if (path.equals("media/movie.wav")) {
                send(exchange, "audio/wav", wav());
            } else if (path.equals("media/movie.m3u8")) {
                send(exchange, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MAP:URI=\""
                        + BASE + "media/movie.mp4\"\n#EXTINF:10.0,\n" + BASE + "media/movie.m4s\n#EXT-X-ENDLIST\n")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("media/movie.mp4")) {
                send(exchange, "audio/mp4", hlsInit());
            } else if (path.equals("media/movie.m4s")) {
                send(exchange, "audio/mp4", hlsSegment());
            } else if (path.startsWith("subs/")) {
                send(exchange, "application/x-subrip", ("1\n00:00:00,000 --> 00:00:01,000\n" + path + "\n")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("hd") && sign(BASE + "hd?v=" + params.get("v")).equals(params.get("sig"))
                    || path.equals("api")) {
                send(exchange, "audio/wav", wav());
            } else if (path.equals("info")) {
                sendText(exchange, "{\"status\":\"ok\",\"play\":\"22|" + BASE + "media/movie.wav?itag\\u003d22\\u0026v\\u003d"
                        + params.get("v") + ",18|" + BASE + "media/movie.wav?itag\\u003d18\"}");
            } else if (path.endsWith(".html")) {
                sendText(exchange, "<html><body>" + path + "</body></html>");
            } else {
                String body = answer(path, params);
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    sendText(exchange, body);
                }
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private String answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "settings":
                return wrap(new JSONObject()
                        .put("config", new JSONArray().put(catalogue.getJSONObject("config")))
                        .put("menu", empty ? new JSONArray() : catalogue.getJSONArray("menu"))
                        .put("ads", catalogue.getJSONArray("ads")));
            case "home":
                return wrap(page(select("sections", params.get("s")), params));
            case "category":
            case "cat":
                return wrap(page(select("categories", params.containsKey("w") ? params.get("w") : params.get("id")), params));
            case "categories":
                JSONArray categories = new JSONArray();
                for (JSONObject category : list(catalogue.getJSONArray("categories"))) {
                    String image = category.getString("image");
                    categories.put(new JSONObject(category.toString())
                            .put("image", image.isEmpty() ? "" : BASE + "poster/" + image + ".png"));
                }
                return wrap(empty ? new JSONArray() : categories);
            case "search":
                String words = params.getOrDefault("q", "").replace('*', ' ').toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject movie : list(catalogue.getJSONArray("movies"))) {
                    if (!words.isEmpty() && movie.getString("title").toLowerCase().contains(words)) {
                        found.add(movie);
                    }
                }
                return wrap(new JSONObject()
                        .put("yhemi", new JSONArray().put(new JSONObject().put("SEARCHIKLAN", settings().getString("search_ads"))))
                        .put("finesdata", cards(found)));
            case "detail":
                return wrap(detail(params.get("id")));
            case "view":
                views.add(params.get("link") + " " + params.get("mv"));
                return wrap("ok");
            case "broken":
                broken.add(params.get("link") + " " + params.get("code"));
                return wrap("ok");
            default:
                return null;
        }
    }

    /** The movies whose list under the key holds the value, in catalogue order. */
    private List<JSONObject> select(String key, String value) throws JSONException {
        List<JSONObject> selected = new ArrayList<>();
        for (JSONObject movie : list(catalogue.getJSONArray("movies"))) {
            JSONArray values = movie.getJSONArray(key);
            for (int i = 0; i < values.length(); i++) {
                if (values.getString(i).equals(value)) {
                    selected.add(movie);
                }
            }
        }
        return selected;
    }

    /** One page of the movies (p, from 0), sorted by srt: rating, viewed or years, highest first. */
    private JSONArray page(List<JSONObject> movies, Map<String, String> params) throws JSONException {
        String sort = params.getOrDefault("srt", "");
        String field = sort.equals("rating") ? "rating" : sort.equals("viewed") ? "views" : sort.equals("years") ? "year" : null;
        if (field != null) {
            movies.sort(Comparator.comparingDouble((JSONObject movie) -> movie.optDouble(field)).reversed());
        }
        String p = params.getOrDefault("p", "");
        int page = p.isEmpty() ? 0 : Integer.parseInt(p);
        int from = Math.min(movies.size(), page * PAGE_SIZE);
        return cards(empty ? new ArrayList<>() : movies.subList(from, Math.min(movies.size(), from + PAGE_SIZE)));
    }

    /** Movies in the app's list form: the eight keys each list screen reads. */
    private JSONArray cards(List<JSONObject> movies) throws JSONException {
        JSONArray cards = new JSONArray();
        for (JSONObject movie : movies) {
            cards.put(new JSONObject()
                    .put("unid", movie.getString("id"))
                    .put("unmee", movie.getString("title"))
                    .put("ratun", movie.getString("rating"))
                    .put("contun", movie.getString("year") + " · " + movie.getJSONArray("categories").join(", ").replace("\"", ""))
                    .put("unthum", BASE + "poster/" + movie.getString("id") + ".png")
                    .put("descun", movie.getString("title") + " is a film from " + movie.getString("year") + ".")
                    .put("detum", movie.getString("views") + " views")
                    .put("yago", movie.getString("age")));
        }
        return cards;
    }

    /** A movie's play sources, subtitles and related movies (those sharing a category). */
    private JSONObject detail(String id) throws JSONException {
        JSONObject movie = null;
        for (JSONObject candidate : list(catalogue.getJSONArray("movies"))) {
            if (candidate.getString("id").equals(id)) {
                movie = candidate;
            }
        }
        if (movie == null) {
            return new JSONObject();
        }
        JSONArray sources = new JSONArray();
        for (JSONObject source : list(catalogue.getJSONArray("sources"))) {
            String link = source.getString("link");
            sources.put(new JSONObject(source.toString()).put("link", link.contains("/") ? BASE + link : link));
        }
        JSONArray subs = new JSONArray();
        for (JSONObject sub : list(catalogue.getJSONArray("subs"))) {
            subs.put(new JSONObject().put("name", sub.getString("name")).put("url", BASE + sub.getString("url")));
        }
        List<JSONObject> related = new ArrayList<>();
        for (JSONObject other : list(catalogue.getJSONArray("movies"))) {
            if (other != movie && other.getJSONArray("categories").getString(0)
                    .equals(movie.getJSONArray("categories").getString(0))) {
                related.add(other);
            }
        }
        return new JSONObject().put("sources", sources).put("subs", subs)
                .put("prior", catalogue.getInt("prior")).put("related", cards(related));
    }

    private static String wrap(Object value) throws JSONException {
        return new JSONObject().put("kalbe", value).toString();
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** The upper-case MD5 the app signs an address with. */
    static String sign(String address) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(address.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** A poster: one solid colour taken from its name. */
    private static byte[] poster(String path) throws IOException {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A minute of a 440 Hz tone, 8 kHz 8-bit mono WAV. */
    private static byte[] wav() {
        int rate = 8000;
        int length = 60 * rate;
        byte[] data = new byte[44 + length];
        String header = "RIFF____WAVEfmt ";
        for (int i = 0; i < header.length(); i++) {
            data[i] = (byte) header.charAt(i);
        }
        int[][] fields = {{4, 36 + length, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, rate, 4}, {28, rate, 4},
                {32, 1, 2}, {34, 8, 2}, {40, length, 4}};
        for (int[] field : fields) {
            for (int i = 0; i < field[2]; i++) {
                data[field[0] + i] = (byte) (field[1] >> (8 * i));
            }
        }
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, data, 36, 4);
        for (int i = 0; i < length; i++) {
            data[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        return data;
    }

    /**
     * The HLS rendition's init segment (fragmented MP4): one audio track whose samples are the
     * tone's as 16-bit little-endian PCM ('sowt'), mono 8 kHz, each sample a tenth of a second.
     */
    private static byte[] hlsInit() {
        byte[] matrix = words(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        // reserved, data reference 1, reserved, 1 channel of 16 bits, reserved, 8000 Hz as 16.16
        byte[] sampleEntry = box("sowt", words(0, 1, 0, 0, 0x00010010, 0, 8000 << 16));
        byte[] stbl = box("stbl", box("stsd", words(0, 1), sampleEntry), box("stts", words(0, 0)),
                box("stsc", words(0, 0)), box("stsz", words(0, 0, 0)), box("stco", words(0, 0)));
        byte[] mdia = box("mdia", box("mdhd", words(0, 0, 0, 8000, 0, 0x55c40000)),
                box("hdlr", words(0, 0), "soun".getBytes(StandardCharsets.US_ASCII), words(0, 0, 0), new byte[1]),
                box("minf", stbl));
        byte[] trak = box("trak", box("tkhd", words(7, 0, 0, 1, 0, 0, 0, 0, 0, 0x01000000), matrix, words(0, 0)), mdia);
        byte[] moov = box("moov", box("mvhd", words(0, 0, 0, 8000, 0, 0x10000, 0x01000000, 0, 0), matrix,
                words(0, 0, 0, 0, 0, 0, 2)), trak, box("mvex", box("trex", words(0, 1, 1, 800, 1600, 0))));
        return join(box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), words(0)), moov);
    }

    /**
     * The HLS rendition's one media segment: the tone's first ten seconds in one fragment. That is
     * less than the player buffers ahead, so once it is in, the player asks on and finds the end.
     */
    private static byte[] hlsSegment() {
        byte[] tone = wav();
        byte[] pcm = new byte[2 * 10 * 8000];
        for (int i = 0; i < pcm.length / 2; i++) {
            pcm[2 * i + 1] = (byte) ((tone[44 + i] & 0xff) - 128);
        }
        IntFunction<byte[]> moof = offset -> box("moof", box("mfhd", words(0, 1)), box("traf",
                box("tfhd", words(0x020000, 1)), box("tfdt", words(0, 0)), box("trun", words(1, pcm.length / 1600, offset))));
        // the run's data offset counts from the fragment's start to its first sample, past mdat's header
        return join(moof.apply(moof.apply(0).length + 8), box("mdat", pcm));
    }

    /** An ISO base media box: its size, its type and its contents. */
    private static byte[] box(String type, byte[]... contents) {
        byte[] body = join(contents);
        return join(words(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    /** Big-endian 32-bit words. */
    private static byte[] words(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static void sendText(HttpExchange exchange, String text) throws IOException {
        send(exchange, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
