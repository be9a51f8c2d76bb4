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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    /** push token -> customer id */
    final Map<String, String> pushTokens = new HashMap<>();
    /** upload id -> bytes and content type */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    /** e-mails that asked for a password reset, in order */
    final List<String> passwordResetRequests = new ArrayList<>();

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
        JsonElement element = seed.get(name);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                result.add(item.getAsJsonObject());
            }
        }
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
    // Terms are separated by commas and must all hold. A term is field, operator, value.
    // Operators: == != > >= < <= @= (contains) _= (starts with) !@= !_=, each with an optional
    // trailing * for case-insensitive text. "a|b" in the value means any of them (all of them
    // for negated operators); "(f1|f2)" as the field means any of those fields. The value null
    // stands for a missing or null field. Dotted field names reach into nested objects.

    private static final String[] OPERATORS = {
            "!@=*", "!_=*", "==*", "!=*", "@=*", "_=*", "!@=", "!_=",
            "==", "!=", ">=", "<=", "@=", "_=", ">", "<"
    };

    static List<JsonObject> filter(List<JsonObject> items, String filters) {
        if (filters == null || filters.trim().isEmpty()) return new ArrayList<>(items);
        List<String> terms = splitUnescaped(filters, ',');
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            boolean all = true;
            for (String term : terms) {
                if (term.trim().isEmpty()) continue;
                if (!matchesTerm(item, term.trim())) {
                    all = false;
                    break;
                }
            }
            if (all) result.add(item);
        }
        return result;
    }

    private static boolean matchesTerm(JsonObject item, String term) {
        int opStart = -1;
        String op = null;
        for (int i = 0; i < term.length() && op == null; i++) {
            for (String candidate : OPERATORS) {
                if (term.startsWith(candidate, i)) {
                    opStart = i;
                    op = candidate;
                    break;
                }
            }
        }
        if (op == null) throw new IllegalArgumentException("Invalid filter term: " + term);
        String fieldPart = term.substring(0, opStart).trim();
        String valuePart = term.substring(opStart + op.length());
        boolean ignoreCase = op.endsWith("*");
        if (ignoreCase) op = op.substring(0, op.length() - 1);
        boolean negated = op.startsWith("!");

        if (fieldPart.startsWith("(") && fieldPart.endsWith(")")) {
            fieldPart = fieldPart.substring(1, fieldPart.length() - 1);
        }
        List<String> fields = splitUnescaped(fieldPart, '|');
        List<String> values = splitUnescaped(valuePart, '|');

        boolean any = false;
        for (String field : fields) {
            JsonElement actual = path(item, field.trim());
            boolean fieldResult = negated;
            for (String value : values) {
                boolean ok = compare(actual, op, value, ignoreCase);
                if (negated && !ok) {
                    fieldResult = false;
                    break;
                }
                if (!negated && ok) {
                    fieldResult = true;
                    break;
                }
            }
            if (fieldResult) {
                any = true;
                break;
            }
        }
        return any;
    }

    private static boolean compare(JsonElement actual, String op, String value, boolean ignoreCase) {
        boolean actualNull = actual == null || actual.isJsonNull();
        if ("null".equalsIgnoreCase(value)) {
            // "null" in a negated operator means "has a value", elsewhere "has no value".
            return op.startsWith("!") ? !actualNull : actualNull;
        }
        if (actualNull) {
            return op.startsWith("!");
        }
        if (!actual.isJsonPrimitive()) return false;
        JsonPrimitive primitive = actual.getAsJsonPrimitive();
        int cmp;
        String text = primitive.getAsString();
        if (primitive.isBoolean()) {
            cmp = Boolean.toString(primitive.getAsBoolean()).compareTo(value.trim().toLowerCase());
        } else if (primitive.isNumber() && isNumber(value)) {
            cmp = Double.compare(primitive.getAsDouble(), Double.parseDouble(value.trim()));
        } else if (isDate(text) && isDate(value)) {
            cmp = normalizeDate(text).compareTo(normalizeDate(value.trim()));
        } else {
            String a = ignoreCase ? text.toLowerCase() : text;
            String b = ignoreCase ? value.toLowerCase() : value;
            switch (op) {
                case "@=": return a.contains(b);
                case "!@=": return !a.contains(b);
                case "_=": return a.startsWith(b);
                case "!_=": return !a.startsWith(b);
                default: cmp = a.compareTo(b);
            }
        }
        switch (op) {
            case "==": return cmp == 0;
            case "!=": return cmp != 0;
            case ">": return cmp > 0;
            case ">=": return cmp >= 0;
            case "<": return cmp < 0;
            case "<=": return cmp <= 0;
            case "@=": return text.contains(value);
            case "!@=": return !text.contains(value);
            case "_=": return text.startsWith(value);
            case "!_=": return !text.startsWith(value);
            default: return false;
        }
    }

    // ---- Sorts --------------------------------------------------------------------------------
    // Comma-separated field names; a leading minus sorts that field in descending order.

    static void sort(List<JsonObject> items, String sorts) {
        if (sorts == null || sorts.trim().isEmpty()) return;
        Comparator<JsonObject> comparator = null;
        for (String raw : sorts.split(",")) {
            String field = raw.trim();
            if (field.isEmpty()) continue;
            boolean descending = field.startsWith("-");
            final String name = descending ? field.substring(1) : field;
            Comparator<JsonObject> next = (a, b) -> compareValues(path(a, name), path(b, name));
            if (descending) next = next.reversed();
            comparator = comparator == null ? next : comparator.thenComparing(next);
        }
        if (comparator != null) items.sort(comparator);
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) return aNull == bNull ? 0 : (aNull ? -1 : 1);
        if (a.isJsonPrimitive() && b.isJsonPrimitive()
                && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        String x = a.isJsonPrimitive() ? a.getAsString() : a.toString();
        String y = b.isJsonPrimitive() ? b.getAsString() : b.toString();
        if (isDate(x) && isDate(y)) return normalizeDate(x).compareTo(normalizeDate(y));
        return x.compareTo(y);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JsonElement path(JsonObject item, String field) {
        JsonElement current = item;
        for (String part : field.split("\\.")) {
            if (current == null || !current.isJsonObject()) return null;
            current = getIgnoreCase(current.getAsJsonObject(), part);
        }
        return current;
    }

    private static JsonElement getIgnoreCase(JsonObject object, String name) {
        JsonElement exact = object.get(name);
        if (exact != null) return exact;
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) return entry.getValue();
        }
        return null;
    }

    private static List<String> splitUnescaped(String text, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                current.append(text.charAt(++i));
            } else if (c == separator) {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        parts.add(current.toString());
        return parts;
    }

    private static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}.*");
    private static final Pattern NUMBER = Pattern.compile("^\\s*-?\\d+(\\.\\d+)?\\s*$");

    private static boolean isDate(String text) {
        return DATE.matcher(text).matches();
    }

    private static boolean isNumber(String text) {
        return NUMBER.matcher(text).matches();
    }

    /** Reduces an ISO date or date-time to "yyyy-MM-ddTHH:mm:ss" so that texts compare in time order. */
    static String normalizeDate(String text) {
        String value = text.trim().replace(' ', 'T');
        if (value.length() == 10) return value + "T00:00:00";
        if (value.length() >= 19) return value.substring(0, 19);
        return (value + "T00:00:00".substring(value.length() - 10)).substring(0, 19);
    }
}
