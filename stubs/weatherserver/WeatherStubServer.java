// Stand-in (stubs/) for the outside weather and IP-lookup servers: a local HTTP server (see below).
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in (stubs/) for the two outside servers the weather code calls, on this machine:
 * - GET .../onecall?lat=&lon=&units= answers in OpenWeather's one-call JSON shape, computed from
 *   the request: temperature from latitude, longitude and the local hour, humidity and clouds from
 *   the coordinates, the unit as asked (metric °C, imperial °F, else kelvin). A latitude or
 *   longitude that is missing or out of range gets 400, as the real service answers.
 * - GET /json[/ip] answers an IP lookup (status, city, lat, lon, query) computed from the asking
 *   address or the one in the path.
 * No key is needed or checked. Point the app at it with the system properties weather.api.url
 * (e.g. http://127.0.0.1:8089/data/2.5/onecall) and weather.ip.url (http://127.0.0.1:8089/json).
 * Run: java -cp target/classes weatherserver.WeatherStubServer [port] (default 8089).
 */
public class WeatherStubServer {

    /**
     * Answers both endpoints from one catch-all handler on the loopback address. Every value is
     * computed from the request, the clock or the caller's address rather than from observations,
     * so the same request within the same hour gives the same figures.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Weather stand-in on port " + server.getAddress().getPort());
    }

    /** Starts the server; port 0 takes a free one (read it from getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WeatherStubServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        if (path.endsWith("/onecall")) {
            Double lat = parse(query.get("lat")), lon = parse(query.get("lon"));
            if (lat == null || Math.abs(lat) > 90) {
                code = 400;
                body = "{\"cod\":\"400\",\"message\":\"wrong latitude\"}";
            } else if (lon == null || Math.abs(lon) > 180) {
                code = 400;
                body = "{\"cod\":\"400\",\"message\":\"wrong longitude\"}";
            } else {
                body = oneCall(lat, lon, query.get("units"), System.currentTimeMillis() / 1000);
            }
        } else if (path.equals("/json") || path.startsWith("/json/")) {
            String ip = path.length() > 6 ? path.substring(6) : exchange.getRemoteAddress().getAddress().getHostAddress();
            body = ipLookup(ip);
        } else {
            code = 404;
            body = "{\"cod\":\"404\",\"message\":\"Not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String oneCall(double lat, double lon, String units, long now) {
        long dayStart = now - Math.floorMod(now, 86400);
        // Sunrise at 6:00 and sunset at 18:00 local solar time.
        long sunrise = dayStart + Math.round((6 - lon / 15) * 3600);
        long sunset = sunrise + 12 * 3600;
        int humidity = 40 + (int) Math.floorMod(Math.round(Math.abs(lat * 7 + lon * 3)), 56);
        int clouds = (int) Math.floorMod(Math.round(Math.abs(lat * 13 + lon * 5)), 101);
        double wind = 1 + Math.floorMod(Math.round(Math.abs(lon)), 8);
        int offsetHours = (int) Math.round(lon / 15);
        StringBuilder sb = new StringBuilder();
        // Gives a fixed-offset Etc/GMT zone where the real service names a regional zone such as
        // Europe/London; the sign is flipped because Etc/GMT-1 means one hour ahead of UTC.
        sb.append(String.format(Locale.US, "{\"lat\":%.4f,\"lon\":%.4f,\"timezone\":\"Etc/GMT%s%d\",\"timezone_offset\":%d,",
                lat, lon, offsetHours > 0 ? "-" : "+", Math.abs(offsetHours), offsetHours * 3600));
        double tempNow = celsius(lat, lon, now);
        sb.append(String.format(Locale.US, "\"current\":{\"dt\":%d,\"sunrise\":%d,\"sunset\":%d,\"temp\":%.2f,\"feels_like\":%.2f,"
                        + "\"pressure\":%d,\"humidity\":%d,\"uvi\":%.2f,\"clouds\":%d,\"visibility\":10000,\"wind_speed\":%.2f,"
                        + "\"wind_deg\":%d,\"weather\":[%s]},",
                now, sunrise, sunset, unit(tempNow, units), unit(tempNow - wind * 0.7, units),
                1013 - (int) Math.round(lat / 10), humidity, isDay(lon, now) ? Math.max(0, 10 - Math.abs(lat) / 9) : 0,
                clouds, speed(wind, units), (int) Math.floorMod(Math.round(lat * lon), 360),
                condition(tempNow, humidity, clouds, isDay(lon, now))));
        sb.append("\"hourly\":[");
        long hour = now - Math.floorMod(now, 3600);
        for (int i = 0; i < 48; i++) {
            long t = hour + i * 3600L;
            double temp = celsius(lat, lon, t);
            // Hourly entries always carry uvi 0 and leave out fields the real service sends, such
            // as dew_point and pop.
            sb.append(i > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"dt\":%d,\"temp\":%.2f,\"feels_like\":%.2f,\"pressure\":%d,\"humidity\":%d,\"clouds\":%d,\"uvi\":0,"
                            + "\"visibility\":10000,\"wind_speed\":%.2f,\"wind_deg\":%d,\"weather\":[%s]}",
                    t, unit(temp, units), unit(temp - wind * 0.7, units), 1013 - (int) Math.round(lat / 10), humidity,
                    clouds, speed(wind, units), (int) Math.floorMod(Math.round(lat * lon), 360),
                    condition(temp, humidity, clouds, isDay(lon, t))));
        }
        sb.append("],\"daily\":[");
        for (int i = 0; i < 8; i++) {
            long noon = dayStart + i * 86400L + 43200L;
            double mean = base(lat, lon) + Math.sin(i + lat) * 2;
            // Daily entries hold only dt, temp and weather, where the real ones also carry
            // sunrise, humidity, wind and more.
            sb.append(i > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"dt\":%d,\"temp\":{\"day\":%.2f,\"min\":%.2f,\"max\":%.2f,\"night\":%.2f,\"eve\":%.2f,\"morn\":%.2f},"
                            + "\"weather\":[%s]}",
                    noon, unit(mean + 2, units), unit(mean - 4, units), unit(mean + 4, units), unit(mean - 3, units),
                    unit(mean + 1, units), unit(mean - 2, units), condition(mean, humidity, clouds, true)));
        }
        return sb.append("]}").toString();
    }

    /** Yearly mean by latitude, nudged by longitude. */
    private static double base(double lat, double lon) {
        return 30 - 0.6 * Math.abs(lat) + 3 * Math.sin(Math.toRadians(lon));
    }

    /** The mean plus a day swing of ±4 °C peaking at 15:00 local solar time. */
    private static double celsius(double lat, double lon, long time) {
        return base(lat, lon) + 4 * Math.cos(2 * Math.PI * (solarHour(lon, time) - 15) / 24);
    }

    private static double solarHour(double lon, long time) {
        double h = (Math.floorMod(time, 86400) / 3600.0 + lon / 15) % 24;
        return h < 0 ? h + 24 : h;
    }

    private static boolean isDay(double lon, long time) {
        double h = solarHour(lon, time);
        return h >= 6 && h < 18;
    }

    private static double unit(double celsius, String units) {
        if ("metric".equals(units)) return celsius;
        if ("imperial".equals(units)) return celsius * 9 / 5 + 32;
        return celsius + 273.15;
    }

    private static double speed(double metresPerSecond, String units) {
        return "imperial".equals(units) ? metresPerSecond * 2.237 : metresPerSecond;
    }

    private static String condition(double celsius, int humidity, int clouds, boolean day) {
        int id;
        String main, description, icon;
        if (celsius < 0 && humidity > 60) {
            id = 600; main = "Snow"; description = "light snow"; icon = "13";
        } else if (humidity > 80) {
            id = 500; main = "Rain"; description = "light rain"; icon = "10";
        } else if (clouds > 60) {
            id = 803; main = "Clouds"; description = "broken clouds"; icon = "04";
        } else if (clouds > 25) {
            id = 801; main = "Clouds"; description = "few clouds"; icon = "02";
        } else {
            id = 800; main = "Clear"; description = "clear sky"; icon = "01";
        }
        return String.format(Locale.US, "{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s%s\"}",
                id, main, description, icon, day ? "d" : "n");
    }

    static String ipLookup(String ip) {
        long hash = 0;
        for (String part : ip.split("[.:]")) {
            int value;
            try {
                value = part.isEmpty() ? 0 : Integer.parseInt(part, ip.contains(":") ? 16 : 10);
            } catch (NumberFormatException e) {
                return "{\"status\":\"fail\",\"message\":\"invalid query\",\"query\":\"" + ip.replace("\"", "") + "\"}";
            }
            hash = hash * 257 + value;
        }
        double lat = Math.floorMod(hash, 1600) / 10.0 - 80;
        double lon = Math.floorMod(hash / 1600, 3600) / 10.0 - 180;
        // Any address that parses succeeds with a made-up place, loopback included. ip-api instead
        // answers fail for private and reserved ranges, and it accepts domain names, which fail
        // here as an invalid query.
        return String.format(Locale.US, "{\"status\":\"success\",\"country\":\"Localnet\",\"countryCode\":\"LN\","
                        + "\"regionName\":\"Region %d\",\"city\":\"Host %s\",\"lat\":%.4f,\"lon\":%.4f,\"query\":\"%s\"}",
                Math.floorMod(hash, 100), ip, lat, lon, ip);
    }

    private static Double parse(String value) {
        try {
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
