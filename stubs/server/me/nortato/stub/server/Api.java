// Stand-in API server (stubs/server), not the real service: the app's API endpoints (login, customer,
// cards, venues, menus, orders, discounts, rewards, feedback) and the admin calls tests use. Customers,
// cards, orders, ratings, tips, recommendations and feedback live in memory only.
package me.nortato.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

import me.nortato.stub.server.StubServer.Failure;
import me.nortato.stub.server.StubServer.Reply;
import me.nortato.stub.server.StubServer.Req;

import static me.nortato.stub.server.Data.*;

final class Api {

    static final String[] STATUS_CODES = {"", "NEW", "STARTED", "READY", "CLOSED", "SCHEDULED", "PAYMENT_PENDING",
            "PAYMENT_DECLINED", "REFUNDED", "EPOS_SUBMITTED", "EPOS_REJECTED", "OUT_FOR_DELIVERY", "DELIVERY_FAILED"};
    /** Customer keys the app may set (the @Expose fields of Customer). */
    static final String[] CUSTOMER_KEYS = {"gender", "first_name", "last_name", "date_of_birth", "email_address",
            "contact_email", "contact_phone", "app_version", "locale", "image_thumb_url", "allow_comms_nortato", "allow_comms_venue"};

    /** The card encryption key pair lives as long as the JVM, so a key the app has cached stays valid. */
    private static final KeyPair KEYS;
    private static final int KEY_ID;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KEYS = g.generateKeyPair();
            KEY_ID = 1 + (Math.abs(KEYS.getPublic().hashCode()) % 99999);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Customer {
        int id;
        String publicKey, password, pushToken, googleId;
        long facebookId;
        JsonObject json = new JsonObject();
        final Map<Integer, JsonObject> cards = new LinkedHashMap<>();
        byte[] image;
        int rewardsUsed, imageVersion;
    }

    static final class Order {
        int id, customerId, venueId, rating;
        JsonObject json;
    }

    final Data data;
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Integer> recommendations = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> discounts;
    final Set<String> usedCodes = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextCustomer = 1001, nextOrder = 5001, nextCard = 7001, nextFeedback = 1;

    Api(Data data) {
        this.data = data;
        discounts = new ArrayList<>(data.discounts);
    }

    Reply handle(Req r) {
        String[] seg = r.path.split("/");
        StringBuilder k = new StringBuilder(r.method).append(' ');
        for (int i = 0; i < seg.length; i++) k.append(i > 0 ? "/" : "").append(seg[i].matches("-?\\d+") ? "#" : seg[i]);
        String key = k.toString();
        int id = 0;
        for (String s : seg) if (s.matches("-?\\d+")) { id = Integer.parseInt(s); break; }

        if (key.startsWith("POST login/forgot/") && seg.length == 3) return Reply.empty(); // any address: nothing is sent
        if (key.startsWith("GET customer/image/") && seg.length == 3) return image(seg[2]);
        switch (key) {
            case "POST login": return login(r.json());
            case "POST login/facebook": return facebookLogin(r.json());
            case "POST customer": return signup(r.json());
            case "PUT customer": return updateCustomer(auth(r, true), r.json());
            case "POST customer/feedback": return postFeedback(auth(r, false), r.json());
            case "PUT customer/image": return putImage(auth(r, true), r);
            case "GET customer/reward": return reward(auth(r, true));
            case "POST customer/card": return addCard(auth(r, true), r.json());
            case "PUT customer/card/#": return updateCard(auth(r, true), id, r.json());
            case "DELETE customer/card/#": return deleteCard(auth(r, true), id);
            case "GET payment/key": auth(r, true); return paymentKey();
            case "GET order/open": return openOrders(auth(r, true));
            case "GET order/history": return history(auth(r, true));
            case "GET order/#": return Reply.ok(ownOrder(auth(r, true), id).json);
            case "PUT order/#/close": return close(ownOrder(auth(r, true), id));
            case "PUT order/#/rating": return rate(ownOrder(auth(r, true), id), r.json());
            case "PUT order/#/tip": return tip(ownOrder(auth(r, true), id), r.json());
            case "POST order/discount": return discount(auth(r, false), r.json());
            case "GET venue": return venues(r);
            case "GET venue/#": return Reply.ok(data.venueJson(venue(id)));
            case "GET venue/#/status": return venueStatus(venue(id));
            case "GET venue/#/menu": return menu(venue(id));
            case "GET venue/#/products": return products(auth(r, false), venue(id), r.query.get("group"));
            case "POST venue/#/recommend": return recommend(auth(r, false), venue(id));
            case "POST venue/#/order/validate": return Reply.ok(price(venue(id), r.json(), auth(r, false), false));
            case "POST venue/#/order": return place(auth(r, true), venue(id), r.json());
            case "POST admin/order/#/advance": return Reply.ok(advance(id, Integer.parseInt(def(r.query.get("group"), "0"))));
            case "POST admin/order/#/status": return Reply.ok(setStatus(id, integer(r.json(), "statusid", 0)));
            case "POST admin/reset": StubServer.reset(); return Reply.empty();
            default: throw new Failure(404, "404", "No such endpoint: " + r.method + " /" + r.path);
        }
    }

    // ---------------------------------------------------------------- auth and customers

    /** The request hash as Auth.generateHash makes it: hex SHA-256 of email + path + public key. */
    static String requestHash(String email, String path, String publicKey) {
        return sha256(email + path + publicKey);
    }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer named by the public-key and hash headers; null (or 401 when required) otherwise. */
    Customer auth(Req r, boolean required) {
        String pk = r.header("public-key"), hash = r.header("hash");
        Customer c = null;
        if (pk != null && hash != null) {
            for (Customer x : customers.values()) if (pk.equals(x.publicKey)) c = x;
            if (c != null && !hash.equalsIgnoreCase(requestHash(def(str(c.json, "email_address"), ""), r.path, pk))) c = null;
        }
        if (c == null && required) {
            throw new Failure(401, "401", pk == null ? "Please log in first" : "Your login has expired, please log in again");
        }
        return c;
    }

    Customer byEmail(String email) {
        for (Customer c : customers.values()) if (email != null && email.equalsIgnoreCase(str(c.json, "email_address"))) return c;
        return null;
    }

    JsonObject customerJson(Customer c) {
        JsonObject o = copy(c.json);
        JsonArray cards = new JsonArray();
        for (JsonObject card : c.cards.values()) cards.add(card);
        o.add("payment_methods", cards);
        return o;
    }

    Reply login(JsonObject b) {
        Customer c = byEmail(str(b, "email_address"));
        if (c == null || c.password == null || !c.password.equals(str(b, "password"))) {
            throw new Failure(401, "101", "The email address or password is not correct");
        }
        return Reply.ok(customerJson(c));
    }

    Reply facebookLogin(JsonObject b) {
        long fbId = lng(b, "facebook_id", 0);
        if (fbId == 0 || empty(str(b, "access_token"))) throw new Failure(401, "102", "Facebook login failed");
        Customer c = null;
        for (Customer x : customers.values()) if (x.facebookId == fbId) c = x;
        if (c == null) {
            JsonObject cj = new JsonObject();
            cj.addProperty("email_address", fbId + "@facebook.com");
            cj.add("contact_email", get(b, "contact_email"));
            c = newCustomer(cj);
            c.facebookId = fbId;
        }
        return Reply.ok(customerJson(c));
    }

    Reply signup(JsonObject b) {
        JsonObject cj = obj(b, "customer"), login = obj(b, "login"), fb = obj(b, "facebook_login"), g = obj(b, "google_login");
        if (cj == null) cj = new JsonObject();
        String email = login != null && !empty(str(login, "email_address")) ? str(login, "email_address") : str(cj, "email_address");
        if (empty(email) && fb != null) email = lng(fb, "facebook_id", 0) + "@facebook.com";
        if (empty(email) && g != null) email = str(g, "email_address");
        String password = login == null ? null : str(login, "password");
        if (empty(email) || !email.contains("@")) throw new Failure(400, "103", "Please enter a valid email address");
        if (empty(password) && fb == null && g == null) throw new Failure(400, "103", "Please choose a password");
        // A Google sign-in is a login when the Google account already has a customer.
        for (Customer x : customers.values()) if (g != null && x.googleId != null && x.googleId.equals(str(g, "google_id"))) return Reply.ok(customerJson(x));
        if (byEmail(email) != null) throw new Failure(409, "105", "An account with this email address already exists");
        cj.addProperty("email_address", email);
        Customer c = newCustomer(cj);
        c.password = empty(password) ? null : password;
        if (fb != null) c.facebookId = lng(fb, "facebook_id", 0);
        if (g != null) c.googleId = str(g, "google_id");
        return Reply.ok(customerJson(c));
    }

    Customer newCustomer(JsonObject in) {
        Customer c = new Customer();
        c.id = nextCustomer++;
        c.publicKey = UUID.randomUUID().toString().replace("-", "");
        c.json.addProperty("customerid", c.id);
        c.json.addProperty("public_key", c.publicKey);
        c.json.addProperty("allow_comms_nortato", false);
        c.json.addProperty("allow_comms_venue", false);
        c.json.addProperty("venue_id", 0);
        c.json.addProperty("table_number", 0);
        setCustomerFields(c, in);
        customers.put(c.id, c);
        return c;
    }

    void setCustomerFields(Customer c, JsonObject in) {
        for (String k : CUSTOMER_KEYS) if (in.has(k)) c.json.add(k, in.get(k));
        String email = str(c.json, "email_address");
        if (email != null) c.json.addProperty("email_address", email.trim().toLowerCase(Locale.ROOT));
        if (in.has("push_token")) c.pushToken = str(in, "push_token");
    }

    Reply updateCustomer(Customer c, JsonObject b) {
        Customer other = byEmail(str(b, "email_address"));
        if (other != null && other != c) throw new Failure(409, "105", "An account with this email address already exists");
        setCustomerFields(c, b);
        return Reply.ok(customerJson(c));
    }

    Reply putImage(Customer c, Req r) {
        if (r.body.length == 0) throw new Failure(400, "106", "No image was sent");
        c.image = r.body;
        c.json.addProperty("image_thumb_url", r.baseUrl + "customer/image/" + c.id + "-" + (++c.imageVersion) + ".jpg");
        return Reply.ok(customerJson(c));
    }

    Reply image(String name) {
        Customer c = customers.get(Integer.parseInt(("0" + name).replaceAll("\\D.*$", "")));
        if (c == null || c.image == null) throw new Failure(404, "404", "No such image");
        return new Reply(200, c.image, "image/jpeg");
    }

    Reply postFeedback(Customer c, JsonObject b) {
        if (empty(str(b, "comment"))) throw new Failure(400, "107", "Please write a comment");
        JsonObject f = copy(b);
        f.addProperty("id", nextFeedback++);
        if (c != null) f.addProperty("customer_id", c.id);
        feedback.add(f);
        return Reply.ok(f);
    }

    Reply reward(Customer c) {
        int needed = Math.max(1, integer(data.reward, "orders_needed", 3)), placed = 0;
        for (Order o : orders.values()) if (o.customerId == c.id && !isCancelled(statusOf(o))) placed++;
        JsonObject out = new JsonObject();
        if (placed / needed > c.rewardsUsed) {
            String code = "RW" + c.id + "N" + (c.rewardsUsed + 1);
            if (findCode(code) == null) {
                JsonObject d = new JsonObject();
                d.addProperty("code", code);
                d.add("percent", data.reward.get("percent"));
                d.addProperty("venue_id", 0);
                d.addProperty("customer_id", c.id);
                discounts.add(d);
            }
            out.addProperty("reward_code", code);
        } else {
            out.add("reward_code", null);
        }
        return Reply.ok(out);
    }

    // ---------------------------------------------------------------- cards

    Reply paymentKey() {
        JsonObject o = new JsonObject();
        o.addProperty("id", KEY_ID);
        o.addProperty("public_key", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        return Reply.ok(o);
    }

    /** Decrypts the card block (RSA/ECB/PKCS1Padding, base64, "digits|cvv") with the private key; gives {number, cvv}. */
    static String[] decryptCard(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            String[] parts = new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8).split("\\|", -1);
            return new String[]{parts[0].replaceAll("[\\s-]", ""), parts.length > 1 ? parts[1].trim() : null};
        } catch (Exception e) {
            throw new Failure(400, "203", "The card details could not be read");
        }
    }

    static boolean luhn(String n) {
        if (n == null || !n.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String brand(String n) {
        if (n.startsWith("4")) return "VISA";
        if (n.matches("^(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720).*")) return "MASTERCARD";
        if (n.matches("^3[47].*")) return "AMEX";
        if (n.matches("^(6011|65|64[4-9]).*")) return "DISCOVER";
        if (n.matches("^3[0689].*")) return "DINERS";
        if (n.matches("^35.*")) return "JCB";
        return "UNKNOWN";
    }

    /** The expiry month and year (4 digits) from expiry_month/expiry_year. */
    static int[] expiry(JsonObject b) {
        int m = integer(b, "expiry_month", 0), y = integer(b, "expiry_year", 0);
        if (y > 0 && y < 100) y += 2000;
        if (m < 1 || m > 12 || y < 2000) throw new Failure(422, "202", "The expiry date is not valid");
        return new int[]{m, y};
    }

    static boolean expired(int month, int year) {
        Calendar now = Calendar.getInstance();
        int ny = now.get(Calendar.YEAR), nm = now.get(Calendar.MONTH) + 1;
        return year < ny || (year == ny && month < nm);
    }

    /** Copies the card holder's name and address (PaymentMethod keys) onto a card (PaymentCard keys). */
    static void setAddress(JsonObject card, JsonObject b) {
        String[][] keys = {{"name", "name"}, {"line1", "line1"}, {"city", "city"}, {"postcode", "postcode"}, {"country", "country_code"}};
        for (String[] k : keys) if (str(b, k[1]) != null) card.addProperty(k[0], str(b, k[1]));
    }

    Reply addCard(Customer c, JsonObject b) {
        if (integer(b, "key_id", KEY_ID) != KEY_ID) throw new Failure(400, "203", "The encryption key is out of date");
        if (str(b, "encrypted_card") == null) throw new Failure(400, "203", "No card details were sent");
        String[] card = decryptCard(str(b, "encrypted_card"));
        if (!luhn(card[0])) throw new Failure(402, "201", "The card number is not valid");
        if (card[1] != null && !card[1].matches("\\d{3,4}")) throw new Failure(402, "204", "The security code is not valid");
        int[] exp = expiry(b);
        if (expired(exp[0], exp[1])) throw new Failure(422, "202", "The card has expired");
        JsonObject o = new JsonObject();
        o.addProperty("id", nextCard++);
        o.addProperty("masked_number", "**** **** **** " + card[0].substring(card[0].length() - 4));
        o.addProperty("brand", brand(card[0]));
        o.addProperty("expiry_month", exp[0]);
        o.addProperty("expiry_year", exp[1]);
        setAddress(o, b);
        c.cards.put(integer(o, "id", 0), o);
        return Reply.ok(o);
    }

    JsonObject ownCard(Customer c, int id) {
        JsonObject card = c.cards.get(id);
        if (card == null) throw new Failure(404, "205", "This card is not on your account");
        return card;
    }

    Reply updateCard(Customer c, int id, JsonObject b) {
        JsonObject card = ownCard(c, id);
        if (b.has("expiry_month")) {
            int[] exp = expiry(b);
            if (expired(exp[0], exp[1])) throw new Failure(422, "202", "The card has expired");
            card.addProperty("expiry_month", exp[0]);
            card.addProperty("expiry_year", exp[1]);
        }
        setAddress(card, b);
        return Reply.ok(card);
    }

    Reply deleteCard(Customer c, int id) {
        return Reply.ok(c.cards.remove(ownCard(c, id).get("id").getAsInt()));
    }

    // ---------------------------------------------------------------- venues and menus

    JsonObject venue(int id) {
        JsonObject v = data.venues.get(id);
        if (v == null) throw new Failure(404, "404", "No such venue");
        return v;
    }

    static boolean isOpen(JsonObject v) {
        return !"CLOSED".equalsIgnoreCase(str(v, "status"));
    }

    Reply venues(Req r) {
        List<JsonObject> list = new ArrayList<>(data.venues.values());
        String lat = r.query.get("latitude"), lon = r.query.get("longitude");
        if (!empty(lat) && !empty(lon)) {
            final double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
            Collections.sort(list, (a, b) -> Double.compare(distance(a, la, lo), distance(b, la, lo)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : list) out.add(data.venueJson(v));
        return Reply.ok(out);
    }

    static double distance(JsonObject v, double lat, double lon) {
        double la = Math.toRadians(num(v, "latitude").doubleValue()), lo = Math.toRadians(num(v, "longitude").doubleValue());
        double dla = la - Math.toRadians(lat), dlo = lo - Math.toRadians(lon);
        double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dlo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    Reply venueStatus(JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("status", isOpen(v) ? "OPEN" : "CLOSED");
        return Reply.ok(o);
    }

    Reply menu(JsonObject v) {
        JsonObject o = new JsonObject();
        o.add("venue", data.venueJson(v));
        o.add("categories", v.get("categories"));
        o.add("modifier_categories", v.get("modifier_categories"));
        o.add("products", v.get("products"));
        return Reply.ok(o);
    }

    Reply products(Customer c, JsonObject v, String group) {
        JsonArray out = new JsonArray();
        int vid = integer(v, "id", 0), g = empty(group) ? 0 : Integer.parseInt(group.trim());
        if (g == 4) {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (Order o : orders.values()) {
                if (c == null || o.customerId != c.id || o.venueId != vid) continue;
                for (JsonElement e : arr(o.json, "order_items")) {
                    JsonObject it = e.getAsJsonObject();
                    int pid = integer(it, "product_id", 0);
                    counts.put(pid, (counts.containsKey(pid) ? counts.get(pid) : 0) + integer(it, "quantity", 1));
                }
            }
            List<Map.Entry<Integer, Integer>> list = new ArrayList<>(counts.entrySet());
            Collections.sort(list, (a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<Integer, Integer> e : list) {
                JsonObject p = copy(data.products.get(e.getKey()));
                p.addProperty("popularity", e.getValue());
                out.add(p);
            }
        } else {
            for (JsonElement e : v.getAsJsonArray("products")) {
                if (g == 0 || data.groupOf(e.getAsJsonObject()) == g) out.add(e);
            }
        }
        return Reply.ok(out);
    }

    Reply recommend(Customer c, JsonObject v) {
        int vid = integer(v, "id", 0);
        recommendations.put(vid, (recommendations.containsKey(vid) ? recommendations.get(vid) : 0) + 1);
        return Reply.empty();
    }

    // ---------------------------------------------------------------- discounts

    JsonObject findCode(String code) {
        for (JsonObject d : discounts) if (code != null && code.trim().equalsIgnoreCase(str(d, "code"))) return d;
        return null;
    }

    /** Checks a discount code for a venue and amount; gives {voucher_code, discount_amount, venue_id}. */
    JsonObject applyCode(String voucher, String qr, int venueId, BigDecimal amount, Customer c) {
        JsonObject d = null;
        if (!empty(voucher)) {
            d = findCode(voucher);
        } else if (!empty(qr)) {
            for (JsonObject x : discounts) if (qr.trim().equals(str(x, "qr_code"))) d = x;
        } else {
            throw new Failure(400, "301", "Please enter a discount code");
        }
        if (d == null) throw new Failure(404, "301", "This discount code is not recognised");
        String code = str(d, "code");
        String expires = str(d, "expires");
        if (expires != null && LocalDate.parse(expires).isBefore(LocalDate.now(ZoneOffset.UTC))) {
            throw new Failure(422, "302", "This discount code has expired");
        }
        int dv = integer(d, "venue_id", 0);
        if (dv != 0 && dv != venueId) throw new Failure(422, "303", "This discount code cannot be used at this venue");
        int owner = integer(d, "customer_id", 0);
        if (owner != 0 && (c == null || c.id != owner)) throw new Failure(422, "305", "This discount code belongs to another account");
        if (usedCodes.contains(code)) throw new Failure(422, "305", "This discount code has already been used");
        if (amount == null) amount = BigDecimal.ZERO;
        BigDecimal min = num(d, "minimum_order");
        if (min != null && amount.compareTo(min) < 0) {
            throw new Failure(422, "304", "Spend at least " + money(min) + " to use this discount code");
        }
        BigDecimal off = num(d, "percent") != null
                ? amount.multiply(num(d, "percent")).divide(BigDecimal.valueOf(100))
                : num(d, "amount") == null ? BigDecimal.ZERO : num(d, "amount").min(amount);
        JsonObject o = new JsonObject();
        o.addProperty("voucher_code", code);
        o.addProperty("discount_amount", money(off));
        o.addProperty("venue_id", venueId);
        return o;
    }

    Reply discount(Customer c, JsonObject b) {
        return Reply.ok(applyCode(str(b, "voucher_code"), str(b, "qr_code"), integer(b, "venue_id", 0), num(b, "order_amount"), c));
    }

    // ---------------------------------------------------------------- orders

    static int itemProductId(JsonObject it) {
        if (get(it, "product_id") != null) return integer(it, "product_id", 0);
        JsonObject p = obj(it, "product");
        return p != null ? integer(p, "id", 0) : integer(it, "venue_product_id", 0);
    }

    static int modifierId(JsonObject m) {
        if (get(m, "product_modifier_id") != null) return integer(m, "product_modifier_id", 0);
        JsonObject pm = obj(m, "product_modifier");
        return pm != null ? integer(pm, "id", 0) : integer(m, "id", 0);
    }

    /**
     * Prices an order from the venue's own menu and fees (the validate answer, and the base of a placed order).
     * Products out of stock or inactive are priced when validating and refused when placing.
     */
    JsonObject price(JsonObject v, JsonObject b, Customer c, boolean placing) {
        int vid = integer(v, "id", 0);
        if (!bool(v, "orders_accepted", true)) throw new Failure(422, "601", str(v, "name") + " does not take orders in the app");
        JsonArray items = arr(b, "order_items");
        if (items.size() == 0) items = arr(b, "items");
        if (items.size() == 0) throw new Failure(422, "602", "The basket is empty");
        BigDecimal total = BigDecimal.ZERO;
        JsonArray outItems = new JsonArray();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            int pid = itemProductId(it), qty = integer(it, "quantity", 1);
            JsonObject p = data.products.get(pid);
            if (p == null || integer(p, "venue_id", 0) != vid) throw new Failure(422, "603", "A product in the basket is not on this menu");
            if (placing && (!bool(p, "active", true) || !bool(p, "in_stock", true) || !bool(p, "orders_accepted", true))) {
                throw new Failure(422, "604", str(p, "name") + " is not available at the moment");
            }
            if (qty < 1 || qty > 99) throw new Failure(422, "605", "The quantity of " + str(p, "name") + " must be 1 to 99");
            BigDecimal unit = num(p, "price");
            JsonArray mods = new JsonArray();
            JsonArray in = arr(it, "modifiers");
            if (in.size() == 0) in = arr(it, "item_modifiers");
            for (JsonElement me : in) {
                int mid = modifierId(me.getAsJsonObject());
                JsonObject m = data.modifiers.get(mid);
                if (m == null || integer(m, "venue_product_id", 0) != pid || !bool(m, "active", true)) {
                    throw new Failure(422, "606", "An option chosen for " + str(p, "name") + " is not available");
                }
                unit = unit.add(num(m, "price"));
                JsonObject mo = new JsonObject();
                mo.addProperty("product_modifier_id", mid);
                mo.add("price", money(m, "price"));
                mods.add(mo);
            }
            total = total.add(unit.multiply(BigDecimal.valueOf(qty)));
            JsonObject oi = new JsonObject();
            oi.addProperty("product_id", pid);
            oi.addProperty("quantity", qty);
            oi.add("price", money(p, "price"));
            oi.add("modifiers", mods);
            outItems.add(oi);
        }
        String type = str(b, "order_type");
        JsonArray fees = new JsonArray();
        BigDecimal feeTotal = BigDecimal.ZERO;
        for (JsonElement fe : arr(v, "fees")) {
            JsonObject f = fe.getAsJsonObject();
            BigDecimal amount = num(f, "percent") != null
                    ? money(total.multiply(num(f, "percent")).divide(BigDecimal.valueOf(100))) : money(num(f, "amount"));
            fees.add(fee(str(f, "description"), amount));
            feeTotal = feeTotal.add(amount);
        }
        if ("DELIVER_ADDRESS".equals(type) && num(v, "delivery_fee") != null) {
            fees.add(fee("Delivery", money(num(v, "delivery_fee"))));
            feeTotal = feeTotal.add(num(v, "delivery_fee"));
        }
        String voucher = str(b, "voucher_code");
        JsonObject code = empty(voucher) ? null : applyCode(voucher, null, vid, total, c);
        BigDecimal discount = code == null ? BigDecimal.ZERO : num(code, "discount_amount");
        BigDecimal tip = num(b, "tip_amount");
        tip = tip == null || tip.signum() < 0 || !bool(obj(v, "settings"), "tips_allowed", false) ? BigDecimal.ZERO : tip;
        BigDecimal due = total.add(feeTotal).subtract(discount).max(BigDecimal.ZERO);
        BigDecimal rate = num(v, "tax_rate") == null ? BigDecimal.ZERO : num(v, "tax_rate");
        JsonObject o = new JsonObject();
        o.addProperty("venueid", vid);
        o.addProperty("currency_code", str(v, "currency_code"));
        o.add("order_items", outItems);
        o.addProperty("order_total", money(total));
        o.add("fees", fees);
        o.addProperty("fee_total", money(feeTotal));
        o.addProperty("discount_amount", money(discount));
        o.addProperty("voucher_code", code == null ? null : str(code, "voucher_code"));
        o.addProperty("tip_amount", money(tip));
        o.addProperty("tax_total", money(due.multiply(rate).divide(BigDecimal.ONE.add(rate), 2, java.math.RoundingMode.HALF_UP)));
        o.addProperty("payment_amount", money(due.add(tip)));
        o.addProperty("table_number", integer(b, "table_number", 0));
        o.addProperty("payment_type", str(b, "payment_type"));
        o.addProperty("scheduled_collection_time", lng(b, "scheduled_collection_time", 0));
        return o;
    }

    static JsonObject fee(String description, BigDecimal amount) {
        JsonObject f = new JsonObject();
        f.addProperty("description", description);
        f.addProperty("amount", amount);
        return f;
    }

    Reply place(Customer c, JsonObject v, JsonObject b) {
        if (!isOpen(v)) throw new Failure(422, "607", str(v, "name") + " is closed at the moment");
        JsonObject o = price(v, b, c, true);
        JsonObject settings = obj(v, "settings");
        BigDecimal min = num(settings, "minimum_order_total");
        if (min != null && num(o, "order_total").compareTo(min) < 0) {
            throw new Failure(422, "608", "The minimum order is " + money(min) + " " + str(v, "currency_code"));
        }
        String type = empty(str(b, "order_type")) ? "COLLECTION" : str(b, "order_type");
        if (type.equals("COLLECTION") && !bool(v, "collection_allowed", false)
                || type.equals("TABLE") && !bool(v, "table_service_allowed", false)
                || type.equals("DELIVER_ADDRESS") && !bool(v, "delivery_allowed", false)
                || !type.matches("COLLECTION|TABLE|DELIVER_ADDRESS")) {
            throw new Failure(422, "609", str(v, "name") + " does not offer this way of getting your order");
        }
        if (type.equals("TABLE") && integer(b, "table_number", 0) <= 0) throw new Failure(422, "610", "Please enter your table number");
        JsonObject address = obj(b, "delivery_address");
        if (type.equals("DELIVER_ADDRESS") && (address == null || empty(str(address, "street1")) || empty(str(address, "post_code")))) {
            throw new Failure(422, "611", "Please enter the delivery address");
        }
        long scheduled = lng(b, "scheduled_collection_time", 0);
        if (scheduled > 0 && (!bool(v, "scheduling_allowed", false) || scheduled < System.currentTimeMillis() - 60000)) {
            throw new Failure(422, "612", "This collection time cannot be chosen");
        }
        String payment = str(b, "payment_type");
        boolean listed = false;
        for (JsonElement e : arr(v, "payment_types")) listed |= e.getAsString().equals(payment);
        if (!listed) throw new Failure(422, "613", str(v, "name") + " does not take this way of paying");
        if ("NORTATO".equals(payment)) {
            JsonObject card = c.cards.get(integer(b, "payment_method_id", 0));
            if (card == null) throw new Failure(402, "614", "Please choose a card to pay with");
            if (expired(integer(card, "expiry_month", 0), integer(card, "expiry_year", 0))) throw new Failure(402, "202", "The card has expired");
            String cvv = str(b, "cvv");
            if (cvv != null && !cvv.matches("\\d{3,4}")) throw new Failure(402, "204", "The security code is not valid");
        }
        Order ord = new Order();
        ord.id = nextOrder++;
        ord.customerId = c.id;
        ord.venueId = integer(v, "id", 0);
        o.addProperty("orderid", ord.id);
        o.addProperty("collection_code", collectionCode(bool(settings, "barcode_collection", false)));
        o.addProperty("order_type", type);
        o.addProperty("ordered_time", System.currentTimeMillis());
        o.add("notes", get(b, "notes"));
        if (type.equals("DELIVER_ADDRESS")) o.add("delivery_address", address);
        Set<Integer> groups = new java.util.TreeSet<>();
        for (JsonElement e : arr(o, "order_items")) groups.add(data.groupOf(data.products.get(integer(e.getAsJsonObject(), "product_id", 0))) == 2 ? 2 : 1);
        JsonArray gs = new JsonArray();
        for (int g : groups) gs.add(status(1, g));
        o.add("product_group_status", gs);
        o.add("status", status(1, 0));
        ord.json = o;
        orders.put(ord.id, ord);
        if (str(o, "voucher_code") != null && integer(findCode(str(o, "voucher_code")), "customer_id", 0) != 0) {
            usedCodes.add(str(o, "voucher_code"));
            c.rewardsUsed++;
        }
        return Reply.ok(o);
    }

    String collectionCode(boolean barcode) {
        String chars = barcode ? "0123456789" : "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < (barcode ? 12 : 4); i++) b.append(chars.charAt(random.nextInt(chars.length())));
            boolean taken = false;
            for (Order o : orders.values()) taken |= b.toString().equals(str(o.json, "collection_code")) && !isClosed(statusOf(o));
            if (!taken) return b.toString();
        }
    }

    static JsonObject status(int statusId, int groupId) {
        JsonObject s = new JsonObject();
        s.addProperty("statusid", statusId);
        s.addProperty("staffid", 0);
        s.addProperty("groupid", groupId);
        s.addProperty("status_code", statusId > 0 && statusId < STATUS_CODES.length ? STATUS_CODES[statusId] : "UNKNOWN");
        s.addProperty("group_desc", groupId == 1 ? "Food" : groupId == 2 ? "Drink" : null);
        return s;
    }

    static int statusOf(Order o) {
        return integer(obj(o.json, "status"), "statusid", 0);
    }

    static boolean isClosed(int s) {
        return s == 4 || s == 8 || s == 10;
    }

    static boolean isCancelled(int s) {
        return s == 8 || s == 10;
    }

    Order order(int id) {
        Order o = orders.get(id);
        if (o == null) throw new Failure(404, "404", "No such order");
        return o;
    }

    Order ownOrder(Customer c, int id) {
        Order o = orders.get(id);
        if (o == null || o.customerId != c.id) throw new Failure(404, "404", "No such order");
        return o;
    }

    Reply openOrders(Customer c) {
        JsonArray out = new JsonArray();
        for (Order o : orders.values()) if (o.customerId == c.id && !isClosed(statusOf(o))) out.add(o.json);
        return Reply.ok(out);
    }

    Reply history(Customer c) {
        JsonArray out = new JsonArray();
        List<Order> list = new ArrayList<>(orders.values());
        Collections.reverse(list);
        for (Order o : list) {
            if (o.customerId != c.id) continue;
            JsonObject h = new JsonObject();
            h.addProperty("id", o.id);
            h.addProperty("code", str(o.json, "collection_code"));
            h.addProperty("venue", str(data.venues.get(o.venueId), "name"));
            h.addProperty("time", lng(o.json, "ordered_time", 0));
            h.add("payment", o.json.get("payment_amount"));
            h.addProperty("currency", str(o.json, "currency_code"));
            out.add(h);
        }
        return Reply.ok(out);
    }

    Reply close(Order o) {
        if (isClosed(statusOf(o))) throw new Failure(409, "615", "This order is already closed");
        setStatus(o.id, 4);
        return Reply.ok(o.json);
    }

    Reply rate(Order o, JsonObject b) {
        int rating = integer(b, "rating", 0);
        if (rating < 1 || rating > 5) throw new Failure(422, "616", "The rating must be 1 to 5");
        o.rating = rating;
        o.json.addProperty("rating", rating);
        return Reply.empty();
    }

    Reply tip(Order o, JsonObject b) {
        BigDecimal tip = num(b, "tip_amount");
        if (tip == null || tip.signum() < 0) throw new Failure(422, "617", "The tip is not valid");
        if (!bool(obj(data.venues.get(o.venueId), "settings"), "tips_allowed", false)) {
            throw new Failure(422, "618", "This venue does not take tips");
        }
        BigDecimal old = num(o.json, "tip_amount");
        o.json.addProperty("payment_amount", money(num(o.json, "payment_amount").subtract(old).add(tip)));
        o.json.addProperty("tip_amount", money(tip));
        return Reply.ok(o.json);
    }

    /** Moves the order on (group 0), or only its food (1) or drink (2) part, as the venue's staff would. */
    JsonObject advance(int id, int group) {
        Order o = order(id);
        int s = statusOf(o);
        if (isClosed(s)) throw new Failure(409, "615", "This order is already closed");
        if (group == 0) {
            int next = s == 2 ? 3 : s == 3 ? ("DELIVER_ADDRESS".equals(str(o.json, "order_type")) ? 11 : 4) : s == 11 || s == 7 || s == 12 ? 4 : 2;
            return setStatus(id, next);
        }
        boolean found = false, allReady = true, anyStarted = false;
        for (JsonElement e : arr(o.json, "product_group_status")) {
            JsonObject g = e.getAsJsonObject();
            int gs = integer(g, "statusid", 1);
            if (integer(g, "groupid", 0) == group) {
                found = true;
                gs = gs >= 2 ? 3 : 2;
                g.add("statusid", status(gs, group).get("statusid"));
                g.add("status_code", status(gs, group).get("status_code"));
            }
            allReady &= gs >= 3;
            anyStarted |= gs >= 2;
        }
        if (!found) throw new Failure(404, "404", "The order has no such product group");
        if (s < 3 || s == 5 || s == 9) o.json.add("status", status(allReady ? 3 : anyStarted ? 2 : s, 0));
        return o.json;
    }

    JsonObject setStatus(int id, int statusId) {
        Order o = order(id);
        if (statusId < 1 || statusId >= STATUS_CODES.length) throw new Failure(422, "619", "No such status");
        o.json.add("status", status(statusId, 0));
        JsonArray gs = new JsonArray();
        for (JsonElement e : arr(o.json, "product_group_status")) gs.add(status(statusId, integer(e.getAsJsonObject(), "groupid", 0)));
        o.json.add("product_group_status", gs);
        return o.json;
    }

    static String def(String s, String d) {
        return empty(s) ? d : s;
    }
}
