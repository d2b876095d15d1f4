/*
 * Dispatches each request by path: /Mobile/VehicleHistory is read from the GET query and answered
 * as HTML, / and the push callback get plain OK, and other paths have JData decrypted, stored in
 * lastRequests and passed to answer(). answer() finds the customer by CustomerCode, serves
 * GetLoginURL without a login, and otherwise demands a matching UserName and Password. An unknown
 * path gives null and so 404, and any exception gives 400. Requests are recorded and answered
 * inside synchronized blocks, since pool threads share data, which ChangePassword and
 * GetNotifications change. start() builds the server once per JVM, then reset() reloads data.json
 * relative to the working directory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the company's servers, for runs and tests only: one small HTTP server on 127.0.0.1
 * that answers the central host (customer lookup, push callback) and the customer's server (every
 * /Api and /Mobile call of the app) in the app's protocol: form field JData, reply {"RJData": ...},
 * both AES-encrypted as Helper does. Every answer is computed from the request and data.json beside
 * this file (customers and users, vehicles with today's positions, routes with drivers and students,
 * emergencies, notifications). start() routes all plain-HTTP traffic of the JVM to it through the
 * http.proxyHost/http.proxyPort properties, so the host names the app uses reach it unchanged.
 */
public class StandInServer {

    private static StandInServer instance;

    /** The data the answers are computed from; a test may change it. */
    public JSONObject data;
    /** The last decrypted request per path, and the collapse keys the push callback got. */
    public final Map<String, JSONObject> lastRequests = new HashMap<>();
    public final List<String> collapseKeys = new ArrayList<>();
    /** Absences recorded by /Mobile/NotGoState: RoutePointDetailId and Date. */
    public final List<JSONObject> absences = new ArrayList<>();

    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            httpServer.createContext("/", instance::handle);
            httpServer.setExecutor(Executors.newCachedThreadPool());
            httpServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + httpServer.getAddress().getPort());
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin/data.json")), StandardCharsets.UTF_8));
        lastRequests.clear();
        collapseKeys.clear();
        absences.clear();
    }

    private void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/Mobile/VehicleHistory")) {
                vehicleHistory(exchange);
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            if (path.equals("/")) {
                send(exchange, 200, "text/plain", "OK");
            } else if (path.equals("/webservices/navigation/NotificationCustomerResult.aspx")) {
                synchronized (this) {
                    collapseKeys.add(form.get("collapse_key"));
                }
                send(exchange, 200, "text/plain", "OK");
            } else {
                // The route student calls use their own pair of keys.
                boolean studentCall = path.equals("/Api/GetRouteStudents") || path.equals("/Mobile/NotGoState");
                JSONObject request = new JSONObject(decrypt(studentCall ? "ENCRYPT_KEY_PLACEHOLDER" : "REQUEST_KEY_PLACEHOLDER", form.get("JData")));
                JSONObject answer;
                synchronized (this) {
                    lastRequests.put(path, request);
                    answer = answer(path, request);
                }
                if (answer == null) {
                    send(exchange, 404, "text/plain", "Not found");
                } else {
                    String rjData = encrypt(studentCall ? "DECRYPT_KEY_PLACEHOLDER" : "RESPONSE_KEY_PLACEHOLDER", answer.toString());
                    send(exchange, 200, "application/json", new JSONObject().put("RJData", rjData).toString());
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "Bad request: " + e);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws Exception {
        JSONObject customer = find(data.getJSONArray("customers"), "code", request.optString("CustomerCode"));
        if (path.equals("/Api/GetLoginURL")) {
            return customer == null ? result(1, "Müşteri kodu bulunamadı.")
                    : result(0, "").put("ServerName", customer.getString("server"));
        }
        JSONObject user = customer == null ? null : find(customer.getJSONArray("users"), "name", request.optString("UserName"));
        if (user == null || !user.getString("password").equals(request.optString("Password"))) {
            return result(2, "Kullanıcı adı veya şifre hatalı.");
        }
        switch (path) {
            case "/Api/Login":
                return result(0, "Hoş geldiniz.").put("CustomerId", customer.getInt("id"));
            case "/Api/ChangePassword":
                user.put("password", request.getString("NewPassword"));
                return result(0, "Şifreniz değiştirildi.");
            case "/Api/GetVehicleList":
                return vehicleList(request);
            case "/Api/SendDeviceMessage":
                return sendDeviceMessage(request);
            case "/Api/GetRoutes":
                return routes();
            case "/Api/GetRouteStudents":
                return routeStudents(request);
            case "/Mobile/NotGoState":
                return notGoState(request);
            case "/Api/GetEmergencies":
                return result(0, "").put("Emergencies", data.getJSONArray("emergencies"));
            case "/Api/GetNotifications":
                return notifications(user);
            case "/Api/GetSpeedReport":
                return speedReport(request);
            case "/Api/GetStudentInfos":
                return studentInfos();
            case "/Api/GetVehicleLocationReport":
                return locationReport(request);
            default:
                return null;
        }
    }

    private JSONObject vehicleList(JSONObject request) throws Exception {
        boolean allData = request.getString("AllData").equals("true");
        List<String> askedIds = Arrays.asList(request.getString("VehicleIds").split(","));
        JSONArray vehicles = new JSONArray();
        for (JSONObject vehicle : list(data.getJSONArray("vehicles"))) {
            if (!allData && !askedIds.contains("" + vehicle.getInt("id"))) {
                continue;
            }
            // The vehicle is where its last position of the day puts it.
            JSONObject current = last(vehicle);
            JSONObject json = new JSONObject()
                    .put("VehicleId", vehicle.getInt("id"))
                    .put("IgnitionStatus", current.getInt("ignition"))
                    .put("Speed", current.getInt("speed"))
                    .put("TodayKm", km(vehicle))
                    .put("Latitude", current.getDouble("lat"))
                    .put("Longitude", current.getDouble("lon"))
                    .put("Date", today() + " " + current.getString("time"));
            if (allData) {
                json.put("DepartmentId", vehicle.getInt("departmentId"))
                        .put("DepartmentName", vehicle.getString("department"))
                        .put("Phone", vehicle.getString("phone"))
                        .put("VehicleCode", vehicle.getString("code"))
                        .put("DeviceCode", vehicle.getString("device"));
            }
            vehicles.put(json);
        }
        return result(0, "").put("Vehicles", vehicles);
    }

    private JSONObject sendDeviceMessage(JSONObject request) throws Exception {
        // Title, Message and SendDateTime come URL-encoded inside the JSON.
        String title = URLDecoder.decode(request.getString("Title"), "UTF-8");
        String message = URLDecoder.decode(request.getString("Message"), "UTF-8");
        String sendDateTime = URLDecoder.decode(request.getString("SendDateTime"), "UTF-8");
        new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(sendDateTime);
        if (title.isEmpty() || message.isEmpty()) {
            return result(1, "Başlık ve mesaj boş olamaz.");
        }
        JSONArray sended = new JSONArray();
        JSONArray notSended = new JSONArray();
        for (JSONObject asked : list(request.getJSONArray("Vehicles"))) {
            JSONObject vehicle = find(data.getJSONArray("vehicles"), "id", asked.getInt("VehicleId"));
            // A device that is not connected (ignition 1) cannot take the message.
            boolean reached = vehicle != null && last(vehicle).getInt("ignition") != 1;
            (reached ? sended : notSended).put(new JSONObject().put("VehicleId", asked.getInt("VehicleId")));
        }
        return result(0, "Mesajınız " + sendDateTime + " için kaydedildi.")
                .put("SendedVehicleIds", sended).put("NotSendedVehicleIds", notSended);
    }

    private JSONObject routes() throws Exception {
        JSONArray routes = new JSONArray();
        for (JSONObject route : list(data.getJSONArray("routes"))) {
            JSONObject vehicle = find(data.getJSONArray("vehicles"), "id", route.getInt("vehicleId"));
            JSONObject current = last(vehicle);
            boolean moving = current.getInt("ignition") == 3 && current.getInt("speed") > 3;
            JSONObject driver = route.getJSONObject("driver");
            routes.put(new JSONObject()
                    .put("RouteId", route.getInt("id"))
                    .put("RouteName", route.getString("name"))
                    .put("Status", moving ? 1 : 0)
                    .put("VehicleId", vehicle.getInt("id"))
                    .put("SchoolLat", route.getDouble("schoolLat"))
                    .put("SchoolLon", route.getDouble("schoolLon"))
                    .put("IsSchoolEnterEnabled", route.getBoolean("schoolEnter"))
                    .put("Driver", new JSONObject()
                            .put("Name", driver.getString("name"))
                            .put("Phone", driver.getString("phone"))
                            .put("VehicleCode", vehicle.getString("code"))));
        }
        return result(0, "").put("Routes", routes);
    }

    private JSONObject routeStudents(JSONObject request) throws Exception {
        JSONObject route = find(data.getJSONArray("routes"), "id", Integer.parseInt(request.getString("RouteId")));
        if (route == null) {
            return result(1, "Güzergah bulunamadı.");
        }
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        JSONArray students = new JSONArray();
        for (JSONObject student : list(route.getJSONArray("students"))) {
            JSONObject json = new JSONObject()
                    .put("StudentName", student.getString("name"))
                    .put("PhoneNumber", student.getString("phone"))
                    .put("Latitude", student.getDouble("lat"))
                    .put("Longitude", student.getDouble("lon"))
                    .put("RoutePointId", student.getInt("pointId"))
                    .put("RoutePointDetailId", student.getInt("pointDetailId"));
            for (int i = 0; i < days.length; i++) {
                json.put(days[i], student.getJSONArray("days").getBoolean(i));
            }
            students.put(json);
        }
        return result(0, "").put("Students", students);
    }

    private JSONObject notGoState(JSONObject request) throws Exception {
        new SimpleDateFormat("dd.MM.yyyy").parse(request.getString("Date"));
        for (JSONObject route : list(data.getJSONArray("routes"))) {
            JSONObject student = find(route.getJSONArray("students"), "pointDetailId", request.getInt("RoutePointDetailId"));
            if (student != null) {
                absences.add(new JSONObject().put("RoutePointDetailId", request.getInt("RoutePointDetailId"))
                        .put("Date", request.getString("Date")).put("Status", request.getBoolean("Status")));
                return result(0, student.getString("name") + " " + request.getString("Date") + " tarihinde gelmeyecek olarak işaretlendi.");
            }
        }
        return result(1, "Öğrenci bulunamadı.");
    }

    private JSONObject notifications(JSONObject user) throws Exception {
        // Each notification is handed to a user once: the user remembers how many it has got.
        JSONArray all = data.getJSONArray("notifications");
        JSONArray fresh = new JSONArray();
        for (int i = user.optInt("delivered", 0); i < all.length(); i++) {
            JSONObject notification = new JSONObject(all.getJSONObject(i).toString());
            notification.put("InformationDate", today() + " " + notification.getString("InformationDate"));
            fresh.put(notification);
        }
        user.put("delivered", all.length());
        return result(0, "").put("Notifications", fresh);
    }

    private JSONObject speedReport(JSONObject request) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject vehicle : list(data.getJSONArray("vehicles"))) {
            int maxSpeed = 0;
            for (JSONObject position : list(vehicle.getJSONArray("positions"))) {
                maxSpeed = Math.max(maxSpeed, position.getInt("speed"));
            }
            rows.put(new JSONObject()
                    .put("GrupAdi", vehicle.getString("department"))
                    .put("AracAdi", vehicle.getString("code"))
                    .put("AracGorunurAdi", vehicle.getString("name"))
                    .put("TarihSaat", request.getString("Date"))
                    .put("MaksimumHiz", maxSpeed)
                    .put("ToplamKm", km(vehicle)));
        }
        return result(0, "").put("SpeedReports", rows);
    }

    private JSONObject studentInfos() throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject route : list(data.getJSONArray("routes"))) {
            for (JSONObject student : list(route.getJSONArray("students"))) {
                rows.put(new JSONObject()
                        .put("Name", student.getString("name"))
                        .put("Tel", student.getString("phone"))
                        .put("Mail", student.getString("mail"))
                        .put("RouteName", route.getString("name"))
                        .put("Pasif", student.getBoolean("passive")));
            }
        }
        return result(0, "").put("StudentInfos", rows);
    }

    private JSONObject locationReport(JSONObject request) throws Exception {
        JSONObject vehicle = find(data.getJSONArray("vehicles"), "id", request.getInt("VehicleId"));
        if (vehicle == null) {
            return result(1, "Araç bulunamadı.");
        }
        String day = request.getString("Date");
        new SimpleDateFormat("dd.MM.yyyy").parse(day);
        JSONArray locations = new JSONArray();
        for (JSONObject position : list(vehicle.getJSONArray("positions"))) {
            int ignition = position.getInt("ignition");
            int speed = position.getInt("speed");
            // 0 moving, 1 engine on and standing, 2 engine off, 3 no signal
            int state = ignition == 3 ? (speed > 3 ? 0 : 1) : ignition == 2 ? 2 : 3;
            locations.put(new JSONObject()
                    .put("ServerTimeStamp", day + " " + position.getString("time"))
                    .put("Altitude", position.getInt("satellites"))
                    .put("Speed", speed)
                    .put("KontakDurum", state)
                    .put("Latitude", position.getDouble("lat"))
                    .put("Longitude", position.getDouble("lon")));
        }
        return result(0, "").put("Km", km(vehicle)).put("Locations", locations);
    }

    /**
     * GET /Mobile/VehicleHistory?JData=...: an HTML page listing the vehicle's positions between
     * StartTime and EndTime; the positions repeat every day at their times.
     */
    private void vehicleHistory(HttpExchange exchange) {
        try {
            String jData = parseForm(exchange.getRequestURI().getRawQuery()).get("JData");
            JSONObject request = new JSONObject(decrypt("ENCRYPTION_KEY_PLACEHOLDER", jData));
            JSONObject vehicle;
            synchronized (this) {
                lastRequests.put("/Mobile/VehicleHistory", request);
                JSONObject check = answer("/Api/Login", request);
                if (check.getInt("ResultId") != 0) {
                    throw new IllegalArgumentException(check.getString("ResultMessage"));
                }
                vehicle = find(data.getJSONArray("vehicles"), "id", request.getInt("VehicleId"));
            }
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy+HH:mm");
            Date start = format.parse(request.getString("StartTime"));
            Date end = format.parse(request.getString("EndTime"));
            StringBuilder page = new StringBuilder("<html><body><h3>" + vehicle.getString("code") + "</h3><table>");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd.MM.yyyy");
            for (long day = dayFormat.parse(dayFormat.format(start)).getTime(); day <= end.getTime(); day += 24 * 3600 * 1000L) {
                for (JSONObject position : list(vehicle.getJSONArray("positions"))) {
                    Date time = format.parse(dayFormat.format(new Date(day)) + "+" + position.getString("time"));
                    if (!time.before(start) && !time.after(end)) {
                        page.append("<tr><td>").append(format.format(time).replace('+', ' ')).append("</td><td>")
                                .append(position.getDouble("lat")).append(", ").append(position.getDouble("lon"))
                                .append("</td><td>").append(position.getInt("speed")).append(" Km/h</td></tr>");
                    }
                }
            }
            send(exchange, 200, "text/html; charset=UTF-8", page.append("</table></body></html>").toString());
        } catch (Exception e) {
            send(exchange, 400, "text/html; charset=UTF-8", "<html><body>Geçersiz istek</body></html>");
        }
    }

    /** The day's distance in km along the vehicle's positions, two decimals. */
    private static double km(JSONObject vehicle) throws Exception {
        List<JSONObject> positions = list(vehicle.getJSONArray("positions"));
        double km = 0;
        for (int i = 1; i < positions.size(); i++) {
            double lat1 = Math.toRadians(positions.get(i - 1).getDouble("lat"));
            double lat2 = Math.toRadians(positions.get(i).getDouble("lat"));
            double dLat = lat2 - lat1;
            double dLon = Math.toRadians(positions.get(i).getDouble("lon") - positions.get(i - 1).getDouble("lon"));
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            km += 2 * 6371 * Math.asin(Math.sqrt(a));
        }
        return Math.round(km * 100) / 100.0;
    }

    private static JSONObject last(JSONObject vehicle) throws Exception {
        JSONArray positions = vehicle.getJSONArray("positions");
        return positions.getJSONObject(positions.length() - 1);
    }

    private static String today() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    private static JSONObject result(int resultId, String resultMessage) throws Exception {
        return new JSONObject().put("ResultId", resultId).put("ResultMessage", resultMessage);
    }

    private static JSONObject find(JSONArray array, String key, Object value) throws Exception {
        for (JSONObject item : list(array)) {
            if (String.valueOf(item.get(key)).equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        if (body != null) {
            for (String pair : body.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream inputStream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = inputStream.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    // The protocol's cipher, the server's side of Helper.encrypt/decrypt: AES-128/CBC, key from
    // the SHA-256 of the key text, random IV in front, URL-safe Base64 without padding.
    private static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(result);
    }

    private static String decrypt(String key, String text) throws Exception {
        byte[] data = Base64.getUrlDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
