// Stand-in for three outside services the app calls at fixed addresses, not the real ones: the settings
// file host (cdn.venueapp.example/settings.json), genderize.io and the Google geocoder (from the data
// file's name and place tables). StubServer sends them the requests whose Host header names them.
package me.nortato.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import me.nortato.stub.server.StubServer.Failure;
import me.nortato.stub.server.StubServer.Reply;
import me.nortato.stub.server.StubServer.Req;

import static me.nortato.stub.server.Data.*;

final class Outside {

    private Outside() {
    }

    static Reply settings(Data data, Req r) {
        if (!r.method.equals("GET") || !r.path.equals("settings.json")) throw new Failure(404, "404", "Not found");
        return Reply.ok(data.settings);
    }

    /** GET /?name=anna[&country_id=GB], answered like genderize.io. */
    static Reply genderize(Data data, Req r) {
        String name = r.query.get("name");
        if (empty(name)) {
            JsonObject e = new JsonObject();
            e.addProperty("error", "Missing 'name' parameter");
            return new Reply(422, e);
        }
        // Only names in the data file's table are known, matched trimmed and lower-cased; any
        // other name gets null gender, probability 0 and count 0, as genderize.io answers names it
        // does not know.
        JsonObject known = data.names.get(name.trim().toLowerCase());
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("gender", known == null ? null : known.get("gender"));
        o.addProperty("probability", known == null ? 0 : num(known, "probability"));
        o.addProperty("count", known == null ? 0 : integer(known, "count", 0));
        if (!empty(r.query.get("country_id"))) o.addProperty("country_id", r.query.get("country_id"));
        return Reply.ok(o);
    }

    /** GET /maps/api/geocode/json?address=street,+postcode,+country, answered from the place table. */
    static Reply geocode(Data data, Req r) {
        // Any key parameter is ignored, though Google's geocoder refuses requests without a valid
        // key; at most one result comes back, the best-scoring place, with no geometry or
        // place_id, which Google's results carry.
        if (!r.path.equals("maps/api/geocode/json")) throw new Failure(404, "404", "Not found");
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        String address = r.query.get("address");
        if (empty(address)) {
            out.add("results", results);
            out.addProperty("status", "INVALID_REQUEST");
            return Reply.ok(out);
        }
        String[] parts = address.split(",");
        JsonObject best = null;
        int bestScore = 0;
        for (JsonObject p : data.places) {
            int score = 0;
            String code = norm(str(p, "postcode")), outward = str(p, "postcode").split(" ")[0].toUpperCase();
            boolean otherCountry = false;
            for (String part : parts) {
                String n = norm(part);
                if (n.isEmpty()) continue;
                if (n.matches("[A-Z]{2}") && !n.equals(str(p, "country_code"))) otherCountry = true;
                if (n.equals(code)) score += 4;
                else if (part.trim().toUpperCase().split(" ")[0].equals(outward) && n.length() > 2) score += 2;
                if (n.equals(norm(str(p, "street")))) score += 3;
                else if (n.length() > 3 && norm(str(p, "street")).contains(n)) score += 1;
            }
            if (!otherCountry && score > bestScore) {
                best = p;
                bestScore = score;
            }
        }
        if (best != null) {
            JsonArray comps = new JsonArray();
            comps.add(component(str(best, "street"), str(best, "street"), "route"));
            comps.add(component(str(best, "city"), str(best, "city"), "locality", "political"));
            if ("GB".equals(str(best, "country_code"))) comps.add(component(str(best, "city"), str(best, "city"), "postal_town"));
            comps.add(component(str(best, "country"), str(best, "country_code"), "country", "political"));
            comps.add(component(str(best, "postcode"), str(best, "postcode"), "postal_code"));
            JsonObject res = new JsonObject();
            res.add("address_components", comps);
            res.addProperty("formatted_address", str(best, "street") + ", " + str(best, "city") + " " + str(best, "postcode") + ", " + str(best, "country"));
            results.add(res);
        }
        out.add("results", results);
        out.addProperty("status", best == null ? "ZERO_RESULTS" : "OK");
        return Reply.ok(out);
    }

    private static String norm(String s) {
        return s == null ? "" : s.replaceAll("[\\s']", "").toUpperCase();
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        JsonArray t = new JsonArray();
        for (String x : types) t.add(x);
        c.add("types", t);
        return c;
    }
}
