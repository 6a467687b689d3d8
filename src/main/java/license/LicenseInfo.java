package license;

/**
 * What a loaded licence tells: its type and its expiry date (yyyyMMdd). Both are "" while no
 * licence has passed the check.
 */
public interface LicenseInfo {
    String getLicenseType();

    String getExpireDate();
}
