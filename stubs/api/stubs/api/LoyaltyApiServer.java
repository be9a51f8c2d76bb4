/*
 * Replacement for the loyalty REST API, for tests and the start command.
 * An in-memory HTTP server (OkHttp MockWebServer with a Dispatcher) on 127.0.0.1 that serves only
 * the endpoints the app calls (see ApiService.kt) and computes every answer from the data it holds
 * (ApiStore, loaded from stubs/api-seed.json). Errors come back as the app's ErrorResponse JSON:
 * {"code":..,"errorId":..,"errors":[..]}. A request without a valid "Authorization: Bearer"
 * token gets 401.
 *
 * Use: String baseUrl = LoyaltyApiServer.start(); ... LoyaltyApiServer.stop();
 * or run main (optional argument: port) to serve until the process is stopped.
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class LoyaltyApiServer implements AutoCloseable {

    /** System property that overrides the seed file path (default: stubs/api-seed.json). */
    public static final String SEED_PROPERTY = "loyalty.api.seed";
    public static final String DEFAULT_SEED = "stubs/api-seed.json";

    private static LoyaltyApiServer shared;

    private final Path seedFile;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Object lock = new Object();
    private MockWebServer server;
    private String baseUrl;
    private ApiStore store;

    public LoyaltyApiServer(Path seedFile) {
        this.seedFile = seedFile;
    }

    // ---- static API used by tests and the start command -------------------------------------

    /** Starts the shared server on a free port (if not running) and returns its base URL, ending in "/". */
    public static synchronized String start() throws IOException {
        if (shared == null) {
            LoyaltyApiServer created = new LoyaltyApiServer(defaultSeedFile());
            created.startServer(0);
            shared = created;
        }
        return shared.baseUrl;
    }

    /** Stops the shared server, if running. */
    public static synchronized void stop() throws IOException {
        if (shared != null) {
            shared.close();
            shared = null;
        }
    }

    /** Puts the shared server's data back to the seed (same URL), starting it if needed. */
    public static synchronized String reset() throws IOException {
        if (shared == null) return start();
        shared.reload();
        return shared.baseUrl;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        LoyaltyApiServer instance = new LoyaltyApiServer(defaultSeedFile());
        String url = instance.startServer(port);
        System.out.println(url);
        System.out.flush();
        Thread.currentThread().join();
    }

    private static Path defaultSeedFile() {
        return Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)).toAbsolutePath();
    }

    // ---- instance API ---------------------------------------------------------------------------

    /** Starts on 127.0.0.1 (port 0 = any free port) and returns the base URL, ending in "/". */
    public String startServer(int port) throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (lock) {
                    try {
                        return handle(request);
                    } catch (IllegalArgumentException e) {
                        return error(400, e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return error(500, "Internal error: " + e);
                    }
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        try {
            reload();
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
        return baseUrl;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void reload() throws IOException {
        synchronized (lock) {
            store = new ApiStore(seedFile, baseUrl);
        }
    }

    @Override
    public void close() throws IOException {
        if (server != null) server.shutdown();
        server = null;
    }

    // ---- routing ----------------------------------------------------------------------------------

    private MockResponse handle(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        String method = request.getMethod();
        List<String> segments = new ArrayList<>(url.pathSegments());
        segments.removeIf(String::isEmpty);
        String path = String.join("/", segments).toLowerCase(Locale.ROOT);

        switch (method + " " + path) {
            // No token needed
            case "POST api/token": return login(request);
            case "POST api/customer/postadditional": return register(request);
            case "POST api/account/forgotpassword": return forgotPassword(request);
            case "GET api/helpers/countries": return json(200, ApiStore.array(store.countries));
            case "GET api/helpers/mobilecode": return json(200, ApiStore.array(store.areaCodes));
            case "GET api/scheme/getadditional": return schemeWithAdditionals(request);
            case "POST api/pushtoken": return registerPushToken(request);
            case "GET api/barcode/barcode": return code(query(url, "barcode"), BarcodeFormat.CODE_128);
            case "GET api/barcode/qrcode": return code(query(url, "qrcode"), BarcodeFormat.QR_CODE);
            case "GET api/outlet": return outlets(request, url);
            default: break;
        }
        if (method.equals("GET") && segments.size() == 3 && path.startsWith("api/images/")) {
            return png(placeholder(segments.get(2)));
        }
        if (method.equals("GET") && segments.size() == 4 && path.startsWith("api/upload/files/")) {
            return upload(segments.get(3));
        }

        // Everything else needs a valid token
        JsonObject customer = authorizedCustomer(request);
        if (customer == null) return error(401, "Unauthorized");

        switch (method + " " + path) {
            case "GET api/customer/getschemes": return customerSchemes(customer, url);
            case "GET api/customer/getstatement": return statement(request, customer, url);
            case "GET api/customer/getadditional": return profile(request, customer, url);
            case "PUT api/customer/putadditional": return updateProfile(request, customer);
            case "PUT api/customer/suspend": return suspend(customer);
            case "POST api/account/changepassword": return changePassword(request, customer);
            case "POST api/upload/profilepicture": return uploadProfilePicture(request, customer, url);
            case "GET api/currencypointconversionoverride": return conversionOverrides(request, url);
            case "GET api/transaction": return transactions(request, customer, url);
            case "GET api/franchise": return franchises(request, url);
            case "GET api/couponslinked": return couponsLinked(request, customer, url);
            case "GET api/giftcardslinked": return giftCardsLinked(request, customer, url);
            case "GET api/alertslinked": return alertsLinked(request, customer, url);
            case "GET api/alert/getcustomeralerts": return customerAlerts(request, customer, url);
            case "DELETE api/pushtoken": return unregisterPushToken(url);
            default: break;
        }
        if (method.equals("POST") && segments.size() == 4 && path.startsWith("api/customer/joinscheme/")) {
            return joinScheme(customer, segments.get(3), url);
        }
        if (method.equals("GET") && segments.size() == 3 && path.startsWith("api/level/")) {
            return level(request, segments.get(2));
        }
        if (method.equals("GET") && segments.size() == 4 && path.startsWith("api/barcode/generate/")) {
            return generateCode(request, customer, segments.get(3), url);
        }
        return error(404, "No such endpoint: " + method + " /" + String.join("/", segments));
    }

    // ---- account --------------------------------------------------------------------------------

    private MockResponse login(RecordedRequest request) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        JsonObject body = body(request);
        String login = firstString(body, "email", "login", "username", "userName");
        String password = firstString(body, "password");
        if (isBlank(login) || isBlank(password)) return error(400, "E-mail and password are required");
        JsonObject customer = customerByEmail(login);
        if (customer == null || !password.equals(ApiStore.str(customer, "password"))) {
            return error(401, "Invalid e-mail or password");
        }
        if (customer.get("onHold").getAsBoolean()) {
            return error(401, "This account has been deactivated");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String customerId = ApiStore.str(customer, "id");
        store.tokens.put(token, customerId);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("userId", customerId);
        result.addProperty("userName", ApiStore.str(customer, "firstName") + " " + ApiStore.str(customer, "lastName"));
        return json(200, result);
    }

    private MockResponse register(RecordedRequest request) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        JsonObject body = body(request);
        JsonObject input = body.has("customer") && body.get("customer").isJsonObject()
                ? body.getAsJsonObject("customer") : new JsonObject();
        List<String> problems = new ArrayList<>();
        String email = firstString(input, "email");
        String password = firstString(input, "password");
        if (isBlank(firstString(input, "firstName"))) problems.add("First name is required");
        if (isBlank(firstString(input, "lastName"))) problems.add("Last name is required");
        if (isBlank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) problems.add("A valid e-mail is required");
        if (isBlank(password)) problems.add("Password is required");
        if (!isBlank(email) && customerByEmail(email) != null) problems.add("A customer with this e-mail already exists");
        if (!problems.isEmpty()) return error(400, problems);

        String now = now();
        String schemeId = ApiStore.str(scheme, "id");
        JsonObject customer = new JsonObject();
        customer.addProperty("id", UUID.randomUUID().toString());
        customer.addProperty("marketingSub", false);
        customer.addProperty("mobileNumberVerified", false);
        customer.add("profileImageUrl", JsonNull.INSTANCE);
        applyCustomerFields(customer, input);
        customer.addProperty("email", email.trim());
        customer.addProperty("password", password);
        customer.addProperty("barCode", nextBarCode());
        customer.addProperty("onHold", false);
        JsonArray schemeIds = new JsonArray();
        schemeIds.add(schemeId);
        customer.add("schemeIds", schemeIds);
        JsonArray detailedLevels = new JsonArray();
        JsonObject lowest = lowestLevel(schemeId);
        if (lowest != null) {
            JsonObject detailed = new JsonObject();
            detailed.addProperty("levelId", ApiStore.str(lowest, "id"));
            detailed.addProperty("tierId", ApiStore.str(lowest, "tierId"));
            detailed.addProperty("schemeId", schemeId);
            detailed.addProperty("createdDate", now);
            detailed.addProperty("updatedDate", now);
            detailedLevels.add(detailed);
        }
        customer.add("detailedLevels", detailedLevels);
        JsonArray additional = new JsonArray();
        if (body.has("additionalFields") && body.get("additionalFields").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("additionalFields")) {
                JsonObject field = element.getAsJsonObject();
                JsonObject stored = new JsonObject();
                stored.addProperty("id", UUID.randomUUID().toString());
                stored.addProperty("key", firstString(field, "key"));
                String name = firstString(field, "name", "label");
                stored.addProperty("name", name == null ? firstString(field, "key") : name);
                stored.addProperty("value", firstString(field, "value"));
                additional.add(stored);
            }
        }
        customer.add("additionalFields", additional);
        customer.addProperty("createdDate", now);
        customer.addProperty("updatedDate", now);
        store.customers.add(customer);
        return json(200, profileModel(customer, schemeId));
    }

    private MockResponse forgotPassword(RecordedRequest request) {
        if (scheme(request) == null) return unknownScheme();
        String email = firstString(body(request), "email");
        if (isBlank(email)) return error(400, "E-mail is required");
        if (customerByEmail(email) == null) return error(404, "No customer with this e-mail");
        store.passwordResetRequests.add(email.trim());
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody("A password reset e-mail has been sent to " + email.trim());
    }

    private MockResponse changePassword(RecordedRequest request, JsonObject customer) {
        if (scheme(request) == null) return unknownScheme();
        JsonObject body = body(request);
        String id = firstString(body, "id");
        if (id != null && !id.equals(ApiStore.str(customer, "id"))) return error(403, "Forbidden");
        String current = firstString(body, "currentPassword");
        String next = firstString(body, "newPassword");
        String confirm = firstString(body, "confirmNewPassword");
        if (current == null || !current.equals(ApiStore.str(customer, "password"))) {
            return error(400, "Current password is incorrect");
        }
        if (isBlank(next)) return error(400, "New password is required");
        if (confirm != null && !confirm.equals(next)) return error(400, "The new passwords do not match");
        customer.addProperty("password", next);
        customer.addProperty("updatedDate", now());
        return json(200, new JsonObject());
    }

    private MockResponse suspend(JsonObject customer) {
        customer.addProperty("onHold", true);
        customer.addProperty("updatedDate", now());
        String id = ApiStore.str(customer, "id");
        store.tokens.values().removeIf(id::equals);
        return json(200, new JsonObject());
    }

    private MockResponse registerPushToken(RecordedRequest request) {
        if (scheme(request) == null) return unknownScheme();
        JsonObject body = body(request);
        String token = firstString(body, "token");
        String customerId = firstString(body, "customerId");
        if (isBlank(token) || ApiStore.byId(store.customers, customerId) == null) {
            return error(400, "customerId and token are required");
        }
        store.pushTokens.put(token, customerId);
        return json(200, new JsonObject());
    }

    private MockResponse unregisterPushToken(HttpUrl url) {
        String token = query(url, "token");
        if (token != null) store.pushTokens.remove(token);
        return json(200, new JsonObject());
    }

    // ---- customer -------------------------------------------------------------------------------

    private MockResponse customerSchemes(JsonObject customer, HttpUrl url) {
        String id = query(url, "id");
        if (id != null && !id.equals(ApiStore.str(customer, "id"))) return error(403, "Forbidden");
        JsonArray result = new JsonArray();
        for (JsonElement schemeId : customer.getAsJsonArray("schemeIds")) {
            JsonObject scheme = ApiStore.byId(store.schemes, schemeId.getAsString());
            if (scheme != null) result.add(schemeModel(scheme));
        }
        return json(200, result);
    }

    private MockResponse joinScheme(JsonObject customer, String schemeId, HttpUrl url) {
        String customerId = query(url, "customerId");
        if (customerId != null && !customerId.equals(ApiStore.str(customer, "id"))) return error(403, "Forbidden");
        if (ApiStore.byId(store.schemes, schemeId) == null) return unknownScheme();
        JsonArray schemeIds = customer.getAsJsonArray("schemeIds");
        boolean member = false;
        for (JsonElement element : schemeIds) member |= element.getAsString().equals(schemeId);
        if (!member) schemeIds.add(schemeId);
        return json(200, new JsonObject());
    }

    private MockResponse statement(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        if (!ownId(customer, query(url, "customerId"))) return error(403, "Forbidden");
        String schemeId = ApiStore.str(scheme, "id");
        long points = points(customer, schemeId);
        double perCurrency = scheme.get("pointRedemptionPerCurrency").getAsDouble();
        double money = perCurrency > 0 ? Math.round(points / perCurrency * 100.0) / 100.0 : 0.0;
        JsonObject tier = tier(customer, schemeId);
        JsonObject result = new JsonObject();
        result.addProperty("barCode", ApiStore.str(customer, "barCode"));
        result.addProperty("currency", ApiStore.str(scheme, "currency"));
        result.addProperty("customerId", ApiStore.str(customer, "id"));
        result.addProperty("firstName", ApiStore.str(customer, "firstName"));
        result.add("imageUrl", customer.get("profileImageUrl"));
        result.addProperty("lastName", ApiStore.str(customer, "lastName"));
        result.addProperty("money", money);
        result.addProperty("points", points);
        result.addProperty("tierColor", tier == null ? "" : ApiStore.str(tier, "color"));
        return json(200, result);
    }

    private MockResponse profile(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        if (!ownId(customer, query(url, "customerId"))) return error(403, "Forbidden");
        return json(200, profileModel(customer, ApiStore.str(scheme, "id")));
    }

    private MockResponse updateProfile(RecordedRequest request, JsonObject customer) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        JsonObject body = body(request);
        JsonObject input = body.has("customer") && body.get("customer").isJsonObject()
                ? body.getAsJsonObject("customer") : new JsonObject();
        if (!ownId(customer, firstString(input, "id"))) return error(403, "Forbidden");
        String email = firstString(input, "email");
        if (email != null) {
            JsonObject owner = customerByEmail(email);
            if (isBlank(email)) return error(400, "E-mail is required");
            if (owner != null && owner != customer) return error(400, "A customer with this e-mail already exists");
        }
        applyCustomerFields(customer, input);
        if (body.has("additionalFields") && body.get("additionalFields").isJsonArray()) {
            JsonArray stored = customer.getAsJsonArray("additionalFields");
            for (JsonElement element : body.getAsJsonArray("additionalFields")) {
                JsonObject field = element.getAsJsonObject();
                String key = firstString(field, "key");
                if (key == null) continue;
                JsonObject target = null;
                for (JsonElement existing : stored) {
                    if (key.equals(ApiStore.str(existing.getAsJsonObject(), "key"))) target = existing.getAsJsonObject();
                }
                if (target == null) {
                    target = new JsonObject();
                    target.addProperty("id", UUID.randomUUID().toString());
                    target.addProperty("key", key);
                    String name = firstString(field, "name", "label");
                    target.addProperty("name", name == null ? key : name);
                    stored.add(target);
                }
                target.addProperty("value", firstString(field, "value"));
            }
        }
        customer.addProperty("updatedDate", now());
        return json(200, profileModel(customer, ApiStore.str(scheme, "id")));
    }

    private MockResponse uploadProfilePicture(RecordedRequest request, JsonObject customer, HttpUrl url) throws IOException {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        if (!ownId(customer, query(url, "customerId"))) return error(403, "Forbidden");
        String contentType = request.getHeader("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return error(400, "A multipart body is required");
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] bytes = null;
        String partType = null;
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition != null && disposition.contains("filename=")) {
                    bytes = part.body().readByteArray();
                    partType = part.headers().get("Content-Type");
                } else {
                    part.body().readByteArray();
                }
            }
        }
        if (bytes == null || bytes.length == 0) return error(400, "No file in the upload");
        String id = UUID.randomUUID().toString();
        store.uploads.put(id, bytes);
        store.uploadTypes.put(id, partType == null ? "image/png" : partType);
        customer.addProperty("profileImageUrl", baseUrl + "api/Upload/files/" + id);
        customer.addProperty("updatedDate", now());
        return json(200, profileModel(customer, ApiStore.str(scheme, "id")));
    }

    private MockResponse upload(String id) {
        byte[] bytes = store.uploads.get(id);
        if (bytes == null) return error(404, "No such file");
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", store.uploadTypes.get(id))
                .setBody(new Buffer().write(bytes));
    }

    // ---- scheme, levels, points -----------------------------------------------------------------

    private MockResponse schemeWithAdditionals(RecordedRequest request) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        String schemeId = ApiStore.str(scheme, "id");
        JsonArray fields = new JsonArray();
        if (scheme.has("additionalFields")) {
            for (JsonElement element : scheme.getAsJsonArray("additionalFields")) {
                JsonObject field = element.getAsJsonObject().deepCopy();
                field.addProperty("schemeId", schemeId);
                fields.add(field);
            }
        }
        JsonObject result = new JsonObject();
        result.add("scheme", schemeModel(scheme));
        result.add("additionalFields", fields);
        return json(200, result);
    }

    private MockResponse level(RecordedRequest request, String levelId) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        JsonObject level = ApiStore.byId(store.levels, levelId);
        if (level == null || !ApiStore.str(scheme, "id").equals(ApiStore.str(level, "schemeId"))) {
            return error(404, "Level not found");
        }
        return json(200, level);
    }

    private MockResponse conversionOverrides(RecordedRequest request, HttpUrl url) {
        if (scheme(request) == null) return unknownScheme();
        return json(200, ApiStore.array(ApiStore.filter(store.conversionOverrides, query(url, "Filters"))));
    }

    // ---- lists --------------------------------------------------------------------------------------

    private MockResponse transactions(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        String schemeId = ApiStore.str(scheme, "id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject stored : store.transactions) {
            if (ApiStore.str(customer, "id").equals(ApiStore.str(stored, "customerId"))
                    && schemeId.equals(ApiStore.str(stored, "schemeId"))) {
                items.add(transactionModel(stored, scheme, customer));
            }
        }
        items = ApiStore.filter(items, query(url, "Filters"));
        ApiStore.sort(items, query(url, "Sorts"));
        String page = query(url, "page");
        String pageSize = query(url, "pageSize");
        if (page != null || pageSize != null) {
            int size = pageSize == null ? 10 : Math.max(1, Integer.parseInt(pageSize));
            int number = page == null ? 1 : Math.max(1, Integer.parseInt(page));
            int from = Math.min(items.size(), (number - 1) * size);
            items = new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
        }
        return json(200, ApiStore.array(items));
    }

    private MockResponse outlets(RecordedRequest request, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        // The app asks for outlets with an empty token before login: only a token that is given
        // and unknown is refused.
        String token = bearer(request);
        if (!isBlank(token) && authorizedCustomer(request) == null) return error(401, "Unauthorized");
        List<JsonObject> items = inScheme(store.outlets, scheme);
        items = ApiStore.filter(items, query(url, "Filters"));
        ApiStore.sort(items, query(url, "Sorts"));
        return json(200, ApiStore.array(items));
    }

    private MockResponse franchises(RecordedRequest request, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        List<JsonObject> items = ApiStore.filter(inScheme(store.franchises, scheme), query(url, "Filters"));
        ApiStore.sort(items, query(url, "Sorts"));
        return json(200, ApiStore.array(items));
    }

    private MockResponse couponsLinked(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject linked : ownedBy(store.customerCoupons, customer)) {
            JsonObject coupon = ApiStore.byId(store.coupons, ApiStore.str(linked, "couponId"));
            if (coupon == null || !ApiStore.str(scheme, "id").equals(ApiStore.str(coupon, "schemeId"))) continue;
            JsonObject model = linked.deepCopy();
            model.add("coupon", coupon.deepCopy());
            // The validity window of a held coupon is its coupon's window.
            if (!model.has("from")) model.add("from", coupon.get("from"));
            if (!model.has("to")) model.add("to", coupon.get("until"));
            items.add(model);
        }
        items = ApiStore.filter(items, query(url, "Filters"));
        ApiStore.sort(items, query(url, "Sorts"));
        return json(200, ApiStore.array(items));
    }

    private MockResponse giftCardsLinked(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject linked : ownedBy(store.giftCardsLinked, customer)) {
            JsonObject card = ApiStore.byId(store.giftCards, ApiStore.str(linked, "giftCardId"));
            if (card == null || !ApiStore.str(scheme, "id").equals(ApiStore.str(card, "schemeId"))) continue;
            JsonObject model = linked.deepCopy();
            model.add("giftCard", card.deepCopy());
            items.add(model);
        }
        items = ApiStore.filter(items, query(url, "Filters"));
        ApiStore.sort(items, query(url, "Sorts"));
        return json(200, ApiStore.array(items));
    }

    private MockResponse alertsLinked(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject linked : ownedBy(store.alertsLinked, customer)) {
            JsonObject alert = ApiStore.byId(store.alerts, ApiStore.str(linked, "alertId"));
            if (alert == null || !ApiStore.str(scheme, "id").equals(ApiStore.str(alert, "schemeId"))) continue;
            if (linked.has("isDeleted") && linked.get("isDeleted").getAsBoolean()) continue;
            JsonObject model = linked.deepCopy();
            model.add("alert", alert.deepCopy());
            model.add("customer", customerModel(customer));
            items.add(model);
        }
        items = ApiStore.filter(items, query(url, "Filters"));
        ApiStore.sort(items, query(url, "Sorts"));
        return json(200, ApiStore.array(items));
    }

    private MockResponse customerAlerts(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        if (scheme == null) return unknownScheme();
        if (!ownId(customer, query(url, "customerId"))) return error(403, "Forbidden");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject linked : ownedBy(store.alertsLinked, customer)) {
            JsonObject alert = ApiStore.byId(store.alerts, ApiStore.str(linked, "alertId"));
            if (alert == null || !ApiStore.str(scheme, "id").equals(ApiStore.str(alert, "schemeId"))) continue;
            if (linked.has("isDeleted") && linked.get("isDeleted").getAsBoolean()) continue;
            items.add(alert.deepCopy());
        }
        ApiStore.sort(items, query(url, "Sorts"));
        return json(200, ApiStore.array(items));
    }

    // ---- images -------------------------------------------------------------------------------------

    /** Gift card QR: {"qrCode": base64 PNG} of the held gift card's bar code (type 1: a CODE_128 bar code). */
    private MockResponse generateCode(RecordedRequest request, JsonObject customer, String type, HttpUrl url) {
        if (scheme(request) == null) return unknownScheme();
        String identifier = query(url, "identifier");
        JsonObject card = ApiStore.byId(ownedBy(store.giftCardsLinked, customer), identifier);
        if (card == null) return error(404, "Gift card not found");
        String contents = ApiStore.str(card, "barCode");
        if (isBlank(contents)) contents = ApiStore.str(card, "id");
        BarcodeFormat format = "1".equals(type) ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE;
        JsonObject result = new JsonObject();
        result.addProperty("qrCode", Base64.getEncoder().encodeToString(matrixPng(contents, format)));
        return json(200, result);
    }

    private MockResponse code(String contents, BarcodeFormat format) {
        if (isBlank(contents)) return error(400, "Nothing to encode");
        return png(matrixPng(contents, format));
    }

    private static byte[] matrixPng(String contents, BarcodeFormat format) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, format == BarcodeFormat.QR_CODE ? 2 : 10);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        int width = format == BarcodeFormat.QR_CODE ? 400 : 600;
        int height = format == BarcodeFormat.QR_CODE ? 400 : 200;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("Cannot encode: " + e.getMessage());
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        byte[] rows = new byte[(w + 1) * h];
        for (int y = 0; y < h; y++) {
            rows[y * (w + 1)] = 0;
            for (int x = 0; x < w; x++) rows[y * (w + 1) + 1 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        return encodePng(w, h, 0, rows);
    }

    /** A plain solid square whose colour comes from the name, for the seed's image links. */
    private static byte[] placeholder(String name) {
        int hash = name.hashCode();
        int r = 80 + ((hash >> 16) & 0x7f), g = 80 + ((hash >> 8) & 0x7f), b = 80 + (hash & 0x7f);
        int size = 64;
        byte[] rows = new byte[(size * 3 + 1) * size];
        for (int y = 0; y < size; y++) {
            int start = y * (size * 3 + 1);
            rows[start] = 0;
            for (int x = 0; x < size; x++) {
                rows[start + 1 + x * 3] = (byte) r;
                rows[start + 2 + x * 3] = (byte) g;
                rows[start + 3 + x * 3] = (byte) b;
            }
        }
        return encodePng(size, size, 2, rows);
    }

    /** Minimal PNG writer: 8-bit grey (colorType 0) or RGB (2); rows already carry their filter byte. */
    private static byte[] encodePng(int width, int height, int colorType, byte[] filteredRows) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.writeByte(8);
            headerData.writeByte(colorType);
            headerData.writeByte(0);
            headerData.writeByte(0);
            headerData.writeByte(0);
            chunk(out, "IHDR", header.toByteArray());
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
                deflater.write(filteredRows);
            }
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        stream.writeInt(data.length);
        stream.write(typeBytes);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }

    private static MockResponse png(byte[] bytes) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(bytes));
    }

    // ---- models built from held data ---------------------------------------------------------------

    private JsonObject schemeModel(JsonObject scheme) {
        JsonObject model = scheme.deepCopy();
        model.remove("additionalFields");
        return model;
    }

    private JsonObject profileModel(JsonObject customer, String schemeId) {
        String customerId = ApiStore.str(customer, "id");
        JsonArray fields = new JsonArray();
        for (JsonElement element : customer.getAsJsonArray("additionalFields")) {
            JsonObject field = element.getAsJsonObject().deepCopy();
            field.addProperty("customerId", customerId);
            field.addProperty("schemeId", schemeId);
            fields.add(field);
        }
        JsonObject profile = new JsonObject();
        for (String name : new String[]{"id", "profileImageUrl", "firstName", "lastName", "dob", "email",
                "gender", "areaCode", "mobileNumber", "addressLine1", "addressLine2", "town", "state",
                "postCode", "country", "marketingSub", "detailedLevels", "mobileNumberVerified"}) {
            JsonElement value = customer.get(name);
            profile.add(name, value == null ? JsonNull.INSTANCE : value.deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("additionalFields", fields);
        result.add("customer", profile);
        return result;
    }

    /** The customer as other objects embed it: everything but the password and local bookkeeping. */
    private JsonObject customerModel(JsonObject customer) {
        JsonObject model = customer.deepCopy();
        model.remove("password");
        model.remove("schemeIds");
        model.add("additionalCustomerFields", model.remove("additionalFields"));
        model.addProperty("name", ApiStore.str(customer, "firstName") + " " + ApiStore.str(customer, "lastName"));
        model.addProperty("deleted", false);
        model.addProperty("emailVerified", true);
        model.addProperty("signUpPlatform", "App");
        model.add("alerts", new JsonArray());
        return model;
    }

    private JsonObject transactionModel(JsonObject stored, JsonObject scheme, JsonObject customer) {
        JsonObject model = stored.deepCopy();
        JsonObject outlet = ApiStore.byId(store.outlets, ApiStore.str(stored, "outletId"));
        if (outlet != null) {
            JsonObject outletModel = outlet.deepCopy();
            JsonObject franchise = ApiStore.byId(store.franchises, ApiStore.str(outlet, "franchiseId"));
            outletModel.add("franchise", franchise == null ? JsonNull.INSTANCE : franchise.deepCopy());
            model.add("outlet", outletModel);
        } else {
            model.add("outlet", JsonNull.INSTANCE);
        }
        JsonObject schemeModel = new JsonObject();
        for (String name : new String[]{"id", "name", "currency", "description", "color", "imageUrl",
                "website", "facebook", "instagram", "twitter"}) {
            JsonElement value = scheme.get(name);
            schemeModel.addProperty(name, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        schemeModel.addProperty("pointRedemptionPerCurrency", scheme.get("pointRedemptionPerCurrency").getAsInt());
        schemeModel.add("categories", new JsonArray());
        model.add("scheme", schemeModel);
        JsonObject transactionCustomer = new JsonObject();
        for (String name : new String[]{"id", "email", "firstName", "lastName", "dob", "areaCode", "mobileNumber",
                "addressLine1", "addressLine2", "town", "state", "postCode", "country", "barCode", "profileImageUrl"}) {
            JsonElement value = customer.get(name);
            transactionCustomer.addProperty(name, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        transactionCustomer.add("gender", customer.get("gender"));
        transactionCustomer.add("marketingSub", customer.get("marketingSub"));
        model.add("customer", transactionCustomer);
        double points = stored.get("pointValue").getAsDouble();
        if (!model.has("allocatedPointValue")) model.addProperty("allocatedPointValue", points);
        if (!model.has("cachedResultantPointValue")) model.addProperty("cachedResultantPointValue", points);
        if (!model.has("deleted")) model.addProperty("deleted", false);
        if (!model.has("couponsUsed")) model.add("couponsUsed", new JsonArray());
        if (!model.has("lineItems")) model.add("lineItems", new JsonArray());
        if (!model.has("value")) model.addProperty("value", String.valueOf(stored.get("monetaryValue").getAsDouble()));
        return model;
    }

    // ---- helpers ------------------------------------------------------------------------------------

    private long points(JsonObject customer, String schemeId) {
        double total = 0;
        for (JsonObject transaction : store.transactions) {
            if (ApiStore.str(customer, "id").equals(ApiStore.str(transaction, "customerId"))
                    && schemeId.equals(ApiStore.str(transaction, "schemeId"))
                    && !(transaction.has("deleted") && transaction.get("deleted").getAsBoolean())) {
                // pointValue is an amount; negative adjustments (2), redemptions (3) and refunds (4) take it away.
                total += (List.of(2, 3, 4).contains(transaction.get("transactionType").getAsInt()) ? -1 : 1)
                        * transaction.get("pointValue").getAsDouble();
            }
        }
        return Math.round(total);
    }

    private JsonObject tier(JsonObject customer, String schemeId) {
        JsonArray detailed = customer.getAsJsonArray("detailedLevels");
        if (detailed == null) return null;
        for (JsonElement element : detailed) {
            JsonObject level = element.getAsJsonObject();
            if (schemeId.equals(ApiStore.str(level, "schemeId"))) {
                return ApiStore.byId(store.tiers, ApiStore.str(level, "tierId"));
            }
        }
        return null;
    }

    private JsonObject lowestLevel(String schemeId) {
        JsonObject lowest = null;
        for (JsonObject level : store.levels) {
            if (!schemeId.equals(ApiStore.str(level, "schemeId"))) continue;
            if (lowest == null || level.get("threshold").getAsDouble() < lowest.get("threshold").getAsDouble()) {
                lowest = level;
            }
        }
        return lowest;
    }

    private String nextBarCode() {
        long max = 2000000000000L;
        for (JsonObject customer : store.customers) {
            String code = ApiStore.str(customer, "barCode");
            if (code != null && code.matches("\\d{1,18}")) max = Math.max(max, Long.parseLong(code));
        }
        return String.valueOf(max + 7);
    }

    /** Copies the profile fields the app sends, under either of the names it uses for them. */
    private static void applyCustomerFields(JsonObject customer, JsonObject input) {
        String[][] names = {
                {"firstName"}, {"lastName"}, {"email"}, {"mobileNumber"}, {"addressLine1"}, {"addressLine2"},
                {"state"}, {"postCode"}, {"country"}, {"dob", "dateOfBirth"}, {"town", "city"},
                {"areaCode", "countryCode"}, {"gender"}, {"marketingSub", "enableNotifications"}
        };
        for (String[] alternatives : names) {
            for (String name : alternatives) {
                JsonElement value = input.get(name);
                if (value != null && !value.isJsonNull()) {
                    customer.add(alternatives[0], value.deepCopy());
                    break;
                }
            }
        }
    }

    private List<JsonObject> inScheme(List<JsonObject> items, JsonObject scheme) {
        String schemeId = ApiStore.str(scheme, "id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            if (schemeId.equals(ApiStore.str(item, "schemeId"))) result.add(item);
        }
        return result;
    }

    private static List<JsonObject> ownedBy(List<JsonObject> items, JsonObject customer) {
        String id = ApiStore.str(customer, "id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            if (id.equals(ApiStore.str(item, "customerId"))) result.add(item);
        }
        return result;
    }

    private static boolean ownId(JsonObject customer, String requestedId) {
        return requestedId == null || requestedId.equals(ApiStore.str(customer, "id"));
    }

    private JsonObject customerByEmail(String email) {
        for (JsonObject customer : store.customers) {
            String stored = ApiStore.str(customer, "email");
            if (stored != null && stored.equalsIgnoreCase(email.trim())) return customer;
        }
        return null;
    }

    private JsonObject scheme(RecordedRequest request) {
        String id = request.getHeader("Scheme");
        if (id == null) id = request.getHeader("X-Scheme");
        return ApiStore.byId(store.schemes, id);
    }

    private static String bearer(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null) return null;
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : header.trim();
    }

    private JsonObject authorizedCustomer(RecordedRequest request) {
        String token = bearer(request);
        String customerId = token == null ? null : store.tokens.get(token);
        JsonObject customer = ApiStore.byId(store.customers, customerId);
        if (customer == null || customer.get("onHold").getAsBoolean()) return null;
        return customer;
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.trim().isEmpty()) return new JsonObject();
        JsonElement element;
        try {
            element = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("The body is not valid JSON");
        }
        if (!element.isJsonObject()) throw new IllegalArgumentException("The body must be a JSON object");
        return element.getAsJsonObject();
    }

    private static String firstString(JsonObject object, String... names) {
        for (String name : names) {
            JsonElement value = object.get(name);
            if (value != null && !value.isJsonNull() && value.isJsonPrimitive()) return value.getAsString();
        }
        return null;
    }

    /** Query parameter by name, ignoring case (the app sends both "PageSize" and "Filters"). */
    private static String query(HttpUrl url, String name) {
        for (String candidate : url.queryParameterNames()) {
            if (candidate.equalsIgnoreCase(name)) return url.queryParameter(candidate);
        }
        return null;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private MockResponse unknownScheme() {
        return error(400, "Unknown scheme");
    }

    private MockResponse error(int code, String message) {
        List<String> messages = new ArrayList<>();
        messages.add(message);
        return error(code, messages);
    }

    /** The app's ErrorResponse: code, errorId, errors. */
    private MockResponse error(int code, List<String> messages) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("errorId", UUID.randomUUID().toString());
        JsonArray errors = new JsonArray();
        for (String message : messages) errors.add(message);
        body.add("errors", errors);
        return json(code, body);
    }
}
