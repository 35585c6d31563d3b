/*
 * Replacement for the news service of the home page's news feed, which can't be had: a small HTTP
 * server on this machine that serves the categories, pages of a feed's news (the games feed is
 * one), the sponsored items and a plain page for each item, all from the tab-separated files of
 * its data directory. Start it from the repository's root (port 8642 is the one
 * assets/sdata/news_config.json names):
 *   java stubs/newsserver/NewsServer.java [port] [data directory]
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {
  /** categories.tsv: id, name. */
  private final List<String[]> categories;
  /** news.tsv: feed (a category id or "games"), item id, source, title. */
  private final List<String[]> news;
  /** sponsored.tsv: item id, branding, title. */
  private final List<String[]> sponsored;
  private final HttpServer server;

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
    File data = new File(args.length > 1 ? args[1] : "stubs/newsserver/data");
    NewsServer newsServer = start(port, data);
    System.out.println("News server on http://localhost:" + newsServer.getPort());
  }

  /** Starts a server on localhost; port 0 takes a free one. */
  public static NewsServer start(int port, File dataDir) throws IOException {
    return new NewsServer(port, dataDir);
  }

  private NewsServer(int port, File dataDir) throws IOException {
    categories = read(new File(dataDir, "categories.tsv"));
    news = read(new File(dataDir, "news.tsv"));
    sponsored = read(new File(dataDir, "sponsored.tsv"));
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", new HttpHandler() {
      @Override public void handle(HttpExchange exchange) throws IOException {
        try {
          answer(exchange);
        } catch (NumberFormatException e) {
          send(exchange, 400, "text/plain", "bad number: " + e.getMessage());
        }
      }
    });
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void answer(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
    StringBuilder json = new StringBuilder();
    if (path.equals("/categories")) {
      json.append("{\"categories\":[");
      for (String[] category : categories) {
        comma(json).append("{\"categoryId\":").append(Integer.parseInt(category[0]))
            .append(",\"name\":").append(quote(category[1])).append('}');
      }
    } else if (path.equals("/news")) {
      String feed = query.get("categoryId");
      int offset = Integer.parseInt(value(query, "offset", "0"));
      int limit = Integer.parseInt(value(query, "limit", "10"));
      json.append("{\"contents\":[");
      int index = 0;
      for (String[] item : news) {
        if (item[0].equals(feed) && index++ >= offset && index <= offset + limit) {
          comma(json).append("{\"title\":").append(quote(item[3]))
              .append(",\"source\":").append(quote(item[2]))
              .append(",\"url\":").append(quote(base + "/page/" + item[1])).append('}');
        }
      }
    } else if (path.equals("/v1/sponsored/content")) {
      int limit = Integer.parseInt(value(query, "limit", "5"));
      json.append("{\"list\":[");
      for (int i = 0; i < sponsored.size() && i < limit; i++) {
        String[] item = sponsored.get(i);
        comma(json).append("{\"title\":").append(quote(item[2]))
            .append(",\"branding\":").append(quote(item[1]))
            .append(",\"url\":").append(quote(base + "/page/" + item[0])).append('}');
      }
    } else if (path.startsWith("/page/")) {
      String[] item = find(path.substring("/page/".length()));
      if (item == null) {
        send(exchange, 404, "text/plain", "no such item");
      } else {
        String title = html(item[item.length - 1]);
        send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + title
            + "</title></head><body><h1>" + title + "</h1><p>" + html(item[item.length - 2])
            + "</p></body></html>");
      }
      return;
    } else {
      send(exchange, 404, "text/plain", "not found");
      return;
    }
    send(exchange, 200, "application/json; charset=utf-8", json.append("]}").toString());
  }

  private String[] find(String id) {
    for (String[] item : news) {
      if (item[1].equals(id)) {
        return item;
      }
    }
    for (String[] item : sponsored) {
      if (item[0].equals(id)) {
        return item;
      }
    }
    return null;
  }

  private static List<String[]> read(File file) throws IOException {
    List<String[]> rows = new ArrayList<>();
    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
      if (!line.trim().isEmpty()) {
        rows.add(line.split("\t"));
      }
    }
    return rows;
  }

  private static Map<String, String> query(String rawQuery) throws IOException {
    Map<String, String> params = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int equals = pair.indexOf('=');
        String key = equals < 0 ? pair : pair.substring(0, equals);
        String value = equals < 0 ? "" : pair.substring(equals + 1);
        params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
      }
    }
    return params;
  }

  private static String value(Map<String, String> params, String key, String defaultValue) {
    String value = params.get(key);
    return value == null || value.isEmpty() ? defaultValue : value;
  }

  private static StringBuilder comma(StringBuilder json) {
    if (json.charAt(json.length() - 1) != '[') {
      json.append(',');
    }
    return json;
  }

  private static String quote(String text) {
    StringBuilder quoted = new StringBuilder("\"");
    for (char c : text.toCharArray()) {
      if (c == '"' || c == '\\') {
        quoted.append('\\').append(c);
      } else {
        quoted.append(c);
      }
    }
    return quoted.append('"').toString();
  }

  private static String html(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static void send(HttpExchange exchange, int status, String type, String body)
      throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
