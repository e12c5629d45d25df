/*
 * Stand-in for the delivery app's server, written from ../shared/API.md and the app's callers
 * (it is no copy of any real server). It keeps drivers, shipments, labels and chats in memory,
 * loaded from a JSON data file, and does the work each request asks for: PIN and token checks,
 * paging, filtering and sorting, shipment events that change status and updateDt, uploads,
 * pings, sensor data and chat messages. It binds 127.0.0.1 on the port it is given (0 = free).
 *
 * Command line: StandInServer <data.json> <port>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final Pattern SHIPMENT = Pattern.compile("/delivery/shipments/([^/]+)(/.*)?");
    private static final Pattern CHAT_MESSAGE = Pattern.compile("/chat/dialogs/([^/]+)/messages(?:/([^/]+))?");
    private static final String[] LIST_FIELDS = {"id", "updateDt", "customerId", "senderId", "isClassic",
            "isPickupDisabled", "isPicReq", "shipmentNumber", "shipmentStatus", "etaDate", "etdDate",
            "pickupDate", "deliveryDate", "tag", "announcement"};

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JSONObject> received = new ArrayList<>();
    private int nextFileId = 1;

    private StandInServer(JSONObject data, int port) throws IOException, JSONException {
        this.data = data;
        for (JSONObject shipment : list(data.optJSONArray("shipments"))) {
            if (!shipment.has("updateDt")) {
                shipment.put("updateDt", stamp(new Date()));
            }
        }
        for (JSONObject user : list(data.optJSONArray("users"))) {
            if (user.has("token")) {
                tokens.put(user.getString("token"), user.getString("phone"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(String dataFile, int port) throws IOException, JSONException {
        return new StandInServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)), port);
    }

    public static void main(String[] args) throws IOException, JSONException {
        StandInServer server = start(args[0], Integer.parseInt(args[1]));
        System.out.println("Stand-in server on " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The shipment as the server holds it now, or null. */
    public synchronized JSONObject shipment(String id) throws JSONException {
        for (JSONObject s : list(data.getJSONArray("shipments"))) {
            if (s.optString("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** Everything received at a path (pings, events, uploads, sensor data, mails), oldest first. */
    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : received) {
            if (r.optString("path").equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    public synchronized JSONObject user(String phone) throws JSONException {
        for (JSONObject user : list(data.getJSONArray("users"))) {
            if (user.optString("phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            byte[] body = read(exchange.getRequestBody());
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (JSONException | RuntimeException e) {
            reply = new JSONObject();
            try {
                reply = status(400, String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
        }
        Object answer = reply.has("array") ? reply.opt("array") : reply;
        int code = reply.has("array") ? 200 : reply.optInt("status", 200);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(HttpExchange exchange, byte[] body) throws JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JSONObject json = body.length > 0 && contentType.startsWith("application/json")
                ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();

        switch (method + " " + path) {
            case "POST /users/register":
                return register(json);
            case "GET /labels":
                return labels(query.get("lang"));
            case "GET /languages":
                return languages(query.get("langVer"));
            case "POST /users/password/retrieve":
                return retrievePassword(json);
            default:
                break;
        }

        JSONObject user = user(tokens.get(exchange.getRequestHeaders().getFirst("x-openport-token")));
        if (user == null) {
            return status(403, "Invalid token");
        }
        String phone = user.getString("phone");
        switch (method + " " + path) {
            case "POST /users/migrate":
                return phone.equals(json.optString("userId")) ? signedIn(user) : status(401, "Token does not belong to this phone");
            case "PUT /users/password":
                return changePassword(user, json);
            case "GET /delivery/shipments":
                return shipmentList(phone, query);
            case "GET /delivery/sync": {
                JSONArray sync = new JSONArray();
                for (JSONObject s : driverShipments(phone)) {
                    sync.put(new JSONObject().put("id", s.get("id")).put("dt", s.get("updateDt")));
                }
                return new JSONObject().put("array", sync);
            }
            case "POST /delivery/events":
            case "POST /delivery/pings":
                keep(path, phone, json);
                return status(200, null);
            case "GET /chat/dialogs":
                return chatDialogs(phone, Integer.parseInt(query.getOrDefault("page", "1")));
            default:
                break;
        }

        Matcher chat = CHAT_MESSAGE.matcher(path);
        if (chat.matches()) {
            return "POST".equals(method) ? sendChatMessage(user, chat.group(1), json) : chatMessageStatus(phone, chat.group(1), chat.group(2));
        }
        Matcher m = SHIPMENT.matcher(path);
        if (!m.matches()) {
            return status(404, "No such path");
        }
        String id = m.group(1);
        String rest = m.group(2) == null ? "" : m.group(2);
        if (rest.equals("/sensor")) {
            keep(path, phone, json);
            return status(200, null);
        }
        JSONObject shipment = shipment(id);
        if (shipment == null || !phone.equals(shipment.optString("driver"))) {
            return status(404, "No such shipment");
        }
        if (method.equals("GET") && rest.isEmpty()) {
            JSONObject copy = new JSONObject(shipment.toString());
            copy.remove("driver");
            return copy;
        }
        if (method.equals("PUT") && rest.isEmpty()) {
            return applyEvent(shipment, json);
        }
        if (method.equals("POST") && rest.equals("/upload")) {
            return upload(shipment, contentType, body);
        }
        if (method.equals("POST") && rest.equals("/sensor-data")) {
            keep(path, phone, json);
            return status(200, null);
        }
        if (method.equals("DELETE") && rest.startsWith("/files/")) {
            return deleteFile(shipment, rest.substring("/files/".length()));
        }
        return status(404, "No such path");
    }

    private JSONObject register(JSONObject login) throws JSONException {
        JSONObject user = user(login.optString("userId"));
        if (user == null) {
            return status(403, "Unknown phone number");
        }
        if (!user.getString("pin").equals(login.optString("password"))) {
            return status(401, "Wrong PIN");
        }
        return signedIn(user);
    }

    /** A new token for the driver, with what the app keeps at sign-in. */
    private JSONObject signedIn(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("phone"));
        return status(202, null)
                .put("refreshSeconds", data.optString("refreshSeconds", "300"))
                .put("ping", data.getJSONObject("ping"))
                .put("user", new JSONObject().put("userId", user.get("userId")).put("userName", user.get("userName"))
                        .put("role", user.get("role")).put("emailAddress", user.get("email"))
                        .put("isDcUser", user.optBoolean("isDcUser")).put("isBackground", user.optBoolean("isBackground")))
                .put("tagProfile", user.optJSONArray("tagProfile") == null ? new JSONArray() : user.getJSONArray("tagProfile"))
                .put("token", new JSONObject().put("accessToken", token)
                        .put("expires", stamp(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000))));
    }

    private JSONObject changePassword(JSONObject user, JSONObject json) throws JSONException {
        if (!user.optString("password").equals(json.optString("oldPassword"))) {
            return status(401, "The old password is not correct");
        }
        if (json.optString("newPassword").isEmpty()) {
            return status(400, "The new password is empty");
        }
        user.put("password", json.getString("newPassword"));
        return status(200, null);
    }

    private JSONObject retrievePassword(JSONObject json) throws JSONException {
        JSONObject user = user(json.optString("phoneNumber"));
        if (user == null) {
            return status(403, "Unknown phone number");
        }
        if (!user.optString("email").equalsIgnoreCase(json.optString("email"))) {
            return status(400, "The email is not this phone's");
        }
        keep("/mail", user.getString("phone"), new JSONObject().put("to", user.get("email")).put("password", user.optString("password")));
        return status(200, null);
    }

    private JSONObject labels(String lang) throws JSONException {
        for (JSONObject pack : list(data.getJSONObject("labels").getJSONArray("languagePack"))) {
            if (pack.getString("lang").equals(lang)) {
                return status(200, null).put("langVer", data.getJSONObject("labels").getString("langVer"))
                        .put("labels", pack.getJSONArray("data"));
            }
        }
        return status(404, "No labels for " + lang);
    }

    private JSONObject languages(String clientVersion) throws JSONException {
        JSONObject labels = data.getJSONObject("labels");
        JSONObject reply = status(200, null);
        return labels.getString("langVer").equals(clientVersion) ? reply : reply.put("updateLanguage", labels);
    }

    private List<JSONObject> driverShipments(String phone) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : list(data.getJSONArray("shipments"))) {
            if (phone.equals(s.optString("driver"))) {
                found.add(s);
            }
        }
        return found;
    }

    private JSONObject shipmentList(String phone, Map<String, String> query) throws JSONException {
        String viewBy = query.getOrDefault("viewby", "");
        String date = query.getOrDefault("date", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : driverShipments(phone)) {
            boolean matches = !viewBy.startsWith("search!")
                    || s.optString("shipmentNumber").toLowerCase(Locale.US).contains(viewBy.substring(7).toLowerCase(Locale.US));
            if (matches && s.optString("etaDate").startsWith(date)) {
                rows.add(s);
            }
        }
        Comparator<JSONObject> order = Comparator.comparing(s -> sortKey(s, query.getOrDefault("sortby", "")));
        if (viewBy.equals("Status") || viewBy.equals("Customer")) {
            order = Comparator.<JSONObject, String>comparing(s -> sortKey(s, viewBy)).thenComparing(order);
        }
        rows.sort(order);
        int size = Integer.parseInt(query.getOrDefault("size", "30"));
        int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            JSONObject s = rows.get(i);
            JSONObject row = new JSONObject();
            for (String field : LIST_FIELDS) {
                row.putOpt(field, s.opt(field));
            }
            row.put("customerId", s.getJSONObject("to").optString("name"));
            row.put("senderId", s.getJSONObject("from").optString("name"));
            page.put(row);
        }
        return new JSONObject().put("array", page);
    }

    private static String sortKey(JSONObject s, String sortBy) {
        switch (sortBy) {
            case "Status":
                return s.optString("shipmentStatus");
            case "Customer":
                return s.optJSONObject("to").optString("name");
            default:
                return s.optString("etaDate");
        }
    }

    /** A pickup moves ETD to ETA, a delivery ETA to DELIVERED; loading events only get recorded. */
    private JSONObject applyEvent(JSONObject shipment, JSONObject event) throws JSONException {
        String operation = event.optString("operation");
        String now = stamp(new Date());
        if (!operation.contains("event_")) {
            switch (shipment.optString("shipmentStatus")) {
                case "ETD":
                    shipment.put("shipmentStatus", "ETA").put("pickupDate", now);
                    break;
                case "ETA":
                    shipment.put("shipmentStatus", "DELIVERED").put("deliveryDate", now);
                    if (!event.optString("reasonCode").isEmpty()) {
                        shipment.put("statusId", "20");
                    }
                    break;
                default:
                    return status(409, "Shipment already delivered");
            }
        }
        shipment.put("updateDt", now);
        keep("/delivery/shipments/" + shipment.get("id"), shipment.getString("driver"), event);
        return status(200, null);
    }

    private JSONObject upload(JSONObject shipment, String contentType, byte[] body) throws JSONException {
        String multipart = new String(body, StandardCharsets.ISO_8859_1);
        Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(multipart);
        if (!contentType.startsWith("multipart/form-data") || !name.find()) {
            return status(400, "No file part");
        }
        String fileId = String.valueOf(nextFileId++);
        String pics = "ETD".equals(shipment.optString("shipmentStatus")) ? "pickupPics" : "deliveryPics";
        if (!shipment.has(pics)) {
            shipment.put(pics, new JSONArray());
        }
        shipment.getJSONArray(pics).put(new JSONObject().put("fileId", fileId).put("fileName", name.group(1)));
        shipment.put("updateDt", stamp(new Date()));
        keep("/delivery/shipments/" + shipment.get("id") + "/upload", shipment.getString("driver"),
                new JSONObject().put("fileId", fileId).put("fileName", name.group(1)).put("bytes", body.length));
        return status(200, null).put("fileId", fileId);
    }

    private JSONObject deleteFile(JSONObject shipment, String fileId) throws JSONException {
        for (String pics : new String[]{"pickupPics", "deliveryPics"}) {
            JSONArray files = shipment.optJSONArray(pics);
            for (int i = 0; files != null && i < files.length(); i++) {
                if (files.getJSONObject(i).optString("fileId").equals(fileId)) {
                    files.remove(i);
                    shipment.put("updateDt", stamp(new Date()));
                    return status(200, null);
                }
            }
        }
        return status(404, "No such file");
    }

    private List<JSONObject> driverDialogs(String phone) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : list(data.getJSONArray("chatDialogs"))) {
            if (phone.equals(d.optString("driver"))) {
                found.add(d);
            }
        }
        found.sort(Comparator.comparing((JSONObject d) -> d.optJSONArray("messages").optJSONObject(d.optJSONArray("messages").length() - 1).optString("id")).reversed());
        return found;
    }

    private static JSONObject lastMessage(JSONObject dialog) throws JSONException {
        JSONArray messages = dialog.getJSONArray("messages");
        return messages.getJSONObject(messages.length() - 1);
    }

    private JSONObject chatDialogs(String phone, int page) throws JSONException {
        List<JSONObject> dialogs = driverDialogs(phone);
        JSONArray chatDialogs = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(dialogs.size(), page * 10); i++) {
            JSONObject d = dialogs.get(i);
            chatDialogs.put(new JSONObject().put("id", d.get("id")).put("dialogName", d.get("dialogName"))
                    .put("dialogPhoto", d.optString("dialogPhoto")).put("users", d.getJSONArray("users"))
                    .put("lastMessage", lastMessage(d)).put("unreadCount", d.optInt("unreadCount")));
        }
        return status(200, null).put("chatDialogs", chatDialogs);
    }

    private JSONObject findDialog(String phone, String dialogId) throws JSONException {
        for (JSONObject d : driverDialogs(phone)) {
            if (d.optString("id").equals(dialogId)) {
                return d;
            }
        }
        return null;
    }

    private JSONObject sendChatMessage(JSONObject user, String dialogId, JSONObject message) throws JSONException {
        JSONObject me = new JSONObject().put("id", user.get("userId")).put("name", user.get("userName"))
                .put("avatar", "").put("online", true).put("phone", user.get("phone"));
        JSONObject dialog = findDialog(user.getString("phone"), dialogId);
        if (dialog == null) {
            dialog = new JSONObject().put("id", dialogId).put("driver", user.get("phone"))
                    .put("dialogName", message.optString("dialogName")).put("dialogPhoto", "")
                    .put("users", new JSONArray().put(me)).put("messages", new JSONArray()).put("unreadCount", 0);
            data.getJSONArray("chatDialogs").put(dialog);
        }
        dialog.getJSONArray("messages").put(new JSONObject().put("id", message.getString("id"))
                .put("text", message.optString("text")).put("user", me)
                .put("createdAt", message.optString("createdAt")).put("status", "Sent"));
        return status(200, null).put("message", new JSONObject().put("id", message.getString("id")).put("status", "Sent"));
    }

    private JSONObject chatMessageStatus(String phone, String dialogId, String messageId) throws JSONException {
        JSONObject dialog = findDialog(phone, dialogId);
        for (JSONObject m : dialog == null ? new ArrayList<JSONObject>() : list(dialog.getJSONArray("messages"))) {
            if (m.optString("id").equals(messageId)) {
                return status(200, null).put("message", new JSONObject().put("id", messageId).put("status", m.optString("status")));
            }
        }
        return status(404, "No such message");
    }

    private void keep(String path, String phone, JSONObject content) throws JSONException {
        received.add(new JSONObject(content.toString()).put("path", path).put("driver", phone));
    }

    private static JSONObject status(int code, String message) throws JSONException {
        JSONObject reply = new JSONObject().put("status", String.valueOf(code));
        return message == null ? reply : reply.put("message", message);
    }

    private static String stamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(date);
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
