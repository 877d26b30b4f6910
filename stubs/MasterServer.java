/*
 * A small stand-in for the game's master server, which these machines lack. It answers the
 * plain HTTP GETs that engine/network/Modem.java sends to MODEM_MASTERSERVER:
 *   a=set&id=&v=&p=&n=&pw=  lists the caller's game (keyed by caller address and port), replies 1
 *   a=unset&id=&p=          removes it, replies 1 (0 if it was not listed)
 *   a=get&id=               one row per listed game, rows split by \n, fields split by char 31:
 *                           version, caller address, port, name, password flag 1/0
 *   a=ip                    the caller's address
 *   a=info&id=              line 1 the newest version, then the message of the day
 * Games are kept in memory, per game id, until unset or until the stand-in stops.
 * Start: java stubs/MasterServer.java [port [newest version [message of the day]]]
 *        (then set MODEM_MASTERSERVER to http://127.0.0.1:<port>/)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MasterServer {

    private static String version = "2.0";

    private static String motd = "Welcome! This is a local stand-in master server.";

    private static final String and = String.valueOf((char) 31);

    /** Game id to (caller address:port to row). */
    private static final Map<String, Map<String, String>> games = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18800;
        if (args.length > 1) {
            version = args[1];
        }
        if (args.length > 2) {
            motd = args[2];
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", MasterServer::handle);
        server.start();
        System.out.println("Master server stand-in listening on port " + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        int scope = caller.indexOf('%');
        if (scope >= 0) {
            caller = caller.substring(0, scope); // Modem only accepts [a-zA-Z0-9-.:] targets
        }
        String id = params.getOrDefault("id", "");
        String action = params.getOrDefault("a", "");
        String reply;
        switch (action) {
            case "info":
                reply = version + "\n" + motd;
                break;
            case "ip":
                reply = caller;
                break;
            case "get":
                reply = String.join("\n", games.getOrDefault(id, Map.of()).values());
                break;
            case "set":
                reply = set(id, caller, params);
                break;
            case "unset": {
                Map<String, String> list = games.get(id);
                reply = list != null && list.remove(caller + " " + params.get("p")) != null ? "1" : "0";
                break;
            }
            default:
                send(exchange, 400, "unknown action");
                return;
        }
        System.out.println(caller + " a=" + action + " id=" + id + " -> " + reply.replace(and, "|").replace("\n", " / "));
        send(exchange, 200, reply);
    }

    private static String set(String id, String caller, Map<String, String> params) {
        String v = clean(params.getOrDefault("v", ""));
        String name = clean(params.getOrDefault("n", ""));
        int port;
        try {
            port = Integer.parseInt(params.getOrDefault("p", ""));
        } catch (NumberFormatException ex) {
            return "0";
        }
        if (id.isEmpty() || v.isEmpty() || name.isEmpty()) {
            return "0";
        }
        String pw = "1".equals(params.get("pw")) ? "1" : "0";
        games.computeIfAbsent(id, k -> new LinkedHashMap<>())
                .put(caller + " " + port, String.join(and, v, caller, String.valueOf(port), name, pw));
        return "1";
    }

    /** Drops the characters that would split a row or a field. */
    private static String clean(String value) {
        return value.replace(and, "").replace("\n", "").replace("\r", "");
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException ex) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
