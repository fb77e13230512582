// Stand-in API server (stubs/server), not the real service: loads its data file (stub-data.json) with
// venues, menus, discount codes, settings, genderize names and geocoder places, plus JSON helpers.
package me.nortato.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

    /** Venue keys the server uses itself and does not send. */
    static final String[] PRIVATE_VENUE_KEYS = {"tax_rate", "fees", "delivery_fee", "categories", "modifier_categories", "products"};

    JsonObject settings;
    JsonObject reward;
    final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    final Map<Integer, JsonObject> categories = new HashMap<>();
    final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    final Map<Integer, JsonObject> modifiers = new HashMap<>();
    final List<JsonObject> discounts = new ArrayList<>();
    final List<JsonObject> places = new ArrayList<>();
    final Map<String, JsonObject> names = new HashMap<>();

    static Data load(File file) {
        JsonObject root;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: cannot read " + file.getAbsolutePath(), e);
        }
        Data d = new Data();
        d.settings = root.getAsJsonObject("settings");
        d.reward = root.getAsJsonObject("reward");
        for (JsonElement ve : root.getAsJsonArray("venues")) {
            JsonObject v = ve.getAsJsonObject();
            int vid = integer(v, "id", 0);
            d.venues.put(vid, v);
            for (JsonElement ce : v.getAsJsonArray("categories")) {
                JsonObject c = ce.getAsJsonObject();
                c.addProperty("venue_id", vid);
                if (!c.has("active")) c.addProperty("active", true);
                d.categories.put(integer(c, "id", 0), c);
            }
            for (JsonElement me : v.getAsJsonArray("modifier_categories")) me.getAsJsonObject().addProperty("venue_id", vid);
            for (JsonElement pe : v.getAsJsonArray("products")) {
                JsonObject p = pe.getAsJsonObject();
                int pid = integer(p, "id", 0);
                p.addProperty("venue_id", vid);
                for (String k : new String[]{"active", "in_stock"}) if (!p.has(k)) p.addProperty(k, true);
                if (!p.has("orders_accepted")) p.addProperty("orders_accepted", bool(v, "orders_accepted", true));
                if (!p.has("image_url")) p.addProperty("image_url", "http://localhost:8088/img/product" + pid + ".png");
                if (!p.has("product_modifiers")) p.add("product_modifiers", new JsonArray());
                for (JsonElement me : p.getAsJsonArray("product_modifiers")) {
                    JsonObject m = me.getAsJsonObject();
                    m.addProperty("venue_product_id", pid);
                    if (!m.has("active")) m.addProperty("active", true);
                    if (!m.has("selected_by_default")) m.addProperty("selected_by_default", false);
                    d.modifiers.put(integer(m, "id", 0), m);
                }
                d.products.put(pid, p);
            }
        }
        for (JsonElement e : root.getAsJsonArray("discount_codes")) d.discounts.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("places")) d.places.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("names")) d.names.put(str(e.getAsJsonObject(), "name"), e.getAsJsonObject());
        return d;
    }

    /** The venue as the app receives it. */
    JsonObject venueJson(JsonObject v) {
        JsonObject out = copy(v);
        for (String k : PRIVATE_VENUE_KEYS) out.remove(k);
        return out;
    }

    /** The product group (1 food, 2 drink, 3 deals) of a product, from its category. */
    int groupOf(JsonObject product) {
        JsonObject c = categories.get(integer(product, "product_category_id", 0));
        return c == null ? 1 : integer(c, "group_id", 1);
    }

    // ---- JSON helpers ----

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    static JsonElement get(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key, int def) {
        JsonElement e = get(o, key);
        try {
            return e == null ? def : e.getAsBigDecimal().intValue();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static long lng(JsonObject o, String key, long def) {
        JsonElement e = get(o, key);
        try {
            return e == null ? def : e.getAsBigDecimal().longValue();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static BigDecimal num(JsonObject o, String key) {
        JsonElement e = get(o, key);
        try {
            return e == null || e.getAsString().isEmpty() ? null : e.getAsBigDecimal();
        } catch (RuntimeException ex) {
            throw new StubServer.Failure(400, "400", "\"" + key + "\" is not a number");
        }
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = get(o, key);
        return e == null ? def : e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static BigDecimal money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP);
    }

    static JsonPrimitive money(JsonObject o, String key) {
        BigDecimal b = num(o, key);
        return new JsonPrimitive(money(b == null ? BigDecimal.ZERO : b));
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
