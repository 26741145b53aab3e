/*
 * Replacement for the app's REST backend, which can't be had here: a small working server on the
 * JDK's own HTTP server. It answers GET <base>/<Name>?<params> as the app's handlers read them
 * (shared/GUIDE.md, "The backend contract"), computed from its own state and the seed data in
 * backend/seed.json. Standalone: BackendServer <port>; in-process: BackendServer.start(0).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    /** The key the app's ASEDecoderAnd encrypts tel_no, userid, passwd, email and auth with. */
    private static final String FIELD_KEY = "YOUR_16BYTE_KEY_";

    private static final String INFO_URL = "http://m.info-portal.example/CompanyInfo/Index?cn=mobileapp&CMP_CD=";
    private static final String DART_URL = "http://dart.example/report?rcp_no=";

    /** A request the server turns down: returnCode 2 and the message. */
    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private static class User {
        String id, password, name, phone, email;
    }

    /** Everything the server keeps for one phone number. */
    private static class Phone {
        String certNo, token;
        String agreeService, agreeInfo, agreeMail, agreeTime;
        String snsName, snsEmail;
        String pushYn = "1", pushStart, pushEnd;
        boolean allCompany, allSector;
        // code -> the time it was added (MOD_TM)
        final Map<String, String> companies = new LinkedHashMap<String, String>();
        final Map<String, String> sectors = new LinkedHashMap<String, String>();
        final Map<String, String> brokerages = new LinkedHashMap<String, String>();
        final Map<String, String> notices = new LinkedHashMap<String, String>();
        // saved REF_IDs, oldest first
        final List<String> cabinet = new ArrayList<String>();
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    private JSONObject seed;
    private String appVersion;
    private Map<String, Phone> phones;
    private Map<String, User> users;
    private Map<String, JSONObject> companies, sectors;
    private List<JSONObject> feed, boardNotices, qna;

    private BackendServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/Common/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data, with nothing kept from earlier requests. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            appVersion = seed.getJSONObject("version").getString("VERSION");
            phones = new HashMap<String, Phone>();
            users = new LinkedHashMap<String, User>();
            companies = byCode(seed.getJSONArray("companies"), "CMP_CD");
            sectors = byCode(seed.getJSONArray("sectors"), "SEC_CD");
            feed = datedRows(seed.getJSONArray("feed"));
            boardNotices = datedRows(seed.getJSONArray("boardNotices"));
            qna = datedRows(seed.getJSONArray("qna"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed data", e);
        }
    }

    /** The version the server offers; one greater than the app's makes the app ask for an upgrade. */
    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    /** Issues a new certification number for the phone, as ChkPhoneNumber does. */
    public synchronized String certify(String phoneNumber) {
        Phone phone = phones.computeIfAbsent(phoneNumber, key -> new Phone());
        phone.certNo = String.format("%06d", random.nextInt(1000000));
        return phone.certNo;
    }

    // ---------------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String body;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Object data;
            synchronized (this) {
                data = answer(name, query);
            }
            body = data == null ? null : envelope(0, "", data);
        } catch (Refusal refusal) {
            body = envelope(2, refusal.getMessage(), JSONObject.NULL);
        } catch (Exception e) {
            status = 500;
            body = e.toString();
        }
        if (body == null) {
            status = 404;
            body = "unknown request " + name;
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String envelope(int returnCode, String message, Object data) {
        try {
            return obj("returnCode", returnCode, "returnMessage", message, "data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer's data for one request, or null for a name the server does not know. */
    private Object answer(String name, Map<String, String> q) throws Exception {
        if (q.containsKey("auth")) {
            decrypt(q.get("auth"));
        }
        switch (name) {
            case "GetServerTime": return obj("CUR_YMD", now("yyyyMMddHHmmss"));
            case "ChkPhoneNumber": return checkPhoneNumber(q);
            case "GetInitInfo": return initInfo(q);
            case "VersionCheck": return array(obj("VERSION", appVersion, "COMM", seed.getJSONObject("version").getString("COMM")));
            case "AccessTerms": return seed.getJSONObject("terms");
            case "GetUsrAccess": return userAccess(q);
            case "SetUsrAccess": return setUserAccess(q);
            case "SetUsrInfo": return setSnsUser(q);
            case "ChkLogin": return login(q);
            case "ChkUserId": return checkUserId(q);
            case "RegisterUserInfo": return register(q);
            case "SetUsrBasicInfo": return setBasicInfo(q);
            case "ListCompany": return masters(q, "companies", "CMP_CD", "CMP_NM_KOR", "cmp_cd_name", phone(q).companies, phone(q).allCompany);
            case "ListSector": return masters(q, "sectors", "SEC_CD", "SEC_NM", "sector", phone(q).sectors, phone(q).allSector);
            case "ListBrk": return masters(q, "brokerages", "BRK_CD", "BRK_NM_KOR", null, phone(q).brokerages, false);
            case "GetNoticeList": return masters(q, "notices", "NOTICE_CD", "NOTICE_NAME", null, phone(q).notices, false);
            case "GetCompanySynonym": return synonyms();
            case "GetMainList": return mainList(q);
            case "GetNoticeView": return view(q, "공");
            case "GetMessageView": return view(q, "메");
            case "SetFcmToken": return setToken(q);
            case "SetMyCompany": return setMine(q, "cmp_cd", phone(q).companies, "ALL_COMPANY");
            case "SetMySector": return setMine(q, "sec_cd", phone(q).sectors, "ALL_SECTOR");
            case "SetMyBrokerage": return setMine(q, "brk_cd", phone(q).brokerages, null);
            case "SetMyNotice": return setMine(q, "i_notice_cd", phone(q).notices, null);
            case "GetTodayCount": return todayCount(q);
            case "GetPushInfo": return pushInfo(q);
            case "SetPushInfo": return setPushInfo(q);
            case "SetUsrCabinet": return setCabinet(q);
            case "GetUsrCabinet": return cabinet(q);
            case "GetNoticeBoardList": return boardList(q);
            case "GetNoticeBoardDetail": return boardDetail(q);
            case "GetQnaList": return qnaList(q);
            case "GetQnaDetail": return qnaDetail(q);
            case "SetQnaBoard": return saveQna(q);
            case "GetQnaType": return seed.getJSONArray("qnaTypes");
            case "GetFaqList": return faqList(q);
            default: return null;
        }
    }

    // ------------------------------------------------------------------------------ certification

    private Object checkPhoneNumber(Map<String, String> q) throws Exception {
        String tel = field(q, "tel_no");
        if (!tel.matches("\\d{10,11}")) {
            return array(obj("FLAG", "0", "CERT_NO", null));
        }
        return array(obj("FLAG", "1", "CERT_NO", certify(tel)));
    }

    /** The phone of the request; only a phone that got a certification number may use the service. */
    private Phone phone(Map<String, String> q) throws Exception {
        Phone phone = phones.get(field(q, "tel_no"));
        if (phone == null || phone.certNo == null) {
            throw new Refusal("인증되지 않은 전화번호입니다.");
        }
        return phone;
    }

    private User userByPhone(String tel) {
        for (User user : users.values()) {
            if (user.phone.equals(tel)) {
                return user;
            }
        }
        return null;
    }

    private Object initInfo(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        String tel = field(q, "tel_no");
        User user = userByPhone(tel);
        boolean blocked = seed.getJSONArray("blockedPhones").toString().contains("\"" + tel + "\"");
        return obj("REG_YN", user != null || phone.snsName != null ? 1 : 0,
                "VALID_YN", blocked ? 0 : 1,
                "EVVATRO_ID", user != null ? user.id : "");
    }

    // ------------------------------------------------------------------------------ terms and users

    private Object userAccess(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        boolean agreed = "1".equals(phone.agreeService) && "1".equals(phone.agreeInfo);
        return obj("FLAG", agreed ? 1 : 0, "AGREE_TM", phone.agreeTime);
    }

    private Object setUserAccess(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        phone.agreeService = q.get("service_yn");
        phone.agreeInfo = q.get("info_yn");
        phone.agreeMail = q.get("mail_yn");
        phone.agreeTime = now("yyyy-MM-dd HH:mm:ss");
        return obj("FLAG", 1);
    }

    private Object setSnsUser(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        phone.snsName = q.get("name");
        phone.snsEmail = field(q, "email");
        return obj("FLAG", 1);
    }

    private Object login(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        String tel = field(q, "tel_no");
        if ("W".equals(q.get("login_type"))) {
            User user = users.get(field(q, "userid"));
            if (user == null || !user.password.equals(field(q, "passwd"))) {
                return obj("FLAG", 3, "NAME", null, "EMAIL", null);
            }
            if (!user.phone.equals(tel)) {
                return obj("FLAG", 2, "NAME", null, "EMAIL", null);
            }
            return obj("FLAG", 1, "NAME", user.name, "EMAIL", user.email);
        }
        if (phone.snsName == null) {
            return obj("FLAG", 3, "NAME", null, "EMAIL", null);
        }
        return obj("FLAG", 1, "NAME", phone.snsName, "EMAIL", phone.snsEmail);
    }

    private Object checkUserId(Map<String, String> q) throws Exception {
        if (users.containsKey(field(q, "userid"))) {
            return obj("FLAG", 2, "MSG", "이미 사용중인 아이디입니다.");
        }
        return obj("FLAG", 1, "MSG", "사용 가능한 아이디입니다.");
    }

    private Object register(Map<String, String> q) throws Exception {
        phone(q);
        String tel = field(q, "tel_no");
        String id = field(q, "userid");
        if (users.containsKey(id)) {
            return obj("FLAG", 2);
        }
        if (userByPhone(tel) != null) {
            return obj("FLAG", 3);
        }
        User user = new User();
        user.id = id;
        user.password = field(q, "passwd");
        user.name = q.get("name");
        user.phone = tel;
        user.email = field(q, "email");
        users.put(id, user);
        return obj("FLAG", 1);
    }

    private Object setBasicInfo(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        User user = userByPhone(field(q, "tel_no"));
        if (user == null && phone.snsName == null) {
            return obj("FLAG", 0, "MSG", "등록된 회원정보가 없습니다.");
        }
        if (user != null) {
            user.name = q.get("name");
            user.email = field(q, "email");
            if (!field(q, "passwd").isEmpty()) {
                user.password = field(q, "passwd");
            }
        } else {
            phone.snsName = q.get("name");
            phone.snsEmail = field(q, "email");
        }
        return obj("FLAG", 1, "MSG", "회원정보가 수정되었습니다.");
    }

    // ------------------------------------------------------------------------------ masters

    /**
     * A seed list with the phone's own choices: my_flag 1 keeps only the chosen codes, RECEPT is "1"
     * for a chosen code (for every code with the all-flag) and MOD_TM is when it was chosen; the
     * search text, where there is one, must stand in the code or the name.
     */
    private JSONArray masters(Map<String, String> q, String list, String codeKey, String nameKey, String searchParam,
                              Map<String, String> mine, boolean all) throws JSONException {
        String search = searchParam == null ? "" : text(q, searchParam);
        JSONArray seedRows = seed.getJSONArray(list);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < seedRows.length(); i++) {
            JSONObject row = new JSONObject(seedRows.getJSONObject(i).toString());
            String code = row.getString(codeKey);
            if (("1".equals(q.get("my_flag")) && !mine.containsKey(code))
                    || !(code.contains(search) || row.getString(nameKey).contains(search))) {
                continue;
            }
            rows.put(row.put("RECEPT", all || mine.containsKey(code) ? "1" : "0")
                    .put("MOD_TM", mine.containsKey(code) ? mine.get(code) : JSONObject.NULL));
        }
        return rows;
    }

    /** Each company by its name and by its code, then the seed's other names for it. */
    private Object synonyms() throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject company : companies.values()) {
            rows.put(obj("SYNONYM", company.getString("CMP_NM_KOR"), "CMP_CD", company.getString("CMP_CD"), "CMP_NM", company.getString("CMP_NM_KOR")));
            rows.put(obj("SYNONYM", company.getString("CMP_CD"), "CMP_CD", company.getString("CMP_CD"), "CMP_NM", company.getString("CMP_NM_KOR")));
        }
        JSONArray synonyms = seed.getJSONArray("synonyms");
        for (int i = 0; i < synonyms.length(); i++) {
            JSONObject synonym = synonyms.getJSONObject(i);
            JSONObject company = companies.get(synonym.getString("CMP_CD"));
            rows.put(obj("SYNONYM", synonym.getString("SYNONYM"), "CMP_CD", company.getString("CMP_CD"), "CMP_NM", company.getString("CMP_NM_KOR")));
        }
        return rows;
    }

    /** "A|B" codes are added ("I", FLAG 1) or removed ("D", FLAG 2); "ALL" sets the all-flag where there is one. */
    private Object setMine(Map<String, String> q, String param, Map<String, String> mine, String allFlag) throws Exception {
        Phone phone = phone(q);
        String flag = q.get("flag");
        if (!"I".equals(flag) && !"D".equals(flag)) {
            return obj("FLAG", 0);
        }
        String codes = text(q, param);
        if ("ALL".equals(codes) && allFlag != null) {
            if (allFlag.equals("ALL_COMPANY")) {
                phone.allCompany = flag.equals("I");
            } else {
                phone.allSector = flag.equals("I");
            }
        } else {
            String added = now("yyyyMMddHHmmssSSS");
            for (String code : codes.split("\\|")) {
                if (flag.equals("D")) {
                    mine.remove(code);
                } else if (!code.isEmpty() && !mine.containsKey(code)) {
                    mine.put(code, added);
                }
            }
        }
        return obj("FLAG", flag.equals("I") ? 1 : 2);
    }

    // ------------------------------------------------------------------------------ feed

    private boolean isMine(Phone phone, JSONObject item) throws JSONException {
        if (item.getString("TYP").equals("메")) {
            return phone.brokerages.containsKey(item.getString("BRK_CD"));
        }
        String sector = companies.get(item.getString("CMP_CD")).getString("SEC_CD");
        if (phone.allCompany || phone.allSector || phone.companies.containsKey(item.getString("CMP_CD"))) {
            return true;
        }
        for (String mySector : phone.sectors.keySet()) {
            if (sector.startsWith(mySector)) {
                return true;
            }
        }
        return false;
    }

    /** search_typ 1 is a company code, 2 a sector code (its sub-sectors included), 3 a brokerage code, else text. */
    private boolean matches(JSONObject item, String searchType, String search) throws JSONException {
        if (search.isEmpty()) {
            return true;
        }
        switch (searchType) {
            case "1": return item.getString("CMP_CD").equals(search);
            case "2": return companies.get(item.getString("CMP_CD")).getString("SEC_CD").startsWith(search);
            case "3": return item.optString("BRK_CD").equals(search);
            default: return (listItem(item).optString("TITLE") + " " + item.getString("COMMENT")).contains(search);
        }
    }

    private Object mainList(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        String type = text(q, "i_qrytype");
        long lastSeq = text(q, "i_last_seq").isEmpty() ? Long.MAX_VALUE : Long.parseLong(q.get("i_last_seq"));
        int limit = Integer.parseInt(q.getOrDefault("i_limit", "20"));
        JSONArray rows = new JSONArray();
        for (JSONObject item : feed) {
            if (rows.length() == limit) {
                break;
            }
            if (item.getLong("seq") >= lastSeq
                    || (type.equals("1") && !item.getString("TYP").equals("공"))
                    || (type.equals("2") && !item.getString("TYP").equals("메"))
                    || (!text(q, "i_notice_cd").isEmpty() && !item.getString("NOTICE_CD").equals(q.get("i_notice_cd")))
                    || !matches(item, text(q, "search_typ"), text(q, "search"))
                    || ("1".equals(q.get("i_my")) && !isMine(phone, item))) {
                continue;
            }
            rows.put(listItem(item));
        }
        return rows;
    }

    /** The row the feed and the cabinet list: a disclosure's title is its company, a message's its own. */
    private JSONObject listItem(JSONObject item) throws JSONException {
        boolean disclosure = item.getString("TYP").equals("공");
        return obj("seq", item.getLong("seq"), "TYP", item.getString("TYP"), "TYP2", seedName("notices", "NOTICE_CD", item.getString("NOTICE_CD"), "NOTICE_NAME"),
                "TITLE", disclosure ? companies.get(item.getString("CMP_CD")).getString("CMP_NM_KOR") : item.opt("TITLE"),
                "COMMENT", item.getString("COMMENT"), "REG_TM", item.getString("REG_TM"), "REF_ID", item.getString("REF_ID"),
                "SOURCE", disclosure ? "DART" : seedName("brokerages", "BRK_CD", item.getString("BRK_CD"), "BRK_NM_KOR"));
    }

    /** The name of a code in one of the seed lists, or null for a code the list lacks. */
    private String seedName(String list, String codeKey, String code, String nameKey) throws JSONException {
        JSONArray rows = seed.getJSONArray(list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(codeKey).equals(code)) {
                return rows.getJSONObject(i).getString(nameKey);
            }
        }
        return null;
    }

    private JSONObject feedItem(String refId) throws Exception {
        for (JSONObject item : feed) {
            if (item.getString("REF_ID").equals(refId)) {
                return item;
            }
        }
        throw new Refusal("해당 항목이 없습니다.");
    }

    private Object view(Map<String, String> q, String typ) throws Exception {
        phone(q);
        JSONObject item = feedItem(text(q, "i_ref_id"));
        if (!item.getString("TYP").equals(typ)) {
            throw new Refusal("해당 항목이 없습니다.");
        }
        JSONObject view = listItem(item);
        if (typ.equals("메")) {
            return view.put("BODY", item.getString("BODY"));
        }
        JSONObject company = companies.get(item.getString("CMP_CD"));
        return view.put("SEC_NM_KOR", sectors.get(company.getString("SEC_CD")).getString("SEC_NM"))
                .put("MKT_VAL", company.getString("MKT_VAL"))
                .put("BODY", "/report/view?rcp_no=" + item.getString("REF_ID"))
                .put("DART_URL", DART_URL + item.getString("REF_ID"))
                .put("INFO_URL", INFO_URL + company.getString("CMP_CD"));
    }

    private Object setToken(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        phone.token = text(q, "token");
        return obj("FLAG", phone.token.isEmpty() ? 0 : 1);
    }

    /** Today's items; for a phone number only the ones of that user's companies, sectors and brokerages. */
    private Object todayCount(Map<String, String> q) throws Exception {
        Phone phone = field(q, "tel_no").isEmpty() ? null : phone(q);
        String today = now("yyyy-MM-dd");
        int disclosures = 0, messages = 0;
        for (JSONObject item : feed) {
            if (item.getString("REG_TM").startsWith(today) && (phone == null || isMine(phone, item))) {
                if (item.getString("TYP").equals("공")) {
                    disclosures++;
                } else {
                    messages++;
                }
            }
        }
        return obj("TOTAL_CNT", disclosures + messages, "DISCLOSURE_CNT", disclosures, "MESSAGE_CNT", messages);
    }

    private Object pushInfo(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        return obj("PUSH_YN", phone.pushYn, "PUSH_START_TM", phone.pushStart, "PUSH_END_TM", phone.pushEnd,
                "ALL_CMP_YN", String.valueOf(phone.allCompany), "ALL_SEC_YN", String.valueOf(phone.allSector));
    }

    private Object setPushInfo(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        String start = text(q, "st_time"), end = text(q, "ed_time");
        if (!start.matches("\\d\\d:\\d\\d") || !end.matches("\\d\\d:\\d\\d") || start.compareTo(end) >= 0) {
            return obj("FLAG", 0);
        }
        phone.pushYn = "1".equals(q.get("push_yn")) ? "1" : "0";
        phone.pushStart = start;
        phone.pushEnd = end;
        return obj("FLAG", 1);
    }

    // ------------------------------------------------------------------------------ cabinet

    private Object setCabinet(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        String refId = feedItem(text(q, "ref_id")).getString("REF_ID");
        if ("D".equals(q.get("flag"))) {
            return phone.cabinet.remove(refId)
                    ? obj("FLAG", 2, "MSG", "보관함에서 삭제되었습니다.")
                    : obj("FLAG", 0, "MSG", "보관함에 없는 항목입니다.");
        }
        phone.cabinet.remove(refId);
        phone.cabinet.add(refId);
        return obj("FLAG", 1, "MSG", "보관함에 저장되었습니다.");
    }

    private Object cabinet(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        JSONArray rows = new JSONArray();
        for (int i = phone.cabinet.size() - 1; i >= 0; i--) {
            rows.put(listItem(feedItem(phone.cabinet.get(i))));
        }
        return rows;
    }

    // ------------------------------------------------------------------------------ board

    /** Rows with a number below last_seq whose texts hold search, newest first, at most limit. */
    private static JSONArray page(List<JSONObject> rows, Map<String, String> q, String... texts) throws JSONException {
        long lastSeq = Long.parseLong(q.getOrDefault("last_seq", "99999999"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
        String search = text(q, "search");
        JSONArray page = new JSONArray();
        for (int i = rows.size() - 1; i >= 0 && page.length() < limit; i--) {
            JSONObject row = rows.get(i);
            boolean found = search.isEmpty();
            for (String text : texts) {
                found |= row.optString(text).contains(search);
            }
            if (row.getLong("NUM") < lastSeq && found) {
                page.put(row);
            }
        }
        return page;
    }

    private Object boardList(Map<String, String> q) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray page = page(boardNotices, q, "TITLE", "CONTENT");
        for (int i = 0; i < page.length(); i++) {
            JSONObject row = page.getJSONObject(i);
            rows.put(obj("NUM", row.getLong("NUM"), "TITLE", row.getString("TITLE"), "REG_DT", row.getString("REG_DT")));
        }
        return rows;
    }

    private static JSONObject byNum(List<JSONObject> rows, String num) throws Exception {
        long wanted = Long.parseLong(num);
        for (JSONObject row : rows) {
            if (row.getLong("NUM") == wanted) {
                return row;
            }
        }
        throw new Refusal("해당 게시글이 없습니다.");
    }

    private Object boardDetail(Map<String, String> q) throws Exception {
        JSONObject row = byNum(boardNotices, text(q, "i_num"));
        row.put("HITS_CNT", row.optInt("HITS_CNT") + 1);
        return obj("NUM", row.getLong("NUM"), "TITLE", row.getString("TITLE"), "CONTENT", row.getString("CONTENT"),
                "HITS_CNT", row.getInt("HITS_CNT"), "REG_DT", row.getString("REG_DT"));
    }

    private Object faqList(Map<String, String> q) throws Exception {
        JSONArray faq = seed.getJSONArray("faq");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < faq.length(); i++) {
            rows.add(obj("NUM", i + 1, "TITLE", faq.getJSONObject(i).getString("TITLE"), "CONTENT", faq.getJSONObject(i).getString("CONTENT")));
        }
        return page(rows, q, "TITLE", "CONTENT");
    }

    private String qnaTypeName(String type) throws Exception {
        String name = seedName("qnaTypes", "QNA_TYP", type, "QNA_TYP_KOR");
        if (name == null) {
            throw new Refusal("문의 유형이 올바르지 않습니다.");
        }
        return name;
    }

    private Object qnaList(Map<String, String> q) throws Exception {
        String type = q.getOrDefault("qnatype", "0");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject post : qna) {
            if (type.equals("0") || post.getString("QNA_TYP").equals(type)) {
                rows.add(post);
            }
        }
        JSONArray list = new JSONArray();
        JSONArray page = page(rows, q, "TITLE", "CONTENT");
        for (int i = 0; i < page.length(); i++) {
            JSONObject post = page.getJSONObject(i);
            list.put(obj("NUM", post.getLong("NUM"), "QNA_TYP", post.getString("QNA_TYP"), "QNA_TYP_KOR", qnaTypeName(post.getString("QNA_TYP")),
                    "TITLE", post.getString("TITLE"), "NAME", post.getString("NAME"), "REG_DT", post.getString("REG_DT"),
                    "ANSWER_TITLE", post.isNull("ANSWER") ? null : "RE: " + post.getString("TITLE")));
        }
        return list;
    }

    private Object qnaDetail(Map<String, String> q) throws Exception {
        JSONObject post = byNum(qna, text(q, "i_num"));
        post.put("HITS_CNT", post.optInt("HITS_CNT") + 1);
        return obj("NUM", post.getLong("NUM"), "QNA_TYP", post.getString("QNA_TYP"), "QNA_TYP_KOR", qnaTypeName(post.getString("QNA_TYP")),
                "NAME", post.getString("NAME"), "TITLE", post.getString("TITLE"), "CONTENT", post.getString("CONTENT"),
                "HITS_CNT", post.getInt("HITS_CNT"), "REG_DT", post.getString("REG_DT"),
                "ANSWER", post.opt("ANSWER"), "ANSWER_DT", post.opt("ANSWER_DT"), "PHONE", post.getString("PHONE"));
    }

    /** New post FLAG 1; update FLAG 2 and delete FLAG 3, by the post's own phone only (else FLAG 0). */
    private Object saveQna(Map<String, String> q) throws Exception {
        Phone phone = phone(q);
        String tel = field(q, "tel_no");
        String flag = text(q, "i_flag");
        if (flag.equals("I")) {
            User user = userByPhone(tel);
            JSONObject post = obj("NUM", qna.isEmpty() ? 1 : qna.get(qna.size() - 1).getLong("NUM") + 1,
                    "QNA_TYP", text(q, "i_qnatyp"), "TITLE", text(q, "i_title"), "CONTENT", text(q, "i_content"),
                    "NAME", user != null ? user.name : phone.snsName != null ? phone.snsName : "회원", "PHONE", tel,
                    "REG_DT", now("yyyy-MM-dd"), "ANSWER", null, "ANSWER_DT", null);
            qnaTypeName(post.getString("QNA_TYP"));
            qna.add(post);
            return obj("FLAG", 1, "MSG", "등록되었습니다.");
        }
        JSONObject post = byNum(qna, text(q, "i_num"));
        if (!post.getString("PHONE").equals(tel)) {
            return obj("FLAG", 0, "MSG", "본인이 작성한 글만 수정하거나 삭제할 수 있습니다.");
        }
        if (flag.equals("U")) {
            qnaTypeName(text(q, "i_qnatyp"));
            post.put("QNA_TYP", text(q, "i_qnatyp")).put("TITLE", text(q, "i_title")).put("CONTENT", text(q, "i_content"));
            return obj("FLAG", 2, "MSG", "수정되었습니다.");
        }
        if (flag.equals("D")) {
            qna.remove(post);
            return obj("FLAG", 3, "MSG", "삭제되었습니다.");
        }
        return obj("FLAG", 0, "MSG", "잘못된 요청입니다.");
    }

    // ------------------------------------------------------------------------------ helpers

    /** An encrypted field decoded: Base64 twice, then AES/ECB with PKCS#7 (PKCS5) padding; "" stays "". */
    private static String field(Map<String, String> q, String name) throws Refusal {
        return decrypt(text(q, name));
    }

    private static String decrypt(String value) throws Refusal {
        if (value.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(FIELD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = Base64.getDecoder().decode(Base64.getDecoder().decode(value));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal("잘못된 요청입니다.");
        }
    }

    private static String text(Map<String, String> q, String name) {
        return q.getOrDefault(name, "");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String daysAgo(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /** A JSON object of key/value pairs; a null value is sent as JSON null. */
    private static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
        }
        return object;
    }

    private static JSONArray array(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array;
    }

    private static Map<String, JSONObject> byCode(JSONArray rows, String key) throws JSONException {
        Map<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            map.put(rows.getJSONObject(i).getString(key), rows.getJSONObject(i));
        }
        return map;
    }

    /**
     * Seed rows dated DAYS_AGO days before today, numbered oldest first. Feed rows get their seq,
     * REG_TM and REF_ID and are kept newest first; board rows get NUM and REG_DT (and ANSWER_DT).
     */
    private static List<JSONObject> datedRows(JSONArray seedRows) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < seedRows.length(); i++) {
            rows.add(new JSONObject(seedRows.getJSONObject(i).toString()));
        }
        boolean feed = rows.get(0).has("TIME");
        rows.sort((a, b) -> {
            int byDay = Integer.compare(b.optInt("DAYS_AGO"), a.optInt("DAYS_AGO"));
            return byDay != 0 || !feed ? byDay : a.optString("TIME").compareTo(b.optString("TIME"));
        });
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            int days = row.getInt("DAYS_AGO");
            if (feed) {
                row.put("seq", i + 1);
                row.put("REG_TM", daysAgo(days, "yyyy-MM-dd") + " " + row.getString("TIME"));
                row.put("REF_ID", daysAgo(days, "yyyyMMdd") + String.format("%06d", i + 1));
            } else {
                row.put("NUM", i + 1);
                row.put("REG_DT", daysAgo(days, "yyyy-MM-dd"));
                if (row.has("ANSWER_DAYS_AGO")) {
                    row.put("ANSWER_DT", daysAgo(row.getInt("ANSWER_DAYS_AGO"), "yyyy-MM-dd"));
                }
            }
        }
        if (feed) {
            Collections.reverse(rows);
        }
        return rows;
    }
}
