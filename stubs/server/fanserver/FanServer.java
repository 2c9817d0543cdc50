// Stand-in for the app's server (api.fanapp.example, api.example): a small working replacement,
// an HTTP server on 127.0.0.1 that the JVM uses as its HTTP proxy, so the app's URLs stay as
// written. It keeps the posts of posts.csv beside this file and computes every answer.
package fanserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FanServer {
    static final int LIMIT = 5;
    /** Rows of post_id, category, likes, views, downloads, shares, colour, as in posts.csv. */
    public final List<String[]> posts = new ArrayList<>();
    public final Map<String, JSONArray> comments = new HashMap<>();
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static FanServer start() throws IOException {
        FanServer fan = new FanServer();
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/posts.csv"));
        for (String line : lines.subList(2, lines.size())) {
            fan.posts.add(line.split(","));
        }
        fan.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fan.server.createContext("/", fan::handle);
        fan.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(fan.server.getAddress().getPort()));
        return fan;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String[] post(String id) {
        for (String[] post : posts) {
            if (post[0].equals(id)) {
                return post;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        try {
            String[] post = path.startsWith("/images/") ? post(path.replaceAll("^/images/(.*)\\.jpg$", "$1")) : null;
            if (post != null) {
                BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(new Color(Integer.parseInt(post[6], 16)));
                graphics.fillRect(0, 0, 320, 320);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", out);
                answer = out.toByteArray();
            } else {
                JSONObject json = answer(path, form(exchange));
                if (json == null) {
                    status = 404;
                    json = new JSONObject().put("success", false);
                }
                answer = json.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(answer);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        JSONObject json = new JSONObject().put("success", true);
        switch (path) {
            case "/Bollywood/get_Disha_patani_data":
                return page(json, posts, form);
            case "/Bollywood/get_Disha_patani_fav_data":
                List<String> favs = Arrays.asList(form.getOrDefault("fav_ids", "").split("\\s*,\\s*"));
                List<String[]> chosen = new ArrayList<>();
                for (String[] post : posts) {
                    if (favs.contains(post[0])) {
                        chosen.add(post);
                    }
                }
                return page(json, chosen, form);
            case "/Bollywood/add_Disha_patani_fav":
                String[] post = post(form.get("id"));
                if (post == null) {
                    return json.put("success", false);
                }
                post[2] = String.valueOf(Integer.parseInt(post[2]) + 1);
                return json;
            case "/Bollywood/add_Disha_patani_comment":
                comments(form.get("post_id")).put(new JSONObject()
                        .put("name", form.get("name")).put("comment", form.get("comment")));
                return json.put("data", comments(form.get("post_id")));
            case "/Bollywood/get_Disha_patani_comments":
                return json.put("data", comments(form.get("post_id")));
            default:
                return null;
        }
    }

    private JSONArray comments(String postId) {
        return comments.computeIfAbsent(String.valueOf(postId), id -> new JSONArray());
    }

    /** At most LIMIT of the given posts from the form's offset on; past the end, none. */
    private JSONObject page(JSONObject json, List<String[]> from, Map<String, String> form) throws JSONException {
        JSONArray data = new JSONArray();
        int offset = Integer.parseInt(form.getOrDefault("offset", "0"));
        for (int i = offset; i < Math.min(offset + LIMIT, from.size()); i++) {
            String[] post = from.get(i);
            data.put(new JSONObject().put("post_id", post[0])
                    .put("image", "http://api.fanapp.example/images/" + post[0] + ".jpg")
                    .put("category", post[1]).put("likes", post[2]).put("views", post[3])
                    .put("downloads", post[4]).put("shares", post[5]));
        }
        return json.put("limit", String.valueOf(LIMIT)).put("data", data);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }
}
