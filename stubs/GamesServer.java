/*
 * Stand-in for the game's server at http://games.example/, which is not rebuilt here: a plain
 * HTTP server that the game reaches as its proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT).
 * High scores are kept in memory while it runs; every activation request is refused.
 *
 * Start: java stubs/GamesServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesServer
{
  /** Per game, its entries as {name, score}. */
  private static final Map<String, List<String[]>> scores = new HashMap<>();

  public static void main(String[] args) throws IOException
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
    server.createContext("/", GamesServer::handle);
    server.start();
    System.out.println("Games server stand-in on port " + args[0]);
  }

  private static void handle(HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    if (path.startsWith("/activation/"))
    {
      reply(exchange, 403, "refused\n");
    }
    else if (path.equals("/highscores/top10.php"))
    {
      reply(exchange, 200, topFive(query.get("game")));
    }
    else if (path.equals("/highscores/submitScore.php"))
    {
      String score = query.get("score");
      if (score == null || !score.matches("[0-9]{1,9}"))
      {
        reply(exchange, 400, "bad score\n");
        return;
      }
      synchronized (scores)
      {
        scores.computeIfAbsent(query.get("game"), game -> new ArrayList<>())
            .add(new String[] {query.getOrDefault("name", ""), score});
      }
      reply(exchange, 200, topFive(query.get("game")));
    }
    else
    {
      reply(exchange, 404, "not found\n");
    }
  }

  /** The game's five highest entries, one "NAME SCORE" a line, highest first. */
  private static String topFive(String game)
  {
    List<String[]> entries;
    synchronized (scores)
    {
      entries = new ArrayList<>(scores.getOrDefault(game, new ArrayList<>()));
    }
    entries.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
    StringBuilder body = new StringBuilder();
    for (String[] entry : entries.subList(0, Math.min(5, entries.size())))
    {
      body.append(entry[0]).append(' ').append(entry[1]).append('\n');
    }
    return body.toString();
  }

  private static Map<String, String> query(String rawQuery)
  {
    Map<String, String> values = new HashMap<>();
    if (rawQuery != null)
    {
      for (String pair : rawQuery.split("&"))
      {
        int equals = pair.indexOf('=');
        if (equals > 0)
        {
          values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
              URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return values;
  }

  private static void reply(HttpExchange exchange, int status, String body) throws IOException
  {
    System.out.println(status + " " + exchange.getRequestURI());
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(bytes);
    }
  }
}
