package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * STAND-IN for the app's backend (its data and transaction logic), used by {@link StubBackend}.
 * Data lives in memory, seeded from backend-data.json; every reply is computed from the request
 * and that data. Codes and fields follow what data/TranManager and message/* send and read.
 */
final class BackendStore {

    static final String MG_PATH = "/MgGate";
    static final String FILE_PATH = "/files/";

    private static final String OK = "0000";

    /** A refusal of the whole request: RSLT_CD is not 0000 and RSLT_MSG says why. */
    static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Reply {
        JSONObject body;
        String newSessionId;
    }

    private static final class Session {
        String userId;
        String useInttId;
        long lastAccess;
    }

    private static final class Biz {
        JSONObject info;
        JSONObject flags;
        final List<JSONObject> accounts = new ArrayList<>();
        final List<JSONObject> advances = new ArrayList<>();
        final List<JSONObject> receipts = new ArrayList<>();
        final List<JSONObject> history = new ArrayList<>();
        final Set<String> historyKeys = new HashSet<>();
        final List<JSONObject> transfers = new ArrayList<>();
    }

    private final String baseUrl;
    private final JSONObject config;
    private final JSONArray usageCodes;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Biz> bizById = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JSONObject> pushTokens = new HashMap<>();
    /** Open history-upload batches (MOBL_C002) by API_SEQ_NO. */
    private final Set<String> openBatches = new HashSet<>();

    private long apiSeq = 1000;
    private long regSeq = 1;
    private long fileSeq = 1;
    private long trnsSeq = 1;

    BackendStore(String baseUrl) {
        this.baseUrl = baseUrl;
        try (InputStream in = BackendStore.class.getResourceAsStream("backend-data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend-data.json is missing from the class path");
            }
            JSONObject data = new JSONObject(new String(StubBackend.readAll(in), StandardCharsets.UTF_8));
            config = data.getJSONObject("config");
            usageCodes = data.getJSONArray("usage_codes");
            JSONArray bizList = data.getJSONArray("businesses");
            for (int i = 0; i < bizList.length(); i++) {
                JSONObject b = bizList.getJSONObject(i);
                Biz biz = new Biz();
                biz.info = b;
                biz.flags = b.getJSONObject("evidence_flags");
                addAll(biz.accounts, b.getJSONArray("accounts"));
                addAll(biz.advances, b.getJSONArray("advance_payments"));
                addAll(biz.history, b.getJSONArray("history"));
                for (JSONObject row : biz.history) {
                    biz.historyKeys.add(historyKey(row));
                }
                bizById.put(b.getString("USE_INTT_ID"), biz);
            }
            JSONArray userList = data.getJSONArray("users");
            for (int i = 0; i < userList.length(); i++) {
                JSONObject u = userList.getJSONObject(i);
                users.put(u.getString("USER_ID"), u);
            }
            // 영수증은 등록 순서대로 번호를 받는다
            for (int i = 0; i < bizList.length(); i++) {
                JSONObject b = bizList.getJSONObject(i);
                Biz biz = bizById.get(b.getString("USE_INTT_ID"));
                JSONArray seeds = b.getJSONArray("receipts");
                for (int j = 0; j < seeds.length(); j++) {
                    JSONObject r = new JSONObject(seeds.getJSONObject(j).toString());
                    JSONObject user = users.get(r.getString("USER_ID"));
                    JSONObject member = membership(user, biz.info.getString("USE_INTT_ID"));
                    r.put("REG_SEQ_NO", nextRegSeqNo());
                    r.put("USER_NM", user.getString("USER_NM"));
                    r.put("EMPL_NO", member.getString("EMPL_NO"));
                    for (String key : new String[]{"FILE_URL", "TX_SEQ", "AMNY_KEY"}) {
                        if (!r.has(key)) {
                            r.put(key, "");
                        }
                    }
                    biz.receipts.add(r);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend-data.json can't be read", e);
        }
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(new JSONObject(array.getJSONObject(i).toString()));
        }
    }

    // ---- accessors for tests ----

    synchronized int receiptCount(String useInttId) {
        Biz biz = bizById.get(useInttId);
        return biz == null ? 0 : biz.receipts.size();
    }

    synchronized String receipt(String regSeqNo) {
        for (Biz biz : bizById.values()) {
            for (JSONObject r : biz.receipts) {
                if (r.optString("REG_SEQ_NO").equals(regSeqNo)) {
                    return r.toString();
                }
            }
        }
        return null;
    }

    synchronized String openSession(String userId, String bizNo) {
        JSONObject user = users.get(userId);
        Biz biz = bizByNo(bizNo);
        if (user == null || biz == null || membership(user, biz.info.optString("USE_INTT_ID")) == null) {
            throw new IllegalArgumentException(userId + " is no member of " + bizNo);
        }
        return newSession(userId, biz.info.optString("USE_INTT_ID"));
    }

    synchronized String sessionUserName(String sessionId) {
        Session s = session(sessionId);
        return s == null ? null : users.get(s.userId).optString("USER_NM");
    }

    // ---- "MG" config ----

    synchronized JSONObject config(String masterId) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("API_SEQ_NO", nextApiSeq());
        String expected = config.getString("master_id");
        // master_id 뒤에 "_v버전" 이 붙어 온다 (예: _v3-0-0)
        String id = masterId.contains("_v") ? masterId.substring(0, masterId.lastIndexOf("_v")) : masterId;
        if (!id.equals(expected)) {
            body.put("RSLT_CD", "9004");
            body.put("RESP_DATA", new JSONObject().put("RSLT_MSG", "등록되지 않은 서비스입니다: " + masterId));
            return body;
        }
        JSONObject row = new JSONObject();
        for (String key : new String[]{"c_available_service", "c_program_ver", "c_minimum_ver", "c_act_yn", "c_act",
                "c_act_close", "c_update_close", "c_update_act", "c_appstore_url", "c_session_time", "_locale",
                "_biz_bank_list", "_prv_bank_list"}) {
            row.put(key, config.get(key));
        }
        row.put("_master_id", id);
        row.put("c_site_url", baseUrl);
        body.put("RSLT_CD", OK);
        body.put("RESP_DATA", new JSONObject().put("_tran_res_data", new JSONArray().put(row)));
        return body;
    }

    // ---- gateways ----

    synchronized Reply handle(String prefix, JSONObject envelope, String sessionId) throws JSONException {
        Reply reply = new Reply();
        String code = envelope.optString("API_SVC_ID");
        JSONObject req = envelope.optJSONObject("REQ_DATA");
        if (req == null) {
            req = new JSONObject();
        }
        JSONObject out = new JSONObject();
        String seq = nextApiSeq();
        try {
            if (!code.startsWith(prefix)) {
                throw new Refusal("9002", "허용되지 않은 서비스입니다: " + code);
            }
            Session session = session(sessionId);
            boolean open = code.equals("SCMS_MOBL_R001") || code.equals("SCMS_MOBL_R002");
            if (!open && session == null) {
                throw new Refusal("9001", "세션이 만료되었습니다. 다시 로그인해 주세요.");
            }
            switch (code) {
                case "SCMS_MOBL_R001": listBusinesses(req, out); break;
                case "SCMS_MOBL_R002": reply.newSessionId = login(req, sessionId, out); break;
                case "SCMS_MOBL_R003": sessions.remove(sessionId); ok(out); break;
                case "SCMS_MOBL_R004": listAccounts(session, req, out); break;
                case "SCMS_MOBL_R006": listUserBusinesses(req, out); break;
                case "SCMS_MOBL_R007": checkUser(req, out); break;
                case "SCMS_MOBL_R008": monthSums(session, req, out); break;
                case "SCMS_MOBL_R009": linkToken(session, envelope, out); break;
                case "SCMS_MOBL_C001": pushToken(session, req, out); break;
                case "SCMS_MOBL_C002": seq = uploadHistory(session, req, out); break;
                case "SCMS_MOBL_C003": pushSettings(session, req, out); break;
                case "SCMS_METC_C001": evidenceFlags(session, req, out); break;
                case "SCMS_METC_C002": uploadFile(req, out); break;
                case "SCMS_METC_C003": createReceipt(session, req, out); break;
                case "SCMS_METC_C004": changeReceipt(session, req, out); break;
                case "SCMS_METC_C005": submitReceipt(session, req, out); break;
                case "SCMS_METC_R004":
                    for (String key : new String[]{"BZAQ_YN", "AMT_YN", "TRSC_DTM_YN", "USE_USAG_YN", "USER_YN"}) {
                        out.put(key, biz(session).flags.optString(key));
                    }
                    ok(out);
                    break;
                case "SCMS_METC_R005": usageCodes(session, req, out); break;
                case "SCMS_METC_R006": listReceipts(session, req, out); break;
                case "SCMS_METC_R010": advancePayments(session, req, out); break;
                case "SCMS_METC_R011": out.put("UPD_ABLE_YN", updatable(ownReceipt(session, req)) ? "Y" : "N"); ok(out); break;
                case "SCMS_FNTR_C002": transferRecord(session, req, out); break;
                case "SCMS_FNTR_C005": transferStart(session, req, out); break;
                default:
                    throw new Refusal("9002", "허용되지 않은 서비스입니다: " + code);
            }
            reply.body = new JSONObject().put("RSLT_CD", OK).put("API_SEQ_NO", seq).put("RESP_DATA", out);
        } catch (Refusal r) {
            reply.newSessionId = null;
            reply.body = new JSONObject().put("RSLT_CD", r.code).put("API_SEQ_NO", seq)
                    .put("RESP_DATA", new JSONObject().put("RSLT_MSG", r.getMessage()));
        }
        return reply;
    }

    private static void ok(JSONObject out) throws JSONException {
        out.put("RESP_CD", OK);
        out.put("RESP_MSG", "정상 처리되었습니다.");
    }

    private static void refuse(JSONObject out, String code, String message) throws JSONException {
        out.put("RESP_CD", code);
        out.put("RESP_MSG", message);
    }

    // ---- users, password, sessions ----

    /**
     * Checks the keypad cipher text against the user's password: the cipher is turned back into
     * text the way the app's own keypad decryption does (com.quarira.transkey.CipherDataDecryptor
     * with the secure key the keypad builder fixed, as the scraping code calls it), then compared. Returns null when
     * the password matches, else the refusal (RESP_CD, RESP_MSG).
     */
    private String[] checkPassword(JSONObject user, String cipher) {
        if (user == null) {
            return new String[]{"5510", "아이디 또는 비밀번호가 일치하지 않습니다."};
        }
        String plain = KeypadCipher.decrypt(cipher);
        if (plain == null || !plain.equals(user.optString("PWD"))) {
            return new String[]{"5510", "아이디 또는 비밀번호가 일치하지 않습니다."};
        }
        return null;
    }

    private static JSONObject membership(JSONObject user, String useInttId) {
        if (user == null) {
            return null;
        }
        JSONArray members = user.optJSONArray("memberships");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.optJSONObject(i);
            if (m.optString("USE_INTT_ID").equals(useInttId)) {
                return m;
            }
        }
        return null;
    }

    private Biz bizByNo(String bizNo) {
        for (Biz biz : bizById.values()) {
            if (biz.info.optString("BIZ_NO").equals(bizNo)) {
                return biz;
            }
        }
        return null;
    }

    private Biz biz(Session session) {
        return bizById.get(session.useInttId);
    }

    private long sessionMillis() {
        return Long.parseLong(config.optString("c_session_time", "600")) * 1000L;
    }

    private Session session(String sessionId) {
        if (sessionId == null) {
            return null;
        }
        Session s = sessions.get(sessionId);
        long now = System.currentTimeMillis();
        if (s == null || now - s.lastAccess > sessionMillis()) {
            sessions.remove(sessionId);
            return null;
        }
        s.lastAccess = now;
        return s;
    }

    private String newSession(String userId, String useInttId) {
        Session s = new Session();
        s.userId = userId;
        s.useInttId = useInttId;
        s.lastAccess = System.currentTimeMillis();
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, s);
        return id;
    }

    private JSONObject bizRow(Biz biz) throws JSONException {
        return new JSONObject().put("USE_INTT_ID", biz.info.getString("USE_INTT_ID"))
                .put("BIZ_NM", biz.info.getString("BIZ_NM")).put("BIZ_NO", biz.info.getString("BIZ_NO"));
    }

    /** MOBL_R001: the user's businesses, after the password check. */
    private void listBusinesses(JSONObject req, JSONObject out) throws JSONException {
        JSONObject user = users.get(req.optString("USER_ID"));
        String[] refusal = checkPassword(user, req.optString("PWD"));
        if (refusal != null) {
            refuse(out, refusal[0], refusal[1]);
            return;
        }
        JSONArray rec = new JSONArray();
        JSONArray members = user.getJSONArray("memberships");
        for (int i = 0; i < members.length(); i++) {
            rec.put(bizRow(bizById.get(members.getJSONObject(i).getString("USE_INTT_ID"))));
        }
        ok(out);
        out.put("REC", rec);
    }

    /** MOBL_R002: login to one business; a new session on success. */
    private String login(JSONObject req, String oldSessionId, JSONObject out) throws JSONException {
        JSONObject user = users.get(req.optString("USER_ID"));
        String[] refusal = checkPassword(user, req.optString("PWD"));
        if (refusal != null) {
            refuse(out, refusal[0], refusal[1]);
            return null;
        }
        Biz biz = bizByNo(req.optString("BIZ_NO"));
        JSONObject member = biz == null ? null : membership(user, biz.info.getString("USE_INTT_ID"));
        if (member == null) {
            refuse(out, "5520", "사업장 정보가 없습니다. 사업장을 다시 선택해 주세요.");
            return null;
        }
        if (!member.optString("STTS").equals("1")) {
            refuse(out, "SMER0001", "사용이 중지된 사용자입니다(" + member.optString("STTS_NM") + "). 관리자에게 문의해 주세요.");
            return null;
        }
        if (oldSessionId != null) {
            sessions.remove(oldSessionId);
        }
        String useInttId = biz.info.getString("USE_INTT_ID");
        ok(out);
        out.put("USE_INTT_ID", useInttId);
        out.put("BIZ_NM", biz.info.getString("BIZ_NM"));
        out.put("BIZ_NO", biz.info.getString("BIZ_NO"));
        out.put("RPPR_NM", biz.info.getString("RPPR_NM"));
        out.put("USER_ID", user.getString("USER_ID"));
        out.put("USER_NM", user.getString("USER_NM"));
        out.put("EML", user.getString("EML"));
        for (String key : new String[]{"USER_DSNC", "STTS", "STTS_NM"}) {
            out.put(key, member.getString(key));
        }
        int transfers = 0;
        for (JSONObject t : biz.transfers) {
            // 처리 결과가 오류(3) 또는 기타(2)인 이체 건은 확인이 필요하다
            if (t.optString("PROC_STTS").equals("2") || t.optString("PROC_STTS").equals("3")) {
                transfers++;
            }
        }
        int messages = member.optInt("SMSG_BADGE_CNT", 0);
        boolean unsubmitted = false;
        for (JSONObject r : biz.receipts) {
            unsubmitted |= r.optString("USER_ID").equals(user.getString("USER_ID")) && updatable(r);
        }
        out.put("TRCO_BADGE_YN", transfers > 0 ? "Y" : "N");
        out.put("TRCO_BADGE_CNT", String.valueOf(transfers));
        out.put("SMSG_BADGE_YN", messages > 0 ? "Y" : "N");
        out.put("SMSG_BADGE_CNT", String.valueOf(messages));
        out.put("VIEW_BADGE_YN", unsubmitted ? "Y" : "N");
        JSONObject push = user.getJSONObject("push");
        for (Iterator<String> it = push.keys(); it.hasNext(); ) {
            String key = it.next();
            out.put(key, push.get(key));
        }
        return newSession(user.getString("USER_ID"), useInttId);
    }

    /** MOBL_R006: for each {USER_ID, PWD}, that user's businesses, or one refused row. */
    private void listUserBusinesses(JSONObject req, JSONObject out) throws JSONException {
        JSONArray in = req.optJSONArray("REC");
        JSONArray rec = new JSONArray();
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject entry = in.getJSONObject(i);
            String userId = entry.optString("USER_ID");
            JSONObject user = users.get(userId);
            String[] refusal = checkPassword(user, entry.optString("PWD"));
            if (refusal != null) {
                rec.put(new JSONObject().put("USER_ID", userId).put("USE_INTT_ID", "").put("BIZ_NM", "").put("BIZ_NO", "")
                        .put("RESP_CD", refusal[0]).put("RESP_MSG", refusal[1]));
                continue;
            }
            JSONArray members = user.getJSONArray("memberships");
            for (int j = 0; j < members.length(); j++) {
                JSONObject row = bizRow(bizById.get(members.getJSONObject(j).getString("USE_INTT_ID")));
                row.put("USER_ID", userId);
                ok(row);
                rec.put(row);
            }
        }
        ok(out);
        out.put("REC", rec);
    }

    /** MOBL_R007: checks a user's ID and password. */
    private void checkUser(JSONObject req, JSONObject out) throws JSONException {
        String[] refusal = checkPassword(users.get(req.optString("USER_ID")), req.optString("PWD"));
        if (refusal != null) {
            refuse(out, refusal[0], refusal[1]);
        } else {
            ok(out);
        }
    }

    /** MOBL_R009: link token for the logged-in member, or S002 when the member has no link. */
    private void linkToken(Session session, JSONObject envelope, JSONObject out) throws JSONException {
        JSONObject user = users.get(session.userId);
        JSONObject member = membership(user, session.useInttId);
        if (!"Y".equals(member.optString("AVATAR_LINKED"))) {
            refuse(out, "S002", "연결된 서비스 가입 정보가 없습니다. 가입 화면으로 이동합니다.");
            return;
        }
        ok(out);
        out.put("APP_ID", envelope.optString("APP_ID"));
        out.put("USER_KEY", session.useInttId + "-" + member.optString("EMPL_NO"));
        out.put("TOKEN", UUID.randomUUID().toString());
        out.put("USER_INFO", new JSONObject().put("USER_ID", session.userId).put("USER_NM", user.optString("USER_NM"))
                .put("BIZ_NM", biz(session).info.optString("BIZ_NM")).toString());
    }

    /** MOBL_C001: registers the device's push token for the user. */
    private void pushToken(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        if (req.optString("_PUSH_ID").isEmpty()) {
            throw new Refusal("P001", "푸시 토큰이 없습니다.");
        }
        JSONObject device = new JSONObject(req.toString());
        device.put("USE_INTT_ID", session.useInttId);
        pushTokens.put(session.userId, device);
        ok(out);
    }

    /** MOBL_C003: the user's push settings (returned by the next login). */
    private void pushSettings(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        String userId = req.optString("USER_ID", session.userId);
        if (!userId.isEmpty() && !userId.equals(session.userId)) {
            throw new Refusal("8101", "다른 사용자의 설정은 바꿀 수 없습니다.");
        }
        JSONObject push = users.get(session.userId).getJSONObject("push");
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith("PUSH_NOTI")) {
                push.put(key, req.optString(key));
            }
        }
        ok(out);
    }

    /** METC_C001: the business's evidence field flags (Y/N). */
    private void evidenceFlags(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        JSONObject flags = biz(session).flags;
        for (String key : new String[]{"BZAQ_YN", "AMT_YN", "TRSC_DTM_YN", "USE_USAG_YN", "USER_YN"}) {
            if (req.has(key)) {
                String v = req.optString(key);
                if (!v.equals("Y") && !v.equals("N")) {
                    throw new Refusal("8102", key + " 값은 Y 또는 N 이어야 합니다.");
                }
                flags.put(key, v);
            }
        }
        ok(out);
    }

    // ---- accounts and history ----

    private static String historyKey(JSONObject row) {
        return row.optString("BANK_CD") + "|" + row.optString("ACCT_NO") + "|" + row.optString("TRSC_DT") + "|"
                + row.optString("TRSC_TM") + "|" + row.optString("TRSC_AMT") + "|" + row.optString("INOUT_DV") + "|"
                + row.optString("BAL");
    }

    private JSONObject account(Biz biz, String bankCd, String acctNo) {
        for (JSONObject a : biz.accounts) {
            if (a.optString("BANK_CD").equals(bankCd) && a.optString("ACCT_NO").equals(acctNo)) {
                return a;
            }
        }
        return null;
    }

    /** MOBL_R004: the business's accounts, narrowed by the fields given. */
    private void listAccounts(Session session, JSONObject req, JSONObject out) throws JSONException {
        Biz biz = biz(session);
        JSONArray rec = new JSONArray();
        for (JSONObject a : biz.accounts) {
            if (matches(req, a, "BANK_CD") && matches(req, a, "ACCT_NO") && matches(req, a, "CURR_CD") && matches(req, a, "IB_TYPE")) {
                JSONObject row = new JSONObject(a.toString());
                row.put("BIZ_NM", biz.info.getString("BIZ_NM"));
                rec.put(row);
            }
        }
        ok(out);
        out.put("REC_CNT", String.valueOf(rec.length()));
        out.put("REC", rec);
    }

    private static boolean matches(JSONObject req, JSONObject row, String key) {
        String want = req.optString(key);
        return want.isEmpty() || want.equals(row.optString(key));
    }

    /**
     * MOBL_C002: one account's history from the bank; parts of one upload share API_SEQ_NO (empty
     * on the first part) and the last part says LST_TRAN_YN=Y. An account not yet known is
     * registered to the business.
     */
    private String uploadHistory(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        Biz biz = biz(session);
        String batch = req.optString("API_SEQ_NO");
        if (batch.isEmpty()) {
            batch = nextApiSeq();
            openBatches.add(batch);
        } else if (!openBatches.contains(batch)) {
            throw new Refusal("8201", "전송 순번이 올바르지 않습니다: " + batch);
        }
        if ("Y".equals(req.optString("LST_TRAN_YN"))) {
            openBatches.remove(batch);
        }
        String bankCd = req.optString("BANK_CD");
        String acctNo = req.optString("ACCT_NO");
        if (bankCd.isEmpty() || acctNo.isEmpty()) {
            throw new Refusal("8202", "은행코드와 계좌번호가 필요합니다.");
        }
        JSONArray rec = req.optJSONArray("REC");
        int count = rec == null ? 0 : rec.length();
        if (!String.valueOf(count).equals(req.optString("REC_CNT", "0"))) {
            throw new Refusal("8203", "거래내역 건수(" + req.optString("REC_CNT") + ")가 내역(" + count + "건)과 다릅니다.");
        }
        JSONObject acct = account(biz, bankCd, acctNo);
        if (acct == null) {
            acct = new JSONObject().put("BANK_CD", bankCd).put("ACCT_NO", acctNo).put("CURR_CD", "KRW").put("ACTV_STTS", "1")
                    .put("INQ_AUTH_YN", "Y").put("IB_TYPE", inBankList("_biz_bank_list", bankCd) ? "1" : "0")
                    .put("ACCT_DV", "1").put("ACCT_NICK_NM", "").put("DEL_YN", "N").put("LST_COL_DTM", "");
            biz.accounts.add(acct);
        }
        acct.put("ACCT_HIS_INQ_STTS", req.optString("ACCT_HIS_INQ_STTS"));
        acct.put("ACCT_HIS_INQ_MSG", req.optString("ACCT_HIS_INQ_MSG"));
        out.put("API_SEQ_NO", batch);
        if (!"Y".equals(req.optString("SUCCESS_YN"))) {
            refuse(out, "8204", req.optString("ACCT_HIS_INQ_MSG", "거래내역 조회에 실패하였습니다."));
            return batch;
        }
        for (int i = 0; i < count; i++) {
            JSONObject row = new JSONObject(rec.getJSONObject(i).toString());
            row.put("BANK_CD", bankCd);
            row.put("ACCT_NO", acctNo);
            row.put("TRSC_AMT", digits(row.optString("TRSC_AMT")));
            if (biz.historyKeys.add(historyKey(row))) {
                biz.history.add(row);
            }
        }
        acct.put("LST_COL_DTM", new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date()));
        ok(out);
        return batch;
    }

    private boolean inBankList(String list, String bankCd) {
        JSONArray banks = config.optJSONArray(list);
        for (int i = 0; banks != null && i < banks.length(); i++) {
            if (banks.optJSONObject(i).optString("c_bank_cd").equals(bankCd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * MOBL_R008: per day of INQ_YM, purchases (receipt amounts), payments (withdrawals) and
     * deposits from the stored account history.
     */
    private void monthSums(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        String ym = req.optString("INQ_YM");
        if (!ym.matches("\\d{6}")) {
            throw new Refusal("8301", "조회월 형식이 올바르지 않습니다(YYYYMM): " + ym);
        }
        Biz biz = biz(session);
        TreeMap<String, long[]> days = new TreeMap<>();
        for (JSONObject r : biz.receipts) {
            if (r.optString("RCPT_TYPE").equals("R") && r.optString("TRSC_DT").startsWith(ym)) {
                days.computeIfAbsent(r.optString("TRSC_DT"), k -> new long[3])[0] += amount(r.optString("TX_AMT"));
            }
        }
        for (JSONObject h : biz.history) {
            if (h.optString("TRSC_DT").startsWith(ym)) {
                int slot = h.optString("INOUT_DV").equals("2") ? 1 : 2;
                days.computeIfAbsent(h.optString("TRSC_DT"), k -> new long[3])[slot] += amount(h.optString("TRSC_AMT"));
            }
        }
        JSONArray rec = new JSONArray();
        for (Map.Entry<String, long[]> day : days.entrySet()) {
            long[] sums = day.getValue();
            rec.put(new JSONObject().put("RCV_DT", day.getKey()).put("SALE_AMT", sums[0] == 0 ? "" : String.valueOf(sums[0]))
                    .put("SUSP_AMT", sums[1] == 0 ? "" : String.valueOf(sums[1])).put("RCV_AMT", sums[2] == 0 ? "" : String.valueOf(sums[2])));
        }
        ok(out);
        out.put("REC", rec);
    }

    // ---- files ----

    /** METC_C002: FILE_DATA is Base64, URL-encoded; the file is served back at FILE_URL. */
    private void uploadFile(JSONObject req, JSONObject out) throws JSONException, Refusal {
        String name = req.optString("FILE_NM");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(URLDecoder.decode(req.optString("FILE_DATA"), "UTF-8"));
        } catch (IllegalArgumentException | IOException e) {
            throw new Refusal("8401", "파일 데이터를 읽을 수 없습니다.");
        }
        if (name.isEmpty() || data.length == 0) {
            throw new Refusal("8402", "파일 이름과 내용이 필요합니다.");
        }
        String path;
        try {
            path = FILE_PATH + (fileSeq++) + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new Refusal("8401", e.getMessage());
        }
        files.put(path, data);
        ok(out);
        out.put("FILE_URL", baseUrl + path);
    }

    synchronized byte[] file(String rawPath) {
        return files.get(rawPath);
    }

    static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ---- receipts ----

    private String nextRegSeqNo() {
        return String.format(Locale.ROOT, "%010d", regSeq++);
    }

    private static String digits(String amount) {
        return amount.replace(",", "").trim();
    }

    private static long amount(String text) {
        String d = digits(text);
        return d.matches("-?\\d+") ? Long.parseLong(d) : 0L;
    }

    private static boolean updatable(JSONObject receipt) {
        return receipt.optString("STTS").equals("1");
    }

    private JSONObject ownReceipt(Session session, JSONObject req) throws Refusal {
        String regSeqNo = req.optString("REG_SEQ_NO");
        for (JSONObject r : biz(session).receipts) {
            if (r.optString("REG_SEQ_NO").equals(regSeqNo) && r.optString("USER_ID").equals(session.userId)) {
                return r;
            }
        }
        throw new Refusal("8501", "영수증을 찾을 수 없습니다: " + regSeqNo);
    }

    /** Checks and copies the receipt fields of C003/C004 into the receipt. */
    private void putReceiptFields(Session session, JSONObject req, JSONObject receipt, String type) throws JSONException, Refusal {
        String dt = req.optString("TRSC_DT");
        String tm = req.optString("TRSC_TM");
        if (!dt.isEmpty() || type.equals("R")) {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            f.setLenient(false);
            try {
                if (!dt.matches("\\d{8}")) {
                    throw new ParseException(dt, 0);
                }
                f.parse(dt);
            } catch (ParseException e) {
                throw new Refusal("8502", "거래일자 형식이 올바르지 않습니다(YYYYMMDD): " + dt);
            }
        }
        if (!tm.isEmpty() && !tm.matches("([01]\\d|2[0-3])[0-5]\\d([0-5]\\d)?")) {
            throw new Refusal("8503", "거래시각 형식이 올바르지 않습니다(HHMMSS): " + tm);
        }
        String amt = digits(req.optString("TX_AMT"));
        if (!amt.isEmpty() && !amt.matches("\\d+")) {
            throw new Refusal("8504", "금액 형식이 올바르지 않습니다: " + req.optString("TX_AMT"));
        }
        String usage = req.optString("USE_USAG_CD");
        if (!usage.isEmpty() && usageName(usage) == null) {
            throw new Refusal("8505", "사용용도 코드가 올바르지 않습니다: " + usage);
        }
        String amny = req.optString("AMNY_KEY");
        if (!amny.isEmpty()) {
            JSONObject advance = advance(biz(session), amny);
            if (advance == null || !advance.optString("ACTV_STTS").equals("1")) {
                throw new Refusal("8506", "사용할 수 없는 선급금입니다: " + amny);
            }
        }
        String fileUrl = req.optString("FILE_URL");
        if (!fileUrl.isEmpty() && (!fileUrl.startsWith(baseUrl + FILE_PATH) || !files.containsKey(fileUrl.substring(baseUrl.length())))) {
            throw new Refusal("8507", "등록되지 않은 파일입니다: " + fileUrl);
        }
        if (type.equals("P") && fileUrl.isEmpty()) {
            throw new Refusal("8508", "사진 영수증에는 파일이 필요합니다.");
        }
        receipt.put("RCPT_TYPE", type);
        receipt.put("FILE_URL", fileUrl);
        receipt.put("TRSC_DT", dt);
        receipt.put("TRSC_TM", tm);
        receipt.put("TX_AMT", amt);
        receipt.put("USE_USAG_CD", usage);
        receipt.put("BZAQ_NM", req.optString("BZAQ_NM"));
        receipt.put("APPR_CONT", req.optString("APPR_CONT"));
        receipt.put("USER_NM", req.optString("USER_NM"));
        receipt.put("EMPL_NO", req.optString("EMPL_NO"));
        receipt.put("AMNY_KEY", amny);
        if (req.has("TX_SEQ")) {
            receipt.put("TX_SEQ", req.optString("TX_SEQ"));
        }
    }

    /** METC_C003: a new receipt (R: with details, P: a photo to complete later). */
    private void createReceipt(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        String type = req.optString("RCPT_TYPE");
        if (!type.equals("R") && !type.equals("P")) {
            throw new Refusal("8509", "영수증 유형이 올바르지 않습니다: " + type);
        }
        JSONObject receipt = new JSONObject();
        receipt.put("USER_ID", session.userId);
        receipt.put("TX_SEQ", "");
        putReceiptFields(session, req, receipt, type);
        receipt.put("STTS", "1");
        receipt.put("REG_SEQ_NO", nextRegSeqNo());
        biz(session).receipts.add(receipt);
        ok(out);
        out.put("REG_SEQ_NO", receipt.getString("REG_SEQ_NO"));
    }

    /** METC_C004: CORR_TYPE U updates the receipt (a photo receipt becomes a full one), else deletes it. */
    private void changeReceipt(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        JSONObject receipt = ownReceipt(session, req);
        if (!updatable(receipt)) {
            throw new Refusal("8510", "상신된 영수증은 수정하거나 삭제할 수 없습니다.");
        }
        if (req.optString("CORR_TYPE").equals("U")) {
            putReceiptFields(session, req, receipt, "R");
        } else {
            biz(session).receipts.remove(receipt);
        }
        ok(out);
    }

    /** METC_C005: submits a receipt (status 1 → 3). */
    private void submitReceipt(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        JSONObject receipt = ownReceipt(session, req);
        if (!updatable(receipt)) {
            throw new Refusal("8511", "이미 상신된 영수증입니다.");
        }
        if (!receipt.optString("RCPT_TYPE").equals("R")) {
            throw new Refusal("8512", "영수증 내용을 입력한 뒤 상신해 주세요.");
        }
        receipt.put("STTS", "3");
        ok(out);
    }

    private String usageName(String code) {
        for (int i = 0; i < usageCodes.length(); i++) {
            JSONObject u = usageCodes.optJSONObject(i);
            if (u.optString("TRAN_KIND_CD").equals(code)) {
                return u.optString("TRAN_KIND_NM");
            }
        }
        return null;
    }

    private static JSONObject advance(Biz biz, String key) {
        for (JSONObject a : biz.advances) {
            if (a.optString("AMNY_KEY").equals(key)) {
                return a;
            }
        }
        return null;
    }

    private static final String[] WEEK = {"일", "월", "화", "수", "목", "금", "토"};

    private JSONObject receiptRow(Biz biz, JSONObject r) throws JSONException {
        JSONObject row = new JSONObject();
        String dt = r.optString("TRSC_DT");
        boolean photo = r.optString("RCPT_TYPE").equals("P");
        row.put("INQ_GRP", photo || dt.length() != 8 ? "0000" : dt.substring(2, 6));
        String week = "";
        if (dt.length() == 8) {
            Calendar c = Calendar.getInstance(Locale.KOREA);
            c.clear();
            c.set(Integer.parseInt(dt.substring(0, 4)), Integer.parseInt(dt.substring(4, 6)) - 1, Integer.parseInt(dt.substring(6, 8)));
            week = WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        }
        for (String key : new String[]{"STTS", "REG_SEQ_NO", "RCPT_TYPE", "FILE_URL", "TRSC_DT", "TRSC_TM", "TX_AMT",
                "USE_USAG_CD", "BZAQ_NM", "APPR_CONT", "TX_SEQ", "USER_NM", "EMPL_NO", "AMNY_KEY"}) {
            row.put(key, r.optString(key));
        }
        row.put("UPD_ABLE_YN", updatable(r) ? "Y" : "N");
        row.put("TRSC_WEEK", week);
        String usage = usageName(r.optString("USE_USAG_CD"));
        row.put("USE_USAG_NM", usage == null ? "" : usage);
        JSONObject advance = advance(biz, r.optString("AMNY_KEY"));
        row.put("AMNY_NM", advance == null ? "" : advance.optString("AMNY_NM"));
        row.put("PRJT_NM", advance == null ? "" : advance.optString("PRJT_NM"));
        return row;
    }

    /**
     * METC_R006: the user's receipts, photo receipts first, then newest first, PAGE_SZ per page;
     * CTNU_YN says whether a next page exists.
     */
    private void listReceipts(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        int pageNo;
        int pageSz;
        try {
            pageNo = Integer.parseInt(req.optString("PAGE_NO", "1"));
            pageSz = Integer.parseInt(req.optString("PAGE_SZ", "10"));
        } catch (NumberFormatException e) {
            throw new Refusal("8601", "페이지 번호와 크기는 숫자여야 합니다.");
        }
        if (pageNo < 1 || pageSz < 1) {
            throw new Refusal("8601", "페이지 번호와 크기는 1 이상이어야 합니다.");
        }
        Biz biz = biz(session);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : biz.receipts) {
            if (r.optString("USER_ID").equals(session.userId)) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> {
            boolean pa = a.optString("RCPT_TYPE").equals("P");
            boolean pb = b.optString("RCPT_TYPE").equals("P");
            if (pa != pb) {
                return pa ? -1 : 1;
            }
            String ka = a.optString("TRSC_DT") + a.optString("TRSC_TM") + a.optString("REG_SEQ_NO");
            String kb = b.optString("TRSC_DT") + b.optString("TRSC_TM") + b.optString("REG_SEQ_NO");
            return kb.compareTo(ka);
        });
        int from = Math.min((pageNo - 1) * pageSz, mine.size());
        int to = Math.min(from + pageSz, mine.size());
        JSONArray rec = new JSONArray();
        for (JSONObject r : mine.subList(from, to)) {
            rec.put(receiptRow(biz, r));
        }
        ok(out);
        out.put("PAGE_NO", String.valueOf(pageNo));
        out.put("PAGE_SZ", String.valueOf(pageSz));
        out.put("CTNU_YN", to < mine.size() ? "Y" : "N");
        out.put("REC", rec);
    }

    /** METC_R005: usage codes matching SCH_WORD, and the user's recently used ones. */
    private void usageCodes(Session session, JSONObject req, JSONObject out) throws JSONException {
        String word = req.optString("SCH_WORD");
        JSONArray rec = new JSONArray();
        for (int i = 0; i < usageCodes.length(); i++) {
            JSONObject u = usageCodes.getJSONObject(i);
            if (word.isEmpty() || u.optString("TRAN_KIND_NM").contains(word)) {
                rec.put(new JSONObject(u.toString()));
            }
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : biz(session).receipts) {
            if (r.optString("USER_ID").equals(session.userId) && !r.optString("USE_USAG_CD").isEmpty()) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> b.optString("REG_SEQ_NO").compareTo(a.optString("REG_SEQ_NO")));
        JSONArray recent = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (JSONObject r : mine) {
            String code = r.optString("USE_USAG_CD");
            if (recent.length() < 5 && seen.add(code)) {
                recent.put(new JSONObject().put("USE_USAG_CD", code).put("USE_USAG_NM", usageName(code)));
            }
        }
        ok(out);
        out.put("REC", rec);
        out.put("USE_LIST", recent);
    }

    /** METC_R010: the business's advance payments matching SCH_WORD. */
    private void advancePayments(Session session, JSONObject req, JSONObject out) throws JSONException {
        String word = req.optString("SCH_WORD");
        JSONArray rec = new JSONArray();
        for (JSONObject a : biz(session).advances) {
            if (word.isEmpty() || a.optString("AMNY_NM").contains(word) || a.optString("PRJT_NM").contains(word)
                    || a.optString("LINK_EMPL_NM").contains(word)) {
                rec.put(new JSONObject(a.toString()));
            }
        }
        ok(out);
        out.put("REC", rec);
    }

    // ---- transfers ----

    private JSONObject transfer(Biz biz, JSONObject req) throws Refusal {
        for (JSONObject t : biz.transfers) {
            if (t.optString("SEND_DTM").equals(req.optString("SEND_DTM")) && t.optString("TRNS_SEQ_NO").equals(req.optString("TRNS_SEQ_NO"))) {
                return t;
            }
        }
        throw new Refusal("8701", "이체 내역을 찾을 수 없습니다: " + req.optString("SEND_DTM") + "/" + req.optString("TRNS_SEQ_NO"));
    }

    /**
     * FNTR_C002: REG_GB C records a new transfer group (SEND_DTM and TRNS_SEQ_NO are given out
     * here), U updates its status, counts and rows (by TRSC_SEQ_NO).
     */
    private void transferRecord(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        Biz biz = biz(session);
        String regGb = req.optString("REG_GB");
        JSONArray rec = req.optJSONArray("REC");
        JSONObject record;
        if (regGb.equals("C")) {
            if (rec == null || rec.length() == 0) {
                throw new Refusal("8702", "이체 내역이 없습니다.");
            }
            if (!String.valueOf(rec.length()).equals(req.optString("REGI_CNT"))) {
                throw new Refusal("8703", "등록 건수(" + req.optString("REGI_CNT") + ")가 내역(" + rec.length() + "건)과 다릅니다.");
            }
            record = new JSONObject(req.toString());
            record.put("USER_ID", session.userId);
            record.put("SEND_DTM", new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date()));
            record.put("TRNS_SEQ_NO", String.valueOf(trnsSeq++));
            biz.transfers.add(record);
        } else if (regGb.equals("U")) {
            record = transfer(biz, req);
            for (Iterator<String> it = req.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.equals("REC") && !key.equals("REG_GB")) {
                    record.put(key, req.get(key));
                }
            }
            JSONArray rows = record.getJSONArray("REC");
            for (int i = 0; rec != null && i < rec.length(); i++) {
                JSONObject change = rec.getJSONObject(i);
                String rowNo = change.optString("TRSC_SEQ_NO");
                for (int j = 0; j < rows.length(); j++) {
                    JSONObject row = rows.getJSONObject(j);
                    if (row.optString("TRSC_SEQ_NO", String.valueOf(j + 1)).equals(rowNo)) {
                        for (Iterator<String> it = change.keys(); it.hasNext(); ) {
                            String key = it.next();
                            row.put(key, change.get(key));
                        }
                    }
                }
            }
        } else {
            throw new Refusal("8704", "등록 구분(REG_GB)은 C 또는 U 이어야 합니다: " + regGb);
        }
        ok(out);
        out.put("SEND_DTM", record.getString("SEND_DTM"));
        out.put("TRNS_SEQ_NO", record.getString("TRNS_SEQ_NO"));
    }

    /** FNTR_C005: the transfer group's processing status. */
    private void transferStart(Session session, JSONObject req, JSONObject out) throws JSONException, Refusal {
        JSONObject record = transfer(biz(session), req);
        record.put("PROC_STTS", req.optString("PROC_STTS"));
        if (req.has("PROC_RSLT_CD")) {
            record.put("PROC_RSLT_CD", req.optString("PROC_RSLT_CD"));
            record.put("PROC_RSLT_CTT", req.optString("PROC_RSLT_CTT"));
        }
        ok(out);
    }

    private String nextApiSeq() {
        return String.valueOf(apiSeq++);
    }
}
