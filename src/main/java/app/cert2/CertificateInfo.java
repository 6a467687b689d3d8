/*
 * Wraps a parsed certificate and derives display fields from it. The constructor splits the
 * subject DN into attributes, copies issuer, expiry, issue date and path from the parser, and
 * classifies expiry from its status code. Getters expose these values, and two lookups map the
 * issuer through a shared table. A static helper counts days to a yyyyMMdd date.
 */
package app.cert2;

import app.cert.CertificateParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class CertificateInfo extends HashMap <String, Object> {
	private String name = "";
	private String path = "";
	private String certName = "";
	private String policy = "";
	private String issuer = "";
	private String expDate = "";
	private String issueDate = "";
	private String category = "";

    // Number of days from now until the given yyyyMMdd date
    public static long isExpiredTime(String expDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar todayDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        long temp_all = todayDate.getTimeInMillis();

        // Calendar months are zero-based, hence the -1. set(y,m,d) keeps the current time of day,
        // so dividing the millisecond difference by a day truncates to whole days: today gives 0,
        // tomorrow 1 and yesterday -1. The input needs eight leading digits, or substring or
        // parseInt throws.
        endDate.set(
                Integer.parseInt(expDate.substring(0, 4))
                , Integer.parseInt(expDate.substring(4, 6))-1
                , Integer.parseInt(expDate.substring(6, 8))
        );

        long exp_iscdatediff = endDate.getTimeInMillis();
        if (expDate != null && !expDate.equals("")) {
            return (exp_iscdatediff - temp_all) / (24 * 60 * 60 * 1000L);
        }
        return Integer.parseInt(null);
    }

	private boolean expired = false;
	private int expiredCode = 0;

    // Rows: issuer ids, display names, issuer codes
    private final String[][] issuerTable = {
				{"yessign", "signkorea", "kica", "crosscert", "signgate", "tradesign", "kisa"},
            {"금융결제원", "한국증권전산", "한국정보인증", "한국전자인증", "한국정보인증", "한국무역정보통신", "사설인증서"},
                { "0", "1", "2", "3", "2", "4", "5"}
		};

	public CertificateParser userCert;

	public CertificateInfo(CertificateParser cert) {

        final String[] policy_oid_list = {
                "1.2.410.200004.5.1.1.5;0","1.2.410.200004.5.1.1.9;0","1.2.410.200004.5.1.1.7;1",
                "1.2.410.200004.5.2.1.2;0","1.2.410.200004.5.2.1.7.1;0","1.2.410.200004.5.2.1.1;1",
                "1.2.410.200004.2.201;0","1.2.410.200004.2.202;1","1.2.410.200004.5.3.1.9;0",
                "1.2.410.200004.5.3.1.4;0","1.2.410.200004.5.3.1.2;1","1.2.410.200004.5.4.1.1;0",
                "1.2.410.200004.5.4.1.101;0","1.2.410.200004.5.4.1.2;1","1.2.410.200005.1.1.1;0",
                "1.2.410.200005.1.1.4;0","1.2.410.200005.1.1.5;1","1.2.410.200005.1.1.2;1",
                "1.2.410.200005.1.1.6.1;1","1.2.410.200012.1.1.1;0","1.2.410.200012.1.1.3;1",
                "1.2.410.200012.1.1.101;1"
        };

		userCert = cert;

		// Every comma-separated part must contain '='. Whitespace is stripped from the key but not
		// from the value, so " cn=Name" gives key "cn" and value "Name".
		String[] cert_dn = cert.getSubjectDn().split(",");
		for(String dn : cert_dn) {
			String dn_[] = dn.split("=");
			setAttribute(dn_[0].replaceAll("\\s", ""), dn_[1]);
		}
		name = cert.getSubjectDn();
		// Runs after the DN loop, so the parser's issuer replaces any value that the subject's o
		// attribute set.
		issuer = cert.getIssuerOrg();
		
		// Status codes 0 and 1 count as not expired and any other code as expired; intIsExpired
		// still returns the raw code.
		if((expiredCode = cert.isExpired()) == 0 || expiredCode == 1) {
			expired = false;
		} else {
			expired = true;
		}

		expDate = cert.getNotAfterDate();
		issueDate = cert.getNotBefore().replace(".", "");
		cert.getPolicyOid();
		path = cert.getDirPath();
		
	}

	/**
	 * Keys match case-sensitively, so only lowercase cn, ou and o count. An ou containing personal
	 * or corporation becomes the category, and any other ou that is not all digits becomes the
	 * policy; an empty ou counts as all digits. With repeated keys the last one wins.
	 */
	private void setAttribute(String key, String value) {
		if (key.equals("cn")) {
			certName = value;
		} else if (key.equals("ou")) {
            if (value.contains("personal") || value.contains("corporation")) {
				category = value;
            } else if (!value.matches("^[0-9]*$")) {
				policy = value;
			}
		} else if (key.equals("o")) {
			issuer = value;
		}
	}
	
	public CertificateParser getCertItem() {
		return userCert;
	}
	
	public boolean isPersonal() {
		return category.contains("personal");
	}

	/**
	 * Splits at the last ')' or, if there is none, the last '-', keeping the delimiter in the
	 * prefix and dropping "()". "Name(AB)0012" gives {"Name(AB)", "0012"}, "Name()0012" gives
	 * {"Name", "0012"}, and a name with neither gives {name, ""}.
	 */
	public String[] getCertName() {
		String[] ret = {"", ""};

		int index = certName.lastIndexOf(")");
		if(index < 0) index = certName.lastIndexOf("-");

		String prefix = certName;
		String suffix = "";
		
		if(index >= 0) {
			prefix = prefix.substring(0, index + 1).replace("()", "");
			suffix = certName.substring(index + 1);
		}
		
		ret[0] = prefix;
		ret[1] = suffix;
		
		return ret;
	}
	
	public String getName() {
		return name;
	}
	public String getCert_name() {
		return certName;
	}
	public String getIssuer() {
		return issuer;
	}
	/**
	 * Matches the lowercased issuer against row 0 and returns the same column of row 1; an
	 * unmatched issuer comes back unchanged.
	 */
	public String getConvertIssuer() {
    	String src = issuer.toLowerCase();
    	
    	for(int i=0; i < issuerTable[0].length; i++) {
    		if(src.equals(issuerTable[0][i])) return issuerTable[1][i];
    	}
    	return issuer;
    }
    /**
     * Returns row 2 instead, where two ids share code "2". An issuer equal to the last id in any
     * case gives "5", and an unmatched issuer returns itself rather than a code.
     */
    public String getIssuerCode() {
        String src = issuer.toLowerCase();
        for (int i = 0; i < issuerTable[0].length; i++) {
            if (src.equals(issuerTable[0][i])) return issuerTable[2][i];
        }
        return issuer;
    }

	public String getPolicy() {
		return policy;
	}
	public boolean isExpiredTime() {
		return expired;
	}
	public int intIsExpired() {
		return expiredCode;
	}
	public String getExp_date() {
		return expDate;
	}
	public String getIssuDt() {
		return issueDate;
	}
	public String getPath() {
		return path;
	}
	
}
