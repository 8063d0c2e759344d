// Stand-in for the dealer's server, run by the tests and the start command; it is not the product's code.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * Small working stand-in for the dealer's server: answers POST /api/&lt;Operation&gt; with JSON
 * computed from the request and an in-memory store seeded from stubs/seed.json, and serves
 * GET /images/&lt;path&gt; from stubs/images or from images uploaded while it runs.
 */
public class DealerServer {

    static final List<String> STAGES = Arrays.asList("queued", "check_in_completed", "inspection_completed",
            "service_under_progress", "vehicle_ready", "vehicle_delivered");
    private static final int PAGE_SIZE = 10;

    private final int port;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;

    private JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> activeOtps = new HashMap<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private int nextUserId, nextVehicleId, nextBookingId, nextUploadId;

    /** One registered customer with the vehicles on their list. */
    static class User {
        int id;
        String name, email, mobile, password, userType, token, profileImage;
        boolean verified;
        final List<Vehicle> vehicles = new ArrayList<>();
    }

    /** A vehicle as the app reads it (field names are the JSON keys). */
    static class Vehicle {
        int vehicle_id;
        String vehicle_no, make, model, make_image, vehicle_type, fuel_type, km_driven, manufacture_year, vehicle_varrient;
    }

    /** A service booking or enquiry with its stage, stage images and description lines. */
    static class Booking {
        int id, customerId, dealerId;
        String vehicleNo, makeName, model, fuelType, makeImage;
        String serviceTypeName, serviceName, serviceDate, pickupDate, createdDate, cost, status = "queued";
        String latitude, longitude, address, description, kmsDriven, manufactureYear, variant;
        boolean pickup;
        final Map<String, List<String>> images = new HashMap<>();
        final List<JsonObject> lines = new ArrayList<>();
    }

    public DealerServer(int port) {
        this.port = port;
    }

    /** Reads the port of serviceUrl in src/main/assets/local_api.properties. */
    public static int settingsPort() {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get("src/main/assets/local_api.properties"))) {
            properties.load(reader);
            return URI.create(properties.getProperty("serviceUrl").trim()).getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties the store, loads the seed and starts listening. */
    public synchronized void start() {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/seed.json"))) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
            users.clear();
            activeOtps.clear();
            lastOtps.clear();
            uploads.clear();
            bookings.clear();
            nextUserId = nextVehicleId = nextBookingId = nextUploadId = 1;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/api/", this::handleApi);
        server.createContext("/images/", this::handleImage);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The latest OTP made for that email, or null. */
    public synchronized String lastOtp(String email) {
        return lastOtps.get(email);
    }

    /** Dealer side: moves the booking to the stage, adds the image to it and adds a description line. */
    public synchronized void dealerUpdate(int bookingId, String status, byte[] image, String description, String action, String amount) {
        Booking booking = null;
        for (Booking b : bookings) {
            if (b.id == bookingId) booking = b;
        }
        if (booking == null) throw new IllegalArgumentException("Unknown booking");
        if (!STAGES.contains(status)) throw new IllegalArgumentException("Unknown stage");
        booking.status = status;
        if (image != null) {
            booking.images.computeIfAbsent(status, k -> new ArrayList<>())
                    .add(storeUpload("bookings/" + bookingId + "/" + status, image));
        }
        if (description != null) {
            JsonObject line = new JsonObject();
            line.addProperty("description", description);
            line.addProperty("action", action);
            line.addProperty("amount", amount);
            booking.lines.add(line);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handleApi(HttpExchange exchange) throws IOException {
        String operation = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject reply;
        int code = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            reply = err("POST only");
        } else {
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> p = Forms.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes(), files);
            synchronized (this) {
                reply = handle(operation, p, files);
            }
            if (reply == null) {
                code = 404;
                reply = err("Unknown operation " + operation);
            }
        }
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] data;
        synchronized (this) {
            data = uploads.get(path);
        }
        Path root = Paths.get("stubs/images").toAbsolutePath().normalize();
        Path file = root.resolve(path).normalize();
        if (data == null && file.startsWith(root) && Files.isRegularFile(file)) data = Files.readAllBytes(file);
        if (data == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, isPng(data) ? "image/png" : "image/jpeg", data);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- operations

    /** Answers one operation; null when the operation is unknown. */
    private JsonObject handle(String op, Map<String, String> p, Map<String, byte[]> files) {
        switch (op) {
            case "GetAppInfo": {
                if (!String.valueOf(seed.get("dealer_id").getAsInt()).equals(p.get("dealer_id"))) return err("Unknown dealer");
                JsonObject reply = seed.deepCopy();
                reply.remove("dealer_id");
                reply.addProperty("error", false);
                reply.addProperty("message", "App info");
                return reply;
            }
            case "SignUp": {
                for (String key : new String[]{"name", "email_id", "mobile_no", "password"}) {
                    if (empty(p.get(key))) return err(key + " is required");
                }
                if (users.containsKey(p.get("email_id"))) return err("Email already registered");
                User user = new User();
                user.id = nextUserId++;
                user.name = p.get("name");
                user.email = p.get("email_id");
                user.mobile = p.get("mobile_no");
                user.password = p.get("password");
                user.userType = p.get("user_type");
                users.put(user.email, user);
                newOtp(user.email);
                return ok("Signed up; OTP sent to your mobile");
            }
            case "VerifyMobile": {
                User user = users.get(p.get("email_id"));
                if (user == null) return err("Unknown email");
                if (!useOtp(user.email, p.get("mobile_otp"))) return err("Invalid OTP");
                user.verified = true;
                return ok("Mobile number verified");
            }
            case "Login": {
                User user = users.get(p.get("email_id"));
                if (user == null) return err(501, "Email not registered");
                if (!user.password.equals(p.get("password"))) return err(502, "Wrong password");
                if (!user.verified) {
                    newOtp(user.email);
                    return err(500, "Mobile number not verified; OTP sent");
                }
                if (user.token == null) user.token = UUID.randomUUID().toString();
                JsonObject info = new JsonObject();
                info.addProperty("user_name", user.name);
                info.addProperty("email_id", user.email);
                info.addProperty("mobile_no", user.mobile);
                info.addProperty("profile_image", user.profileImage);
                info.addProperty("auth_token", user.token);
                JsonObject reply = ok("Logged in");
                reply.add("user_info", info);
                return reply;
            }
            case "ForgotPassword": {
                if (!users.containsKey(p.get("email_id"))) return err("Unknown email");
                newOtp(p.get("email_id"));
                return ok("OTP sent to your mobile");
            }
            case "ChangePassword": {
                User user = users.get(p.get("email_id"));
                if (user == null) return err("Unknown email");
                if (empty(p.get("new_password"))) return err("new_password is required");
                if (!useOtp(user.email, p.get("mobile_otp"))) return err("Invalid OTP");
                user.password = p.get("new_password");
                return ok("Password changed");
            }
            default:
                break;
        }
        if (!Arrays.asList("UpdateProfile", "GetMyVehicle", "AddMyVehicle", "EditMyVehicle", "DeleteMyVehicle",
                "BookService", "InstanceBookService", "ServiceEnquiry", "GetBookingHistory", "GetMyServiceHistory",
                "ServiceBookingDetails", "GetServiceBookingImageList", "GetDescriptionList", "DealerUpdateService").contains(op)) {
            return null;
        }
        if (op.equals("DealerUpdateService")) {
            try {
                dealerUpdate(toInt(p.get("booking_id")), p.get("status"), files.get("image"),
                        p.get("description"), p.get("action"), p.get("amount"));
            } catch (IllegalArgumentException e) {
                return err(e.getMessage());
            }
            return ok("Booking updated");
        }
        User user = null;
        for (User u : users.values()) {
            if (u.token != null && u.token.equals(p.get("auth_token"))) user = u;
        }
        if (user == null) return err("Invalid auth token");
        return userOperation(op, user, p, files);
    }

    /** Operations for a customer who sent a valid auth_token. */
    private JsonObject userOperation(String op, User user, Map<String, String> p, Map<String, byte[]> files) {
        Vehicle vehicle = findVehicle(user, p.get("vehicle_id"));
        Booking booking = findBooking(user, p.get("booking_id"));
        switch (op) {
            case "UpdateProfile": {
                if ("image".equals(p.get("type"))) {
                    if (files.get("profile_pic") == null) return err("profile_pic file is required");
                    user.profileImage = storeUpload("profile/" + user.id, files.get("profile_pic"));
                    JsonObject reply = ok("Profile picture updated");
                    reply.addProperty("profile_image", user.profileImage);
                    return reply;
                }
                if (empty(p.get("name"))) return err("Name is required");
                user.name = p.get("name");
                return ok("Name updated");
            }
            case "GetMyVehicle": {
                JsonObject reply = ok(user.vehicles.size() + " vehicles");
                reply.add("vehicle_list", gson.toJsonTree(user.vehicles));
                return reply;
            }
            case "AddMyVehicle": {
                String type = p.get("vehicle_type");
                JsonObject make = findById(seed.getAsJsonArray("Bike".equals(type) ? "bike_make_list" : "car_make_list"), "id", p.get("make_id"));
                JsonObject model = make == null ? null : findById(make.getAsJsonArray("model_list"), "id", p.get("model_id"));
                if (model == null || !("Car".equals(type) || "Bike".equals(type))) return err("Unknown make or model");
                if (numberTaken(user, p.get("vehicle_no"), -1)) return err("Vehicle number already added");
                Vehicle v = new Vehicle();
                v.vehicle_id = nextVehicleId++;
                v.vehicle_no = p.get("vehicle_no");
                v.make = make.get("description").getAsString();
                v.model = model.get("description").getAsString();
                v.make_image = make.get("image").getAsString();
                v.vehicle_type = type;
                user.vehicles.add(v);
                return ok("Vehicle added");
            }
            case "EditMyVehicle": {
                if (vehicle == null) return err("Vehicle not found");
                if (numberTaken(user, p.get("vehicle_no"), vehicle.vehicle_id)) return err("Vehicle number already added");
                vehicle.vehicle_no = p.get("vehicle_no");
                vehicle.km_driven = p.get("km_driven");
                vehicle.manufacture_year = p.get("manufacture_year");
                if (p.containsKey("vehicle_varrient")) vehicle.vehicle_varrient = p.get("vehicle_varrient");
                if (p.containsKey("fuel_type")) vehicle.fuel_type = p.get("fuel_type");
                return ok("Vehicle updated");
            }
            case "DeleteMyVehicle": {
                if (vehicle == null) return err("Vehicle not found");
                user.vehicles.remove(vehicle);
                return ok("Vehicle deleted");
            }
            case "BookService": {
                LocalDate date;
                try {
                    date = LocalDate.parse(String.valueOf(p.get("service_date")));
                } catch (DateTimeParseException e) {
                    return err("Invalid service date");
                }
                if (date.isBefore(LocalDate.now())) return err("Service date cannot be in the past");
                if (vehicle == null) return err("Vehicle not found");
                JsonObject service = findService(p.get("service_id"));
                if (service == null) return err("Unknown service");
                Booking b = newBooking(user, vehicle, p, service, date.toString());
                b.pickup = "1".equals(p.get("pick_up"));
                b.pickupDate = b.pickup ? p.get("pickup_date") : null;
                b.address = p.get("address");
                b.description = p.get("description");
                return booked(b);
            }
            case "InstanceBookService": {
                if (vehicle == null) return err("Vehicle not found");
                JsonObject service = findService(p.get("service_id"));
                if (service != null && !empty(p.get("sub_service_id"))) service = findService(p.get("sub_service_id"));
                if (service == null) return err("Unknown service");
                return booked(newBooking(user, vehicle, p, service, LocalDate.now().toString()));
            }
            case "ServiceEnquiry": {
                if (vehicle == null) return err("Vehicle not found");
                if (empty(p.get("description"))) return err("Description is required");
                JsonObject enquiry = null;
                for (JsonElement e : seed.getAsJsonArray("service_list")) {
                    if ("Enquiry".equals(e.getAsJsonObject().get("service_type").getAsString())) enquiry = e.getAsJsonObject();
                }
                Booking b = newBooking(user, vehicle, p, enquiry, LocalDate.now().toString());
                b.serviceTypeName = "Enquiry";
                b.description = p.get("description");
                b.kmsDriven = p.get("kms_driven");
                b.manufactureYear = p.get("manufacture_year");
                b.variant = p.get("vehicle_varrient");
                return booked(b);
            }
            case "GetBookingHistory":
            case "GetMyServiceHistory": {
                List<Booking> mine = new ArrayList<>();
                for (int i = bookings.size() - 1; i >= 0; i--) {
                    if (bookings.get(i).customerId == user.id) mine.add(bookings.get(i));
                }
                int page = Math.max(1, toInt(p.get("page_no")));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                    list.add(op.equals("GetBookingHistory") ? historyEntry(mine.get(i)) : myService(mine.get(i)));
                }
                JsonObject reply = ok(list.size() + " of " + mine.size() + " bookings");
                reply.add(op.equals("GetBookingHistory") ? "booking_list" : "service_list", list);
                reply.addProperty("page_count", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                reply.addProperty("total_count", mine.size());
                return reply;
            }
            case "ServiceBookingDetails": {
                if (booking == null) return err("Booking not found");
                JsonObject reply = ok("Booking details");
                reply.add("booking_details", myService(booking));
                return reply;
            }
            case "GetServiceBookingImageList": {
                if (booking == null) return err("Booking not found");
                JsonArray list = new JsonArray();
                for (String path : booking.images.getOrDefault(String.valueOf(p.get("status")), new ArrayList<>())) {
                    JsonObject image = new JsonObject();
                    image.addProperty("image_path", path);
                    list.add(image);
                }
                JsonObject reply = ok(list.size() + " images");
                reply.add("status_image_list", list);
                return reply;
            }
            case "GetDescriptionList": {
                if (booking == null) return err("Booking not found");
                JsonArray list = new JsonArray();
                booking.lines.forEach(list::add);
                JsonObject reply = ok(list.size() + " lines");
                reply.add("description_list", list);
                return reply;
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private Booking newBooking(User user, Vehicle vehicle, Map<String, String> p, JsonObject service, String date) {
        Booking b = new Booking();
        b.id = nextBookingId++;
        b.customerId = user.id;
        b.dealerId = seed.get("dealer_id").getAsInt();
        b.vehicleNo = vehicle.vehicle_no;
        b.makeName = vehicle.make;
        b.model = vehicle.model;
        b.fuelType = vehicle.fuel_type;
        b.makeImage = vehicle.make_image;
        b.serviceTypeName = p.get("service_type_name");
        b.serviceName = service.has("sub_service_name") ? service.get("sub_service_name").getAsString() : service.get("service_name").getAsString();
        b.cost = service.get("service_cost").getAsString();
        b.serviceDate = date;
        b.createdDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        b.latitude = p.get("latitude");
        b.longitude = p.get("longitude");
        return b;
    }

    private JsonObject booked(Booking b) {
        bookings.add(b);
        JsonObject reply = ok("Booking " + b.id + " recorded");
        reply.addProperty("booking_id", b.id);
        return reply;
    }

    private JsonObject historyEntry(Booking b) {
        JsonObject o = new JsonObject();
        o.addProperty("booking_id", b.id);
        o.addProperty("service_name", b.serviceName);
        o.addProperty("service_date", b.serviceDate);
        o.addProperty("status", b.status.equals("vehicle_delivered") ? "Closed" : "Open");
        o.addProperty("vehicle_no", b.vehicleNo);
        o.addProperty("estimated_cost", b.cost);
        return o;
    }

    private JsonObject myService(Booking b) {
        JsonObject o = new JsonObject();
        o.addProperty("booking_id", b.id);
        o.addProperty("vehicle_no", b.vehicleNo);
        o.addProperty("make_name", b.makeName);
        o.addProperty("model", b.model);
        o.addProperty("fuel_type", b.fuelType);
        o.addProperty("service_type_name", b.serviceTypeName);
        o.addProperty("service_name", b.serviceName);
        o.addProperty("service_date", b.serviceDate);
        o.addProperty("pickup_status", b.pickup);
        o.addProperty("pickup_date", b.pickupDate);
        o.addProperty("status", b.status);
        o.addProperty("created_date", b.createdDate);
        o.addProperty("make_image", b.makeImage);
        String[] countKeys = {"check_in_images_count", "inspection_completed_images_count",
                "service_under_progress_images_count", "vehicle_ready_images_count", "vehicle_delivery_images_count"};
        String[] statusKeys = {"check_in_status", "inspection_completed_status", "service_under_progress_status",
                "vehicle_ready_status", "vehicle_delivered_status"};
        for (int i = 0; i < countKeys.length; i++) {
            String stage = STAGES.get(i + 1);
            o.addProperty(countKeys[i], String.valueOf(b.images.getOrDefault(stage, new ArrayList<>()).size()));
            o.addProperty(statusKeys[i], STAGES.indexOf(b.status) > i);
        }
        int sum = 0;
        for (JsonObject line : b.lines) {
            sum += line.has("amount") ? toInt(line.get("amount").getAsString()) : 0;
        }
        o.addProperty("estimate_amount", sum);
        o.addProperty("total_amount", String.valueOf(sum));
        o.addProperty("dealer_id", b.dealerId);
        o.addProperty("customer_id", b.customerId);
        return o;
    }

    /** The service or sub-service with that id (a sub-service object carries sub_service_name). */
    private JsonObject findService(String id) {
        for (JsonElement e : seed.getAsJsonArray("service_list")) {
            JsonObject service = e.getAsJsonObject();
            if (String.valueOf(service.get("service_id").getAsInt()).equals(id)) return service;
            JsonObject sub = findById(service.getAsJsonArray("sub_service_list"), "sub_service_id", id);
            if (sub != null) return sub;
        }
        return null;
    }

    private static JsonObject findById(JsonArray array, String key, String id) {
        if (array == null) return null;
        for (JsonElement e : array) {
            if (String.valueOf(e.getAsJsonObject().get(key).getAsInt()).equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static Vehicle findVehicle(User user, String id) {
        for (Vehicle v : user.vehicles) {
            if (String.valueOf(v.vehicle_id).equals(id)) return v;
        }
        return null;
    }

    private Booking findBooking(User user, String id) {
        for (Booking b : bookings) {
            if (b.customerId == user.id && String.valueOf(b.id).equals(id)) return b;
        }
        return null;
    }

    private static boolean numberTaken(User user, String number, int exceptId) {
        for (Vehicle v : user.vehicles) {
            if (v.vehicle_id != exceptId && v.vehicle_no != null && v.vehicle_no.equalsIgnoreCase(String.valueOf(number).trim())) return true;
        }
        return false;
    }

    private void newOtp(String email) {
        String otp = String.format("%04d", random.nextInt(10000));
        activeOtps.put(email, otp);
        lastOtps.put(email, otp);
        System.out.println("[stub DealerServer] OTP for " + email + ": " + otp);
    }

    /** True (and the OTP is spent) when it is the one made last for that email. */
    private boolean useOtp(String email, String otp) {
        if (otp == null || !otp.equals(activeOtps.get(email))) return false;
        activeOtps.remove(email);
        return true;
    }

    private String storeUpload(String prefix, byte[] data) {
        String path = prefix + "/" + (nextUploadId++) + (isPng(data) ? ".png" : ".jpg");
        uploads.put(path, data);
        return path;
    }

    private static boolean isPng(byte[] data) {
        return data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int toInt(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject err(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject err(int code, String message) {
        JsonObject o = err(message);
        o.addProperty("error_code", code);
        return o;
    }
}
