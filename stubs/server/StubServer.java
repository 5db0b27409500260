/*
 * StubServer: a small stand-in for the server the MIDlet's ServerApi talks to. It is NOT the real
 * server; it was written from the client code (ServerApi and the record classes) alone, so the
 * client can be run and tested on this machine.
 *
 * It listens on 127.0.0.1 only, answers POST <any path>?action=N with the binary replies ServerApi
 * reads (HTTP 200, int status 0, then the action's data; records are writeUTF'd XML strings), and
 * keeps everything in memory, seeded from a plain data file (see seed.txt). A GET of any path
 * returns a plain-text dump of the state. Each stored change prints one line to stdout.
 *
 * Run:   java stubs/server/StubServer.java [port] [seed file]   (defaults 8080, stubs/server/seed.txt)
 * Tests: StubServer s = StubServer.start(0, "stubs/server/seed.txt"); ... s.port() ... s.stop();
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One record: its kind (the XML root) and its fields in order; a name may repeat (tankkaus). */
    static final class Rec {
        final String kind;
        final List<String[]> fields = new ArrayList<>();

        Rec(String kind) { this.kind = kind; }

        String get(String name) { return get(name, 0); }

        /** The n-th value of the field, "" when absent. */
        String get(String name, int n) {
            for (String[] f : fields) {
                if (f[0].equals(name) && n-- == 0) return f[1];
            }
            return "";
        }

        int num(String name) {
            try { return Integer.parseInt(get(name).trim()); } catch (NumberFormatException e) { return 0; }
        }

        long lng(String name) {
            try { return Long.parseLong(get(name).trim()); } catch (NumberFormatException e) { return 0; }
        }

        Rec add(String name, Object value) { fields.add(new String[] {name, String.valueOf(value)}); return this; }

        /** Replaces the n-th value of the field, or appends it. */
        Rec set(String name, int n, Object value) {
            for (String[] f : fields) {
                if (f[0].equals(name) && n-- == 0) { f[1] = String.valueOf(value); return this; }
            }
            return add(name, value);
        }

        Rec set(String name, Object value) { return set(name, 0, value); }

        public String toString() {
            StringBuilder sb = new StringBuilder(kind);
            for (String[] f : fields) {
                if (!f[0].equals("password")) sb.append(' ').append(f[0]).append('=').append(f[1]);
            }
            return sb.toString();
        }
    }

    /** The XML elements the client reads, per record kind, in the order they are written. */
    static final Map<String, String[]> TAGS = new HashMap<>();
    static {
        TAGS.put("user", new String[] {"id", "yrid", "etu", "suku", "apvm", "ppvm", "ts", "gpsseur", "gpstih"});
        TAGS.put("sovellus", new String[] {"tyo", "tank", "huolto", "rk", "kul", "mltyo", "mltank", "mlhuolto", "kyks", "yr", "ts", "id"});
        TAGS.put("auto", new String[] {"id", "rek", "tun", "vm", "lis", "ppvm", "yr", "ts", "aj", "ol"});
        TAGS.put("tjakso", new String[] {"id", "yr", "kid", "ts", "tila", "aaika", "paika"});
        TAGS.put("tyo", new String[] {"id", "yr", "kid", "aid", "keikka", "tila", "alku", "rei", "tark", "lop", "hyv", "ts", "kul", "tjid", "tl", "aj"});
        TAGS.put("kirjaus", new String[] {"id", "tyo", "tid", "aaika", "paika", "tila", "sel", "ts", "t", "lat", "lng"});
        TAGS.put("tprof", new String[] {"id", "nimi", "yr"});
        TAGS.put("tapahtuma", new String[] {"id", "tap", "taika", "rk", "ajoaika", "yr", "ppvm", "jnro", "tlaji", "oletus", "sel", "prof", "gps", "poik", "liik"});
        TAGS.put("pa", new String[] {"id", "aine", "ppvm", "yr", "ts"});
        TAGS.put("huolto", new String[] {"id", "yr", "auto", "kid", "pvm", "ml", "korj", "sel", "ts", "pk", "aj"});
        TAGS.put("rahtikirja", new String[] {"id", "tyo", "nro", "toim"});
        List<String> fuel = new ArrayList<>(List.of("id", "yr", "aid", "kid", "pvm", "ml", "huol", "sel", "ts", "pk", "aj"));
        for (int i = 0; i < 4; i++) fuel.addAll(List.of("maara", "aineid", "aine"));
        TAGS.put("tankkaus", fuel.toArray(new String[0]));
    }

    private static final Pattern RECORD = Pattern.compile("<(\\w+)>(.*)</\\1>", Pattern.DOTALL);
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    // Seeded data.
    final Rec client = new Rec("client");
    final List<Rec> users = new ArrayList<>(), cars = new ArrayList<>(), profiles = new ArrayList<>();
    final List<Rec> taskTypes = new ArrayList<>(), fuelTypes = new ArrayList<>();
    // Data the client stores.
    final List<Rec> shifts = new ArrayList<>(), works = new ArrayList<>(), entries = new ArrayList<>();
    final List<Rec> refuels = new ArrayList<>(), services = new ArrayList<>(), waybills = new ArrayList<>();
    final List<Rec> positions = new ArrayList<>(), deviations = new ArrayList<>(), pallets = new ArrayList<>();

    private int lastId = 1000;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    // ---------------------------------------------------------------- start, stop, seed

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.txt";
        StubServer s = start(port, seed);
        System.out.println("Stand-in server (not the real one) on http://127.0.0.1:" + s.port()
                + "/  POST ?action=N; GET any path for the state");
    }

    public static StubServer start(int port, String seedFile) throws IOException {
        StubServer s = new StubServer();
        s.loadSeed(seedFile);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** Seed lines: kind;field=value;field=value ... Blank lines and lines starting with # are skipped. */
    void loadSeed(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split(";");
            Rec r = parts[0].equals("client") ? client : new Rec(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq < 0) throw new IOException("seed: no '=' in '" + parts[i] + "' of: " + line);
                r.set(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            switch (r.kind) {
                case "client": break;
                case "user": users.add(r); break;
                case "auto": cars.add(r); break;
                case "tprof": profiles.add(r); break;
                case "tapahtuma": taskTypes.add(r); break;
                case "pa": fuelTypes.add(r); break;
                default: throw new IOException("seed: unknown kind in: " + line);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 200, dump().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
                return;
            }
            int action = -1;
            String query = ex.getRequestURI().getRawQuery();
            for (String p : query == null ? new String[0] : query.split("&")) {
                if (p.startsWith("action=")) action = Integer.parseInt(p.substring(7));
            }
            if (action != 0 && authorizedUser(ex.getRequestHeaders().getFirst("Authorization")) == null) {
                System.out.println("401 for action " + action);
                send(ex, 401, new byte[0], "text/plain");
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(0);
            act(action, in, out, ex);
            out.flush();
            send(ex, 200, bytes.toByteArray(), "application/octet-stream");
        } catch (Exception e) {
            System.out.println("error: " + e);
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    /** The seeded user the Basic header names with the right password, or null. */
    private Rec authorizedUser(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()));
            int colon = pair.indexOf(':');
            return colon < 0 ? null : user(pair.substring(0, colon), pair.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Rec user(String login, String password) {
        Rec u = first(users, r -> r.get("login").equalsIgnoreCase(login));
        return u != null && u.get("password").equals(password) ? u : null;
    }

    // ---------------------------------------------------------------- actions

    private void act(int action, DataInputStream in, DataOutputStream out, HttpExchange ex) throws IOException {
        long now = System.currentTimeMillis();
        switch (action) {
            case 0: { // login: UTF user, UTF base64(password)
                String login = in.readUTF(), encoded = in.readUTF();
                Rec u;
                try {
                    u = user(login, new String(Base64.getDecoder().decode(encoded.trim())));
                } catch (IllegalArgumentException e) {
                    u = null;
                }
                Rec userXml = new Rec("user"), app = new Rec("sovellus");
                String version = "", flag = "0";
                if (u != null) {
                    for (String t : TAGS.get("user")) userXml.set(t, u.get(t));
                    for (String t : TAGS.get("sovellus")) app.set(t, u.get(t));
                    userXml.set("ts", now);
                    app.set("yr", u.get("yrid")).set("ts", now).set("id", u.get("id"));
                    version = u.get("ver").isEmpty() ? client.get("ver") : u.get("ver");
                    flag = u.get("verflag").isEmpty() ? client.get("verflag") : u.get("verflag");
                    String path = ex.getRequestURI().getRawPath().split(";")[0];
                    String host = ex.getRequestHeaders().getFirst("Host");
                    ex.getResponseHeaders().set("newURL", "http://" + (host == null ? "127.0.0.1" : host) + path
                            + ";jsessionid=" + Long.toHexString(random.nextLong()));
                }
                System.out.println("login " + login + (u != null ? " ok" : " failed"));
                out.writeInt(u == null ? 0 : u.num("id"));
                out.writeUTF(xml(userXml));
                out.writeUTF(xml(app));
                out.writeUTF(version);
                out.writeUTF(flag.isEmpty() ? "0" : flag);
                break;
            }
            case 1: { // cars of a year
                int year = in.readInt();
                writeList(out, filter(cars, c -> c.num("yr") == year));
                break;
            }
            case 20: { // cars the user may drive (seed field users=1,2)
                String user = String.valueOf(in.readInt());
                writeList(out, filter(cars, c -> List.of(c.get("users").split(",")).contains(user)));
                break;
            }
            case 2: { // year, driver, car: the driver's open shift and its state (an empty one if none)
                int year = in.readInt(), driver = in.readInt();
                in.readInt();
                Rec shift = newest(shifts, s -> s.num("kid") == driver && s.num("yr") == year && s.num("tila") == 0);
                // No open shift: an empty shift (id 0) and no works, which the client reads as "start one".
                writeShiftState(out, shift == null ? new Rec("tjakso").set("kid", driver) : shift, true);
                break;
            }
            case 3: { // every task entry of a shift
                int shift = in.readInt();
                writeList(out, newestFirst(filter(entries, e -> e.num("shift") == shift), "aaika"));
                break;
            }
            case 4: { // fuel types of a year
                int year = in.readInt();
                writeList(out, filter(fuelTypes, f -> f.num("yr") == year));
                break;
            }
            case 5: { // refuels of a car, newest first, fuel names filled from the type ids of the
                      // slots with an amount, aj the car's readout
                int year = in.readInt(), car = in.readInt();
                List<Rec> list = newestFirst(filter(refuels, r -> r.num("yr") == year && r.num("aid") == car), "pvm");
                for (Rec r : list) {
                    for (int i = 0; i < 4; i++) {
                        String typeId = r.get("aineid", i), amount = r.get("maara", i);
                        Rec type = first(fuelTypes, f -> f.get("id").equals(typeId));
                        r.set("aine", i, type == null || amount.isEmpty() || amount.equals("0") ? "" : type.get("aine"));
                    }
                    carReadout(r, car);
                }
                writeList(out, list);
                break;
            }
            case 6: { // store a refuel; its ml holds the readout (RefuelForm)
                Rec r = read(in, "tankkaus").set("id", ++lastId).set("ts", now);
                if (r.lng("pvm") == 0) r.set("pvm", now);
                refuels.add(r);
                readout(r.num("aid"), r.num("ml"));
                System.out.println("stored " + r);
                break;
            }
            case 7: { // service reports of a car, newest first, aj the car's readout
                int year = in.readInt(), car = in.readInt();
                List<Rec> list = newestFirst(filter(services, r -> r.num("yr") == year && r.num("auto") == car), "pvm");
                for (Rec r : list) carReadout(r, car);
                writeList(out, list);
                break;
            }
            case 8: { // store a service report
                Rec r = read(in, "huolto").set("id", ++lastId).set("ts", now);
                if (r.lng("pvm") == 0) r.set("pvm", now);
                readout(r.num("auto"), r.num("ml"));
                services.add(r);
                System.out.println("stored " + r);
                break;
            }
            case 9: { // start a work; open a shift for the driver when none is open
                Rec w = read(in, "tyo");
                int driver = w.num("kid");
                Rec shift = first(shifts, s -> s.num("id") == w.num("tjid") && s.num("kid") == driver);
                if (shift == null) shift = newest(shifts, s -> s.num("kid") == driver && s.num("tila") == 0);
                if (shift == null) {
                    shift = new Rec("tjakso").add("id", ++lastId).add("yr", w.get("yr")).add("kid", driver)
                            .add("ts", now).add("tila", 0).add("aaika", now).add("paika", 0);
                    shifts.add(shift);
                    System.out.println("stored " + shift);
                } else if (shift.num("tila") != 0) { // "previous shift" chosen: continue it
                    shift.set("tila", 0).set("paika", 0).set("ts", now);
                    System.out.println("reopened " + shift);
                }
                w.set("id", ++lastId).set("tjid", shift.get("id")).set("tila", 0).set("ts", now);
                works.add(w);
                readout(w.num("aid"), w.num("alku"));
                System.out.println("stored " + w);
                writeShiftState(out, shift, false);
                break;
            }
            case 10: { // end a work: state 1, end readout, fuel, route, note
                Rec sent = read(in, "tyo");
                Rec w = first(works, r -> r.num("id") == sent.num("id"));
                if (w == null) throw new IOException("no work " + sent.get("id"));
                for (String t : new String[] {"lop", "kul", "rei", "tark", "aj"}) w.set(t, sent.get(t));
                w.set("tila", 1).set("ts", now);
                endEntries(e -> e.num("tyo") == w.num("id"), now);
                readout(w.num("aid"), w.num("lop"));
                System.out.println("ended " + w);
                break;
            }
            case 11: { // stamp a task: it starts now, the shift's running entry ends now
                int shiftId = in.readInt();
                Rec e = read(in, "kirjaus");
                Rec w = first(works, r -> r.num("id") == e.num("tyo"));
                int shift = shiftId != 0 || w == null ? shiftId : w.num("tjid");
                endEntries(r -> r.num("shift") == shift, now);
                Rec type = first(taskTypes, t -> t.num("id") == e.num("tid"));
                e.set("id", ++lastId).set("aaika", now).set("paika", 0).set("tila", 0).set("ts", now)
                        .set("t", type == null ? "" : type.get("tap")).set("shift", shift);
                entries.add(e);
                System.out.println("stored " + e);
                writeList(out, newestFirst(filter(entries, r -> r.num("shift") == shift), "aaika"));
                break;
            }
            case 12: { // task types of a year
                int year = in.readInt();
                List<Rec> list = filter(taskTypes, t -> t.num("yr") == year);
                list.sort(Comparator.comparingInt(t -> t.num("jnro")));
                writeList(out, list);
                break;
            }
            case 13: { // waybills of a work
                int work = in.readInt();
                writeList(out, filter(waybills, b -> b.num("tyo") == work));
                break;
            }
            case 14: { // insert (id 0) or update a waybill
                Rec b = read(in, "rahtikirja");
                Rec old = first(waybills, r -> r.num("id") == b.num("id"));
                if (b.num("id") == 0 || old == null) {
                    waybills.add(b.set("id", ++lastId));
                    System.out.println("stored " + b);
                } else {
                    old.set("nro", b.get("nro")).set("toim", b.get("toim")).set("tyo", b.get("tyo"));
                    System.out.println("updated " + old);
                }
                writeList(out, filter(waybills, r -> r.num("tyo") == b.num("tyo")));
                break;
            }
            case 15: { // delete a waybill by id
                Rec b = read(in, "rahtikirja");
                if (waybills.removeIf(r -> r.num("id") == b.num("id"))) System.out.println("deleted " + b);
                writeList(out, filter(waybills, r -> r.num("tyo") == b.num("tyo")));
                break;
            }
            case 16: { // end a shift: state 1
                Rec sent = read(in, "tjakso");
                Rec s = first(shifts, r -> r.num("id") == sent.num("id"));
                if (s == null) throw new IOException("no shift " + sent.get("id"));
                s.set("tila", 1).set("paika", now).set("ts", now);
                endEntries(e -> e.num("shift") == s.num("id"), now);
                System.out.println("ended " + s);
                break;
            }
            case 19: { // the driver's latest shift of the year
                int year = in.readInt(), driver = in.readInt();
                Rec s = newest(shifts, r -> r.num("kid") == driver && r.num("yr") == year);
                out.writeInt(s == null ? 0 : 1);
                if (s != null) out.writeUTF(xml(s));
                break;
            }
            case 22: { // trip profiles of a year
                int year = in.readInt();
                writeList(out, filter(profiles, p -> p.num("yr") == year));
                break;
            }
            case 23: // a GPS position
            case 25: { // a deviation report for an entry
                Rec g = read(in, "gps").add("time", now);
                (action == 23 ? positions : deviations).add(g);
                System.out.println("stored " + (action == 23 ? "position " : "deviation ") + g);
                break;
            }
            case 26: { // scanned pallets, back to back without a count
                while (in.available() > 0) {
                    Rec p = read(in, "lava").add("received", now);
                    pallets.add(p);
                    System.out.println("stored " + p);
                }
                break;
            }
            default:
                throw new IOException("unknown action " + action);
        }
    }

    /**
     * The shift reply of actions 2 and 9: count, the shift, the current (running) work, the
     * previous transport work (empty records where none; each work's aj its car's readout), the
     * current work's entries newest first, and for action 2 (only when there are entries) the
     * profile of the newest entry's type.
     */
    private void writeShiftState(DataOutputStream out, Rec shift, boolean withProfile) throws IOException {
        Rec current = newest(works, w -> w.num("tjid") == shift.num("id") && w.num("tila") == 0);
        Rec previous = newest(works, w -> w.num("kid") == shift.num("kid") && w.num("tl") == 0 && w != current);
        for (Rec w : new Rec[] {current, previous}) if (w != null) carReadout(w, w.num("aid"));
        List<Rec> list = current == null ? new ArrayList<>()
                : newestFirst(filter(entries, e -> e.num("tyo") == current.num("id")), "aaika");
        out.writeInt(3 + list.size());
        out.writeUTF(xml(shift));
        out.writeUTF(xml(current == null ? new Rec("tyo") : current));
        out.writeUTF(xml(previous == null ? new Rec("tyo") : previous));
        for (Rec e : list) out.writeUTF(xml(e));
        if (withProfile && !list.isEmpty()) {
            Rec type = first(taskTypes, t -> t.num("id") == list.get(0).num("tid"));
            Rec profile = type == null ? null : first(profiles, p -> p.num("id") == type.num("prof"));
            if (profile != null) out.writeUTF(xml(profile));
        }
    }

    /** Running entries (no end time yet) that match get their end time now and state 1. */
    private void endEntries(Predicate<Rec> which, long now) {
        for (Rec e : filter(entries, which)) {
            if (e.lng("paika") == 0) {
                e.set("paika", now).set("tila", 1);
                System.out.println("ended " + e);
            }
        }
    }

    /** Raises the car's readout (its aj, which the client offers as the next start readout). */
    private Rec readout(int carId, int value) {
        Rec car = first(cars, c -> c.num("id") == carId);
        if (car != null && value > car.num("aj")) {
            car.set("aj", value);
            System.out.println("car " + carId + " readout " + value);
        }
        return car;
    }

    /** A refuel, service report or work sent back carries the car's readout as its aj (the forms offer it). */
    private void carReadout(Rec r, int carId) {
        Rec car = first(cars, c -> c.num("id") == carId);
        if (car != null) r.set("aj", car.get("aj"));
    }

    // ---------------------------------------------------------------- records on the wire

    private static Rec read(DataInputStream in, String kind) throws IOException {
        String text = in.readUTF();
        Matcher m = RECORD.matcher(text.trim());
        if (!m.matches() || !m.group(1).equals(kind)) throw new IOException("expected <" + kind + ">: " + text);
        Rec r = new Rec(kind);
        Matcher f = FIELD.matcher(m.group(2));
        while (f.find()) r.add(f.group(1), f.group(2).replace("&lt;", "<").replace("&gt;", ">"));
        return r;
    }

    private static String xml(Rec r) {
        StringBuilder sb = new StringBuilder("<").append(r.kind).append('>');
        Map<String, Integer> seen = new HashMap<>();
        for (String t : TAGS.get(r.kind)) {
            int n = seen.merge(t, 1, Integer::sum) - 1;
            String v = r.get(t, n).replace("<", "&lt;").replace(">", "&gt;");
            sb.append('<').append(t).append('>').append(v).append("</").append(t).append('>');
        }
        return sb.append("</").append(r.kind).append('>').toString();
    }

    private static void writeList(DataOutputStream out, List<Rec> list) throws IOException {
        out.writeInt(list.size());
        for (Rec r : list) out.writeUTF(xml(r));
    }

    // ---------------------------------------------------------------- queries

    private static List<Rec> filter(List<Rec> list, Predicate<Rec> p) {
        List<Rec> result = new ArrayList<>();
        for (Rec r : list) if (p.test(r)) result.add(r);
        return result;
    }

    private static Rec first(List<Rec> list, Predicate<Rec> p) {
        for (Rec r : list) if (p.test(r)) return r;
        return null;
    }

    /** The matching record with the highest id. */
    private static Rec newest(List<Rec> list, Predicate<Rec> p) {
        Rec best = null;
        for (Rec r : list) if (p.test(r) && (best == null || r.num("id") > best.num("id"))) best = r;
        return best;
    }

    /** Sorted by the time field, newest first; equal times by id, highest first. */
    private static List<Rec> newestFirst(List<Rec> list, String timeField) {
        list.sort(Comparator.comparingLong((Rec r) -> r.lng(timeField))
                .thenComparingInt(r -> r.num("id")).reversed());
        return list;
    }

    // ---------------------------------------------------------------- state dump (GET)

    public synchronized String dump() {
        Map<String, List<Rec>> parts = new LinkedHashMap<>();
        parts.put("users", users);
        parts.put("cars", cars);
        parts.put("shifts", shifts);
        parts.put("works", works);
        parts.put("entries", entries);
        parts.put("refuels", refuels);
        parts.put("service reports", services);
        parts.put("waybills", waybills);
        parts.put("gps positions", positions);
        parts.put("deviation reports", deviations);
        parts.put("pallets", pallets);
        StringBuilder sb = new StringBuilder("Stand-in server state (not the real server)\n");
        for (Map.Entry<String, List<Rec>> p : parts.entrySet()) {
            sb.append('\n').append(p.getKey()).append(" (").append(p.getValue().size()).append("):\n");
            for (Rec r : p.getValue()) sb.append("  ").append(r).append('\n');
        }
        return sb.toString();
    }
}
