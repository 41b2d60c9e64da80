/*
 * Stand-in for the ads server (http://api.tvads.example and http://ads-server.example), which
 * can't be had here: the API of ../shared/PROJECT.md on the JDK's HTTP server, state in memory,
 * seeded from ads-data.json. It also serves the media files its ads name as placeholders (each
 * image one solid colour of its own, each video empty), and prints each request and its answer.
 * The app reaches it as its HTTP proxy.
 */
package adsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AdsServer {

    public static class Device {
        public String mac, storeCode, regId;
        public boolean online;
    }

    private final HttpServer http;
    private final Map<String, JsonObject> stores = new LinkedHashMap<>();
    private final JsonArray defaultList;
    private int lastEId = 0;
    /** the placeholder images' colours, one per image in the order first asked for */
    private static final int[] SOLIDS = {0x1565C0, 0x2E7D32, 0x6A1B9A, 0xC62828, 0x00838F, 0xEF6C00};
    private final Map<String, Integer> solids = new ConcurrentHashMap<>();
    /** by eId */
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** plays counted, by "eId/advertiseId" */
    public final Map<String, Integer> plays = new ConcurrentHashMap<>();

    public static AdsServer start(int port) throws IOException {
        return new AdsServer(port);
    }

    private AdsServer(int port) throws IOException {
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                AdsServer.class.getResourceAsStream("/ads-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement store : data.getAsJsonArray("stores")) {
            stores.put(store.getAsJsonObject().get("code").getAsString(), store.getAsJsonObject());
        }
        defaultList = data.getAsJsonArray("defaultList");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/advertise/", this::api);
        http.createContext("/media/", this::media);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void api(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = ex.getRequestURI().getPath();
        JsonObject answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
        System.out.println("[ads-server] POST " + path + " " + form + " -> " + answer);
        send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private JsonObject answer(String api, Map<String, String> form) {
        JsonObject store = stores.get(String.valueOf(form.get("equipmentID")));
        Device device = devices.get(String.valueOf(form.get("eId")));
        switch (api) {
            case "selectStore":
                if (store == null) return status(1, "门店编码不存在");
                JsonObject found = status(0, "");
                found.add("data", store.get("name"));
                return found;
            case "bandingEquipment":
                if (store == null) return status(1, "门店编码不存在");
                String eId = eIdOf(form.get("macAddr"), store.get("code").getAsString());
                if (eId == null) {
                    Device bound = new Device();
                    bound.mac = form.get("macAddr");
                    bound.storeCode = store.get("code").getAsString();
                    eId = String.valueOf(++lastEId);
                    devices.put(eId, bound);
                }
                devices.get(eId).regId = form.get("regId");
                JsonObject bind = status(0, "");
                JsonObject data = new JsonObject();
                data.addProperty("eId", eId);
                bind.add("data", data);
                return bind;
            case "updateEquipmentStatus":
                if (device == null) return status(-1, "设备未绑定");
                device.online = "0".equals(form.get("isOnline"));
                return status(0, "");
            case "selectAdvertiseDetailByEid":
                if (device == null) return status(-1, "设备未绑定");
                JsonObject ads = status(0, "");
                ads.add("list", stores.get(device.storeCode).get("ads"));
                ads.add("defaultList", defaultList);
                return ads;
            case "countPlayTimes":
                if (device == null) return status(-1, "设备未绑定");
                plays.merge(form.get("eId") + "/" + form.get("advertiseId"), 1, Integer::sum);
                return status(0, "");
            case "updateRegId":
                if (device == null) return status(-1, "设备未绑定");
                device.regId = form.get("regId");
                return status(0, "");
            default:
                return status(404, "no such api: " + api);
        }
    }

    private String eIdOf(String mac, String storeCode) {
        for (Map.Entry<String, Device> e : devices.entrySet()) {
            if (e.getValue().mac.equals(mac) && e.getValue().storeCode.equals(storeCode)) return e.getKey();
        }
        return null;
    }

    private static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean image = path.matches(".*\\.(jpg|JPG|png|PNG)");
        ByteArrayOutputStream placeholder = new ByteArrayOutputStream();
        if (image) {
            BufferedImage solid = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            // Colours repeat after six: the seventh path asked for gets the first colour again, so
            // two placeholders can look alike where real images differ.
            int rgb = solids.computeIfAbsent(path, p -> SOLIDS[solids.size() % SOLIDS.length]);
            for (int y = 0; y < solid.getHeight(); y++) {
                for (int x = 0; x < solid.getWidth(); x++) solid.setRGB(x, y, rgb);
            }
            ImageIO.write(solid, "png", placeholder);
        }
        System.out.println("[ads-server] GET " + path + " -> " + placeholder.size() + " bytes");
        send(ex, 200, placeholder.toByteArray(), image ? "image/png" : "video/mp4");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
