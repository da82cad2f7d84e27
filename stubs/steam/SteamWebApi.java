/*
 * Stand-in for the Steam Web API, for runs and tests on this machine: a small HTTP/1.0 program on a
 * JDK server socket (the JDK's HttpServer refuses the backslash of the filter addr\<address>) that answers the two calls DataMapper makes, ISteamUser/GetPlayerSummaries and
 * IGameServersService/GetServerList, over the players and game servers listed in a data file.
 *
 * Start: java stubs/steam/SteamWebApi.java [data file, default stubs/steam/data.txt] [port, default 8091]
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SteamWebApi {

    // 64-bit steam id -> {name, avatar}
    private static final Map<String, String[]> players = new LinkedHashMap<>();
    // server address -> current map
    private static final Map<String, String> servers = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 0 ? args[0] : "stubs/steam/data.txt";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8091;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+", 4);
            if (fields[0].equals("player")) {
                players.put(fields[1], new String[]{fields[3], fields[2]});
            } else if (fields[0].equals("server")) {
                servers.put(fields[1], fields[2]);
            }
        }
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Steam Web API stand-in on http://127.0.0.1:" + port + " with " + players.size() + " players, " + servers.size() + " servers");
            while (true) {
                try (Socket client = server.accept()) {
                    answer(client);
                } catch (IOException ex) {
                    System.err.println(ex);
                }
            }
        }
    }

    // Reads the request line "GET <path>?<query> HTTP/1.1" and its headers, and answers the call it names.
    private static void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(in.readLine()).split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
        }
        String target = request.length > 1 ? request[1] : "";
        int mark = target.indexOf('?');
        String path = mark == -1 ? target : target.substring(0, mark);
        Map<String, String> query = query(mark == -1 ? null : target.substring(mark + 1));
        String status = "200 OK", json;
        // No key parameter is read, whereas the real Web API rejects calls that lack a valid key.
        if (path.equals("/ISteamUser/GetPlayerSummaries/v0002/")) {
            json = playerSummaries(query.get("steamids"));
        } else if (path.equals("/IGameServersService/GetServerList/v1/")) {
            json = serverList(query.get("filter"));
        } else {
            status = "404 Not Found";
            json = "{}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String playerSummaries(String steamids) {
        List<String> found = new ArrayList<>();
        for (String id : steamids == null ? new String[0] : steamids.split(",")) {
            String[] player = players.get(id.trim());
            if (player != null) {
                // Every player is reported with personastate 0 and only these four fields, where
                // Steam gives each player's live state and more fields.
                found.add("{\"steamid\":\"" + id.trim() + "\",\"personaname\":" + quote(player[0]) + ",\"avatarfull\":" + quote(player[1]) + ",\"personastate\":0}");
            }
        }
        return "{\"response\":{\"players\":[" + String.join(",", found) + "]}}";
    }

    // filter is addr\<ip:port>
    private static String serverList(String filter) {
        String addr = filter == null ? "" : filter.substring(filter.indexOf('\\') + 1);
        String map = servers.get(addr);
        if (map == null) {
            return "{\"response\":{}}";
        }
        int gameport = Integer.parseInt(addr.substring(addr.indexOf(':') + 1));
        // Apart from the address, ports and map, every field is fixed (no players, 64 slots, the
        // same steam id and name for each server), where Steam reports each server's live values.
        return "{\"response\":{\"servers\":[{\"addr\":" + quote(addr) + ",\"gameport\":" + gameport + ",\"steamid\":\"90000000000000000\","
                + "\"name\":\"Zombie Escape\",\"appid\":240,\"gamedir\":\"cstrike\",\"version\":\"1.0.0.0\",\"product\":\"cstrike\",\"region\":255,"
                + "\"players\":0,\"max_players\":64,\"bots\":0,\"map\":" + quote(map) + ",\"secure\":true,\"dedicated\":true,\"os\":\"l\","
                + "\"gametype\":\"\",\"specport\":" + (gameport + 5) + "}]}}";
    }

    private static Map<String, String> query(String query) {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
