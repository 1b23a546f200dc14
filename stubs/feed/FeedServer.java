// Stand-in for the YouTube data feed (gdata, JSON-C, v=2), which can't be reached: a small HTTP
// server on 127.0.0.1 that serves, from a JSON data file, a user's uploads
// (/feeds/api/users/{user}/uploads, orderby=rating or viewCount, highest first), a user's
// playlists (/feeds/api/users/{user}/playlists) and one playlist's videos
// (/feeds/api/playlists/{id}, each under "video"), paged by the 1-based start-index and
// max-results, with data.totalItems; a page past the end has no items. It reads JSON with the
// org.json that the app uses too.
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedServer implements HttpHandler {

    private final JSONObject users;
    private final HttpServer server;

    /** Serves dataFile on the given port of 127.0.0.1 (0 picks a free one). */
    public FeedServer(File dataFile, int port) throws IOException, JSONException {
        users = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feeds/api/", this);
        server.start();
    }

    /** The feed base the app is to read, such as http://127.0.0.1:8080. */
    public String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String[] path = uri.getPath().split("/");
        byte[] body;
        int status = 200;
        try {
            List<JSONObject> items = new ArrayList<JSONObject>();
            if (path.length == 6 && path[3].equals("users") && path[5].equals("uploads")) {
                addAll(items, users.getJSONObject(path[4]).getJSONArray("uploads"));
                final String orderby = param(uri, "orderby", "viewCount");
                Collections.sort(items, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(b.optDouble(orderby, 0), a.optDouble(orderby, 0));
                    }
                });
            } else if (path.length == 6 && path[3].equals("users") && path[5].equals("playlists")) {
                JSONArray playlists = users.getJSONObject(path[4]).getJSONArray("playlists");
                for (int i = 0; i < playlists.length(); i++) {
                    JSONObject playlist = new JSONObject(playlists.getJSONObject(i).toString());
                    playlist.put("size", ((JSONArray) playlist.remove("videos")).length());
                    items.add(playlist);
                }
            } else if (path.length == 5 && path[3].equals("playlists")) {
                addPlaylistVideos(items, path[4]);
            } else {
                throw new JSONException("No feed at " + uri.getPath());
            }
            int start = Integer.parseInt(param(uri, "start-index", "1"));
            // No upper bound on max-results here, while the v2 feed rejected values above 50.
            int max = Integer.parseInt(param(uri, "max-results", "25"));
            JSONObject data = new JSONObject().put("totalItems", items.size())
                    .put("startIndex", start).put("itemsPerPage", max);
            List<JSONObject> page = items.subList(Math.min(start - 1, items.size()),
                    Math.min(start - 1 + max, items.size()));
            if (!page.isEmpty()) {
                data.put("items", new JSONArray(page));
            }
            body = new JSONObject().put("apiVersion", "2.1").put("data", data).toString()
                    .getBytes("UTF-8");
        } catch (JSONException | RuntimeException e) {
            // Every failure gives 404 with the exception message as the body, while the v2 feed
            // answered malformed requests with 400. This covers an unknown user, playlist or path,
            // a start-index below 1, and a non-numeric parameter.
            status = 404;
            body = String.valueOf(e.getMessage()).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void addPlaylistVideos(List<JSONObject> items, String id) throws JSONException {
        JSONArray names = users.names();
        for (int u = 0; names != null && u < names.length(); u++) {
            JSONObject user = users.getJSONObject(names.getString(u));
            JSONArray playlists = user.getJSONArray("playlists");
            for (int i = 0; i < playlists.length(); i++) {
                if (!playlists.getJSONObject(i).getString("id").equals(id)) {
                    continue;
                }
                JSONArray videos = playlists.getJSONObject(i).getJSONArray("videos");
                JSONArray uploads = user.getJSONArray("uploads");
                for (int v = 0; v < videos.length(); v++) {
                    for (int k = 0; k < uploads.length(); k++) {
                        if (uploads.getJSONObject(k).getString("id").equals(videos.getString(v))) {
                            items.add(new JSONObject().put("video", uploads.getJSONObject(k)));
                        }
                    }
                }
                return;
            }
        }
        throw new JSONException("No playlist " + id);
    }

    private static void addAll(List<JSONObject> items, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
    }

    /**
     * The raw query is split without percent-decoding, so escaped names and values are matched and
     * returned as sent, unlike the real feed.
     */
    private static String param(URI uri, String name, String otherwise) {
        String query = uri.getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return otherwise;
    }
}
