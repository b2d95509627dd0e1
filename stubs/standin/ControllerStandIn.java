/*
 * Stand-in for the lighting controller ("brain", IOTM) that the app drives over HTTP on the LAN or
 * on the controller's own access point, and over the cloud's MQTT topics. It keeps fixtures,
 * groups, automations, schedules, inputs, sensors, DMX items and module, Bluetooth remotes and the
 * device info in memory and answers the JSON protocol by path (uri) and "action", with
 * "result":"0" on success and "-1" when the addressed item does not exist or the action is unknown.
 * It listens on 127.0.0.1 only. The MQTT stand-in (com.amazonaws.mobileconnectors.iot) hands the
 * cloud requests to the same instance through handle(). Whoever starts it puts the Wi-Fi networks
 * around it (putNetwork).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ControllerStandIn {

    public static final String FIXTURE = "fixture";
    public static final String GROUP = "group";
    public static final String AUTOMATION = "automation";
    public static final String SENSOR = "sensor";
    public static final String DMX = "dmx";
    public static final String SCHEDULES = "schedules";

    private static final List<ControllerStandIn> RUNNING = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final Map<String, TreeMap<Integer, JsonObject>> items = new HashMap<>();
    private final TreeMap<Integer, JsonObject> inputs = new TreeMap<>();
    private final TreeMap<String, JsonObject> remotes = new TreeMap<>();
    private final JsonObject device = new JsonObject();
    private final JsonObject dmxModule = new JsonObject();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private final Map<String, long[]> delays = new HashMap<>();
    private final List<OtaImage> otaImages = new ArrayList<>();
    /** The controller's cloud link: off until the network "active" action turns it on. */
    private volatile boolean cloudConnected;
    private boolean remotePairing;
    private int smartSocketStatus;
    private boolean networkScanned;
    /** The Wi-Fi networks around the controller (ssid, auth, rssi, channel), as its scan finds them. */
    private final JsonArray networks = new JsonArray();
    /** The system update in progress (its trigger request), and the status requests since. */
    private JsonObject otaRun;
    private int otaPolls;

    /** One firmware image received on /ota, /updateImage or /updateImageNewMCU. */
    public static final class OtaImage {
        public final String path;
        public final Map<String, String> headers;
        public final int length;

        OtaImage(String path, Map<String, String> headers, int length) {
            this.path = path;
            this.headers = headers;
            this.length = length;
        }
    }

    private ControllerStandIn(HttpServer server) {
        this.server = server;
        for (String kind : new String[] {FIXTURE, GROUP, AUTOMATION, SENSOR, DMX, SCHEDULES}) {
            items.put(kind, new TreeMap<>());
        }
        device.addProperty("staMac", "C8:93:46:00:00:01");
        device.addProperty("clientId", "STRUT_C89346000001");
        device.addProperty("deviceName", "Stand-in");
        device.addProperty("owner", "");
        device.addProperty("systemType", "colorscaping");
        device.addProperty("iotmVer", "01.04.0090");
        device.addProperty("scmVer", "01.00.0010");
        device.addProperty("restVer", "1.0");
        device.addProperty("builtFor", "STRUT");
        device.addProperty("apMac", "C8:93:46:00:00:02");
        device.addProperty("bleMac", "C8:93:46:00:00:03");
        device.addProperty("dateCode", "2401");
        dmxModule.addProperty("addr", 1);
        dmxModule.addProperty("online", true);
        dmxModule.addProperty("enabled", false);
        JsonObject detail = new JsonObject();
        detail.addProperty("fwVer", "01.00.0001");
        dmxModule.add("detail", detail);
    }

    /** Starts a stand-in on 127.0.0.1:port (0 picks a free port). */
    public static ControllerStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ControllerStandIn standIn = new ControllerStandIn(server);
        server.createContext("/", standIn::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "controller-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        RUNNING.add(standIn);
        return standIn;
    }

    public void stop() {
        RUNNING.remove(this);
        server.stop(0);
    }

    /** host:port, the form the app stores as DeviceObject.ip. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The running stand-in whose device info has this clientId, or null. */
    public static ControllerStandIn forClientId(String clientId) {
        for (ControllerStandIn standIn : RUNNING) {
            if (clientId.equals(standIn.deviceString("clientId"))) {
                return standIn;
            }
        }
        return null;
    }

    // ---- seeding and inspection (tests and runs) ----

    /** The live device info (staMac, clientId, deviceName, owner, versions, ...). */
    public synchronized JsonObject device() {
        return device;
    }

    /** Adds or replaces a fixture with a default state, detail and tune; returns the live object. */
    public synchronized JsonObject putFixture(int addr, String name, int type) {
        JsonObject fixture = new JsonObject();
        fixture.addProperty("addr", addr);
        fixture.addProperty("name", name);
        fixture.addProperty("type", type);
        JsonObject detail = new JsonObject();
        detail.addProperty("model", "SI-" + type);
        detail.addProperty("fwVer", "01.00.0001");
        if (type == 1 || type == 2) {
            // Tunable-white and RGB fixtures list the colour temperatures they step through.
            JsonArray steps = new JsonArray();
            int[] kelvins = {2700, 3000, 3500, 4000, 5000, 6500};
            for (int i = 0; i < kelvins.length; i++) {
                JsonObject step = new JsonObject();
                step.addProperty("colorStepsIndex", i);
                step.addProperty("colorStepsValue", kelvins[i]);
                steps.add(step);
            }
            detail.add("colorTempStepsTable", steps);
        }
        if (type == 3) {
            // A motorized fixture's motors take this long for a full circle of tilt and of pan.
            detail.addProperty("upDownCircleTime", 73);
            detail.addProperty("leftRightCircleTime", 146);
        }
        fixture.add("detail", detail);
        JsonObject state = new JsonObject();
        state.addProperty("status", false);
        state.addProperty("level", 10000);
        state.addProperty("mixColorTemp", 3000);
        state.addProperty("axis", 0);
        fixture.add("state", state);
        JsonObject tune = new JsonObject();
        tune.addProperty("dimmingCurve", 0);
        tune.addProperty("onRate", 0);
        tune.addProperty("offRate", 0);
        fixture.add("tune", tune);
        items.get(FIXTURE).put(addr, fixture);
        return fixture;
    }

    /** Adds or replaces a group of the given fixtures; returns the live object. */
    public synchronized JsonObject putGroup(int addr, String name, int... fixtures) {
        JsonObject group = new JsonObject();
        group.addProperty("addr", addr);
        group.addProperty("name", name);
        JsonArray members = new JsonArray();
        for (int f : fixtures) {
            members.add(f);
        }
        group.add("fixture", members);
        group.add("state", new JsonObject());
        items.get(GROUP).put(addr, group);
        return group;
    }

    /** Adds or replaces an item of a kind (FIXTURE, GROUP, AUTOMATION, SENSOR, DMX, SCHEDULES). */
    public synchronized void put(String kind, int addr, JsonObject item) {
        item.addProperty("addr", addr);
        items.get(kind).put(addr, item);
    }

    /** The live item, or null. */
    public synchronized JsonObject get(String kind, int addr) {
        return items.get(kind).get(addr);
    }

    public synchronized void putInput(int input, JsonObject config) {
        config.addProperty("input", input);
        inputs.put(input, config);
    }

    public synchronized JsonObject input(int input) {
        return inputs.get(input);
    }

    public synchronized void putRemote(String addr, JsonObject remote) {
        remote.addProperty("addr", addr);
        remotes.put(addr, remote);
    }

    public synchronized JsonObject remote(String addr) {
        return remotes.get(addr);
    }

    /**
     * Puts a Wi-Fi network within the controller's reach: a scan lists it, and once the controller
     * has joined it the network status tells its channel and rssi.
     */
    public synchronized void putNetwork(String ssid, String auth, int rssi, int channel) {
        JsonObject network = new JsonObject();
        network.addProperty("ssid", ssid);
        network.addProperty("auth", auth);
        network.addProperty("rssi", rssi);
        network.addProperty("channel", channel);
        networks.add(network);
    }

    public synchronized JsonObject dmxModule() {
        return dmxModule;
    }

    public synchronized List<OtaImage> otaImages() {
        return new ArrayList<>(otaImages);
    }

    /** False: the controller is off the cloud, so MQTT requests get no reply. */
    public void setCloudConnected(boolean connected) {
        cloudConnected = connected;
    }

    public boolean isCloudConnected() {
        return cloudConnected;
    }

    /** Holds each of the next count HTTP replies on this uri for millis before sending it. */
    public synchronized void delayReplies(String uri, int count, long millis) {
        delays.put(uri, new long[] {count, millis});
    }

    /** How many requests reached this uri, over HTTP and MQTT together. */
    public synchronized int requestCount(String uri) {
        return requestCounts.getOrDefault(uri, 0);
    }

    // ---- the protocol ----

    /**
     * Answers one request of the controller protocol; uri is the HTTP path without "/" or the MQTT
     * "uri". Returns null for an unknown uri.
     */
    public synchronized JsonObject handle(String uri, JsonObject request) {
        requestCounts.merge(uri, 1, Integer::sum);
        int action = request.has("action") && request.get("action").isJsonPrimitive()
            ? request.get("action").getAsInt() : -1;
        switch (uri) {
            case FIXTURE: return fixture(action, request);
            case GROUP: return group(action, request);
            case AUTOMATION: return automation(action, request);
            case "input": return input(action, request);
            case SENSOR: return sensor(action, request);
            case DMX: return dmx(action, request);
            case SCHEDULES: return schedules(action, request);
            case "remote": return remote(action, request);
            case "device": return device(request);
            case "network": return network(action, request);
            case "manufacturing": return manufacturing(request);
            case "smartSocket": return smartSocket(action, request);
            case "batchOTA": return batchOta(action, request);
            case "alexa":
                device.addProperty("alexa", request.has("enable") && request.get("enable").getAsBoolean());
                return reply(action, "0");
            default: return null;
        }
    }

    private JsonObject fixture(int action, JsonObject request) {
        TreeMap<Integer, JsonObject> fixtures = items.get(FIXTURE);
        switch (action) {
            case 5: return list(action, fixtures);
            case 3: return read(action, request, answering(fixtures), FIXTURE);
            case 4: {
                JsonObject fixture = answering(fixtures).get(addr(request));
                if (fixture == null) return reply(action, "-1");
                applyState(fixture, request.getAsJsonObject("state"));
                JsonObject reply = reply(action, "0");
                reply.addProperty("addr", addr(request));
                reply.add("state", fixture.getAsJsonObject("state").deepCopy());
                return reply;
            }
            case 1: return rename(action, request, fixtures);
            case 2: {
                int addr = addr(request);
                if (fixtures.remove(addr) == null) return reply(action, "-1");
                for (JsonObject group : items.get(GROUP).values()) {
                    removeValue(group.getAsJsonArray("fixture"), addr);
                }
                return withAddr(reply(action, "0"), addr);
            }
            case 6: {
                JsonObject fixture = fixtures.get(addr(request));
                if (fixture == null) return reply(action, "-1");
                JsonObject tune = request.getAsJsonObject("tune");
                if (tune.has("setPreset")) {
                    // Saves the current state as the preset of that number.
                    JsonObject presets = fixture.has("presets") ? fixture.getAsJsonObject("presets") : new JsonObject();
                    presets.add(tune.get("setPreset").getAsString(), fixture.getAsJsonObject("state").deepCopy());
                    fixture.add("presets", presets);
                } else {
                    merge(fixture.getAsJsonObject("tune"), tune);
                }
                JsonObject reply = withAddr(reply(action, "0"), addr(request));
                reply.add("tune", fixture.getAsJsonObject("tune").deepCopy());
                return reply;
            }
            default: return reply(action, "-1");
        }
    }

    private JsonObject group(int action, JsonObject request) {
        TreeMap<Integer, JsonObject> groups = items.get(GROUP);
        switch (action) {
            case 5: return list(action, groups);
            case 3: return read(action, request, groups, GROUP);
            case 0: {
                int addr = nextAddr(groups);
                JsonObject group = new JsonObject();
                group.addProperty("addr", addr);
                group.add("name", request.get("name"));
                group.add("fixture", request.has("fixture") ? request.get("fixture").deepCopy() : new JsonArray());
                group.add("state", new JsonObject());
                groups.put(addr, group);
                JsonObject reply = withAddr(reply(action, "0"), addr);
                reply.add("name", request.get("name"));
                return reply;
            }
            case 1: {
                JsonObject group = groups.get(addr(request));
                if (group == null) return reply(action, "-1");
                if (request.has("name")) group.add("name", request.get("name"));
                if (request.has("fixture")) group.add("fixture", request.get("fixture").deepCopy());
                return withAddr(reply(action, "0"), addr(request));
            }
            case 2: {
                int addr = addr(request);
                return groups.remove(addr) == null ? reply(action, "-1") : withAddr(reply(action, "0"), addr);
            }
            case 4: {
                JsonObject group = groups.get(addr(request));
                if (group == null) return reply(action, "-1");
                JsonObject state = request.getAsJsonObject("state");
                applyState(group, state);
                for (JsonElement member : group.getAsJsonArray("fixture")) {
                    JsonObject fixture = items.get(FIXTURE).get(member.getAsInt());
                    if (fixture != null) applyState(fixture, state);
                }
                JsonObject reply = withAddr(reply(action, "0"), addr(request));
                reply.add("state", group.getAsJsonObject("state").deepCopy());
                return reply;
            }
            default: return reply(action, "-1");
        }
    }

    private JsonObject automation(int action, JsonObject request) {
        TreeMap<Integer, JsonObject> autos = items.get(AUTOMATION);
        switch (action) {
            case 5: return list(action, autos);
            case 3: {
                JsonObject auto = autos.get(addr(request));
                if (auto == null) return reply(action, "-1");
                JsonObject reply = auto.deepCopy();
                reply.addProperty("action", action);
                reply.addProperty("result", "0");
                return reply;
            }
            case 0: {
                int addr = nextAddr(autos);
                JsonObject auto = request.deepCopy();
                auto.remove("action");
                auto.addProperty("addr", addr);
                autos.put(addr, auto);
                return withAddr(reply(action, "0"), addr);
            }
            case 1: {
                JsonObject auto = autos.get(addr(request));
                if (auto == null) return reply(action, "-1");
                merge(auto, request);
                auto.remove("action");
                return withAddr(reply(action, "0"), addr(request));
            }
            case 2: {
                int addr = addr(request);
                return autos.remove(addr) == null ? reply(action, "-1") : withAddr(reply(action, "0"), addr);
            }
            case 4: {
                JsonObject auto = autos.get(addr(request));
                if (auto == null) return reply(action, "-1");
                // Running a scene sets each listed fixture and group to its state.
                runStates(auto.get("fixture"), items.get(FIXTURE));
                runStates(auto.get("group"), items.get(GROUP));
                return withAddr(reply(action, "0"), addr(request));
            }
            default: return reply(action, "-1");
        }
    }

    private JsonObject input(int action, JsonObject request) {
        switch (action) {
            case 5: {
                JsonObject reply = reply(action, "0");
                JsonArray list = new JsonArray();
                for (JsonObject input : inputs.values()) list.add(input.deepCopy());
                reply.add("input", list);
                return reply;
            }
            case 1: {
                JsonObject input = inputs.get(request.get("input").getAsInt());
                if (input == null) return reply(action, "-1");
                JsonObject config = request.getAsJsonObject("config");
                if (input.has("level") && (config.has("minLevel") || config.has("maxLevel") || config.has("incrStep"))) {
                    return tune(action, input, config);
                }
                merge(input, config);
                return reply(action, "0");
            }
            case 2: {
                JsonObject input = inputs.get(request.get("input").getAsInt());
                if (input == null) return reply(action, "-1");
                // The port stays; only its binding is cleared.
                input.addProperty("addrType", 0);
                input.addProperty("addr", 0);
                return reply(action, "0");
            }
            default: return reply(action, "-1");
        }
    }

    private JsonObject sensor(int action, JsonObject request) {
        TreeMap<Integer, JsonObject> sensors = items.get(SENSOR);
        switch (action) {
            case 5: return list(action, sensors);
            case 3: {
                JsonObject sensor = sensors.get(addr(request));
                if (sensor == null) return reply(action, "-1");
                JsonObject reply = sensor.deepCopy();
                reply.addProperty("action", action);
                reply.addProperty("result", "0");
                JsonObject lightState = new JsonObject();
                lightState.addProperty("measLvl", sensor.has("measLvl") ? sensor.get("measLvl").getAsInt() : 0);
                reply.add("lightState", lightState);
                return reply;
            }
            case 1: {
                JsonObject sensor = sensors.get(addr(request));
                if (sensor == null) return reply(action, "-1");
                merge(sensor, request);
                sensor.remove("action");
                return withAddr(reply(action, "0"), addr(request));
            }
            case 2: {
                int addr = addr(request);
                return sensors.remove(addr) == null ? reply(action, "-1") : withAddr(reply(action, "0"), addr);
            }
            default: return reply(action, "-1");
        }
    }

    private JsonObject dmx(int action, JsonObject request) {
        TreeMap<Integer, JsonObject> things = items.get(DMX);
        switch (action) {
            case 5: return list(action, things);
            case 3: {
                JsonObject thing = things.get(addr(request));
                if (thing == null) return reply(action, "-1");
                JsonObject reply = thing.deepCopy();
                reply.addProperty("action", action);
                reply.addProperty("result", "0");
                return reply;
            }
            case 0: {
                int addr = nextAddr(things);
                JsonObject thing = request.deepCopy();
                thing.remove("action");
                thing.addProperty("addr", addr);
                things.put(addr, thing);
                return withAddr(reply(action, "0"), addr);
            }
            case 1: {
                JsonObject thing = things.get(addr(request));
                if (thing == null) return reply(action, "-1");
                merge(thing, request);
                thing.remove("action");
                return withAddr(reply(action, "0"), addr(request));
            }
            case 2: {
                int addr = addr(request);
                return things.remove(addr) == null ? reply(action, "-1") : withAddr(reply(action, "0"), addr);
            }
            case 4:
                dmxModule.add("enabled", request.get("enabled"));
                return reply(action, "0");
            case 6: {
                JsonObject reply = dmxModule.deepCopy();
                reply.addProperty("action", action);
                reply.addProperty("result", "0");
                return reply;
            }
            default: return reply(action, "-1");
        }
    }

    private JsonObject schedules(int action, JsonObject request) {
        TreeMap<Integer, JsonObject> schedules = items.get(SCHEDULES);
        switch (action) {
            case 5: {
                JsonObject reply = list(action, schedules);
                reply.add("data", copies(schedules.values()));
                return reply;
            }
            case 3: {
                JsonArray data = new JsonArray();
                JsonArray addrs = request.has("addrs") ? request.getAsJsonArray("addrs") : new JsonArray();
                for (JsonElement addr : addrs) {
                    JsonObject schedule = schedules.get(addr.getAsInt());
                    if (schedule != null) data.add(schedule.deepCopy());
                }
                JsonObject reply = reply(action, "0");
                reply.add("data", data);
                return reply;
            }
            case 0: {
                int addr = nextAddr(schedules);
                JsonObject schedule = request.deepCopy();
                schedule.remove("action");
                schedule.addProperty("addr", addr);
                schedules.put(addr, schedule);
                return withAddr(reply(action, "0"), addr);
            }
            case 1: {
                JsonObject schedule = schedules.get(addr(request));
                if (schedule == null) return reply(action, "-1");
                merge(schedule, request);
                schedule.remove("action");
                return withAddr(reply(action, "0"), addr(request));
            }
            case 2: {
                int addr = addr(request);
                return schedules.remove(addr) == null ? reply(action, "-1") : withAddr(reply(action, "0"), addr);
            }
            default: return reply(action, "-1");
        }
    }

    private JsonObject remote(int action, JsonObject request) {
        switch (action) {
            case 5: {
                JsonObject reply = reply(action, "0");
                JsonArray addrs = new JsonArray();
                for (String addr : remotes.keySet()) addrs.add(addr);
                reply.add("addr", addrs);
                return reply;
            }
            case 3: {
                JsonArray list = new JsonArray();
                for (JsonElement addr : asArray(request.get("addr"))) {
                    JsonObject remote = remotes.get(addr.getAsString());
                    if (remote != null) list.add(remote.deepCopy());
                }
                JsonObject reply = reply(action, "0");
                reply.add("remote", list);
                return reply;
            }
            case 0: {
                if (!remotePairing) return reply(action, "-1");
                JsonObject remote = new JsonObject();
                remote.add("name", request.get("name"));
                remote.add("addr", request.get("addr"));
                remote.add("devType", request.get("type"));
                remote.add("fwVer", request.get("FWVer"));
                remote.add("hwVer", request.get("HWVer"));
                remote.add("powerLevel", request.get("PowerLevel"));
                remote.add("config", request.get("config"));
                remotes.put(request.get("addr").getAsString(), remote);
                return reply(action, "0");
            }
            case 1: {
                JsonObject remote = remotes.get(request.get("addr").getAsString());
                if (remote == null) return reply(action, "-1");
                for (Map.Entry<String, JsonElement> e : request.entrySet()) {
                    if (!"action".equals(e.getKey()) && !"addr".equals(e.getKey()) && !e.getValue().isJsonNull()) remote.add(e.getKey(), e.getValue().deepCopy());
                }
                return reply(action, "0");
            }
            case 2: {
                boolean found = false;
                for (JsonElement addr : asArray(request.get("addr"))) {
                    found |= remotes.remove(addr.getAsString()) != null;
                }
                return reply(action, found ? "0" : "-1");
            }
            case 7:
                remotePairing = request.has("enabled") && request.get("enabled").getAsBoolean();
                return reply(action, "0");
            default: return reply(action, "-1");
        }
    }

    private JsonObject device(JsonObject request) {
        if (request.has("factoryReset")) {
            // Address 1 is the controller itself: everything it holds is cleared.
            if (request.get("factoryReset").getAsInt() == 1) {
                for (TreeMap<Integer, JsonObject> kind : items.values()) kind.clear();
                inputs.clear();
                remotes.clear();
                device.addProperty("owner", "");
            }
            return reply(-1, "0");
        }
        if (request.has("deviceName")) {
            device.add("deviceName", request.get("deviceName"));
            return deviceInfo();
        }
        if (request.has("longitude") || request.has("latitude")) {
            if (request.has("longitude")) device.addProperty("longitude", request.get("longitude").getAsInt() / 100.0);
            if (request.has("latitude")) device.addProperty("latitude", request.get("latitude").getAsInt() / 100.0);
            if (request.has("timeZone")) device.add("timeZone", request.get("timeZone"));
            if (request.has("locationId")) device.add("locationId", request.get("locationId"));
            return reply(-1, "0");
        }
        if (request.has("timeZone")) {
            String zone = request.get("timeZone").getAsString();
            device.addProperty("timeZone", zone);
            int offsetMinutes = TimeZone.getTimeZone(zone).getRawOffset() / 60000;
            device.addProperty("tzoffset", offsetMinutes);
            JsonObject reply = reply(-1, "0");
            reply.addProperty("Key", "T=" + zone + "|O=" + offsetMinutes);
            return reply;
        }
        return deviceInfo();
    }

    private JsonObject deviceInfo() {
        JsonObject reply = device.deepCopy();
        reply.addProperty("result", "0");
        return reply;
    }

    private JsonObject network(int action, JsonObject request) {
        switch (action) {
            case 0:
                networkScanned = true;
                return reply(action, "0");
            case 1: {
                JsonObject reply = reply(action, "0");
                reply.addProperty("status", networkScanned ? 2 : 1);
                return reply;
            }
            case 2: {
                if (!networkScanned) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("action", action);
                    reply.addProperty("result", -5);
                    return reply;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("action", action);
                reply.addProperty("result", 0);
                reply.addProperty("count", networks.size());
                reply.add("networks", networks.deepCopy());
                return reply;
            }
            case 5: {
                if (!request.has("ssid") || request.get("ssid").getAsString().isEmpty()) return reply(action, "-1");
                device.add("ssid", request.get("ssid"));
                device.addProperty("provisioned", true);
                JsonObject reply = reply(action, "0");
                reply.addProperty("ipAddr", address());
                return reply;
            }
            case 3: {
                JsonObject joined = nearbyNetwork(deviceString("ssid"));
                JsonObject reply = reply(action, "0");
                reply.addProperty("auth", "WPA2");
                reply.addProperty("awsConnected", cloudConnected ? 1 : 0);
                reply.addProperty("certificateID", device.has("certId") ? device.get("certId").getAsString() : "EMPTY or NEVER LOADED");
                reply.add("channel", joined == null ? JsonNull.INSTANCE : joined.get("channel"));
                reply.addProperty("commissioned", device.has("owner") && !device.get("owner").getAsString().isEmpty());
                reply.addProperty("connected", 1);
                reply.addProperty("ipAddr", address());
                reply.add("mac", device.get("staMac"));
                reply.addProperty("provisioned", device.has("provisioned") && device.get("provisioned").getAsBoolean());
                reply.add("rssi", joined == null ? JsonNull.INSTANCE : new JsonPrimitive(joined.get("rssi").getAsString()));
                reply.add("ssid", device.has("ssid") ? device.get("ssid") : JsonNull.INSTANCE);
                return reply;
            }
            case 7:
                cloudConnected = true;
                return reply(action, "0");
            case 8:
                device.add("owner", request.get("owner"));
                if (request.has("deviceName")) device.add("deviceName", request.get("deviceName"));
                // The controller registers itself with the cloud, which then lists it for the owner.
                Cloud.get().registerDevice(device.get("owner").getAsString(), device.get("clientId").getAsString(),
                    device.get("staMac").getAsString(), device.get("deviceName").getAsString(), device.get("systemType").getAsString());
                return reply(action, "0");
            default: return reply(action, "-1");
        }
    }

    /** The network around the controller with this ssid, or null. */
    private JsonObject nearbyNetwork(String ssid) {
        for (JsonElement network : networks) {
            if (ssid.equals(network.getAsJsonObject().get("ssid").getAsString())) return network.getAsJsonObject();
        }
        return null;
    }

    private JsonObject manufacturing(JsonObject request) {
        if (request.has("clientId")) device.add("clientId", request.get("clientId"));
        JsonObject certInfo = request.has("certInfo") ? request.getAsJsonObject("certInfo") : new JsonObject();
        if (certInfo.has("certId")) {
            device.add("certId", certInfo.get("certId"));
        }
        // Each flag says whether that part was written (the app reads them as booleans).
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("writeCertIdStatus", certInfo.has("certId"));
        reply.addProperty("writeCertStatus", certInfo.has("cert"));
        reply.addProperty("writePrivateKeyStatus", certInfo.has("key"));
        return reply;
    }

    private JsonObject smartSocket(int action, JsonObject request) {
        if (action == 2) {
            smartSocketStatus = request.get("status").getAsInt();
            return reply(action, "0");
        }
        JsonObject reply = reply(action, "0");
        reply.addProperty("status", smartSocketStatus);
        return reply;
    }

    /**
     * Tuning an input: each of minLevel, maxLevel and incrStep takes the level the input reads
     * now (where the user has turned its dimmer). A minimum at or above the maximum, or a maximum
     * at or below the minimum, is refused.
     */
    private JsonObject tune(int action, JsonObject input, JsonObject config) {
        int level = input.get("level").getAsInt();
        if (config.has("minLevel") && input.has("maxLevel") && level >= input.get("maxLevel").getAsInt()) {
            return reply(action, "-1");
        }
        if (config.has("maxLevel") && input.has("minLevel") && level <= input.get("minLevel").getAsInt()) {
            return reply(action, "-1");
        }
        for (String field : new String[] {"minLevel", "maxLevel", "incrStep"}) {
            if (config.has(field)) input.addProperty(field, level);
        }
        return reply(action, "0");
    }

    /**
     * The system update: 0 reports the module versions, 1 starts installing the listed firmware,
     * 2 reports each listed module waiting, then updating, then done (the prepared images are
     * installed then), 3 answers whether a module is older than the latest versions given, 4
     * whether an update is running.
     */
    private JsonObject batchOta(int action, JsonObject request) {
        JsonObject reply = reply(action, "0");
        switch (action) {
            case 0:
                reply.add("iotmVer", device.get("iotmVer"));
                reply.add("scmVer", device.get("scmVer"));
                reply.add("dcmVer", moduleVersions(false));
                reply.add("DCMNewMCUVer", moduleVersions(true));
                return reply;
            case 1:
                otaRun = request.deepCopy();
                otaPolls = 0;
                return reply;
            case 2: {
                JsonObject ccm = new JsonObject();
                JsonArray dcm = new JsonArray();
                if (otaRun != null) {
                    otaPolls++;
                    int status = otaPolls == 1 ? 0 : otaPolls == 2 ? 3 : 1;
                    if (status == 1 && !otaRun.has("done")) {
                        installOta();
                        otaRun.addProperty("done", true);
                    }
                    ccm.addProperty("IOTMStatus", otaListed("IOTM", -1) ? status : 1);
                    ccm.addProperty("SCMStatus", otaListed("SCM", -1) ? status : 1);
                    ccm.add("deviceName", device.get("deviceName"));
                    for (int subtype : new int[] {2, 3, 4, 7}) {
                        if (!otaListed("DCM", subtype)) continue;
                        JsonArray nodes = new JsonArray();
                        for (JsonObject node : otaNodes(subtype)) {
                            JsonObject n = new JsonObject();
                            n.add("addr", node.get("addr"));
                            n.addProperty("status", status);
                            nodes.add(n);
                        }
                        if (nodes.size() == 0) continue;
                        JsonObject entry = new JsonObject();
                        entry.addProperty("Subtype", subtype);
                        entry.add("nodeStatus", nodes);
                        dcm.add(entry);
                    }
                }
                reply.add("CCMStatus", ccm);
                reply.add("DCMStatus", dcm);
                return reply;
            }
            case 3: {
                boolean needed = false;
                for (String key : new String[] {"latestFWVersion", "latestNewMcuFWVersion"}) {
                    for (JsonElement e : asArray(request.get(key))) {
                        JsonObject latest = e.getAsJsonObject();
                        for (JsonObject node : otaNodes(latest.get("Subtype").getAsInt())) {
                            needed |= fwVer(node).compareTo(latest.get("Version").getAsString()) < 0;
                        }
                    }
                }
                reply.addProperty("otaNeeded", needed);
                return reply;
            }
            case 4:
                reply.addProperty("otaIsRunning", otaRun != null && !otaRun.has("done"));
                return reply;
            default: return reply(action, "-1");
        }
    }

    /** Whether the running update lists this module (and DCM subtype; -1 for IOTM and SCM). */
    private boolean otaListed(String module, int subtype) {
        for (String key : new String[] {"otaUpdate", "otaUpdateNewMCU"}) {
            for (JsonElement e : asArray(otaRun.get(key))) {
                JsonObject u = e.getAsJsonObject();
                if (module.equals(u.get("Module").getAsString()) && (subtype < 0 || u.get("Subtype").getAsInt() == subtype)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Installs each listed firmware that was prepared (/updateImage) with the same headers. */
    private void installOta() {
        for (String key : new String[] {"otaUpdate", "otaUpdateNewMCU"}) {
            for (JsonElement e : asArray(otaRun.get(key))) {
                JsonObject u = e.getAsJsonObject();
                String module = u.get("Module").getAsString();
                String subtype = u.get("Subtype").getAsString();
                String version = u.get("Version").getAsString();
                boolean prepared = false;
                for (OtaImage image : otaImages) {
                    prepared |= image.path.startsWith("updateImage") && module.equals(image.headers.get("Module"))
                        && subtype.equals(image.headers.get("Subtype")) && version.equals(image.headers.get("Version"));
                }
                if (prepared) install(module, otaNodes(Integer.parseInt(subtype)), version);
            }
        }
    }

    /** Puts [version] on the IOTM, on the SCM, or else on each of these DCM modules. */
    private void install(String module, List<JsonObject> dcmNodes, String version) {
        if ("IOTM".equals(module)) device.addProperty("iotmVer", version);
        else if ("SCM".equals(module)) device.addProperty("scmVer", version);
        else for (JsonObject node : dcmNodes) setFwVer(node, version);
    }

    /** The modules of a DCM subtype: 2 sensors, 3 motorized fixtures, 4 other fixtures, 7 the DMX module. */
    private List<JsonObject> otaNodes(int subtype) {
        List<JsonObject> nodes = new ArrayList<>();
        switch (subtype) {
            case 2: nodes.addAll(items.get(SENSOR).values()); break;
            case 3:
            case 4:
                for (JsonObject f : items.get(FIXTURE).values()) {
                    if ((f.get("type").getAsInt() == 3) == (subtype == 3)) nodes.add(f);
                }
                break;
            case 7: nodes.add(dmxModule); break;
            default: break;
        }
        return nodes;
    }

    private static String fwVer(JsonObject node) {
        JsonObject detail = node.has("detail") ? node.getAsJsonObject("detail") : node;
        return detail.has("fwVer") ? detail.get("fwVer").getAsString() : "";
    }

    private static void setFwVer(JsonObject node, String version) {
        (node.has("detail") ? node.getAsJsonObject("detail") : node).addProperty("fwVer", version);
    }

    /** The lowest version of each kind of module, of the old or the new MCU (major version 05). */
    private JsonObject moduleVersions(boolean newMcu) {
        JsonObject v = new JsonObject();
        String[][] kinds = {{"sensorVer", "2"}, {"downLightVer", "4"}, {"dmxVer", "7"}, {"motorLightVer", "3"}};
        for (String[] kind : kinds) {
            String lowest = "";
            for (JsonObject node : otaNodes(Integer.parseInt(kind[1]))) {
                String ver = fwVer(node);
                if (ver.isEmpty() || ver.startsWith("05.") != newMcu) continue;
                if (lowest.isEmpty() || ver.compareTo(lowest) < 0) lowest = ver;
            }
            v.addProperty(kind[0], lowest);
        }
        v.addProperty("CCTLightVer", "");
        return v;
    }

    // ---- helpers ----

    private static JsonObject reply(int action, String result) {
        JsonObject reply = new JsonObject();
        if (action >= 0) reply.addProperty("action", action);
        reply.addProperty("result", result);
        return reply;
    }

    private static JsonObject withAddr(JsonObject reply, int addr) {
        reply.addProperty("addr", addr);
        return reply;
    }

    private static int addr(JsonObject request) {
        return request.has("addr") && request.get("addr").isJsonPrimitive() ? request.get("addr").getAsInt() : -1;
    }

    private static int nextAddr(TreeMap<Integer, JsonObject> map) {
        return map.isEmpty() ? 1 : map.lastKey() + 1;
    }

    private static JsonObject list(int action, TreeMap<Integer, JsonObject> map) {
        JsonObject reply = reply(action, "0");
        JsonArray addrs = new JsonArray();
        for (Integer addr : map.keySet()) addrs.add(addr);
        reply.add("addr", addrs);
        return reply;
    }

    /**
     * The fixtures that answer on the bus: one put with "online": false is still listed (the
     * controller knows it) but does not answer reads or controls.
     */
    private static TreeMap<Integer, JsonObject> answering(TreeMap<Integer, JsonObject> fixtures) {
        TreeMap<Integer, JsonObject> answering = new TreeMap<>();
        for (Map.Entry<Integer, JsonObject> e : fixtures.entrySet()) {
            JsonElement online = e.getValue().get("online");
            if (online == null || online.getAsBoolean()) answering.put(e.getKey(), e.getValue());
        }
        return answering;
    }

    /** One address answers with the item's fields; a list answers under the kind's key. */
    private static JsonObject read(int action, JsonObject request, TreeMap<Integer, JsonObject> map, String key) {
        JsonElement addr = request.get("addr");
        if (addr != null && addr.isJsonPrimitive()) {
            JsonObject item = map.get(addr.getAsInt());
            if (item == null) return reply(action, "-1");
            JsonObject reply = item.deepCopy();
            reply.remove("addr");
            reply.addProperty("action", action);
            reply.addProperty("result", "0");
            return reply;
        }
        JsonArray list = new JsonArray();
        for (JsonElement a : asArray(addr)) {
            JsonObject item = map.get(a.getAsInt());
            if (item != null) list.add(item.deepCopy());
        }
        JsonObject reply = reply(action, list.size() == 0 ? "-1" : "0");
        reply.add(key, list);
        return reply;
    }

    private static JsonObject rename(int action, JsonObject request, TreeMap<Integer, JsonObject> map) {
        JsonObject item = map.get(addr(request));
        if (item == null) return reply(action, "-1");
        item.add("name", request.get("name"));
        JsonObject reply = withAddr(reply(action, "0"), addr(request));
        reply.add("name", request.get("name"));
        return reply;
    }

    /** Control keys that are commands, not state. */
    private static void applyState(JsonObject item, JsonObject change) {
        if (change == null) return;
        JsonObject state = item.has("state") ? item.getAsJsonObject("state") : new JsonObject();
        item.add("state", state);
        for (Map.Entry<String, JsonElement> e : change.entrySet()) {
            String key = e.getKey();
            if ("findme".equals(key) || "motorRun".equals(key)) continue;
            if ("preset".equals(key) && item.has("presets")) {
                JsonObject preset = item.getAsJsonObject("presets").getAsJsonObject(e.getValue().getAsString());
                if (preset != null) merge(state, preset);
            }
            state.add(key, e.getValue().deepCopy());
        }
    }

    private static void runStates(JsonElement entries, TreeMap<Integer, JsonObject> targets) {
        if (entries == null || !entries.isJsonArray()) return;
        for (JsonElement entry : entries.getAsJsonArray()) {
            JsonObject target = targets.get(entry.getAsJsonObject().get("addr").getAsInt());
            if (target != null) applyState(target, entry.getAsJsonObject().getAsJsonObject("state"));
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        if (from == null) return;
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue().deepCopy());
    }

    private static JsonArray copies(Iterable<JsonObject> values) {
        JsonArray array = new JsonArray();
        for (JsonObject value : values) array.add(value.deepCopy());
        return array;
    }

    private static JsonArray asArray(JsonElement element) {
        if (element == null || element.isJsonNull()) return new JsonArray();
        if (element.isJsonArray()) return element.getAsJsonArray();
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static void removeValue(JsonArray array, int value) {
        if (array == null) return;
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsInt() == value) array.remove(i);
        }
    }

    private String deviceString(String key) {
        synchronized (this) {
            return device.has(key) && !device.get(key).isJsonNull() ? device.get(key).getAsString() : "";
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String uri = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject reply;
            if ("ota".equals(uri) || "updateImage".equals(uri) || "updateImageNewMCU".equals(uri)) {
                reply = ota(exchange, uri, body);
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                reply = null;
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                JsonElement request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                reply = request.isJsonObject() ? handle(uri, request.getAsJsonObject()) : null;
            }
            holdReply(uri);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject ota(HttpExchange exchange, String uri, byte[] body) {
        requestCounts.merge(uri, 1, Integer::sum);
        Map<String, String> headers = new HashMap<>();
        for (String name : new String[] {"Module", "Subtype", "Version", "Blocking", "Address"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) headers.put(name, value);
        }
        if (body.length == 0 || !headers.containsKey("Module")) return reply(-1, "-1");
        otaImages.add(new OtaImage(uri, headers, body.length));
        if ("ota".equals(uri)) install(headers, body);
        return reply(-1, "0");
    }

    private static final Pattern VERSION = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

    /**
     * Installs the version that an image on /ota names in its text (as 01.05.0001): the IOTM's, the
     * SCM's, or a DCM module's at the image's Address. An image naming none installs nothing.
     */
    private void install(Map<String, String> headers, byte[] image) {
        Matcher version = VERSION.matcher(new String(image, StandardCharsets.ISO_8859_1));
        if (!version.find()) return;
        List<JsonObject> atAddress = new ArrayList<>();
        for (int subtype : new int[] {2, 3, 4, 7}) {
            for (JsonObject node : otaNodes(subtype)) {
                if (node.get("addr").getAsString().equals(headers.get("Address"))) atAddress.add(node);
            }
        }
        install(headers.get("Module"), atAddress, version.group());
    }

    private void holdReply(String uri) {
        long millis;
        synchronized (this) {
            long[] delay = delays.get(uri);
            if (delay == null || delay[0] <= 0) return;
            delay[0]--;
            millis = delay[1];
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
