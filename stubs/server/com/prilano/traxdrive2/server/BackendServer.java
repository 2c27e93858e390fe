// Stand-in for the dispatch back end that the app calls (its login API and its event API, which
// can't be had here). A plain Java HTTP server on 127.0.0.1 that loads its world from a JSON data
// file, issues and checks tokens, serves the endpoints of network/ApiInterface under any base path
// and keeps what the app sends, so that later answers show it.
package com.prilano.traxdrive2.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {
    /** Endpoints the app calls without an Authorization header. */
    private static final List<String> OPEN = Arrays.asList("login", "loginQRCode3", "access_token", "currentAppVersion", "updateLocationPermission");
    private static final List<String> ENDPOINTS = Arrays.asList("login", "loginQRCode3", "access_token", "currentAppVersion",
            "updateLocationPermission", "verifyUserAccountEnabled_2", "updateOnDuty2", "shipRouteGuid_2", "driverRoutes", "supplierInfo",
            "startRoute_3", "finishRoute_3", "reorderStops2", "addInvoiceNum", "unassignedInvoices", "addUnassignedInvoices",
            "searchInvoiceNum", "addInvoiceToRoute", "addManualInvoice", "centralShippedDealers", "findDealerShops", "stopTypes",
            "deleteInvoiceFromRoute", "createDelivery2", "markUndelivered2", "savePrintLabels", "addDeliveryImage2", "finishDelivery",
            "geoEntryShipVendor", "geoExitShipVendor", "geoEntryWarehouse", "geoEntryStationary", "geoExitStationary", "geoEntryStop3",
            "geoExitStop3", "codInvoices", "cashierConfirmation", "searchReturnInvoice2", "saveReturnInvoice3", "breakReasons",
            "startRouteBreak", "updateRouteBreak2", "chatUsers", "userChatLogs", "pushMessage_2", "debugDriverInfo", "locations");

    private final JsonObject world;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    /** What the app sent, by endpoint, in arrival order. */
    private final Map<String, List<JsonObject>> received = new LinkedHashMap<>();
    private HttpServer server;

    private static class Session {
        final JsonObject user;
        final long expiresAt;

        Session(JsonObject user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    /** A request the handlers answer with an error status. */
    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public BackendServer(Reader worldJson) {
        this.world = JsonParser.parseReader(worldJson).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: BackendServer <port> <world.json>");
            System.exit(2);
        }
        BackendServer server = new BackendServer(Files.newBufferedReader(Paths.get(args[1])));
        server.start(Integer.parseInt(args[0]));
        System.out.println("back-end stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    /** Listens on 127.0.0.1; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject world() {
        return world;
    }

    /** The requests that arrived at an endpoint, each with its parameters and body. */
    public synchronized List<JsonObject> received(String endpoint) {
        List<JsonObject> list = received.get(endpoint);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    /** Makes every access token issued so far expired, as time would. */
    public synchronized void expireAccessTokens() {
        for (Map.Entry<String, Session> entry : accessTokens.entrySet()) {
            entry.setValue(new Session(entry.getValue().user, 0));
        }
    }

    /** Ends every session, as a server-side sign-out does: access and refresh tokens stop working. */
    public synchronized void revokeTokens() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty())
                segments.add(URLDecoder.decode(s, "UTF-8"));
        }
        int at = -1;
        for (int i = 0; i < segments.size() && at < 0; i++) {
            if (ENDPOINTS.contains(segments.get(i)))
                at = i;
        }
        String endpoint = at < 0 ? path : segments.get(at);
        List<String> args = at < 0 ? new ArrayList<String>() : segments.subList(at + 1, segments.size());
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int status = 200;
        String answer;
        String driver = "-";
        try {
            if (at < 0)
                throw new HttpError(404, "unknown endpoint");
            JsonObject user = null;
            if (!OPEN.contains(endpoint)) {
                user = authorize(exchange.getRequestHeaders().getFirst("Authorization"));
                driver = String.valueOf(user.get("driverId").getAsInt());
            }
            JsonObject request = new JsonObject();
            request.add("args", gson.toJsonTree(args));
            request.add("query", gson.toJsonTree(query));
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
            request.add("form", gson.toJsonTree(form));
            if (contentType != null && contentType.startsWith("application/json") && body.length > 0)
                request.add("body", JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
            if (contentType != null && contentType.startsWith("multipart/form-data"))
                request.add("parts", parseMultipart(body, contentType));
            received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(request);
            JsonElement result = dispatch(endpoint, args, query, form, request, user);
            answer = gson.toJson(result);
        } catch (HttpError e) {
            status = e.status;
            answer = gson.toJson(message("error", e.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            answer = gson.toJson(message("error", String.valueOf(e)));
        }
        System.out.println("[back-end] " + exchange.getRequestMethod() + " " + path + " driver=" + driver + " -> " + status);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** Each part by name: text parts as their text, file parts as their file name and size. */
    private static JsonObject parseMultipart(byte[] body, String contentType) {
        JsonObject parts = new JsonObject();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0)
                continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find())
                continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                JsonObject f = new JsonObject();
                f.addProperty("filename", file.group(1));
                f.addProperty("size", content.length());
                parts.add(name.group(1), f);
            } else {
                parts.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    // ---------------------------------------------------------------- tokens

    private JsonObject authorize(String header) {
        if (header == null || !header.startsWith("Bearer "))
            throw new HttpError(401, "missing token");
        Session session = accessTokens.get(header.substring(7));
        if (session == null || session.expiresAt < System.currentTimeMillis())
            throw new HttpError(401, "invalid or expired token");
        return session.user;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The user's record with fresh tokens, as login, QR login and refresh answer it. */
    private JsonObject userData(JsonObject user) {
        int seconds = world.has("tokenSeconds") ? world.get("tokenSeconds").getAsInt() : 3600;
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Session(user, System.currentTimeMillis() + seconds * 1000L));
        refreshTokens.put(refresh, user);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"username", "fullname", "emailAddress", "phoneNumber", "shipVendorId", "shipVendorName", "driverId", "contactId", "roles"}) {
            if (user.has(key))
                data.add(key, user.get(key));
        }
        data.addProperty("access_token", access);
        data.addProperty("token_type", "bearer");
        data.addProperty("refresh_token", refresh);
        data.addProperty("expires_in", seconds);
        return data;
    }

    // ---------------------------------------------------------------- world helpers

    private JsonArray array(String name) {
        if (!world.has(name))
            world.add(name, new JsonArray());
        return world.getAsJsonArray(name);
    }

    private static JsonObject message(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok() {
        return message("ok", "");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private JsonObject userBy(String key, int value) {
        for (JsonElement e : array("users")) {
            if (e.getAsJsonObject().get(key).getAsInt() == value)
                return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> routeTypes() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("routeTypes"))
            list.add(e.getAsJsonObject());
        return list;
    }

    /** The route whose QR code carries this GUID, or null. */
    private JsonObject routeByGuid(String guid) {
        for (JsonObject r : routes()) {
            if (guid.equals(str(r, "guid")))
                return r;
        }
        return null;
    }

    /** The user who drives the route, or null when it has none (or there is no route). */
    private JsonObject driverOf(JsonObject route) {
        return route != null && route.has("driverId") ? userBy("driverId", route.get("driverId").getAsInt()) : null;
    }

    private static JsonObject unassigned() {
        return message("route-unassigned", "This route is not assigned to a driver.");
    }

    private static JsonObject notARoute() {
        return message("not-found", "This QR code does not belong to a route.");
    }

    private JsonObject routeTypeOf(JsonObject route) {
        for (JsonObject type : routeTypes()) {
            if (type.getAsJsonArray("routes").contains(route))
                return type;
        }
        return null;
    }

    private List<JsonObject> routes() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject type : routeTypes()) {
            for (JsonElement r : type.getAsJsonArray("routes"))
                list.add(r.getAsJsonObject());
        }
        return list;
    }

    private JsonObject route(int routeId) {
        for (JsonObject r : routes()) {
            if (r.get("routeId").getAsInt() == routeId)
                return r;
        }
        throw new HttpError(404, "No route " + routeId + ".");
    }

    private static List<JsonObject> children(JsonObject parent, String name) {
        List<JsonObject> list = new ArrayList<>();
        if (!parent.has(name))
            parent.add(name, new JsonArray());
        for (JsonElement e : parent.getAsJsonArray(name))
            list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject stop(int stopId) {
        for (JsonObject r : routes()) {
            for (JsonObject s : children(r, "stops")) {
                if (s.get("stopId").getAsInt() == stopId)
                    return s;
            }
        }
        throw new HttpError(404, "No stop " + stopId + ".");
    }

    private JsonObject routeOfStop(JsonObject stop) {
        for (JsonObject r : routes()) {
            if (r.getAsJsonArray("stops").contains(stop))
                return r;
        }
        return null;
    }

    private int nextId(String kind) {
        int max = 0;
        for (JsonObject r : routes()) {
            if (kind.equals("routeId"))
                max = Math.max(max, r.get("routeId").getAsInt());
            for (JsonObject s : children(r, "stops")) {
                if (kind.equals("stopId"))
                    max = Math.max(max, s.get("stopId").getAsInt());
                for (JsonObject i : children(s, "invoices"))
                    max = Math.max(max, kind.equals("ticketHistoryId") ? i.get("ticketHistoryId").getAsInt() : 0);
            }
        }
        for (JsonElement e : array("unassignedInvoices")) {
            if (kind.equals("ticketHistoryId"))
                max = Math.max(max, e.getAsJsonObject().get("ticketHistoryId").getAsInt());
        }
        return max + 1;
    }

    /** An invoice with the route and stop it is on (both null when it is not on a route). */
    private static class Found {
        JsonObject invoice;
        JsonObject route;
        JsonObject stop;
    }

    private Found findInvoice(String key, String value) {
        for (JsonObject r : routes()) {
            for (JsonObject s : children(r, "stops")) {
                for (JsonObject i : children(s, "invoices")) {
                    if (value.equals(str(i, key))) {
                        Found f = new Found();
                        f.invoice = i;
                        f.route = r;
                        f.stop = s;
                        return f;
                    }
                }
            }
        }
        for (JsonElement e : array("unassignedInvoices")) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                Found f = new Found();
                f.invoice = e.getAsJsonObject();
                return f;
            }
        }
        return null;
    }

    /** Takes the invoice off where it is and puts it on the route, at the stop of its shop. */
    private void moveToRoute(Found found, JsonObject route) {
        JsonObject invoice = found.invoice;
        if (found.stop != null) {
            found.stop.getAsJsonArray("invoices").remove(invoice);
            if (found.stop.getAsJsonArray("invoices").size() == 0)
                found.route.getAsJsonArray("stops").remove(found.stop);
        } else {
            array("unassignedInvoices").remove(invoice);
        }
        JsonObject shop = invoice.has("shop") ? invoice.getAsJsonObject("shop") : new JsonObject();
        JsonObject stop = null;
        for (JsonObject s : children(route, "stops")) {
            if (str(s, "name") != null && str(s, "name").equals(str(shop, "name")) && !flag(s, "delivered"))
                stop = s;
        }
        if (stop == null) {
            stop = new JsonObject();
            stop.addProperty("stopId", nextId("stopId"));
            for (String key : new String[]{"name", "address", "city", "state", "zip", "latitude", "longitude"})
                stop.add(key, shop.has(key) ? shop.get(key) : JsonNull.INSTANCE);
            stop.addProperty("sortId", route.getAsJsonArray("stops").size() + 1);
            stop.addProperty("delivered", false);
            stop.addProperty("undelivered", false);
            stop.add("invoices", new JsonArray());
            route.getAsJsonArray("stops").add(stop);
        }
        invoice.addProperty("addToRouteDate", System.currentTimeMillis());
        invoice.addProperty("delivered", false);
        invoice.addProperty("undelivered", false);
        stop.getAsJsonArray("invoices").add(invoice);
    }

    private static String fullAddress(JsonObject shop) {
        return str(shop, "address") + ", " + str(shop, "city") + ", " + str(shop, "state") + " " + str(shop, "zip");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement dispatch(String endpoint, List<String> args, Map<String, String> query, Map<String, String> form,
                                 JsonObject request, JsonObject user) {
        switch (endpoint) {
            case "login": {
                JsonObject body = request.getAsJsonObject("body");
                for (JsonElement e : array("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (str(u, "username").equals(str(body, "username")) && str(u, "password").equals(str(body, "password")))
                        return userData(u);
                }
                throw new HttpError(401, "Wrong user id or password.");
            }
            case "access_token": {
                JsonObject owner = refreshTokens.remove(query.get("refresh_token"));
                if (owner == null)
                    throw new HttpError(401, "Invalid refresh token.");
                return userData(owner);
            }
            case "loginQRCode3": {
                JsonObject r = routeByGuid(args.get(0));
                JsonObject driver = driverOf(r);
                if (r == null || driver == null)
                    return r == null ? notARoute() : unassigned();
                JsonObject answer = ok();
                answer.add("driverId", driver.get("driverId"));
                answer.add("shipRouteId", r.get("routeId"));
                answer.addProperty("deviceToken", query.get("deviceToken"));
                answer.addProperty("routeName", str(routeTypeOf(r), "routeName"));
                answer.add("userData", userData(driver));
                return answer;
            }
            case "currentAppVersion": {
                JsonObject answer = new JsonObject();
                answer.addProperty("androidCurrentVersion", str(world, "appVersion"));
                answer.addProperty("showNotification", 0);
                return answer;
            }
            case "updateLocationPermission":
            case "debugDriverInfo":
            case "locations":
            case "geoEntryShipVendor":
            case "geoExitShipVendor":
            case "geoEntryWarehouse":
            case "geoEntryStationary":
            case "geoExitStationary":
            case "finishDelivery":
            case "addDeliveryImage2":
            case "updateRouteBreak2":
                return ok();
            case "verifyUserAccountEnabled_2":
                return message(flag(user, "enabled") ? "ok" : "disabled", "");
            case "updateOnDuty2": {
                user.addProperty("onDuty", Boolean.parseBoolean(query.get("onDuty")));
                JsonObject answer = world.getAsJsonObject("onDutyConfig").deepCopy();
                answer.addProperty("status", "ok");
                answer.addProperty("hasUnreadMessages", unreadFor(user.get("contactId").getAsInt()));
                return answer;
            }
            case "shipRouteGuid_2": {
                JsonObject r = routeByGuid(args.get(0));
                JsonObject driver = driverOf(r);
                if (r == null || driver == null)
                    return r == null ? notARoute() : unassigned();
                JsonObject answer = ok();
                answer.add("shipRouteId", r.get("routeId"));
                answer.add("driverId", driver.get("driverId"));
                answer.add("driverName", driver.get("fullname"));
                answer.addProperty("routeName", str(routeTypeOf(r), "routeName"));
                answer.addProperty("shippedDate", r.has("shippedOut") && !r.get("shippedOut").isJsonNull() ? r.get("shippedOut").getAsString() : "");
                answer.add("shipVendorId", driver.get("shipVendorId"));
                answer.add("shipVendorName", driver.get("shipVendorName"));
                answer.addProperty("opsRoute", flag(routeTypeOf(r), "opsRoute") ? 1 : 0);
                JsonObject details = new JsonObject();
                details.add("routeStatus", r.get("status"));
                details.add("routeStarted", r.has("routeStarted") ? r.get("routeStarted") : JsonNull.INSTANCE);
                details.addProperty("totalStops", r.getAsJsonArray("stops").size());
                answer.add("routeDetails", details);
                return answer;
            }
            case "driverRoutes":
                return driverRoutes(user, query.get("shipRouteId"));
            case "supplierInfo":
                return supplierInfo(user);
            case "startRoute_3": {
                JsonObject r = route(Integer.parseInt(args.get(0)));
                long time = Long.parseLong(query.get("time"));
                if (!r.has("shippedOut") || r.get("shippedOut").isJsonNull())
                    r.addProperty("shippedOut", time);
                r.addProperty("driverId", user.get("driverId").getAsInt());
                r.addProperty("status", 1);
                if (!Boolean.parseBoolean(query.get("shipOnly")))
                    r.addProperty("routeStarted", time);
                return ok();
            }
            case "finishRoute_3":
                route(Integer.parseInt(args.get(0))).addProperty("finished", Long.parseLong(query.get("finishedRouteEventTime")));
                return ok();
            case "reorderStops2": {
                JsonObject data = json(query.get("data"));
                JsonObject r = route(data.get("routeId").getAsInt());
                int sort = 1;
                for (JsonElement id : data.getAsJsonArray("stops")) {
                    for (JsonObject s : children(r, "stops")) {
                        if (s.get("stopId").getAsInt() == id.getAsInt())
                            s.addProperty("sortId", sort++);
                    }
                }
                return ok();
            }
            case "addInvoiceNum": {
                JsonObject r = route(Integer.parseInt(args.get(1)));
                Found f = findInvoice("invoiceNum", form.get("invoiceNum"));
                if (f == null)
                    return message("not-found", "Invoice " + form.get("invoiceNum") + " was not found.");
                if (f.route != null && !f.route.has("finished") && f.route != r)
                    return message("already-assigned", "Invoice " + form.get("invoiceNum") + " is on another route.");
                if (f.route == r)
                    return message("already-assigned", "Invoice " + form.get("invoiceNum") + " is on this route already.");
                if (flag(f.invoice, "delivered") && !Boolean.parseBoolean(form.get("addDeliveredInvoice")))
                    return message("invoice-delivered", "Invoice " + form.get("invoiceNum") + " was delivered already. Add it anyway?");
                moveToRoute(f, r);
                // Success is a list holding one empty message: the route builder takes an empty
                // message as success, the unassigned-invoices screen any answer but an object.
                JsonArray added = new JsonArray();
                added.add(ok());
                return added;
            }
            case "unassignedInvoices": {
                JsonArray list = new JsonArray();
                for (JsonElement e : array("unassignedInvoices")) {
                    JsonObject i = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("shipTicketId", i.get("ticketId"));
                    o.add("invoiceNum", i.get("invoiceNum"));
                    o.add("totalPrice", i.get("totalPrice"));
                    o.add("totalItems", i.get("totalPieces"));
                    o.add("shipViaName", i.getAsJsonObject("shop").get("name"));
                    o.addProperty("fullAddress", fullAddress(i.getAsJsonObject("shop")));
                    o.add("dateCreated", i.get("dateCreated"));
                    list.add(o);
                }
                return list;
            }
            case "addUnassignedInvoices": {
                JsonObject r = route(Integer.parseInt(args.get(0)));
                for (JsonElement id : json(query.get("data")).getAsJsonArray("shipTicketIds")) {
                    Found f = findInvoice("ticketId", id.getAsString());
                    if (f != null && f.route == null)
                        moveToRoute(f, r);
                }
                return ok();
            }
            case "searchInvoiceNum": {
                JsonObject answer = ok();
                JsonArray invoices = new JsonArray();
                for (JsonElement e : array("unassignedInvoices")) {
                    JsonObject i = e.getAsJsonObject();
                    if (str(i, "invoiceNum").contains(query.get("invoiceNum"))) {
                        JsonObject o = new JsonObject();
                        o.add("invoiceNum", i.get("invoiceNum"));
                        o.add("ticketId", i.get("ticketId"));
                        o.add("shopName", i.getAsJsonObject("shop").get("name"));
                        o.addProperty("address", fullAddress(i.getAsJsonObject("shop")));
                        o.add("totalItems", i.get("totalPieces"));
                        o.addProperty("date", System.currentTimeMillis());
                        invoices.add(o);
                    }
                }
                answer.add("invoices", invoices);
                if (invoices.size() == 0)
                    answer.addProperty("message", "No invoice matches " + query.get("invoiceNum") + ".");
                else
                    answer.add("message", JsonNull.INSTANCE);
                return answer;
            }
            case "addInvoiceToRoute": {
                Found f = findInvoice("ticketId", args.get(1));
                if (f == null || f.route != null)
                    throw new HttpError(409, "The invoice can't be added.");
                moveToRoute(f, route(Integer.parseInt(args.get(0))));
                return ok();
            }
            case "deleteInvoiceFromRoute": {
                Found f = findInvoice("ticketId", args.get(1));
                if (f == null || f.route == null || f.route.get("routeId").getAsInt() != Integer.parseInt(args.get(0)))
                    throw new HttpError(404, "The invoice is not on this route.");
                f.stop.getAsJsonArray("invoices").remove(f.invoice);
                if (f.stop.getAsJsonArray("invoices").size() == 0)
                    f.route.getAsJsonArray("stops").remove(f.stop);
                JsonObject shop = new JsonObject();
                for (String key : new String[]{"name", "address", "city", "state", "zip", "latitude", "longitude"})
                    shop.add(key, f.stop.get(key));
                f.invoice.add("shop", shop);
                f.invoice.addProperty("dateCreated", now());
                array("unassignedInvoices").add(f.invoice);
                return ok();
            }
            case "addManualInvoice": {
                JsonObject invoice = new JsonObject();
                int ticketId = 0;
                for (JsonObject r : routes())
                    for (JsonObject s : children(r, "stops"))
                        for (JsonObject i : children(s, "invoices"))
                            ticketId = Math.max(ticketId, i.get("ticketId").getAsInt());
                for (JsonElement e : array("unassignedInvoices"))
                    ticketId = Math.max(ticketId, e.getAsJsonObject().get("ticketId").getAsInt());
                invoice.addProperty("ticketId", ticketId + 1);
                invoice.addProperty("returnId", 0);
                invoice.addProperty("ticketHistoryId", nextId("ticketHistoryId"));
                invoice.addProperty("dealerId", 0);
                invoice.addProperty("invoiceNum", form.get("invoiceNum"));
                invoice.addProperty("poNum", form.get("poNum"));
                invoice.addProperty("paymentType", "CHARGE");
                invoice.addProperty("totalPieces", form.get("totalItems") == null || form.get("totalItems").isEmpty() ? 0 : Integer.parseInt(form.get("totalItems")));
                invoice.addProperty("totalPrice", form.get("totalPrice") == null || form.get("totalPrice").isEmpty() ? 0 : Double.parseDouble(form.get("totalPrice")));
                invoice.addProperty("noteCount", form.get("notes") == null || form.get("notes").isEmpty() ? 0 : 1);
                invoice.addProperty("notes", form.get("notes"));
                invoice.addProperty("stopType", form.get("sType"));
                invoice.add("printLabels", new JsonArray());
                invoice.add("parts", new JsonArray());
                JsonObject shop = new JsonObject();
                shop.addProperty("name", form.get("shipViaName"));
                shop.addProperty("address", form.get("shipViaAddress"));
                shop.addProperty("city", form.get("shipViaCity"));
                shop.addProperty("state", form.get("shipViaState"));
                shop.addProperty("zip", form.get("shipViaZip"));
                invoice.add("shop", shop);
                Found f = new Found();
                f.invoice = invoice;
                array("unassignedInvoices").add(invoice);
                moveToRoute(f, route(Integer.parseInt(args.get(1))));
                return ok();
            }
            case "centralShippedDealers":
                return array("dealers");
            case "findDealerShops": {
                JsonArray list = new JsonArray();
                String q = query.get("searchQuery") == null ? "" : query.get("searchQuery").toLowerCase(Locale.US);
                for (JsonElement e : array("shops")) {
                    if (str(e.getAsJsonObject(), "name").toLowerCase(Locale.US).contains(q))
                        list.add(e);
                }
                return list;
            }
            case "stopTypes":
                return array("stopTypes");
            case "breakReasons":
                return array("breakReasons");
            case "createDelivery2": {
                JsonObject body = request.getAsJsonObject("body");
                JsonObject s = stop(Integer.parseInt(args.get(1)));
                s.addProperty("delivered", true);
                s.add("deliveredDate", body.has("deliveryDate") ? body.get("deliveryDate") : new com.google.gson.JsonPrimitive(System.currentTimeMillis()));
                s.add("signedBy", body.get("signedBy"));
                List<Integer> ticketIds = new ArrayList<>();
                for (String key : new String[]{"ticketIds", "returnIds"}) {
                    if (body.has(key))
                        for (JsonElement id : body.getAsJsonArray(key))
                            ticketIds.add(id.getAsInt());
                }
                for (JsonObject i : children(s, "invoices")) {
                    if (ticketIds.contains(i.get("ticketId").getAsInt()) || ticketIds.contains(i.get("returnId").getAsInt()))
                        i.addProperty("delivered", true);
                }
                if (body.has("scannedLabel"))
                    applyLabels(body.getAsJsonObject("scannedLabel"));
                if (body.has("partDiscrepancies"))
                    applyDiscrepancies(body.getAsJsonArray("partDiscrepancies"));
                return ok();
            }
            case "markUndelivered2": {
                JsonObject body = request.getAsJsonObject("body");
                JsonObject s = stop(body.get("stopId").getAsInt());
                s.addProperty("undelivered", true);
                s.add("deliveredDate", body.get("timestamp"));
                for (JsonObject i : children(s, "invoices")) {
                    i.addProperty("undelivered", true);
                    i.add("undeliveredReason", body.get("notes"));
                }
                return ok();
            }
            case "savePrintLabels": {
                JsonObject body = request.getAsJsonObject("body");
                if (body.has("scannedLabels"))
                    applyLabels(body.getAsJsonObject("scannedLabels"));
                if (body.has("partDiscrepancies"))
                    applyDiscrepancies(body.getAsJsonArray("partDiscrepancies"));
                return ok();
            }
            case "geoEntryStop3":
            case "geoExitStop3": {
                JsonObject body = request.getAsJsonObject("body");
                JsonObject s = stop(body.get("stopId").getAsInt());
                s.add(endpoint.equals("geoEntryStop3") ? "entryDate" : "exitDate", body.get("timestamp"));
                return ok();
            }
            case "codInvoices": {
                JsonArray list = new JsonArray();
                for (JsonObject s : children(route(Integer.parseInt(args.get(0))), "stops")) {
                    for (JsonObject i : children(s, "invoices")) {
                        String type = str(i, "paymentType") == null ? "" : str(i, "paymentType").toUpperCase(Locale.US);
                        if (!type.equals("COD") && !type.contains("CASH"))
                            continue;
                        JsonObject o = new JsonObject();
                        o.add("shipTicketId", i.get("ticketId"));
                        o.add("invoiceNum", i.get("invoiceNum"));
                        o.add("poNum", i.get("poNum"));
                        o.add("shopName", s.get("name"));
                        o.addProperty("shopAddress", fullAddress(s));
                        o.add("totalPrice", i.has("amountCollected") ? i.get("amountCollected") : i.get("totalPrice"));
                        o.add("totalPieces", i.get("totalPieces"));
                        o.addProperty("confirmed", flag(i, "cashierConfirmed") ? 1 : 0);
                        o.addProperty("delivered", flag(i, "delivered") ? 1 : 0);
                        list.add(o);
                    }
                }
                return list;
            }
            case "cashierConfirmation": {
                JsonObject data = json(request.getAsJsonObject("parts").get("data").getAsString());
                for (JsonElement e : data.getAsJsonArray("shipTicketIds")) {
                    Found f = findInvoice("ticketId", e.getAsJsonObject().get("shipTicketId").getAsString());
                    if (f != null) {
                        f.invoice.addProperty("cashierConfirmed", true);
                        f.invoice.add("amountCollected", e.getAsJsonObject().get("amountCollected"));
                        f.invoice.add("cashierSignedBy", data.get("signedBy"));
                    }
                }
                return ok();
            }
            case "searchReturnInvoice2": {
                for (JsonElement e : array("returnInvoices")) {
                    JsonObject r = e.getAsJsonObject();
                    if (args.get(1).equalsIgnoreCase(str(r, "invoiceNum"))) {
                        JsonObject answer = ok();
                        answer.add("partDetails", r.get("partDetails"));
                        answer.add("returnStatuses", array("returnStatuses"));
                        return answer;
                    }
                }
                return message("not-found", "No return invoice " + args.get(1) + ".");
            }
            case "saveReturnInvoice3": {
                JsonObject data = json(query.get("data"));
                JsonObject s = stop(Integer.parseInt(args.get(1)));
                JsonObject invoice = new JsonObject();
                int returnId = 1;
                for (JsonObject i : children(s, "invoices"))
                    returnId = Math.max(returnId, i.get("returnId").getAsInt() + 1);
                invoice.addProperty("ticketId", 0);
                invoice.addProperty("returnId", returnId);
                invoice.addProperty("ticketHistoryId", nextId("ticketHistoryId"));
                invoice.addProperty("invoiceNum", "RET-" + returnId);
                invoice.addProperty("paymentType", "RETURN");
                invoice.add("notes", data.get("notes"));
                invoice.add("returnStatus", data.get("returnStatus"));
                invoice.addProperty("delivered", false);
                invoice.addProperty("undelivered", false);
                invoice.add("printLabels", new JsonArray());
                JsonArray parts = new JsonArray();
                int pieces = 0;
                for (JsonElement p : data.getAsJsonArray("parts")) {
                    JsonObject part = new JsonObject();
                    part.add("itemId", p.getAsJsonObject().get("itemId"));
                    part.addProperty("returnItemId", returnId);
                    part.add("qty", p.getAsJsonObject().get("qty"));
                    part.addProperty("discrepancy", false);
                    pieces += p.getAsJsonObject().get("qty").getAsInt();
                    parts.add(part);
                }
                invoice.add("parts", parts);
                invoice.addProperty("totalPieces", pieces);
                s.getAsJsonArray("invoices").add(invoice);
                return ok();
            }
            case "startRouteBreak": {
                JsonObject answer = ok();
                answer.addProperty("breakId", received("startRouteBreak").size());
                return answer;
            }
            case "chatUsers": {
                int me = user.get("contactId").getAsInt();
                JsonArray list = new JsonArray();
                for (JsonElement e : array("chatUsers")) {
                    JsonObject contact = e.getAsJsonObject().deepCopy();
                    int them = contact.get("contactId").getAsInt();
                    JsonObject last = null;
                    for (JsonObject m : conversation(me, them))
                        last = m;
                    if (last != null) {
                        contact.add("message", last.get("message"));
                        contact.add("messageDate", last.get("date"));
                        contact.addProperty("messageRead", last.get("from").getAsInt() == me || flag(last, "read"));
                    } else {
                        contact.addProperty("messageRead", true);
                    }
                    list.add(contact);
                }
                return list;
            }
            case "userChatLogs": {
                int me = user.get("contactId").getAsInt();
                JsonArray list = new JsonArray();
                for (JsonObject m : conversation(me, Integer.parseInt(args.get(0)))) {
                    if (m.get("to").getAsInt() == me)
                        m.addProperty("read", true);
                    JsonObject o = new JsonObject();
                    o.add("messageFromId", m.get("from"));
                    o.add("messageToId", m.get("to"));
                    JsonObject sender = m.get("from").getAsInt() == me ? user : null;
                    for (JsonElement c : array("chatUsers")) {
                        if (c.getAsJsonObject().get("contactId").getAsInt() == m.get("from").getAsInt())
                            sender = c.getAsJsonObject();
                    }
                    o.add("contactName", sender == null ? JsonNull.INSTANCE : sender.has("userName") ? sender.get("userName") : sender.get("fullname"));
                    o.add("message", m.get("message"));
                    o.add("messageDate", m.get("date"));
                    list.add(o);
                }
                return list;
            }
            case "pushMessage_2": {
                if (user.get("contactId").getAsInt() != Integer.parseInt(args.get(0)))
                    throw new HttpError(403, "A message can only be sent as yourself.");
                JsonObject m = new JsonObject();
                m.addProperty("from", Integer.parseInt(args.get(0)));
                m.addProperty("to", Integer.parseInt(args.get(1)));
                m.addProperty("message", form.get("message"));
                m.addProperty("date", now());
                m.addProperty("read", false);
                array("chatMessages").add(m);
                return ok();
            }
            default:
                throw new HttpError(404, "unknown endpoint");
        }
    }

    private List<JsonObject> conversation(int a, int b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("chatMessages")) {
            JsonObject m = e.getAsJsonObject();
            int from = m.get("from").getAsInt();
            int to = m.get("to").getAsInt();
            if ((from == a && to == b) || (from == b && to == a))
                list.add(m);
        }
        return list;
    }

    private boolean unreadFor(int contactId) {
        for (JsonElement e : array("chatMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("to").getAsInt() == contactId && !flag(m, "read"))
                return true;
        }
        return false;
    }

    /** Marks the labels of a scannedLabel(s) payload scanned, with their type, time and missing flag. */
    private void applyLabels(JsonObject scanned) {
        for (JsonElement e : scanned.getAsJsonArray("labels")) {
            JsonObject label = e.getAsJsonObject();
            for (JsonObject r : routes())
                for (JsonObject s : children(r, "stops"))
                    for (JsonObject i : children(s, "invoices"))
                        for (JsonObject l : children(i, "printLabels")) {
                            if (str(l, "labelId").equals(str(label, "labelDetailId"))) {
                                l.add("scannedDate", label.get("timestamp"));
                                l.add("scanType", scanned.get("scanType"));
                                l.add("missing", label.get("missing"));
                            }
                        }
        }
    }

    private void applyDiscrepancies(JsonArray discrepancies) {
        for (JsonElement e : discrepancies) {
            JsonObject d = e.getAsJsonObject();
            for (JsonObject r : routes())
                for (JsonObject s : children(r, "stops"))
                    for (JsonObject i : children(s, "invoices"))
                        for (JsonObject p : children(i, "parts")) {
                            if ((p.get("itemId").getAsString() + "_" + p.get("returnItemId").getAsString()).equals(str(d, "itemReturnItemId"))) {
                                p.addProperty("discrepancy", true);
                                p.add("discrepancyReason", d.get("reason"));
                            }
                        }
        }
    }

    /** The driver's unfinished routes by route type (or the one route asked for), with the dealers. */
    private JsonObject driverRoutes(JsonObject user, String shipRouteId) {
        int driverId = user.get("driverId").getAsInt();
        JsonArray types = new JsonArray();
        for (JsonObject type : routeTypes()) {
            JsonArray routes = new JsonArray();
            for (JsonObject r : children(type, "routes")) {
                boolean asked = shipRouteId != null ? r.get("routeId").getAsString().equals(shipRouteId)
                        : r.has("driverId") && r.get("driverId").getAsInt() == driverId && !r.has("finished");
                if (asked)
                    routes.add(r);
            }
            if (routes.size() == 0)
                continue;
            JsonObject t = new JsonObject();
            for (String key : new String[]{"routeTypeId", "routeName", "sortId", "showLabelPieces"})
                t.add(key, type.get(key));
            t.add("routes", routes);
            types.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.add("dealers", array("dealers"));
        answer.add("routeTypes", types);
        return answer;
    }

    /** Per route type of the driver's vendor: the shipped unfinished route (tracker) and the one being built. */
    private JsonObject supplierInfo(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject type : routeTypes()) {
            if (type.has("shipVendorId") && type.get("shipVendorId").getAsInt() != user.get("shipVendorId").getAsInt())
                continue;
            JsonObject tracker = null;
            JsonObject builder = null;
            for (JsonObject r : children(type, "routes")) {
                if (r.has("finished"))
                    continue;
                if (r.has("shippedOut") && !r.get("shippedOut").isJsonNull())
                    tracker = r;
                else
                    builder = r;
            }
            if (builder == null) {
                builder = new JsonObject();
                builder.addProperty("routeId", nextId("routeId"));
                builder.addProperty("status", 0);
                builder.add("stops", new JsonArray());
                type.getAsJsonArray("routes").add(builder);
            }
            JsonObject t = new JsonObject();
            t.add("name", type.get("routeName"));
            t.add("id", type.get("routeTypeId"));
            t.add("sortId", type.get("sortId"));
            t.addProperty("opsRoute", flag(type, "opsRoute"));
            if (tracker != null) {
                JsonObject o = new JsonObject();
                o.add("routeId", tracker.get("routeId"));
                o.add("shippedOut", tracker.get("shippedOut"));
                o.add("assigned", assigned(tracker));
                t.add("tracker", o);
            }
            JsonObject b = new JsonObject();
            b.add("routeId", builder.get("routeId"));
            b.addProperty("assignedToMe", builder.has("driverId") && builder.get("driverId").getAsInt() == user.get("driverId").getAsInt());
            b.add("assigned", assigned(builder));
            t.add("builder", b);
            list.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.add("routeTypes", list);
        return answer;
    }

    private JsonElement assigned(JsonObject route) {
        JsonObject driver = driverOf(route);
        if (driver == null)
            return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.add("id", driver.get("driverId"));
        o.add("name", driver.get("fullname"));
        return o;
    }
}
