package license;

import android.content.Context;
import android.util.Base64;

import com.dalleria.crypto.Hex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and checks the library's licence file, an asset of the app. The file is two lines: the
 * licence as JSON ({"LICENSE": {...}, "FEATURE": {...}} with the keys of LicenseDetails and
 * FeatureInfo) and its integrity value: the hex of an ECDSA signature (SHA256withECDSA, P-256) of that
 * first line, checked against the issuer's public key below. Only the public key ships; its private
 * key was discarded when the pair was made, so no licence file made here passes. A licence
 * passes when its signature verifies, its mandatory items are there, it has not expired
 * (EXPIRE_DATE, yyyyMMdd, compared with today's date) and its APP_ID list names this app's package.
 * Results are the LicenseException codes (0 = success).
 */
public final class LicenseChecker implements LicenseInfo {
    // the licence issuer's public key (X.509 SubjectPublicKeyInfo, Base64)
    private static final String ISSUER_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAExbZ07iCTXEgAIoYdg8CASoWRpEbCieMRuobNA15R0T+rICkMSFmH9yWOo10J3slaCd1a8+fFCDalmKps5+5Y8Q==";

    private static LicenseChecker instance;

    private final Context context;
    private LicenseDetails details;
    private FeatureInfo feature;
    private int state = LicenseException.RSL_ERR_LICENSEFILE_NOT_EXIST;

    private LicenseChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LicenseChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseChecker(context);
        }
        return instance;
    }

    /**
     * Loads and checks the licence asset fileName; returns 0 or a LicenseException code. A failed
     * check leaves no licence loaded.
     */
    public synchronized int checkLicenseFile(String fileName) {
        try {
            return checkLicense(readAsset(fileName));
        } catch (LicenseException e) {
            details = null;
            feature = null;
            return state = e.errCode;
        }
    }

    // Checks the text of a licence file as checkLicenseFile reads it.
    synchronized int checkLicense(String text) {
        details = null;
        feature = null;
        try {
            LicenseDetails d = new LicenseDetails(null);
            FeatureInfo f = new FeatureInfo(null);
            parse(verify(text), d, f);
            state = checkValidity(d, f);
            if (state == LicenseException.RSL_SUCCESS) {
                details = d;
                feature = f;
            }
        } catch (LicenseException e) {
            state = e.errCode;
        }
        return state;
    }

    // Checks the loaded licence again (expiry and app id); false when none is loaded.
    public synchronized boolean doubleCheckLicense() {
        return details != null && feature != null && state == LicenseException.RSL_SUCCESS
                && checkValidity(details, feature) == LicenseException.RSL_SUCCESS;
    }

    // The licence's feature options, "" while no licence is loaded.
    public synchronized String getSchema_Options() {
        return feature == null || feature.options == null ? "" : feature.options;
    }

    @Override
    public synchronized String getLicenseType() {
        return details == null ? "" : details.licenseType;
    }

    @Override
    public synchronized String getExpireDate() {
        return details == null ? "" : details.expiredDate;
    }

    private String readAsset(String fileName) throws LicenseException {
        if (fileName == null || fileName.length() == 0) {
            throw new LicenseException(LicenseException.RSL_ERR_LICENSEFILE_NOT_EXIST);
        }
        InputStream in;
        try {
            in = context.getAssets().open(fileName);
        } catch (IOException e) {
            throw new LicenseException(LicenseException.RSL_ERR_LICENSEFILE_NOT_EXIST);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new LicenseException(LicenseException.RSL_ERR_LICENSEFILE_READ_FAILED);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // The licence body once its signature verifies.
    private static String verify(String text) throws LicenseException {
        String[] lines = text.trim().split("\r?\n");
        if (lines.length < 2) {
            throw new LicenseException(LicenseException.RSL_ERR_VERIFY_TOO_SHORT);
        }
        String body = lines[0].trim();
        String integrity = lines[1].trim();
        if (body.length() == 0 || !integrity.matches("([0-9a-fA-F]{2})+")) {
            throw new LicenseException(LicenseException.RSL_ERR_VERIFY_INVALID_FORMAT);
        }
        try {
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(ISSUER_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(body.getBytes(StandardCharsets.UTF_8));
            if (!signature.verify(Hex.decode(integrity))) {
                throw new LicenseException(LicenseException.RSL_ERR_VERIFY_INTEGRITY_CHECK_FAIL);
            }
        } catch (GeneralSecurityException e) {
            throw new LicenseException(LicenseException.RSL_ERR_VERIFY_INTEGRITY_CHECK_FAIL);
        }
        return body;
    }

    private static void parse(String body, LicenseDetails d, FeatureInfo f) throws LicenseException {
        try {
            JSONObject root = new JSONObject(body);
            JSONObject lic = root.optJSONObject("LICENSE");
            JSONObject feat = root.optJSONObject("FEATURE");
            if (lic == null || feat == null) {
                throw new LicenseException(LicenseException.RSL_ERR_PARSEJSON_MANDATORY_ITEM_NOT_EXIST);
            }
            d.siteName = mandatory(lic, LicenseDetails.SITE_NAME, LicenseException.RSL_ERR_PARSEJSON_MANDATORY_SITENM_NOT_EXIST);
            d.siteCode = mandatory(lic, LicenseDetails.SITE_CODE, LicenseException.RSL_ERR_PARSEJSON_MANDATORY_SITECD_NOT_EXIST);
            d.productName = mandatory(lic, LicenseDetails.PRODUCT_NAME, LicenseException.RSL_ERR_PARSEJSON_MANDATORY_PRODNM_NOT_EXIST);
            d.licenseType = mandatory(lic, LicenseDetails.LICENSE_TYPE, LicenseException.RSL_ERR_PARSEJSON_MANDATORY_LCSTYPE_NOT_EXIST);
            d.licenseCode = mandatory(lic, LicenseDetails.LICENSE_CODE, LicenseException.RSL_ERR_PARSEJSON_MANDATORY_LCSCD_NOT_EXIST);
            d.expiredDate = mandatory(lic, LicenseDetails.EXPIRED_DATE, LicenseException.RSL_ERR_PARSEJSON_MANDATORY_EXPDT_NOT_EXIST);
            d.issuer = mandatory(lic, LicenseDetails.ISSUER, LicenseException.RSL_ERR_PARSEJSON_MANDATORY_ISSUER_NOT_EXIST);
            d.issuedDate = mandatory(lic, LicenseDetails.ISSUED_DATE, LicenseException.RSL_ERR_PARSEJSON_MANDATORY_ISSUEDDT_NOT_EXIST);
            d.productVersion = lic.optString(LicenseDetails.PRODUCT_VERSION, "");

            f.featureName = feat.optString(FeatureInfo.FEATURE_NAME, "");
            f.expiredDate = feat.optString(FeatureInfo.EXPIRED_DATE, d.expiredDate);
            f.options = feat.optString(FeatureInfo.OPTIONS, "");
            f.appId = strings(feat.optJSONArray(FeatureInfo.APP_ID));
            f.browser = strings(feat.optJSONArray(FeatureInfo.BROWSER));
            f.deviceCount = feat.optString(FeatureInfo.DEVICE_COUNT, "");
            f.userCount = feat.optString(FeatureInfo.USER_COUNT, "");
        } catch (JSONException e) {
            throw new LicenseException(LicenseException.RSL_ERR_PARSEJSON);
        }
    }

    private static String mandatory(JSONObject o, String key, int err) throws LicenseException {
        String v = o.optString(key, "");
        if (v.length() == 0) {
            throw new LicenseException(err);
        }
        return v;
    }

    private static String[] strings(JSONArray a) throws JSONException {
        if (a == null) return new String[0];
        String[] r = new String[a.length()];
        for (int i = 0; i < r.length; i++) {
            r[i] = a.getString(i);
        }
        return r;
    }

    private int checkValidity(LicenseDetails d, FeatureInfo f) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        for (String exp : new String[] {d.expiredDate, f.expiredDate}) {
            if (!exp.matches("\\d{8}")) {
                return LicenseException.RSL_ERR_CHK_VALIDITY_INVALID_FORMAT;
            }
            if (today.compareTo(exp) > 0) {
                return LicenseException.RSL_ERR_CHK_VALIDITY_LICENSE_EXPIRED;
            }
        }
        String pkg = context.getPackageName();
        for (String id : f.appId) {
            if (id.equals(pkg)) {
                return LicenseException.RSL_SUCCESS;
            }
        }
        return LicenseException.RSL_ERR_CHK_VALIDITY_INVALID_APP_ID;
    }
}
