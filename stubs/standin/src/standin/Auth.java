/*
 * Stand-in for the app's servers, for tests and the start command: log-in and app-version control.
 * Fineract's public key, oauth/token and userdetails (users, passwords and seeded tokens come from
 * the seed), the token/Basic check every other Fineract route passes, and the PHP version-control
 * endpoints (logged-in device check, logout, app version).
 */
package standin;

import static standin.State.L;
import static standin.State.S;
import static standin.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandIn.Fail;
import standin.StandIn.Req;
import standin.StandIn.Res;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import javax.crypto.Cipher;

public final class Auth implements StandIn.Module {
    private static final KeyPair KEYS;
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            // A fresh key pair is made each time the class loads, so a password encrypted with a
            // public key fetched before a restart no longer decrypts and gets invalid_grant.
            KEYS = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void register() {
        StandIn.route("GET", null, StandIn.V1 + "cryptography/login/publickey", q ->
                Res.json(obj("keyValue", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()),
                        "username", q.q("username"))));
        StandIn.route("POST", null, "/fineract-provider/api/oauth/token", Auth::issueToken);
        StandIn.route("GET", null, StandIn.V1 + "userdetails", Auth::userDetails);
        // version control: path "/" or "/index.php", the action in ?r=
        StandIn.route("*", "(app)?versioncontrol\\.example", "/(index\\.php)?", Auth::versionControl);
    }

    /** RequestAuth {username, password} as JSON (or a form); the password is RSA-OAEP encrypted with the public key. */
    private static Res issueToken(Req q) {
        Map<String, String> form = q.form();
        JsonObject b = q.header("Content-Type").startsWith("application/x-www-form-urlencoded")
                ? obj("username", form.get("username"), "password", form.get("password")) : q.json();
        JsonObject user = user(S(b, "username"));
        if (user == null || !passwordMatches(user, S(b, "password"))) {
            return Res.json(401, obj("error", "invalid_grant", "error_description", "Bad credentials"));
        }
        String token = randomToken();
        State.settings("tokens").addProperty(token, S(user, "username"));
        // Issued tokens stay in "tokens" and are never timed out here, whatever expires_in says.
        // The refresh token is not stored, so it cannot be exchanged later.
        return Res.json(obj("access_token", token, "token_type", "bearer", "refresh_token", randomToken(),
                "expires_in", 3599, "scope", "all"));
    }

    private static boolean passwordMatches(JsonObject user, String sent) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
            c.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(sent));
            return S(user, "password").equals(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception notEncrypted) {
            return false;
        }
    }

    private static Res userDetails(Req q) {
        String token = token(q);
        JsonObject u = user(S(State.settings("tokens"), token));
        if (token.isEmpty() || u == null) throw invalidToken();
        JsonObject office = State.find("offices", L(u, "officeId"));
        JsonObject staff = State.find("staff", L(u, "staffId"));
        JsonArray roles = u.has("roles") ? u.getAsJsonArray("roles").deepCopy() : new JsonArray();
        return Res.json(obj("username", S(u, "username"), "userId", L(u, "userId"),
                "accessToken", token, "authenticated", true, "officeId", L(u, "officeId"),
                "officeName", S(office, "name"), "staffId", staff == null ? null : L(staff, "id"),
                "staffDisplayName", staff == null ? null : S(staff, "displayName"), "roles", roles,
                "permissions", new JsonArray(), "shouldRenewPassword", false,
                "isTwoFactorAuthenticationRequired", false));
    }

    /** Passes when the request has a seeded/issued token (access_token= or Bearer) or Basic credentials of a seeded user. */
    static void check(Req q) {
        synchronized (State.LOCK) {
            String auth = q.header("Authorization");
            if (auth.regionMatches(true, 0, "Basic ", 0, 6)) {
                try {
                    String[] up = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()),
                            StandardCharsets.UTF_8).split(":", 2);
                    JsonObject u = user(up[0]);
                    // Basic credentials are compared with the seeded password in plain text, not
                    // in the RSA-encrypted form that issueToken expects.
                    if (u != null && up.length == 2 && S(u, "password").equals(up[1])) return;
                } catch (IllegalArgumentException badBase64) {
                    // falls through to the token check
                }
            }
            String token = token(q);
            if (token.isEmpty() || !State.settings("tokens").has(token)) throw invalidToken();
        }
    }

    private static String token(Req q) {
        String auth = q.header("Authorization");
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : q.q("access_token").trim();
    }

    private static Fail invalidToken() {
        return new Fail(401, obj("error", "invalid_token", "error_description", "Invalid access token"));
    }

    static JsonObject user(String username) {
        return State.all("users").filter(u -> S(u, "username").equals(username)).findFirst().orElse(null);
    }

    private static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** ?r=logedin-users/login-from-app|logout-from-app&client_id=, versions/get-version|set-version&app_id[&version]. */
    private static Res versionControl(Req q) {
        String r = q.q("r"), id = q.q("client_id").trim();
        switch (r) {
            case "logedin-users/login-from-app": {
                if (id.isEmpty()) return Res.json(400, obj("status", "false", "message", "client_id is required"));
                boolean already = State.all("loggedIn").anyMatch(o -> S(o, "client_id").equals(id));
                if (already) return Res.json(obj("status", "false", "message", "Already logged in from another device"));
                State.add("loggedIn", obj("client_id", id, "since", java.time.LocalDateTime.now().toString()));
                return Res.json(obj("status", "true"));
            }
            case "logedin-users/logout-from-app": {
                if (id.isEmpty()) return Res.json(400, obj("status", "false", "message", "client_id is required"));
                State.list("loggedIn").asList().removeIf(e -> S(e.getAsJsonObject(), "client_id").equals(id));
                return Res.json(obj("status", "true"));
            }
            case "versions/get-version": {
                JsonObject versions = State.settings("appVersions");
                // get-version answers the bare version string as text, while the other actions
                // answer JSON with a string status.
                if (!versions.has(q.q("app_id"))) return Res.text(404, "Unknown app_id");
                return Res.text(200, S(versions, q.q("app_id")));
            }
            case "versions/set-version": {
                if (q.q("app_id").isEmpty() || q.q("version").isEmpty()) {
                    return Res.json(400, obj("status", "false", "message", "app_id and version are required"));
                }
                State.settings("appVersions").addProperty(q.q("app_id"), q.q("version"));
                return Res.json(obj("status", "true"));
            }
            default:
                return Res.json(404, obj("status", "false", "message", "Unknown action r=" + r));
        }
    }
}
