package kr.co.coocon.sasapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The in-memory bank behind the scraping engine's stand-in (see SASManager). It holds bank modules,
 * customers (identified by their certificate's subject DN, with the certificate password, the OTP
 * code and transfer password) and their accounts with balances and history, seeded from SEED below
 * (history dates are days before today). Every answer is computed from the job's input and this
 * state: login checks the certificate, its password and expiry (and ID/password where the module
 * asks for one), account list and history read the logged-in customer's accounts, a transfer
 * checks the passwords, asks for the OTP (CallBackfunc "OTP") and, once the OTP is right, moves the
 * money between ledger accounts and writes history rows on both sides.
 */
final class SASBank {
	static final String OK = "00000000";

	/**
	 * These balances are held only in memory, so each process starts again from the same figures
	 * and any transfer made here is gone when the process ends, unlike a real bank's ledger.
	 */
	private static final String SEED = "{"
			+ "\"modules\":{"
			+ " \"kbstar\":{\"bankCd\":\"004\",\"idLogin\":false,\"tranPwd\":false},"
			+ " \"shinhan\":{\"bankCd\":\"088\",\"idLogin\":true,\"tranPwd\":true},"
			+ " \"wooribank\":{\"bankCd\":\"020\",\"idLogin\":false,\"tranPwd\":true},"
			+ " \"nonghyup\":{\"bankCd\":\"011\",\"idLogin\":false,\"tranPwd\":true}},"
			+ "\"customers\":["
			+ " {\"cert\":\"cn=하늘상사()0012088000012026,ou=KFTC,ou=corporation4EC,o=yessign,c=kr\",\"expire\":\"20281130\","
			+ "  \"certPwd\":\"82461357\",\"otp\":\"246810\",\"tranPwd\":\"876543\",\"owner\":\"하늘상사\","
			+ "  \"logins\":{\"shinhan\":{\"id\":\"skybiz\",\"pwd\":\"55667788\"}},"
			+ "  \"accounts\":["
			+ "   {\"module\":\"kbstar\",\"acctNo\":\"12340100001111\",\"pwd\":\"1357\",\"personal\":false,\"bal\":12500000,\"newDt\":\"20180305\","
			+ "    \"history\":[[9,\"091512\",3000000,0,\"매출대금\",\"한빛상사\",\"타행이체\",\"\"],[6,\"140233\",0,450000,\"사무용품\",\"\",\"인터넷\",\"\"],"
			+ "                 [2,\"103010\",0,1200000,\"임대료\",\"12월분\",\"자동이체\",\"\"],[1,\"172544\",850000,0,\"용역대금\",\"미래기술\",\"타행이체\",\"\"]]},"
			+ "   {\"module\":\"kbstar\",\"acctNo\":\"12340100009999\",\"pwd\":\"2580\",\"personal\":false,\"bal\":800000,\"newDt\":\"20200610\","
			+ "    \"history\":[[4,\"110000\",0,55000,\"통신비\",\"\",\"자동이체\",\"\"]]},"
			+ "   {\"module\":\"shinhan\",\"acctNo\":\"11020300002222\",\"pwd\":\"2468\",\"personal\":false,\"bal\":30000000,\"newDt\":\"20160112\","
			+ "    \"history\":[[7,\"083005\",0,2500000,\"급여\",\"11월분\",\"인터넷\",\"\"],[3,\"150110\",5000000,0,\"매출대금\",\"가온유통\",\"타행이체\",\"\"]]}]},"
			+ " {\"cert\":\"cn=바다물산()0012208800022026,ou=KFTC,ou=corporation4EC,o=yessign,c=kr\",\"expire\":\"20270820\","
			+ "  \"certPwd\":\"73519024\",\"otp\":\"112233\",\"tranPwd\":\"246802\",\"owner\":\"바다물산\",\"logins\":{},"
			+ "  \"accounts\":["
			+ "   {\"module\":\"wooribank\",\"acctNo\":\"100200300444\",\"pwd\":\"0909\",\"personal\":false,\"bal\":1500000,\"newDt\":\"20190821\",\"history\":[]}]}"
			+ "]}";

	private static SASBank instance;

	private final HashMap<String, JSONObject> modules = new HashMap<>();
	private final ArrayList<Customer> customers = new ArrayList<>();

	/** One manager's bank login. */
	static final class Session {
		Customer customer;
		String module;
		JSONArray pendingTransfer;
	}

	private static final class Customer {
		String cert, expire, certPwd, otp, tranPwd, owner;
		JSONObject logins;
		final ArrayList<Account> accounts = new ArrayList<>();
	}

	private static final class Account {
		Customer owner;
		String module, acctNo, pwd, newDt;
		boolean personal;
		long bal;
		/** Oldest first: 거래일자, 거래시각, 입금액, 출금액, 거래후잔액, 기재사항1/2, 거래수단1/2. */
		final ArrayList<JSONObject> history = new ArrayList<>();
	}

	/** A refusal: the job's ErrorCode and ErrorMessage. */
	private static final class Refusal extends Exception {
		final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static synchronized SASBank getInstance() {
		if (instance == null) {
			instance = new SASBank();
		}
		return instance;
	}

	private SASBank() {
		try {
			JSONObject seed = new JSONObject(SEED);
			JSONObject mods = seed.getJSONObject("modules");
			for (java.util.Iterator<String> it = mods.keys(); it.hasNext(); ) {
				String name = it.next();
				modules.put(name, mods.getJSONObject(name));
			}
			JSONArray custs = seed.getJSONArray("customers");
			for (int i = 0; i < custs.length(); i++) {
				JSONObject c = custs.getJSONObject(i);
				Customer customer = new Customer();
				customer.cert = c.getString("cert");
				customer.expire = c.getString("expire");
				customer.certPwd = c.getString("certPwd");
				customer.otp = c.getString("otp");
				customer.tranPwd = c.getString("tranPwd");
				customer.owner = c.getString("owner");
				customer.logins = c.getJSONObject("logins");
				JSONArray accts = c.getJSONArray("accounts");
				for (int j = 0; j < accts.length(); j++) {
					JSONObject a = accts.getJSONObject(j);
					Account account = new Account();
					account.owner = customer;
					account.module = a.getString("module");
					account.acctNo = a.getString("acctNo");
					account.pwd = a.getString("pwd");
					account.personal = a.getBoolean("personal");
					account.newDt = a.getString("newDt");
					account.bal = a.getLong("bal");
					// the seeded balance is today's; walk back to the opening one
					JSONArray rows = a.getJSONArray("history");
					// The seeded history is made up, so the opening balance is worked back from
					// today's balance. For example, the account seeded with 800000 and one 55000
					// withdrawal opens at 855000, and replaying that row records 800000 as its
					// balance after the transfer.
					long bal = account.bal;
					for (int k = 0; k < rows.length(); k++) {
						bal = bal - rows.getJSONArray(k).getLong(2) + rows.getJSONArray(k).getLong(3);
					}
					for (int k = 0; k < rows.length(); k++) {
						JSONArray r = rows.getJSONArray(k);
						bal = bal + r.getLong(2) - r.getLong(3);
						account.history.add(historyRow(daysAgo(r.getInt(0)), r.getString(1), r.getLong(2), r.getLong(3), bal,
								r.getString(4), r.getString(5), r.getString(6), r.getString(7)));
					}
					customer.accounts.add(account);
				}
				customers.add(customer);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(cal.getTime());
	}

	private static JSONObject historyRow(String date, String time, long in, long out, long bal, String rmrk1, String rmrk2,
			String maen1, String maen2) throws JSONException {
		JSONObject row = new JSONObject();
		row.put("거래일자", date);
		row.put("거래시각", time);
		row.put("통화코드", "KRW");
		row.put("입금액", String.valueOf(in));
		row.put("출금액", String.valueOf(out));
		row.put("거래후잔액", String.valueOf(bal));
		row.put("기재사항1", rmrk1);
		row.put("기재사항2", rmrk2);
		row.put("거래수단1", maen1);
		row.put("거래수단2", maen2);
		return row;
	}

	/**
	 * Answers one job: the request as it came, with "Output" added.
	 */
	synchronized String answer(Session session, String jsonInput) {
		JSONObject response;
		try {
			response = new JSONObject(jsonInput);
		} catch (JSONException e) {
			response = new JSONObject();
		}
		JSONObject output = new JSONObject();
		try {
			try {
				JSONObject result = run(session, response);
				output.put("ErrorCode", OK);
				output.put("ErrorMessage", "정상처리되었습니다.");
				output.put("Result", result);
			} catch (Refusal r) {
				output.put("ErrorCode", r.code);
				output.put("ErrorMessage", r.getMessage());
				output.put("Result", new JSONObject());
			}
			response.put("Output", output);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return response.toString();
	}

	private JSONObject run(Session session, JSONObject request) throws Refusal, JSONException {
		String module = request.optString("Module");
		String job = request.optString("Job");
		JSONObject input = request.optJSONObject("Input");
		if (input == null) input = new JSONObject();
		if (!modules.containsKey(module)) {
			throw new Refusal("80000001", "지원하지 않는 기관입니다. (" + module + ")");
		}
		if ("로그인".equals(job)) {
			return login(session, module, input);
		}
		if ("로그아웃".equals(job)) {
			session.customer = null;
			session.module = null;
			session.pendingTransfer = null;
			return new JSONObject();
		}
		if (session.customer == null || !module.equals(session.module)) {
			throw new Refusal("80000002", "로그인 후 이용하십시오.");
		}
		switch (job) {
			case "수시전계좌조회":
				return accountList(session, "개인뱅킹".equals(request.optString("Class")));
			case "수시거래내역조회":
				return history(session, input);
			case "다건이체":
				return transfer(session, input);
			case "OTP":
				return otp(session, input);
			default:
				throw new Refusal("80000003", "지원하지 않는 업무입니다. (" + job + ")");
		}
	}

	private Customer checkCertificate(JSONObject cert) throws Refusal {
		String name = cert.optString("이름");
		for (Customer c : customers) {
			if (c.cert.equalsIgnoreCase(name) && c.expire.equals(cert.optString("만료일자").replace(".", ""))) {
				if (!c.certPwd.equals(cert.optString("비밀번호"))) {
					throw new Refusal("80001001", "인증서 비밀번호가 일치하지 않습니다.");
				}
				if (c.expire.compareTo(daysAgo(0)) < 0) {
					throw new Refusal("80001003", "만료된 인증서입니다.");
				}
				return c;
			}
		}
		throw new Refusal("80001002", "등록되지 않은 인증서입니다.");
	}

	private JSONObject login(Session session, String module, JSONObject input) throws Refusal, JSONException {
		session.customer = null;
		Customer c = checkCertificate(input.optJSONObject("인증서") == null ? new JSONObject() : input.getJSONObject("인증서"));
		boolean hasAccount = false;
		for (Account a : c.accounts) {
			hasAccount |= a.module.equals(module);
		}
		if (!hasAccount) {
			throw new Refusal("80001002", "해당 기관에 등록되지 않은 인증서입니다.");
		}
		if (modules.get(module).getBoolean("idLogin")) {
			JSONObject login = c.logins.optJSONObject(module);
			String id = input.optString("사용자아이디");
			if (id.isEmpty()) {
				throw new Refusal("80001004", "사용자 아이디와 비밀번호를 입력하십시오.");
			}
			if (login == null || !login.getString("id").equals(id) || !login.getString("pwd").equals(input.optString("사용자비밀번호"))) {
				throw new Refusal("80001005", "아이디 또는 비밀번호가 일치하지 않습니다.");
			}
		}
		session.customer = c;
		session.module = module;
		return new JSONObject();
	}

	private JSONObject accountList(Session session, boolean personal) throws JSONException {
		JSONArray list = new JSONArray();
		for (Account a : session.customer.accounts) {
			if (a.module.equals(session.module) && a.personal == personal) {
				JSONObject row = new JSONObject();
				row.put("계좌번호", a.acctNo);
				row.put("통화코드", "KRW");
				row.put("잔액", String.valueOf(a.bal));
				row.put("신규일자", a.newDt);
				row.put("예금주", a.owner.owner);
				list.put(row);
			}
		}
		JSONObject result = new JSONObject();
		result.put("수시전계좌조회", list);
		return result;
	}

	private Account ownAccount(Session session, String acctNo) {
		for (Account a : session.customer.accounts) {
			if (a.module.equals(session.module) && a.acctNo.equals(acctNo)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject history(Session session, JSONObject input) throws Refusal, JSONException {
		Account a = ownAccount(session, input.optString("계좌번호"));
		if (a == null) {
			throw new Refusal("80002417", "조회할 수 없는 계좌입니다.");
		}
		String from = input.optString("조회시작일");
		String to = input.optString("조회종료일");
		JSONArray rows = new JSONArray();
		// newest first ("내역정렬순서" 0)
		for (int i = a.history.size() - 1; i >= 0; i--) {
			String date = a.history.get(i).getString("거래일자");
			if ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
				rows.put(a.history.get(i));
			}
		}
		JSONObject result = new JSONObject();
		result.put("내역정렬순서", "0");
		result.put("수시거래내역조회", rows);
		return result;
	}

	private JSONObject transfer(Session session, JSONObject input) throws Refusal, JSONException {
		session.pendingTransfer = null;
		Customer c = checkCertificate(input.optJSONObject("인증서") == null ? new JSONObject() : input.getJSONObject("인증서"));
		if (c != session.customer) {
			throw new Refusal("80001002", "로그인한 인증서와 다른 인증서입니다.");
		}
		if (modules.get(session.module).getBoolean("tranPwd") && !c.tranPwd.equals(input.optString("이체비밀번호"))) {
			throw new Refusal("80002222", "이체비밀번호가 일치하지 않습니다.");
		}
		JSONArray rows = input.optJSONArray("이체정보");
		if (rows == null || rows.length() == 0) {
			throw new Refusal("80002421", "이체정보가 없습니다.");
		}
		session.pendingTransfer = rows;
		JSONObject result = new JSONObject();
		result.put("CallBackfunc", "OTP");
		return result;
	}

	private JSONObject otp(Session session, JSONObject input) throws Refusal, JSONException {
		JSONArray rows = session.pendingTransfer;
		session.pendingTransfer = null;
		if (rows == null) {
			throw new Refusal("80002421", "진행 중인 이체가 없습니다.");
		}
		// Each customer's OTP is one fixed code here, whereas a real OTP device gives a new code
		// for each use. The pending transfer was already cleared above, so after a wrong code the
		// caller must send 다건이체 again.
		if (!session.customer.otp.equals(input.optString("res"))) {
			throw new Refusal("80002220", "OTP 비밀번호가 일치하지 않습니다.");
		}
		String now = new SimpleDateFormat("HHmmss", Locale.KOREA).format(new Date());
		JSONArray results = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject r = new JSONObject();
			r.put("입금계좌번호", row.optString("입금계좌번호"));
			r.put("이체금액", row.optString("이체금액"));
			try {
				Account from = ownAccount(session, row.optString("출금계좌번호"));
				if (from == null) {
					throw new Refusal("80002417", "출금계좌가 올바르지 않습니다.");
				}
				if (!from.pwd.equals(row.optString("출금계좌비밀번호"))) {
					throw new Refusal("80002221", "출금계좌 비밀번호가 일치하지 않습니다.");
				}
				Account to = null;
				// Payees are looked up only among the seeded accounts, matched by account number
				// and by the bank code of the account's module. A payment to any other account is
				// refused with 80002423, while a real bank transfer can reach outside accounts.
				for (Customer c : customers) {
					for (Account a : c.accounts) {
						if (a.acctNo.equals(row.optString("입금계좌번호"))
								&& modules.get(a.module).getString("bankCd").equals(row.optString("입금은행코드"))) {
							to = a;
						}
					}
				}
				if (to == null || to == from) {
					throw new Refusal("80002423", "입금계좌가 올바르지 않습니다.");
				}
				long amount;
				try {
					amount = Long.parseLong(row.optString("이체금액"));
				} catch (NumberFormatException e) {
					amount = 0;
				}
				if (amount <= 0) {
					throw new Refusal("80003230", "이체금액이 올바르지 않습니다.");
				}
				if (from.bal < amount) {
					throw new Refusal("80002223", "잔액이 부족합니다.");
				}
				from.bal -= amount;
				to.bal += amount;
				String today = daysAgo(0);
				from.history.add(historyRow(today, now, 0, amount, from.bal,
						row.optString("출금통장표시내용").isEmpty() ? to.owner.owner : row.optString("출금통장표시내용"), "", "인터넷", ""));
				to.history.add(historyRow(today, now, amount, 0, to.bal,
						row.optString("입금통장표시내용").isEmpty() ? from.owner.owner : row.optString("입금통장표시내용"), "", "타행이체", ""));
				r.put("ResultCode", OK);
				r.put("ResultMessage", "정상처리되었습니다.");
				r.put("수취인", to.owner.owner);
			} catch (Refusal refusal) {
				r.put("ResultCode", refusal.code);
				r.put("ResultMessage", refusal.getMessage());
				r.put("수취인", "");
			}
			results.put(r);
		}
		JSONObject result = new JSONObject();
		result.put("이체결과", results);
		return result;
	}
}
