/*
 * Stand-in for the app's cloud back end, which can't be reached here: the Cognito user pools
 * (email sign-in and the hosted page's pool), the identity pool, the Lambda functions the app
 * invokes, the IoT thing shadows and the S3 bucket. One in-memory state, used by the AWS
 * stand-ins under stubs/com/amazonaws. Tests and the controller stand-in reach it through get().
 */
package standin;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class Cloud {

    public static final String REGION = "us-east-1";
    /** Pool of the email + password accounts. */
    public static final String USER_POOL_ID = "us-east-1_YOUR_POOL_ID";
    /** Pool behind the hosted sign-in page (Google, Facebook). */
    public static final String HOSTED_POOL_ID = "us-east-1_YOUR_NEW_POOL_ID";
    private static final long TOKEN_SECONDS = 3600;
    /** How long a sign-in can be renewed: the life of a user pool refresh token (30 days). */
    private static final long SESSION_SECONDS = 30L * 24 * 3600;
    private static final int MAX_CODE_ATTEMPTS = 5;

    private static Cloud instance = new Cloud();

    /** The places the geo search knows from the start: standin/places.csv (address,lat,lng,timeZone) when shipped. */
    private Cloud() {
        java.io.InputStream in = Cloud.class.getResourceAsStream("/standin/places.csv");
        if (in == null) {
            return;
        }
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split(",");
                if (f.length == 4 && !line.startsWith("#")) {
                    addPlace(f[0].trim(), Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim()), f[3].trim());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("standin/places.csv: " + e.getMessage(), e);
        }
    }

    /** Time let pass on the cloud's clock (tests); the sign-in client reads the same clock. */
    private long passedMillis;

    public synchronized long now() {
        return System.currentTimeMillis() + passedMillis;
    }

    public synchronized void passTime(long seconds) {
        passedMillis += seconds * 1000;
    }

    public static synchronized Cloud get() {
        return instance;
    }

    /** Drops all state (tests). */
    public static synchronized void reset() {
        instance = new Cloud();
    }

    private static final class User {
        String sub, username, email, password, givenName, name;
        final JsonArray groups = new JsonArray();
        String resetCode;
        int failedCodes;
    }

    private static final class Device {
        String clientId, owner, staMac, deviceName, systemType = "strut", deviceType, locationId;
        String certId, cert, key;
        boolean commissioned;
    }

    private final SecureRandom random = new SecureRandom();
    /** Email sign-in pool, by lower-case email. */
    private final Map<String, User> poolUsers = new LinkedHashMap<>();
    /** Hosted page pool, by cognito:username. */
    private final Map<String, User> hostedUsers = new LinkedHashMap<>();
    /** Hosted page: authorization code / refresh token to cognito:username. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** Identity pool sessions: access key id to the token payload of the caller. */
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    /** The app's own user table (windermierValidateUser), by lower-case email. */
    private final Map<String, JsonObject> appUsers = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** Locations by locationId: locationId, email, locationName, locationType, timeZone, address, imageName, lat, lng. */
    private final Map<String, JsonObject> locations = new LinkedHashMap<>();
    /** Known addresses for the geo search: lower-case address to {address, lat, lng, timeZone}. */
    private final Map<String, JsonObject> places = new LinkedHashMap<>();
    /** Firmware catalogs by channel ("pro", "beta", "apha"): module to {version, link}. */
    private final Map<String, JsonObject> firmware = new LinkedHashMap<>();
    private final Map<String, JsonObject> favorites = new LinkedHashMap<>();
    private final Map<String, JsonObject> shadows = new LinkedHashMap<>();

    // ---------------------------------------------------------------- user pools

    public synchronized void signUp(String email, String password, Map<String, String> attributes) {
        String key = lower(email);
        if (key.isEmpty() || !key.contains("@")) {
            throw cognito(new InvalidParameterException("Invalid email address format."));
        }
        if (password == null || password.length() < 8) {
            throw cognito(new InvalidPasswordException("Password did not conform with policy: Password not long enough"));
        }
        if (poolUsers.containsKey(key)) {
            throw cognito(new UsernameExistsException("An account with the given email already exists."));
        }
        User u = new User();
        u.sub = UUID.randomUUID().toString();
        u.username = u.sub;
        u.email = key;
        u.password = password;
        if (attributes != null) {
            u.givenName = attributes.get("given_name");
            u.name = attributes.get("name");
        }
        poolUsers.put(key, u);
    }

    /** Checks the password and returns an id token of the email pool. */
    public synchronized String signIn(String email, String password) {
        User u = poolUser(email);
        if (!u.password.equals(password)) {
            throw cognito(new NotAuthorizedException("Incorrect username or password."));
        }
        return idToken(u, USER_POOL_ID);
    }

    /** A fresh id token for the holder of a (possibly expired) email-pool token of a sign-in not too old. */
    public synchronized String refreshIdToken(String idToken) {
        JsonObject payload = payload(idToken);
        User u = poolUsers.get(lower(str(payload, "email")));
        if (u == null || !u.username.equals(str(payload, "cognito:username"))) {
            throw cognito(new NotAuthorizedException("Refresh Token has been revoked"));
        }
        long authTime = payload.get("auth_time").getAsLong();
        if ((authTime + SESSION_SECONDS) * 1000 < now()) {
            throw cognito(new NotAuthorizedException("Refresh Token has expired"));
        }
        return idToken(u, USER_POOL_ID, authTime);
    }

    public synchronized void forgotPassword(String email) {
        User u = poolUser(email);
        u.resetCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        u.failedCodes = 0;
    }

    /** The code last sent to the user by forgotPassword (what the user reads in the mail). */
    public synchronized String resetCode(String email) {
        return poolUser(email).resetCode;
    }

    public synchronized void confirmForgotPassword(String email, String code, String newPassword) {
        User u = poolUser(email);
        if (u.failedCodes >= MAX_CODE_ATTEMPTS) {
            throw cognito(new LimitExceededException("Attempt limit exceeded, please try after some time."));
        }
        if (u.resetCode == null || !u.resetCode.equals(code)) {
            u.failedCodes++;
            throw cognito(new CodeMismatchException("Invalid verification code provided, please try again."));
        }
        if (newPassword == null || newPassword.length() < 8) {
            throw cognito(new InvalidPasswordException("Password did not conform with policy: Password not long enough"));
        }
        u.password = newPassword;
        u.resetCode = null;
    }

    /** Users in the test group get the "test" entry in cognito:groups. */
    public synchronized void addToGroup(String email, String group) {
        poolUser(email).groups.add(group);
    }

    /**
     * The hosted sign-in page: the user signs in there with idp ("Google" or "Facebook"); the
     * page redirects with the returned code.
     */
    public synchronized String hostedSignIn(String idp, String email, String name) {
        String username = null;
        for (User u : hostedUsers.values()) {
            if (u.username.startsWith(idp + "_") && lower(email).equals(u.email)) {
                username = u.username;
            }
        }
        if (username == null) {
            User u = new User();
            u.sub = UUID.randomUUID().toString();
            u.username = idp + "_" + (100000000000L + (random.nextLong() & 0xffffffffL));
            u.email = lower(email);
            u.name = name;
            if (name != null && !name.trim().isEmpty()) {
                u.givenName = name.trim().split("\\s+")[0];
            }
            hostedUsers.put(u.username, u);
            username = u.username;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, username);
        return code;
    }

    /**
     * The hosted pool's token endpoint: grant_type authorization_code (code) or refresh_token
     * (refresh_token). Answers {"id_token","access_token","refresh_token",...} or {"error"}.
     */
    public synchronized String oauthToken(Map<String, String> params) {
        JsonObject out = new JsonObject();
        String grant = params.get("grant_type");
        String username;
        if ("authorization_code".equals(grant)) {
            username = codes.remove(params.get("code"));
        } else if ("refresh_token".equals(grant)) {
            username = refreshTokens.get(params.get("refresh_token"));
        } else {
            out.addProperty("error", "unsupported_grant_type");
            return out.toString();
        }
        User u = username == null ? null : hostedUsers.get(username);
        if (u == null) {
            out.addProperty("error", "invalid_grant");
            return out.toString();
        }
        out.addProperty("id_token", idToken(u, HOSTED_POOL_ID));
        out.addProperty("access_token", randomHex(32));
        if ("authorization_code".equals(grant)) {
            String refresh = randomHex(32);
            refreshTokens.put(refresh, username);
            out.addProperty("refresh_token", refresh);
        }
        out.addProperty("expires_in", TOKEN_SECONDS);
        out.addProperty("token_type", "Bearer");
        return out.toString();
    }

    // ---------------------------------------------------------------- identity pool

    /**
     * Checks a login token against the provider it is given for (issuer and expiry) and returns
     * the identity id of that login, the same for every sign-in of the same user.
     */
    public synchronized String identityId(String provider, String idToken) {
        JsonObject p = checkToken(provider, idToken);
        return REGION + ":" + UUID.nameUUIDFromBytes((provider + "/" + str(p, "sub")).getBytes(StandardCharsets.UTF_8));
    }

    /** Temporary credentials of the signed-in identity; the cloud knows the caller by them. */
    public synchronized AWSCredentials credentials(String provider, String idToken) {
        JsonObject p = checkToken(provider, idToken);
        String accessKey = "ASIA" + randomHex(8).toUpperCase(Locale.US);
        sessions.put(accessKey, p);
        return new BasicSessionCredentials(accessKey, randomHex(20), randomHex(32));
    }

    private JsonObject checkToken(String provider, String idToken) {
        JsonObject p;
        try {
            p = payload(idToken);
        } catch (RuntimeException e) {
            throw cognito(new NotAuthorizedException("Invalid login token. Not a valid OpenId Connect identity token."));
        }
        if (!("https://" + provider).equals(str(p, "iss"))) {
            throw cognito(new NotAuthorizedException("Invalid login token. Issuer doesn't match providerName"));
        }
        if (p.get("exp").getAsLong() * 1000 < now()) {
            throw cognito(new NotAuthorizedException("Invalid login token. Token expired: " + p.get("exp").getAsLong()));
        }
        return p;
    }

    private JsonObject caller(AWSCredentials credentials) {
        JsonObject p = credentials == null ? null : sessions.get(credentials.getAWSAccessKeyId());
        if (p == null) {
            AmazonServiceException e = new AmazonServiceException("The security token included in the request is invalid.");
            e.setErrorCode("UnrecognizedClientException");
            e.setStatusCode(403);
            throw e;
        }
        return p;
    }

    private String idToken(User u, String poolId) {
        return idToken(u, poolId, now() / 1000);
    }

    /** An id token of the sign-in made at authTime (seconds). */
    private String idToken(User u, String poolId, long authTime) {
        long now = now() / 1000;
        JsonObject p = new JsonObject();
        p.addProperty("sub", u.sub);
        p.addProperty("cognito:username", u.username);
        if (u.groups.size() > 0) {
            p.add("cognito:groups", u.groups.deepCopy());
        }
        p.addProperty("email", u.email);
        p.addProperty("email_verified", true);
        if (u.givenName != null) {
            p.addProperty("given_name", u.givenName);
        }
        if (u.name != null) {
            p.addProperty("name", u.name);
        }
        p.addProperty("iss", "https://cognito-idp." + REGION + ".amazonaws.com/" + poolId);
        p.addProperty("token_use", "id");
        p.addProperty("auth_time", authTime);
        p.addProperty("iat", now);
        p.addProperty("exp", now + TOKEN_SECONDS);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(p.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** The payload of an unsigned or signed JWT. */
    public static JsonObject payload(String jwt) {
        String[] parts = jwt.split("\\.");
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Fills in what the Cognito service puts on its errors. */
    private static <E extends AmazonServiceException> E cognito(E e) {
        e.setServiceName("AmazonCognitoIdentityProvider");
        e.setStatusCode(400);
        e.setErrorCode(e.getClass().getSimpleName());
        return e;
    }

    private User poolUser(String email) {
        User u = poolUsers.get(lower(email));
        if (u == null) {
            throw cognito(new UserNotFoundException("User does not exist."));
        }
        return u;
    }

    // ---------------------------------------------------------------- devices, places, firmware

    /** A controller that registered itself for its owner (the controller's register action). */
    public synchronized void registerDevice(String owner, String clientId, String staMac, String deviceName, String systemType) {
        Device d = device(clientId);
        d.owner = lower(owner);
        d.staMac = staMac;
        d.deviceName = deviceName;
        if (systemType != null) {
            d.systemType = systemType;
        }
        d.commissioned = true;
    }

    /** A controller taken out of service (decommissioned): it leaves its owner and location. */
    public synchronized void removeDevice(String clientId) {
        devices.remove(clientId);
    }

    /** An address the geo search can find. */
    public synchronized void addPlace(String address, double lat, double lng, String timeZone) {
        JsonObject p = new JsonObject();
        p.addProperty("address", address);
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        p.addProperty("timeZone", timeZone);
        places.put(lower(address), p);
    }

    /** Publishes a firmware file of module (scm, iotm, dcm, sensor, dmx, motor, dcm2, sensor2, ...) on a channel (pro, beta, apha). */
    public synchronized void publishFirmware(String channel, String module, String version, String link) {
        JsonObject entry = new JsonObject();
        entry.addProperty("version", version);
        entry.addProperty("link", link);
        firmware.computeIfAbsent(channel, c -> new JsonObject()).add(module, entry);
    }

    private Device device(String clientId) {
        return devices.computeIfAbsent(clientId, id -> {
            Device d = new Device();
            d.clientId = id;
            return d;
        });
    }

    // ---------------------------------------------------------------- Lambda

    /** Invokes a function by name with a JSON payload, as the caller the credentials belong to. */
    public synchronized byte[] invoke(String functionName, byte[] payload, AWSCredentials credentials) {
        JsonObject caller = caller(credentials);
        String text = payload == null ? "" : new String(payload, StandardCharsets.UTF_8).trim();
        JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        JsonObject in = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        JsonElement out;
        switch (functionName) {
            case "checkGetDeviceCert":
                out = checkGetDeviceCert(in, caller);
                break;
            case "windermierValidateUser":
                out = validateUser(in);
                break;
            case "strutUserAuthorize":
                out = userAuthorize(in);
                break;
            case "windermierDeleteUser":
            case "windermierDeleteUser_prodLive":
            case "dev-windermierDeleteUser":
                out = deleteUser(in, caller);
                break;
            case "strutGetLatestFWJson_pro":
            case "strutGetLatestFWJson_beta":
            case "strutGetLatestFWJson_apha":
                out = latestFirmware(functionName.substring(functionName.lastIndexOf('_') + 1), in);
                break;
            case "strutGetMyBrainDevices_pro":
            case "strutGetMyBrainDevices_dev":
            case "getUserAllDevicesDev":
                out = userDevices(lower(str(in, "email")));
                break;
            case "getGeoLocationLive":
                out = geoLocation(in, caller);
                break;
            case "unifiedFavoritesManagement_prodLive":
            case "unifiedFavoritesManagement_dev":
                out = favorites(in);
                break;
            default:
                AmazonServiceException e = new AmazonServiceException("Function not found: arn:aws:lambda:" + REGION + ":function:" + functionName);
                e.setErrorCode("ResourceNotFoundException");
                e.setServiceName("AWSLambda");
                e.setStatusCode(404);
                throw e;
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The cert the cloud holds for the controller: usable if the ids match, else a new one to write. */
    private JsonObject checkGetDeviceCert(JsonObject in, JsonObject caller) {
        JsonObject out = new JsonObject();
        String clientId = str(in, "clientId");
        out.addProperty("clientId", clientId == null ? "" : clientId);
        if (clientId == null || clientId.isEmpty()) {
            out.addProperty("response", false);
            out.addProperty("error", "clientId is required");
            return out;
        }
        Device d = device(clientId);
        d.deviceType = str(in, "deviceType");
        if (d.owner == null) {
            d.owner = lower(str(caller, "email"));
        }
        if (d.certId != null && d.certId.equals(str(in, "certId"))) {
            out.addProperty("response", true);
            out.addProperty("error", "");
            return out;
        }
        d.certId = randomHex(32);
        d.cert = "-----BEGIN CERTIFICATE-----\n" + Base64.getEncoder().encodeToString(randomBytes(48)) + "\n-----END CERTIFICATE-----\n";
        d.key = "-----BEGIN RSA PRIVATE KEY-----\n" + Base64.getEncoder().encodeToString(randomBytes(48)) + "\n-----END RSA PRIVATE KEY-----\n";
        JsonObject cert = new JsonObject();
        cert.addProperty("cert", d.cert);
        cert.addProperty("certId", d.certId);
        cert.addProperty("key", d.key);
        out.add("certInfo", cert);
        out.addProperty("response", false);
        out.addProperty("error", "");
        return out;
    }

    /** The app's user table: adds the user on first sight, answers the stored provider. */
    private JsonObject validateUser(JsonObject in) {
        JsonObject out = new JsonObject();
        String email = lower(str(in, "email"));
        if (email.isEmpty()) {
            out.addProperty("message", "email is required");
            return out;
        }
        JsonObject user = appUsers.get(email);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("email", email);
            user.addProperty("provider", str(in, "provider"));
            user.addProperty("name", str(in, "name"));
            appUsers.put(email, user);
        }
        if (str(in, "provider") != null && str(in, "provider").equalsIgnoreCase(str(user, "provider"))) {
            user.addProperty("federatedIdentity", str(in, "federatedIdentity"));
        }
        out.add("user", user.deepCopy());
        out.addProperty("message", "success");
        return out;
    }

    private JsonObject userAuthorize(JsonObject in) {
        String email = lower(str(in, "email"));
        JsonObject out = new JsonObject();
        out.addProperty("statusCode", appUsers.containsKey(email) || poolUsers.containsKey(email) ? 200 : 403);
        return out;
    }

    /** Deletes the caller's account: sign-in, app user, devices' ownership, locations, favorites. */
    private JsonObject deleteUser(JsonObject in, JsonObject caller) {
        String email = lower(str(in, "email"));
        JsonObject out = new JsonObject();
        if (email.isEmpty() || !email.equals(lower(str(caller, "email")))) {
            out.addProperty("success", false);
            return out;
        }
        poolUsers.remove(email);
        hostedUsers.values().removeIf(u -> email.equals(u.email));
        appUsers.remove(email);
        devices.values().removeIf(d -> email.equals(d.owner));
        locations.values().removeIf(l -> email.equals(str(l, "email")));
        favorites.values().removeIf(f -> email.equals(str(f, "email")));
        out.addProperty("success", true);
        return out;
    }

    private JsonObject latestFirmware(String channel, JsonObject in) {
        if (!"get".equals(str(in, "method"))) {
            JsonObject out = new JsonObject();
            out.addProperty("error", "unsupported method");
            return out;
        }
        JsonObject catalog = firmware.get(channel);
        return catalog == null ? new JsonObject() : catalog.deepCopy();
    }

    /** {"email","locations":{locationId:{type,name,timezone,lat,lng,address,struts,fans,colorscapings,invisiLED_DMX,invisiLED_Wall}}}; "None" holds devices without a location. */
    private JsonObject userDevices(String email) {
        JsonObject all = new JsonObject();
        for (JsonObject l : locations.values()) {
            if (email.equals(str(l, "email"))) {
                all.add(str(l, "locationId"), locationEntry(l));
            }
        }
        for (Device d : devices.values()) {
            if (!email.equals(d.owner)) {
                continue;
            }
            String locationId = d.locationId != null && all.has(d.locationId) ? d.locationId : "None";
            if (!all.has(locationId)) {
                all.add(locationId, locationEntry(null));
            }
            JsonObject item = new JsonObject();
            item.addProperty("locationId", locationId);
            item.addProperty("clientId", d.clientId);
            item.addProperty("deviceName", d.deviceName == null ? "" : d.deviceName);
            item.addProperty("email", d.owner);
            item.addProperty("shared", false);
            item.addProperty("commissioned", d.commissioned);
            item.addProperty("deleted", false);
            String list;
            if ("Fan".equals(d.systemType)) {
                list = "fans";
                item.addProperty("brand", 1);
                item.addProperty("deviceType", d.deviceType == null ? "" : d.deviceType);
                item.addProperty("enabled", true);
                item.addProperty("federatedIdentity", "");
            } else {
                list = "colorscaping".equals(d.systemType) ? "colorscapings"
                        : "invisiLED_DMX".equals(d.systemType) || "invisiLED_Wall".equals(d.systemType) ? d.systemType : "struts";
                item.addProperty("staMac", d.staMac == null ? "" : d.staMac);
            }
            all.getAsJsonObject(locationId).getAsJsonArray(list).add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("email", email);
        out.add("locations", all);
        return out;
    }

    private JsonObject locationEntry(JsonObject l) {
        JsonObject e = new JsonObject();
        if (l != null) {
            e.addProperty("type", str(l, "locationType"));
            e.addProperty("name", str(l, "locationName"));
            e.addProperty("timezone", str(l, "timeZone"));
            e.addProperty("lat", str(l, "lat"));
            e.addProperty("lng", str(l, "lng"));
            e.addProperty("address", str(l, "address"));
        }
        for (String list : new String[]{"struts", "fans", "colorscapings", "invisiLED_DMX", "invisiLED_Wall"}) {
            e.add(list, new JsonArray());
        }
        return e;
    }

    /** command search (address), update (clientId + location fields) or get (clientId). */
    private JsonObject geoLocation(JsonObject in, JsonObject caller) {
        JsonObject out = new JsonObject();
        String command = str(in, "command");
        if ("search".equals(command) && in.has("location")) {
            // Typed coordinates: the known place there, else the coordinates themselves as the address.
            JsonObject loc = in.get("location").isJsonObject() ? in.getAsJsonObject("location") : new JsonObject();
            Double lat = number(loc, "lat"), lng = number(loc, "lng");
            if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                out.addProperty("result", false);
                out.addProperty("error", "Invalid coordinates");
                return out;
            }
            JsonObject body = new JsonObject();
            body.addProperty("address", lat + ", " + lng);
            for (JsonObject p : places.values()) {
                if (Math.abs(p.get("lat").getAsDouble() - lat) < 0.01 && Math.abs(p.get("lng").getAsDouble() - lng) < 0.01) {
                    body.addProperty("address", str(p, "address"));
                }
            }
            body.add("location", latLng(lat, lng));
            out.addProperty("result", true);
            out.add("body", body);
            return out;
        }
        if ("search".equals(command)) {
            JsonObject place = findPlace(str(in, "address"));
            if (place == null) {
                out.addProperty("result", false);
                out.addProperty("error", "Address not found");
                return out;
            }
            JsonObject body = new JsonObject();
            body.addProperty("address", str(place, "address"));
            body.add("location", latLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble()));
            out.addProperty("result", true);
            out.add("body", body);
            out.addProperty("timeZone", str(place, "timeZone"));
            return out;
        }
        String clientId = str(in, "clientId");
        if (clientId == null || clientId.isEmpty() || !("update".equals(command) || "get".equals(command))) {
            out.addProperty("result", false);
            out.addProperty("error", clientId == null || clientId.isEmpty() ? "clientId is required" : "unsupported command");
            return out;
        }
        Device d = devices.get(clientId);
        if ("get".equals(command)) {
            if (d == null) {
                out.addProperty("result", false);
                out.addProperty("error", "Device not found");
                return out;
            }
            out.addProperty("result", true);
            if (d.locationId != null && locations.containsKey(d.locationId)) {
                out.add("addrInfo", addrInfo(locations.get(d.locationId)));
            }
            return out;
        }
        if (d == null) {
            d = device(clientId);
            d.owner = lower(str(caller, "email"));
        }
        String locationId = str(in, "locationId");
        if (locationId == null || locationId.isEmpty()) {
            locationId = d.locationId != null && locations.containsKey(d.locationId) ? d.locationId : nextLocationId();
        }
        JsonObject l = locations.computeIfAbsent(locationId, id -> new JsonObject());
        l.addProperty("locationId", locationId);
        l.addProperty("email", d.owner);
        for (String field : new String[]{"locationName", "locationType", "imageName", "address", "timeZone"}) {
            if (str(in, field) != null) {
                l.addProperty(field, str(in, field));
            }
        }
        if (in.has("location") && in.get("location").isJsonObject()) {
            JsonObject loc = in.getAsJsonObject("location");
            l.addProperty("lat", loc.get("lat").getAsDouble());
            l.addProperty("lng", loc.get("lng").getAsDouble());
        }
        if (str(in, "timeZone") == null) {
            JsonObject place = findPlace(str(l, "address"));
            if (place != null) {
                l.addProperty("timeZone", str(place, "timeZone"));
            } else if (l.has("lng")) {
                long hours = Math.round(l.get("lng").getAsDouble() / 15);
                l.addProperty("timeZone", hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours));
            }
        }
        d.locationId = locationId;
        out.addProperty("result", true);
        out.add("addrInfo", addrInfo(l));
        return out;
    }

    private JsonObject addrInfo(JsonObject l) {
        JsonObject a = new JsonObject();
        for (String field : new String[]{"locationId", "email", "locationName", "locationType", "timeZone", "address", "imageName"}) {
            if (str(l, field) != null) {
                a.addProperty(field, str(l, field));
            }
        }
        if (l.has("lat")) {
            a.add("location", latLng(l.get("lat").getAsDouble(), l.get("lng").getAsDouble()));
        }
        return a;
    }

    private JsonObject findPlace(String address) {
        String key = lower(address);
        if (key.isEmpty()) {
            return null;
        }
        if (places.containsKey(key)) {
            return places.get(key);
        }
        for (Map.Entry<String, JsonObject> e : places.entrySet()) {
            if (e.getKey().contains(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    private String nextLocationId() {
        int max = 0;
        for (String id : locations.keySet()) {
            try {
                max = Math.max(max, Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
                // ids the app did not number
            }
        }
        return String.valueOf(max + 1);
    }

    /** command update (new favId unless given) or delete (favId) for a location of the user. */
    private JsonObject favorites(JsonObject in) {
        JsonObject out = new JsonObject();
        String command = str(in, "command");
        String favId = str(in, "favId");
        if ("update".equals(command)) {
            if (favId == null || favId.isEmpty()) {
                favId = UUID.randomUUID().toString();
            }
            JsonObject fav = new JsonObject();
            fav.addProperty("favId", favId);
            for (String field : new String[]{"email", "locationId", "favName", "favType", "favMember", "favSubMember"}) {
                if (str(in, field) != null) {
                    fav.addProperty(field, str(in, field));
                }
            }
            favorites.put(favId, fav);
            out.addProperty("result", true);
            out.addProperty("favId", favId);
            out.addProperty("locationId", str(in, "locationId"));
        } else if ("delete".equals(command)) {
            JsonObject fav = favId == null ? null : favorites.get(favId);
            boolean mine = fav != null && lower(str(in, "email")).equals(lower(str(fav, "email")));
            if (mine) {
                favorites.remove(favId);
            }
            out.addProperty("result", mine);
            if (!mine) {
                out.addProperty("error", "Favorite not found");
            }
        } else {
            out.addProperty("result", false);
            out.addProperty("error", "unsupported command");
        }
        return out;
    }

    // ---------------------------------------------------------------- IoT thing shadows

    public synchronized byte[] getThingShadow(String thingName) {
        JsonObject doc = shadows.get(thingName);
        if (doc == null) {
            AmazonServiceException e = new AmazonServiceException("No shadow exists with name: '" + thingName + "'");
            e.setErrorCode("ResourceNotFoundException");
            e.setServiceName("AWSIotData");
            e.setStatusCode(404);
            throw e;
        }
        return doc.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Merges state.desired / state.reported into the shadow (null removes a key), as the IoT shadow service does. */
    public synchronized byte[] updateThingShadow(String thingName, byte[] payload) {
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException ex) {
            AmazonServiceException e = new AmazonServiceException("Payload contains invalid json");
            e.setErrorCode("InvalidRequestException");
            e.setStatusCode(400);
            throw e;
        }
        JsonObject doc = shadows.computeIfAbsent(thingName, t -> {
            JsonObject d = new JsonObject();
            d.add("state", new JsonObject());
            d.addProperty("version", 0);
            return d;
        });
        JsonObject state = request.has("state") && request.get("state").isJsonObject() ? request.getAsJsonObject("state") : new JsonObject();
        for (String part : new String[]{"desired", "reported"}) {
            if (state.has(part) && state.get(part).isJsonObject()) {
                JsonObject target = doc.getAsJsonObject("state").has(part) ? doc.getAsJsonObject("state").getAsJsonObject(part) : new JsonObject();
                merge(target, state.getAsJsonObject(part));
                doc.getAsJsonObject("state").add(part, target);
            }
        }
        long version = doc.get("version").getAsLong() + 1;
        long timestamp = System.currentTimeMillis() / 1000;
        doc.addProperty("version", version);
        doc.addProperty("timestamp", timestamp);
        JsonObject out = new JsonObject();
        out.add("state", state);
        out.addProperty("version", version);
        out.addProperty("timestamp", timestamp);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getValue().isJsonNull()) {
                target.remove(e.getKey());
            } else if (e.getValue().isJsonObject() && target.has(e.getKey()) && target.get(e.getKey()).isJsonObject()) {
                merge(target.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            } else {
                target.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    // ---------------------------------------------------------------- S3

    /** Folder that holds the bucket contents: system property standin.s3.dir, else tmpdir/standin-s3. */
    public static File s3Folder() {
        return new File(System.getProperty("standin.s3.dir", new File(System.getProperty("java.io.tmpdir"), "standin-s3").getPath()));
    }

    /** Stores a file as bucket/key, for a signed-in caller. */
    public File putObject(String bucket, String key, File file, AWSCredentials credentials) {
        synchronized (this) {
            caller(credentials);
        }
        File target = s3Object(bucket, key);
        try {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to store " + bucket + "/" + key + ": " + e.getMessage(), e);
        }
        return target;
    }

    /** Where an uploaded object lies. */
    public static File s3Object(String bucket, String key) {
        return new File(new File(s3Folder(), bucket), key);
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        return o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString();
    }

    private static Double number(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.US);
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : randomBytes(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
