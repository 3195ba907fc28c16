/*
 * StubServer: a stand-in for the app's web service (/WebServiceJson_new2_json.aspx on every host
 * UtilsAddress.main_url names, and the voter photo host /images/VOTERIMAGES/) and for its licence
 * service (/WebServiceJsonForApps.aspx, which always refuses), for tests and the start command.
 * JDK only. Run: java stubs/server/StubServer.java [port, default 80] [dataFile, default
 * stubs/server/data.txt, else data.txt next to this file]. Its state lives in memory, seeded from
 * the data file. Test helpers: GET /stub/reset reloads the state from the data file, and
 * GET /stub/otp?mobile=N answers the last OTP made for N (the real service sends it by SMS).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static Path dataFile;
    static State st;

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 80;
        dataFile = Path.of(a.length > 1 ? a[1] : "stubs/server/data.txt");
        if (a.length < 2 && !Files.exists(dataFile))
            dataFile = Path.of(System.getProperty("jdk.launcher.sourcefile", "StubServer.java")).toAbsolutePath().resolveSibling("data.txt");
        st = new State(dataFile);
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        s.createContext("/", StubServer::handle);
        s.start();
        System.out.println("StubServer listening on port " + port + ", data " + dataFile);
    }

    static void handle(HttpExchange x) {
        String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery(), method = x.getRequestMethod();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            form(q, p);
            if (method.equals("POST")) form(new String(x.getRequestBody().readAllBytes(), UTF_8), p);
            String t = p.getOrDefault("Type", "").toLowerCase();
            if (path.equalsIgnoreCase("/WebServiceJson_new2_json.aspx")) {
                out = Json.write(st.main(t, p, x.getRequestHeaders().getFirst("token"))).getBytes(UTF_8);
            } else if (path.equalsIgnoreCase("/WebServiceJsonForApps.aspx")) {
                // The licence service always refuses: Status "False" is what Registration, SetPin and
                // PinLock read as a refusal.
                String why = t.equals("mobileregistration") ? "Invalid licence key" : t.equals("validateregistration") ? "Licence validation failed" : "Invalid Type";
                out = Json.write(List.of(row("Status", "False", "Output", why))).getBytes(UTF_8);
            } else if (path.startsWith("/images/VOTERIMAGES/") && st.photos.containsKey(path.substring(20))) {
                out = st.photos.get(path.substring(20));
                type = out.length > 3 && out[1] == 'P' && out[2] == 'N' ? "image/png" : "image/jpeg";
            } else if (path.equals("/stub/reset")) {
                st = new State(dataFile);
                out = "reset\n".getBytes(UTF_8);
                type = "text/plain";
            } else if (path.equals("/stub/otp") && st.otps.containsKey(p.getOrDefault("mobile", ""))) {
                out = st.otps.get(p.get("mobile")).getBytes(UTF_8);
                type = "text/plain";
            } else {
                code = 404;
                out = "Not found\n".getBytes(UTF_8);
                type = "text/plain";
            }
        } catch (Exception e) {
            out = Json.write(List.of(row("Status", "False", "Result", "Bad request: " + e, "Output", "Bad request"))).getBytes(UTF_8);
        }
        try {
            x.getResponseHeaders().set("Content-Type", type);
            boolean head = method.equals("HEAD");
            x.sendResponseHeaders(code, head ? -1 : out.length);
            if (!head) x.getResponseBody().write(out);
        } catch (Exception e) {
            System.out.println("send failed: " + e);
        }
        x.close();
        System.out.println(LocalTime.now().withNano(0) + " " + method + " " + x.getRequestHeaders().getFirst("Host") + path
                + (q == null ? "" : "?" + q.replaceAll("(?i)(pass=)[^&]*", "$1***")) + " -> " + code + " " + out.length + "B");
    }

    /** Adds the name=value pairs of a query string or form body; values are taken as UTF-8 bytes, else ISO-8859-1. */
    static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(text(unescape(e < 0 ? kv : kv.substring(0, e))), e < 0 ? "" : text(unescape(kv.substring(e + 1))));
        }
    }

    static byte[] unescape(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') b.write(' ');
            else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else b.writeBytes(String.valueOf(c).getBytes(UTF_8));
        }
        return b.toByteArray();
    }

    static String text(byte[] b) {
        try {
            return UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, ISO_8859_1);
        }
    }

    /** A varjson value the client sent as UTF-8 bytes in ISO-8859-1 chars (complaint Remark) is read back as UTF-8. */
    static String fix(String s) {
        return s.chars().allMatch(c -> c < 256) && s.chars().anyMatch(c -> c > 127) ? text(s.getBytes(ISO_8859_1)) : s;
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}

/** The service's in-memory state and the answers of the main service path. */
final class State {
    static final SecureRandom RND = new SecureRandom();
    static final DateTimeFormatter EXPIRY = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"), MSG = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    final Map<String, List<String[]>> data = new HashMap<>();
    final Map<String, String> otps = new HashMap<>(), clientkeys = new HashMap<>(), boothOf = new HashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>();           // token -> {vid, ZonedDateTime expiry}
    final Map<String, Map<String, String>> voters = new LinkedHashMap<>();  // cw|booth|srno -> fields updatedb answers
    final Set<String> changed = new HashSet<>();                    // voters whose data uploaddatavoter(new) sent
    final Map<String, Map<String, String>> answers = new LinkedHashMap<>(); // cw|booth|srno|survey -> answer
    final List<Map<String, String>> complaints = new ArrayList<>(), parchis = new ArrayList<>();
    final Map<String, byte[]> photos = new HashMap<>();
    int tokenMinutes = 240;

    State(Path file) throws Exception {
        for (String l : Files.readAllLines(file, UTF_8)) {
            if (l.isBlank() || l.startsWith("#")) continue;
            String[] f = l.trim().split("\\|", -1);
            data.computeIfAbsent(f[0].toLowerCase(), k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
        }
        for (String[] v : rows("volunteer")) clientkeys.put(v[0], "CK" + hex(8));
        for (String[] v : rows("tokenminutes")) tokenMinutes = Integer.parseInt(v[0]);
        System.out.println("loaded " + file + ": " + rows("volunteer").size() + " volunteers");
    }

    List<String[]> rows(String kind) {
        return data.getOrDefault(kind, List.of());
    }

    List<String[]> rows(String kind, String cw) {
        return rows(kind).stream().filter(r -> r[0].equals(cw)).toList();
    }

    String[] volunteer(int col, String value, String cw) {
        return rows("volunteer").stream().filter(v -> v[col].equals(value) && (cw == null || v[4].equals(cw))).findFirst().orElse(null);
    }

    static String hex(int n) {
        byte[] b = new byte[n];
        RND.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static Map<String, String> row(String... kv) {
        return StubServer.row(kv);
    }

    static String get(Map<String, String> m, String k) {
        return m.getOrDefault(k, "");
    }

    /** Null when vid/VID names an active volunteer of citywardid and (for token posts) the token header is one issued to them and not expired; else the refusal row. */
    Map<String, String> refuse(Map<String, String> p, String token, boolean post) {
        String[] v = volunteer(0, p.getOrDefault("vid", ""), p.getOrDefault("citywardid", ""));
        if (v == null || !v[6].equals("1"))
            return row("Status", "False", "Isactive", "0", "Result", "Volunteer is not active", "Output", "Volunteer is not active", "RefreshApp", "0");
        Object[] t = token == null ? null : tokens.get(token);
        if (post && (t == null || !t[0].equals(v[0]) || ZonedDateTime.now().isAfter((ZonedDateTime) t[1])))
            return row("Status", "False", "Isactive", "1", "Result", "Invalid or expired token", "Output", "Invalid or expired token", "RefreshApp", "0");
        return null;
    }

    Map<String, String> voter(String cw, String booth, String srno) {
        return voters.computeIfAbsent(cw + "|" + booth + "|" + srno, k -> row("BoothID", booth, "VoterSrNo", srno, "CasteID", "0", "Status1", "0",
                "IsVoted", "0", "mobile", "", "IsCMP", "0", "IsVPR", "0", "IsAPD", "2", "IsAPPD", "0", "Designation", "0", "Influencer", "", "DOB", "", "DOA", ""));
    }

    static String voterKey(String cw, String voterId) {
        return cw + "|" + voterId.replace("__", "/").replace("_", "/");
    }

    List<Map<String, String>> main(String type, Map<String, String> p, String token) {
        String cw = p.getOrDefault("citywardid", ""), vid = p.getOrDefault("vid", "");
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> no;
        switch (type) {
            case "sendotp" -> {
                String[] v = volunteer(1, p.getOrDefault("mobile", ""), cw);
                if (v == null) return List.of(row("Status", "False", "Result", "Mobile number is not registered for this assembly"));
                if (!v[6].equals("1")) return List.of(row("Status", "False", "Result", "Volunteer is not active", "Isactive", "0"));
                otps.put(v[1], String.valueOf(1000 + RND.nextInt(9000))); // 4 digits, as OtpVerifyActivity asks
                return List.of(row("Status", "True", "Result", "OTP sent to " + v[1], "Isactive", "1"));
            }
            case "vloginstatus" -> {
                String[] v = volunteer(1, p.getOrDefault("userid", ""), cw);
                String pass = p.getOrDefault("pass", ""), lt = p.getOrDefault("LoginType", "");
                boolean byOtp = v != null && !lt.equals("p") && pass.equals(otps.get(v[1]));
                if (v == null || !(byOtp || !lt.equals("o") && pass.equals(v[2])))
                    return List.of(row("Status", "False", "Output", lt.equals("o") ? "Invalid OTP" : "Invalid User ID or Password"));
                if (!v[6].equals("1")) return List.of(row("Status", "False", "Output", "Volunteer is not active", "Isactive", "0"));
                if (byOtp) otps.remove(v[1]);
                String name = rows("assembly", cw).stream().map(r -> r[1]).findFirst().orElse("");
                return List.of(row("Status", "True", "Output", "Login Successful", "VolunteeID", v[0], "VolunteeName", v[3], "Mobile", v[1],
                        "CityWardID", v[4], "clientkey", clientkeys.get(v[0]), "PkgID", v[5], "citywardname", name, "Isactive", "1"));
            }
            case "generatetoken" -> {
                String[] v = volunteer(0, vid, null);
                // A refusal carries no tokenexpiry, so the app's refresh keeps its old token.
                if (v == null || !v[6].equals("1") || !clientkeys.get(v[0]).equals(p.get("clientkey")))
                    return List.of(row("Status", "False", "Output", "Invalid clientkey"));
                ZonedDateTime exp = ZonedDateTime.now().plusMinutes(tokenMinutes).withNano(0);
                if (exp.getHour() == 12) exp = exp.plusHours(1); // the app's "hh" parser reads hour 12 as 00
                String tok = hex(16);
                tokens.put(tok, new Object[]{v[0], exp});
                return List.of(row("Status", "True", "Output", tok, "tokenexpiry", EXPIRY.format(exp)));
            }
            case "surveylist" -> rows("survey", cw).forEach(r -> out.add(row("SurveyId", r[1], "SurveyName", r[2])));
            case "surveylistoption" -> rows("option", cw).forEach(r -> out.add(row("SurveyID", r[1], "SurveyOptionsID", r[2], "SurveyOptionsName", r[3])));
            case "castlist" -> rows("caste", cw).forEach(r -> out.add(row("CasteID", r[1], "CasteName", r[2])));
            case "pushmessagelistv" -> {
                if ((no = refuse(p, token, false)) != null) return List.of(no);
                rows("message").stream().filter(r -> r[0].equals(vid) && r[1].equals(cw))
                        .sorted(Comparator.comparing((String[] r) -> LocalDateTime.parse(r[2], MSG)).reversed())
                        .forEach(r -> out.add(row("Column1", r[2], "isread", "0", "msgtext", r[3])));
            }
            case "updatedb" -> {
                if ((no = refuse(p, token, false)) != null) return List.of(no);
                voters.forEach((k, m) -> {
                    if (k.startsWith(cw + "|") && changed.contains(k)) {
                        Map<String, String> r = row("Status", "True", "Result", "OK", "Isactive", "1", "RefreshApp", "0");
                        r.putAll(m);
                        out.add(r);
                    }
                });
                if (out.isEmpty()) out.add(row("Status", "True", "Result", "No changes", "Isactive", "1", "RefreshApp", "0"));
            }
            case "surveydb" -> {
                if ((no = refuse(p, token, false)) != null) return List.of(no);
                answers.values().stream().filter(a -> a.get("cw").equals(cw))
                        .forEach(a -> out.add(row("VoterSNo", a.get("VoterSrNo"), "SurveyId", a.get("SurveyId"), "Ans", a.get("ans"), "BoothID", a.get("BoothID"))));
            }
            case "complaintreport" -> {
                if ((no = refuse(p, token, false)) != null) return List.of(no);
                for (Map<String, String> c : complaints) {
                    if (!c.get("cw").equals(cw)) continue;
                    String id = c.get("ComplainID"), voterId = c.get("VoterID").replace("_", "/");
                    String kind = rows("complainttype", cw).stream().filter(r -> r[1].equals(id)).map(r -> r[2]).findFirst().orElse(id);
                    String[] by = volunteer(0, c.get("vid"), null);
                    out.add(row("Status", "True", "Complaint", kind, "cid", cw, "OnDate", c.get("ondate"), "VolunteerID", c.get("vid"), "VoterID", voterId,
                            "VoterName", c.get("Name"), "VoterContact", c.get("ContactNo"), "Remarks", c.get("Remark"),
                            "BoothName", c.get("BoothID"), "VolunteerName", by == null ? "" : by[3]));
                }
            }
            case "uploaddatavoter" -> {
                if ((no = refuse(p, token, false)) != null) return List.of(no);
                String booth = p.getOrDefault("BoothID", ""), srno = p.getOrDefault("VoterSrNo", "");
                if (booth.isEmpty() || srno.isEmpty())
                    return List.of(row("Status", "False", "Isactive", "1", "RefreshApp", "0", "Result", "BoothID and VoterSrNo are required"));
                Map<String, String> v = voter(cw, booth, srno);
                v.put("Status1", p.getOrDefault("status", ""));
                v.put("CasteID", p.getOrDefault("caste", ""));
                v.put("mobile", p.getOrDefault("mobile", ""));
                changed.add(cw + "|" + booth + "|" + srno);
                return List.of(row("Status", "True", "Isactive", "1", "RefreshApp", "0", "Result", "Voter updated"));
            }
            case "addphoto" -> {
                if (p.containsKey("vid") && (no = refuse(p, token, false)) != null) return List.of(no);
                String photo = p.getOrDefault("photo", "").replaceAll("\\s", ""), srno = p.getOrDefault("VoterSrNo", "");
                String booth = p.getOrDefault("BoothID", boothOf.getOrDefault(voterKey(cw, p.getOrDefault("voterid", "")), p.getOrDefault("voterid", "")));
                if (photo.isEmpty() || srno.isEmpty() || rows("assembly", cw).isEmpty())
                    return List.of(row("Status", "False", "Result", "No photo, voter or assembly"));
                photos.put("V_" + cw + "_" + booth + "_" + srno + ".jpg", Base64.getDecoder().decode(photo));
                return List.of(row("Status", "True", "Result", "Photo saved"));
            }
            case "uploaddatavoternew", "uploaddatavoterisvotednew", "uploadcmpnew", "sendsmsnew", "submitcomplaintvoternew" -> {
                if ((no = refuse(p, token, true)) != null) return List.of(no);
                for (Object o : (List<?>) Json.parse(p.getOrDefault("varjson", "[]"))) {
                    if (!(o instanceof Map<?, ?> raw)) continue;
                    Map<String, String> r = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : raw.entrySet()) r.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : StubServer.fix(e.getValue().toString()));
                    String booth = get(r, "BoothID"), srno = get(r, type.equals("sendsmsnew") ? "srno" : "VoterSrNo");
                    if (booth.isEmpty() || srno.isEmpty()) continue;
                    Map<String, String> v = voter(cw, booth, srno), echo = row("Status", "True", "Isactive", "1", "Result", "Saved", "RefreshApp", "0");
                    switch (type) {
                        case "uploaddatavoternew" -> {
                            String[][] map = {{"mobile", "mobile"}, {"caste", "CasteID"}, {"status", "Status1"}, {"DesignationID", "Designation"}, {"Influencer", "Influencer"}, {"DOB", "DOB"}, {"DOA", "DOA"}};
                            for (String[] m : map) if (r.containsKey(m[0])) v.put(m[1], m[0].equals("Influencer") ? r.get(m[0]).replace("_", ",") : r.get(m[0]));
                            changed.add(cw + "|" + booth + "|" + srno);
                        }
                        case "uploaddatavoterisvotednew" -> {
                            if (!r.containsKey("IsVoted")) continue;
                            v.put("IsVoted", r.get("IsVoted"));
                        }
                        case "uploadcmpnew" -> {
                            if (get(r, "SurveyId").isEmpty() || get(r, "ans").isEmpty()) continue;
                            r.put("cw", cw);
                            r.put("vid", vid);
                            answers.put(cw + "|" + booth + "|" + srno + "|" + r.get("SurveyId"), r);
                            echo.put("SurveyId", r.get("SurveyId"));
                        }
                        case "sendsmsnew" -> {
                            if (get(r, "VoterID").isEmpty()) continue;
                            r.put("cw", cw);
                            r.put("vid", vid);
                            parchis.add(r);
                            v.put("IsVPR", "2");
                            boothOf.put(voterKey(cw, r.get("VoterID")), booth);
                            echo.putAll(row("VoterID", r.get("VoterID"), "mobileno", get(r, "mobileno"), "srno", srno));
                        }
                        default -> {
                            r.put("cw", cw);
                            r.put("vid", vid);
                            if (get(r, "ondate").isEmpty() || r.get("ondate").equals("0"))
                                r.put("ondate", LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH)));
                            for (String k : new String[]{"ComplainID", "VoterID", "Name", "ContactNo", "Remark"}) r.putIfAbsent(k, "");
                            complaints.add(r);
                            echo.put("ComplainID", r.get("ComplainID"));
                            v.put("IsCMP", "1");
                            if (!r.get("VoterID").isEmpty()) boothOf.put(voterKey(cw, r.get("VoterID")), booth);
                        }
                    }
                    if (!type.equals("sendsmsnew")) echo.putAll(row("VoterSrNo", srno, "BoothID", booth));
                    else echo.put("BoothID", booth);
                    out.add(echo);
                }
            }
            default -> {
                return List.of(row("Status", "False", "Result", "Invalid Type", "Output", "Invalid Type"));
            }
        }
        return out;
    }
}

/** A small JSON reader (objects, arrays, strings; numbers and literals come back as their text) and a writer for arrays of flat string objects. */
final class Json {
    final String s;
    int i;

    Json(String s) {
        this.s = s;
    }

    static Object parse(String s) {
        Json j = new Json(s);
        Object v = j.value();
        j.ws();
        if (j.i != s.length()) throw new IllegalArgumentException("JSON: trailing text at " + j.i);
        return v;
    }

    void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    Object value() {
        ws();
        char c = s.charAt(i);
        if (c == '[' || c == '{') {
            boolean arr = c == '[';
            List<Object> l = new ArrayList<>();
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            ws();
            if (s.charAt(i) == (arr ? ']' : '}')) i++;
            else do {
                if (arr) l.add(value());
                else {
                    ws();
                    String k = string();
                    ws();
                    if (s.charAt(i++) != ':') throw new IllegalArgumentException("JSON: ':' expected at " + i);
                    m.put(k, value());
                }
                ws();
                c = s.charAt(i++);
                if (c != ',' && c != (arr ? ']' : '}')) throw new IllegalArgumentException("JSON: bad separator at " + i);
            } while (c == ',');
            return arr ? l : m;
        }
        if (c == '"') return string();
        int b = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "+-.".indexOf(s.charAt(i)) >= 0)) i++;
        if (b == i) throw new IllegalArgumentException("JSON: value expected at " + i);
        return s.substring(b, i);
    }

    String string() {
        if (s.charAt(i++) != '"') throw new IllegalArgumentException("JSON: string expected at " + i);
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                b.append(c);
                continue;
            }
            c = s.charAt(i++);
            switch (c) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'r' -> b.append('\r');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 'u' -> {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                }
                default -> b.append(c);
            }
        }
        return b.toString();
    }

    static String write(List<Map<String, String>> rows) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, String> r : rows) {
            if (b.length() > 1) b.append(',');
            b.append('{');
            for (Map.Entry<String, String> e : r.entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                quote(b, e.getKey()).append(':');
                quote(b, e.getValue() == null ? "" : e.getValue());
            }
            b.append('}');
        }
        return b.append(']').toString();
    }

    static StringBuilder quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"');
    }
}
