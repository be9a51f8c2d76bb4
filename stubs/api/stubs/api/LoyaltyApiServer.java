/*
 * Replacement for the loyalty REST API, for tests and the start command.
 * An in-memory HTTP server (OkHttp MockWebServer with a Dispatcher) on 127.0.0.1 that serves only
 * the endpoints the app calls (see ApiService.kt) and computes every answer from the data it holds
 * (ApiStore, loaded from stubs/api-seed.json). Errors come back as the app's ErrorResponse JSON:
 * {"code":..,"errorId":..,"errors":[..]}. A request without a valid "Authorization: Bearer"
 * token gets 401.
 *
 * Use: String baseUrl = LoyaltyApiServer.start(); LoyaltyApiServer.reset() puts the seed back.
 * Tests can delay or replace one answer with changeNext, as a slow or failing server would.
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
import java.util.function.UnaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class LoyaltyApiServer {

    private static final Path SEED = Paths.get("stubs/api-seed.json").toAbsolutePath();

    private static LoyaltyApiServer shared;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Object lock = new Object();
    private String baseUrl;
    private ApiStore store;
    private final Map<String, UnaryOperator<MockResponse>> nextChanges = new HashMap<>();

    // ---- static API used by tests and the start command -------------------------------------

    /** Starts the shared server on a free port (if not running) and returns its base URL, ending in "/". */
    public static synchronized String start() throws IOException {
        if (shared == null) {
            LoyaltyApiServer created = new LoyaltyApiServer();
            created.startServer();
            shared = created;
        }
        return shared.baseUrl;
    }

    /** Puts the shared server's data back to the seed (same URL). */
    public static synchronized void reset() throws IOException {
        shared.reload();
    }

    /** The answer to the next request "METHOD path" (as routed below, e.g. "GET api/franchise") goes through [change]. */
    public static void changeNext(String request, UnaryOperator<MockResponse> change) {
        synchronized (shared.lock) {
            shared.nextChanges.put(request, change);
        }
    }

    // ---- instance API ---------------------------------------------------------------------------

    /** Starts on 127.0.0.1, on any free port. */
    private void startServer() throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (lock) {
                    try {
                        UnaryOperator<MockResponse> change = nextChanges.remove(request.getMethod() + " "
                            + String.join("/", request.getRequestUrl().pathSegments()).toLowerCase(Locale.ROOT));
                        return change == null ? handle(request) : change.apply(handle(request));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return error(500, "Internal error: " + e);
                    }
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        reload();
    }

    private void reload() throws IOException {
        synchronized (lock) {
            store = new ApiStore(SEED, baseUrl);
            nextChanges.clear();
        }
    }

    // ---- routing ----------------------------------------------------------------------------------

    private MockResponse handle(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        String method = request.getMethod();
        List<String> segments = url.pathSegments();
        String path = String.join("/", segments).toLowerCase(Locale.ROOT);

        switch (method + " " + path) {
            // No token needed
            case "POST api/token": return login(request);
            case "POST api/customer/postadditional": return register(request);
            case "POST api/account/forgotpassword": return forgotPassword(request);
            case "GET api/helpers/countries": return json(200, ApiStore.array(store.countries));
            case "GET api/helpers/mobilecode": return json(200, ApiStore.array(store.areaCodes));
            case "GET api/scheme/getadditional": return schemeWithAdditionals(request);
            case "POST api/pushtoken": return json(200, new JsonObject());
            case "GET api/barcode/barcode": return png(matrixPng(url.queryParameter("barcode"), BarcodeFormat.CODE_128));
            case "GET api/barcode/qrcode": return png(matrixPng(url.queryParameter("qrcode"), BarcodeFormat.QR_CODE));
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
            case "GET api/customer/getschemes": return customerSchemes(customer);
            case "GET api/customer/getstatement": return statement(request, customer);
            case "GET api/customer/getadditional": return profile(request, customer);
            case "PUT api/customer/putadditional": return updateProfile(request, customer);
            case "PUT api/customer/suspend": return suspend(customer);
            case "POST api/account/changepassword": return changePassword(request, customer);
            case "POST api/upload/profilepicture": return uploadProfilePicture(request, customer);
            case "GET api/currencypointconversionoverride":
                return json(200, ApiStore.array(ApiStore.filter(store.conversionOverrides, url.queryParameter("Filters"))));
            case "GET api/transaction": return transactions(request, customer, url);
            case "GET api/outlet": return outlets(request, url);
            case "GET api/franchise": return franchises(request, url);
            case "GET api/couponslinked": return couponsLinked(request, customer, url);
            case "GET api/giftcardslinked": return giftCardsLinked(request, customer, url);
            case "GET api/alertslinked": return alertsLinked(request, customer, url);
            case "DELETE api/pushtoken": return json(200, new JsonObject());
            default: break;
        }
        if (method.equals("POST") && segments.size() == 4 && path.startsWith("api/customer/joinscheme/")) {
            customer.getAsJsonArray("schemeIds").add(segments.get(3));
            return json(200, new JsonObject());
        }
        if (method.equals("GET") && segments.size() == 3 && path.startsWith("api/level/")) {
            return json(200, ApiStore.byId(store.levels, segments.get(2)));
        }
        if (method.equals("GET") && segments.size() == 4 && path.startsWith("api/barcode/generate/")) {
            return giftCardCode(customer, url);
        }
        return error(404, "No such endpoint: " + method + " /" + String.join("/", segments));
    }

    // ---- account --------------------------------------------------------------------------------

    private MockResponse login(RecordedRequest request) {
        JsonObject body = body(request);
        String login = ApiStore.str(body, "email");
        String password = ApiStore.str(body, "password");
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
        JsonObject body = body(request);
        JsonObject input = body.getAsJsonObject("customer");
        List<String> problems = new ArrayList<>();
        String email = ApiStore.str(input, "email");
        String password = ApiStore.str(input, "password");
        if (isBlank(ApiStore.str(input, "firstName"))) problems.add("First name is required");
        if (isBlank(ApiStore.str(input, "lastName"))) problems.add("Last name is required");
        if (isBlank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) problems.add("A valid e-mail is required");
        if (isBlank(password)) problems.add("Password is required");
        if (!isBlank(email) && customerByEmail(email) != null) problems.add("A customer with this e-mail already exists");
        if (!problems.isEmpty()) return error(400, problems);

        String now = now();
        String schemeId = ApiStore.str(scheme, "id");
        JsonObject customer = new JsonObject();
        customer.addProperty("id", UUID.randomUUID().toString());
        customer.addProperty("mobileNumberVerified", false);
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
        JsonObject detailed = new JsonObject();
        detailed.addProperty("levelId", ApiStore.str(lowest, "id"));
        detailed.addProperty("tierId", ApiStore.str(lowest, "tierId"));
        detailed.addProperty("schemeId", schemeId);
        detailed.addProperty("createdDate", now);
        detailed.addProperty("updatedDate", now);
        detailedLevels.add(detailed);
        customer.add("detailedLevels", detailedLevels);
        JsonArray additional = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("additionalFields")) {
            JsonObject field = element.getAsJsonObject();
            JsonObject stored = new JsonObject();
            stored.addProperty("id", UUID.randomUUID().toString());
            stored.addProperty("key", ApiStore.str(field, "key"));
            stored.addProperty("name", ApiStore.str(field, "name"));
            stored.addProperty("value", ApiStore.str(field, "value"));
            additional.add(stored);
        }
        customer.add("additionalFields", additional);
        customer.addProperty("createdDate", now);
        customer.addProperty("updatedDate", now);
        store.customers.add(customer);
        return json(200, profileModel(customer, schemeId));
    }

    private MockResponse forgotPassword(RecordedRequest request) {
        String email = ApiStore.str(body(request), "email");
        if (isBlank(email)) return error(400, "E-mail is required");
        if (customerByEmail(email) == null) return error(404, "No customer with this e-mail");
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody("A password reset e-mail has been sent to " + email.trim());
    }

    private MockResponse changePassword(RecordedRequest request, JsonObject customer) {
        JsonObject body = body(request);
        String current = ApiStore.str(body, "currentPassword");
        String next = ApiStore.str(body, "newPassword");
        if (!current.equals(ApiStore.str(customer, "password"))) {
            return error(400, "Current password is incorrect");
        }
        if (isBlank(next)) return error(400, "New password is required");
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

    // ---- customer -------------------------------------------------------------------------------

    private MockResponse customerSchemes(JsonObject customer) {
        JsonArray result = new JsonArray();
        for (JsonElement schemeId : customer.getAsJsonArray("schemeIds")) {
            result.add(schemeModel(ApiStore.byId(store.schemes, schemeId.getAsString())));
        }
        return json(200, result);
    }

    private MockResponse statement(RecordedRequest request, JsonObject customer) {
        JsonObject scheme = scheme(request);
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

    private MockResponse profile(RecordedRequest request, JsonObject customer) {
        return json(200, profileModel(customer, ApiStore.str(scheme(request), "id")));
    }

    private MockResponse updateProfile(RecordedRequest request, JsonObject customer) {
        JsonObject scheme = scheme(request);
        JsonObject body = body(request);
        JsonObject input = body.getAsJsonObject("customer");
        String email = ApiStore.str(input, "email");
        JsonObject owner = customerByEmail(email);
        if (isBlank(email)) return error(400, "E-mail is required");
        if (owner != null && owner != customer) return error(400, "A customer with this e-mail already exists");
        applyCustomerFields(customer, input);
        // The app sends back only fields the customer has (their ids came with the profile).
        for (JsonElement element : body.getAsJsonArray("additionalFields")) {
            JsonObject field = element.getAsJsonObject();
            for (JsonElement existing : customer.getAsJsonArray("additionalFields")) {
                if (ApiStore.str(field, "key").equals(ApiStore.str(existing.getAsJsonObject(), "key"))) {
                    existing.getAsJsonObject().addProperty("value", ApiStore.str(field, "value"));
                }
            }
        }
        customer.addProperty("updatedDate", now());
        return json(200, profileModel(customer, ApiStore.str(scheme, "id")));
    }

    private MockResponse uploadProfilePicture(RecordedRequest request, JsonObject customer) throws IOException {
        String contentType = request.getHeader("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        byte[] bytes = null;
        String partType = null;
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                if (part.headers().get("Content-Disposition").contains("filename=")) {
                    bytes = part.body().readByteArray();
                    partType = part.headers().get("Content-Type");
                }
            }
        }
        String id = UUID.randomUUID().toString();
        store.uploads.put(id, bytes);
        store.uploadTypes.put(id, partType);
        customer.addProperty("profileImageUrl", baseUrl + "api/Upload/files/" + id);
        customer.addProperty("updatedDate", now());
        return json(200, profileModel(customer, ApiStore.str(scheme(request), "id")));
    }

    private MockResponse upload(String id) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", store.uploadTypes.get(id))
                .setBody(new Buffer().write(store.uploads.get(id)));
    }

    // ---- scheme, levels, points -----------------------------------------------------------------

    private MockResponse schemeWithAdditionals(RecordedRequest request) {
        JsonObject scheme = scheme(request);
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

    // ---- lists --------------------------------------------------------------------------------------

    private MockResponse transactions(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        String schemeId = ApiStore.str(scheme, "id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject stored : store.transactions) {
            if (ApiStore.str(customer, "id").equals(ApiStore.str(stored, "customerId"))
                    && schemeId.equals(ApiStore.str(stored, "schemeId"))) {
                items.add(transactionModel(stored, scheme, customer));
            }
        }
        items = ApiStore.filter(items, url.queryParameter("Filters"));
        ApiStore.sort(items, url.queryParameter("Sorts"));
        // The full list, or one page: the app sends page and PageSize together.
        String page = url.queryParameter("page");
        if (page != null) {
            int size = Integer.parseInt(url.queryParameter("PageSize"));
            int number = Integer.parseInt(page);
            int from = Math.min(items.size(), (number - 1) * size);
            items = new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
        }
        return json(200, ApiStore.array(items));
    }

    private MockResponse outlets(RecordedRequest request, HttpUrl url) {
        List<JsonObject> items = inScheme(store.outlets, scheme(request));
        return json(200, ApiStore.array(ApiStore.filter(items, url.queryParameter("Filters"))));
    }

    private MockResponse franchises(RecordedRequest request, HttpUrl url) {
        List<JsonObject> items = inScheme(store.franchises, scheme(request));
        return json(200, ApiStore.array(ApiStore.filter(items, url.queryParameter("Filters"))));
    }

    private MockResponse couponsLinked(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject linked : ownedBy(store.customerCoupons, customer)) {
            JsonObject coupon = ApiStore.byId(store.coupons, ApiStore.str(linked, "couponId"));
            if (!ApiStore.str(scheme, "id").equals(ApiStore.str(coupon, "schemeId"))) continue;
            JsonObject model = linked.deepCopy();
            model.add("coupon", coupon.deepCopy());
            // The validity window of a held coupon is its coupon's window.
            model.add("from", coupon.get("from"));
            model.add("to", coupon.get("until"));
            items.add(model);
        }
        items = ApiStore.filter(items, url.queryParameter("Filters"));
        ApiStore.sort(items, url.queryParameter("Sorts"));
        return json(200, ApiStore.array(items));
    }

    private MockResponse giftCardsLinked(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject linked : ownedBy(store.giftCardsLinked, customer)) {
            JsonObject card = ApiStore.byId(store.giftCards, ApiStore.str(linked, "giftCardId"));
            if (!ApiStore.str(scheme, "id").equals(ApiStore.str(card, "schemeId"))) continue;
            JsonObject model = linked.deepCopy();
            model.add("giftCard", card.deepCopy());
            items.add(model);
        }
        return json(200, ApiStore.array(ApiStore.filter(items, url.queryParameter("Filters"))));
    }

    private MockResponse alertsLinked(RecordedRequest request, JsonObject customer, HttpUrl url) {
        JsonObject scheme = scheme(request);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject linked : ownedBy(store.alertsLinked, customer)) {
            JsonObject alert = ApiStore.byId(store.alerts, ApiStore.str(linked, "alertId"));
            if (!ApiStore.str(scheme, "id").equals(ApiStore.str(alert, "schemeId"))) continue;
            JsonObject model = linked.deepCopy();
            model.add("alert", alert.deepCopy());
            model.add("customer", customerModel(customer));
            items.add(model);
        }
        ApiStore.sort(items, url.queryParameter("Sorts"));
        return json(200, ApiStore.array(items));
    }

    // ---- images -------------------------------------------------------------------------------------

    /** Gift card QR: {"qrCode": base64 PNG} of the held gift card's bar code. */
    private MockResponse giftCardCode(JsonObject customer, HttpUrl url) {
        JsonObject card = ApiStore.byId(ownedBy(store.giftCardsLinked, customer), url.queryParameter("identifier"));
        JsonObject result = new JsonObject();
        String code = ApiStore.str(card, "barCode");
        result.addProperty("qrCode", Base64.getEncoder().encodeToString(matrixPng(code, BarcodeFormat.QR_CODE)));
        return json(200, result);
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
            throw new IllegalStateException(e);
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
        for (JsonElement element : customer.getAsJsonArray("detailedLevels")) {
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
            max = Math.max(max, Long.parseLong(ApiStore.str(customer, "barCode")));
        }
        return String.valueOf(max + 7);
    }

    /** Copies the profile fields the app sends (it leaves out the empty ones). */
    private static void applyCustomerFields(JsonObject customer, JsonObject input) {
        for (String name : new String[]{"firstName", "lastName", "email", "mobileNumber", "addressLine1",
                "addressLine2", "state", "postCode", "country", "dob", "town", "areaCode", "gender", "marketingSub"}) {
            JsonElement value = input.get(name);
            if (value != null) customer.add(name, value.deepCopy());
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

    private JsonObject customerByEmail(String email) {
        for (JsonObject customer : store.customers) {
            if (ApiStore.str(customer, "email").equalsIgnoreCase(email.trim())) return customer;
        }
        return null;
    }

    private JsonObject scheme(RecordedRequest request) {
        String id = request.getHeader("Scheme");
        if (id == null) id = request.getHeader("X-Scheme");
        return ApiStore.byId(store.schemes, id);
    }

    /** The customer whose token is in "Authorization: Bearer <token>" (suspending drops the tokens). */
    private JsonObject authorizedCustomer(RecordedRequest request) {
        String token = request.getHeader("Authorization").substring("Bearer ".length());
        return ApiStore.byId(store.customers, store.tokens.get(token));
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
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
