/*
 * Stand-in for the app's servers, for tests and the start command: the PHP endpoints on
 * mobapi.lender.example / mobapi.example (S3 upload URL and the PUT of the file, image records,
 * ticket allocation search and save, GPS rows) and the two plain-HTTP endpoints the app reaches by
 * IP (GPS timer POST /locations, error-log POST), served on the HTTP port. No auth on any of them.
 */
package standin;

import static standin.State.L;
import static standin.State.S;
import static standin.State.add;
import static standin.State.all;
import static standin.State.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandIn.Req;
import standin.StandIn.Res;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.HexFormat;
import java.util.Map;

public final class Php implements StandIn.Module {
    private static final String MOBAPI = "mobapi(\\.lender)?\\.example";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register() {
        StandIn.route("POST", MOBAPI, "/s3api/web/index.php/v1/client-entry-qr/get-s3-url", Php::s3Url);
        StandIn.route("PUT", MOBAPI, "/s3/(.+)", Php::s3Put);
        StandIn.route("GET", MOBAPI, "/s3/(.+)", q -> {
            JsonObject f = file(q.arg(1));
            if (f == null || !State.FILES.containsKey(q.arg(1))) return Res.text(404, "NoSuchKey");
            return new Res(200, S(f, "contentType").isEmpty() ? "application/octet-stream" : S(f, "contentType"), State.FILES.get(q.arg(1)));
        });
        StandIn.route("POST", MOBAPI, "/index.php", Php::imageRecord);
        StandIn.route("GET", MOBAPI, "/api_search_ticket_allocation_new.php", Php::ticketAllocation);
        StandIn.route("POST", MOBAPI, "/api_ticket_allocation_save.php", Php::ticketSave);
        StandIn.route("POST", MOBAPI, "/gps_data_display_api_insert.php", q -> jsonRecord(q, "gpsRows"));
        // plain HTTP, reached by IP in the code (a setting points it at 127.0.0.1:<standin.httpPort>)
        StandIn.route("POST", null, "/locations", q -> {
            Map<String, String> form = q.form();
            if (form.isEmpty()) return Res.json(400, obj("status", "false", "message", "empty form"));
            JsonObject o = new JsonObject();
            form.forEach(o::addProperty);
            add("gpsTimer", o);
            return Res.json(obj("status", "true"));
        });
        StandIn.route("POST", null, "/projects/utils_module/utils_web/web/index.php", q ->
                q.q("r").equals("error-log/error-log-submit-data") ? jsonRecord(q, "errorLogs")
                        : Res.json(404, obj("status", "false", "message", "Unknown action r=" + q.q("r"))));
    }

    /** The JSON object body stored in the collection: {"status":"true"}; not a JSON object: 400. */
    private static Res jsonRecord(Req q, String collection) {
        JsonElement e = StandIn.parseStrict(q.text());
        if (e == null || !e.isJsonObject()) return Res.json(400, obj("status", "false", "message", "Invalid JSON"));
        JsonObject o = e.getAsJsonObject().deepCopy();
        if (o.has("id")) o.add("localId", o.remove("id")); // the app's own row id; the record gets a new one
        o.addProperty("receivedAt", LocalDateTime.now().toString());
        add(collection, o);
        return Res.json(obj("status", "true", "id", L(o, "id")));
    }

    /** Form mimeType, imageName -> {"data":{"file_url", "url"}}; url is a one-time signed PUT URL on this stand-in. */
    private static Res s3Url(Req q) {
        Map<String, String> f = q.form();
        String mime = f.getOrDefault("mimeType", "").trim(), image = f.getOrDefault("imageName", "").trim();
        if (mime.isEmpty() || image.isEmpty()) {
            return Res.json(400, obj("status", "false", "message", "mimeType and imageName are required"));
        }
        String base = image.replaceAll(".*/", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "client-entry/" + State.newId() + "_" + base;
        String sig = HexFormat.of().formatHex(RANDOM.generateSeed(16));
        String fileUrl = "https://mobapi.lender.example/s3/" + key;
        add("files", obj("key", key, "mimeType", mime, "imageName", image, "file_url", fileUrl, "signature", sig,
                "uploaded", false, "size", 0));
        return Res.json(obj("status", "true", "data", obj("file_url", fileUrl, "url",
                fileUrl + "?X-Amz-Algorithm=AWS4-HMAC-SHA256&X-Amz-Expires=900&X-Amz-Signature=" + sig)));
    }

    private static JsonObject file(String key) {
        return all("files").filter(o -> S(o, "key").equals(key)).findFirst().orElse(null);
    }

    /** PUT of the bytes to the signed URL: 200 once, 403 on a wrong signature or a second PUT. */
    private static Res s3Put(Req q) {
        JsonObject f = file(q.arg(1));
        if (f == null) return Res.text(404, "NoSuchKey");
        if (!S(f, "signature").equals(q.q("X-Amz-Signature")) || f.get("uploaded").getAsBoolean()) {
            return Res.text(403, "SignatureDoesNotMatch");
        }
        State.FILES.put(q.arg(1), q.body);
        f.addProperty("uploaded", true);
        f.addProperty("size", q.body.length);
        f.addProperty("contentType", q.header("Content-Type"));
        return new Res(200, "text/plain", new byte[0]);
    }

    /** Form data={"img": <file_url of an uploaded file>, "client_id", "image_type", ...} -> "true"; else "Unable to save the file. ...". */
    private static Res imageRecord(Req q) {
        String body = q.text();
        String raw = body.startsWith("data=") ? body.substring(5) : q.form().getOrDefault("data", "");
        JsonElement e = StandIn.parseStrict(raw);
        if (e == null) {
            try {
                e = StandIn.parseStrict(URLDecoder.decode(raw, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException badEscape) {
                e = null;
            }
        }
        if (e == null || !e.isJsonObject()) return Res.text(200, "Unable to save the file. The data is not a JSON object.");
        JsonObject o = e.getAsJsonObject();
        String img = S(o, "img").trim();
        boolean known = all("files").anyMatch(f -> S(f, "file_url").equals(img) && f.get("uploaded").getAsBoolean());
        if (!known) return Res.text(200, "Unable to save the file. No uploaded file at " + img);
        o.addProperty("receivedAt", LocalDateTime.now().toString());
        add("images", o);
        return Res.text(200, "true");
    }

    /** ?staffId= -> {"status","data":{series, from_val, to_val, ..., used}} from the seeded allocation and the saved receipts. */
    private static Res ticketAllocation(Req q) {
        long staff = Fineract.num(q.q("staffId"));
        JsonObject alloc = all("ticketAllocations").filter(a -> L(a, "staffId") == staff).findFirst().orElse(null);
        if (alloc == null) return Res.json(obj("status", "false", "message", "No tickets allocated to staff " + q.q("staffId"), "data", new JsonObject()));
        JsonObject data = alloc.deepCopy();
        data.addProperty("used", all("tickets").filter(t -> L(t, "staff_id") == staff).count());
        return Res.json(obj("status", "true", "data", data));
    }

    /** JSON {office_id, staff_id, amount, center_id, receipt_no, module, date}: receipt in the staff's range and not used before. */
    private static Res ticketSave(Req q) {
        JsonElement e = StandIn.parseStrict(q.text());
        if (e == null || !e.isJsonObject()) return Res.json(400, obj("status", "false", "message", "Invalid JSON"));
        JsonObject t = e.getAsJsonObject();
        long staff = L(t, "staff_id");
        JsonObject alloc = all("ticketAllocations").filter(a -> L(a, "staffId") == staff).findFirst().orElse(null);
        String receipt = S(t, "receipt_no").trim();
        String number = alloc != null && receipt.startsWith(S(alloc, "series")) ? receipt.substring(S(alloc, "series").length()) : "";
        String error = alloc == null ? "No tickets allocated to staff " + S(t, "staff_id")
                : !number.matches("\\d+") || Long.parseLong(number) < L(alloc, "from_val") || Long.parseLong(number) > L(alloc, "to_val")
                ? "Receipt " + receipt + " is not in the allocated range"
                : all("tickets").anyMatch(o -> S(o, "receipt_no").equals(receipt)) ? "Receipt " + receipt + " was already used"
                : !S(t, "amount").trim().matches("\\d+(\\.\\d+)?") ? "Amount must be a number" : null;
        if (error != null) return Res.json(400, obj("status", "false", "message", error));
        t.addProperty("receivedAt", LocalDateTime.now().toString());
        add("tickets", t);
        return Res.json(obj("status", "true", "message", "Saved"));
    }
}
