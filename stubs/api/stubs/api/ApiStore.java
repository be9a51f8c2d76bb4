/*
 * Data held by the replacement for the loyalty REST API, for tests and the start command.
 * Loads the seed file (stubs/api-seed.json) into plain JSON objects, keeps them in memory, and
 * evaluates the "Filters" and "Sorts" query strings the app sends over those objects.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ApiStore {

    final List<JsonObject> schemes;
    final List<JsonObject> tiers;
    final List<JsonObject> levels;
    final List<JsonObject> conversionOverrides;
    final List<JsonObject> customers;
    final List<JsonObject> transactions;
    final List<JsonObject> coupons;
    final List<JsonObject> customerCoupons;
    final List<JsonObject> giftCards;
    final List<JsonObject> giftCardsLinked;
    final List<JsonObject> alerts;
    final List<JsonObject> alertsLinked;
    final List<JsonObject> franchises;
    final List<JsonObject> outlets;
    final List<JsonObject> countries;
    final List<JsonObject> areaCodes;
    /** token -> customer id */
    final Map<String, String> tokens = new HashMap<>();
    /** upload id -> bytes and content type */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();

    ApiStore(Path seedFile, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)
                .replace("{base}", baseUrl);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        schemes = list(seed, "schemes");
        tiers = list(seed, "tiers");
        levels = list(seed, "levels");
        conversionOverrides = list(seed, "conversionOverrides");
        customers = list(seed, "customers");
        transactions = list(seed, "transactions");
        coupons = list(seed, "coupons");
        customerCoupons = list(seed, "customerCoupons");
        giftCards = list(seed, "giftCards");
        giftCardsLinked = list(seed, "giftCardsLinked");
        alerts = list(seed, "alerts");
        alertsLinked = list(seed, "alertsLinked");
        franchises = list(seed, "franchises");
        outlets = list(seed, "outlets");
        countries = list(seed, "countries");
        areaCodes = list(seed, "areaCodes");
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement item : seed.getAsJsonArray(name)) result.add(item.getAsJsonObject());
        return result;
    }

    static JsonObject byId(List<JsonObject> items, String id) {
        if (id == null) return null;
        for (JsonObject item : items) {
            if (id.equals(str(item, "id"))) return item;
        }
        return null;
    }

    static String str(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }

    // ---- Filters ------------------------------------------------------------------------------
    // The app's "Filters": comma-separated terms that must all hold, each field, operator (== != >=
    // >) and value. "a|b" in the value means any of them; the value null stands for a missing or
    // null field.

    private static final Pattern TERM = Pattern.compile("(\\w+)(==|!=|>=|>)(.*)");

    static List<JsonObject> filter(List<JsonObject> items, String filters) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            boolean all = true;
            for (String term : filters.split(",")) {
                if (!matchesTerm(item, term)) {
                    all = false;
                    break;
                }
            }
            if (all) result.add(item);
        }
        return result;
    }

    private static boolean matchesTerm(JsonObject item, String term) {
        Matcher matcher = TERM.matcher(term);
        matcher.matches();
        JsonElement actual = item.get(matcher.group(1));
        for (String value : matcher.group(3).split("\\|")) {
            if (compare(actual, matcher.group(2), value)) return true;
        }
        return false;
    }

    private static boolean compare(JsonElement actual, String op, String value) {
        boolean actualNull = actual == null || actual.isJsonNull();
        if (value.equals("null")) return actualNull;
        if (actualNull) return op.equals("!=");
        JsonPrimitive primitive = actual.getAsJsonPrimitive();
        int cmp;
        String text = primitive.getAsString();
        if (primitive.isNumber()) {
            cmp = Double.compare(primitive.getAsDouble(), Double.parseDouble(value));
        } else if (isDate(text)) {
            cmp = normalizeDate(text).compareTo(normalizeDate(value));
        } else {
            cmp = text.compareTo(value);
        }
        switch (op) {
            case "==": return cmp == 0;
            case "!=": return cmp != 0;
            case ">": return cmp > 0;
            default: return cmp >= 0;
        }
    }

    // ---- Sorts --------------------------------------------------------------------------------
    // The app's "Sorts": one date field with a leading minus, newest first.

    static void sort(List<JsonObject> items, String sorts) {
        String name = sorts.substring(1);
        items.sort((a, b) -> normalizeDate(str(b, name)).compareTo(normalizeDate(str(a, name))));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}.*");

    private static boolean isDate(String text) {
        return DATE.matcher(text).matches();
    }

    /** Reduces an ISO date or date-time to "yyyy-MM-ddTHH:mm:ss" so that texts compare in time order. */
    static String normalizeDate(String text) {
        return text.length() == 10 ? text + "T00:00:00" : text.substring(0, 19);
    }
}
