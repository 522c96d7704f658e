/*
 * Classifies a host name by comparing its count of dot-separated labels with the count a
 * registered domain takes. That count is two, or three when a two-letter last label follows a
 * known second level.
 */
package jp.norrato.product.browser_plus.browser.util;

/**
 * ホスト名関連ユーティリティ
 */
public final class HostUtil {
    /** Second-level labels under which country domains register names, as in "co.jp". */
    private static final String[] SECOND_LEVELS = { "co", "ne", "or", "ac", "go", "ed", "gr", "lg", "com", "net", "org", "gov", "edu" };

    /**
     * @return 1 for a bare registered domain such as "example.com" or "example.co.jp", where
     *         "www." may be added; 2 for a domain with a subdomain in front, such as
     *         "www.example.com"; 0 for anything else (null, an IP address, a single label).
     */
    public static int getHostType(final String host) {
        // Digits and dots only, as in an IPv4 address, or any colon, as in IPv6 or a host with a
        // port, give 0.
        if (host == null || host.matches("[0-9.]+") || host.indexOf(':') >= 0) {
            return 0;
        }
        // Lower-casing lets "Example.CO.JP" match the entries; a trailing dot adds no label,
        // because split drops trailing empty strings.
        String[] labels = host.toLowerCase().split("\\.");
        if (labels.length < 2) {
            return 0;
        }
        // The registered name has one label more when the label before a two-letter country code
        // is a second-level one.
        int domainLabels = 2;
        if (labels.length >= 3 && labels[labels.length - 1].length() == 2) {
            String second = labels[labels.length - 2];
            for (String level : SECOND_LEVELS) {
                if (level.equals(second)) {
                    domainLabels = 3;
                }
            }
        }
        return labels.length <= domainLabels ? 1 : 2;
    }
}
