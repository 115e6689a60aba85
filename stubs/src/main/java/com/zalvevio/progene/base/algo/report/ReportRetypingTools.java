// Stand-in for the workbench's ReportRetypingTools: the keys of summary items of reports given a type of the user's own, "retyped[TYPE]KEY".
package com.zalvevio.progene.base.algo.report;

public final class ReportRetypingTools {
    private static final String PREFIX = "retyped[";

    /** A retyped key: the user's type, and the key of the item it forwards to. */
    public static final class ParsedRetypedKey {
        private final String userType;
        private final String forwardToKey;

        ParsedRetypedKey(String userType, String forwardToKey) {
            this.userType = userType;
            this.forwardToKey = forwardToKey;
        }

        public String getUserType() {
            return userType;
        }

        public String getForwardToKey() {
            return forwardToKey;
        }
    }

    private ReportRetypingTools() {
    }

    public static String createKey(String userType, String forwardToKey) {
        return PREFIX + userType + "]" + forwardToKey;
    }

    public static boolean isKeyForRetyped(String key) {
        return key.startsWith(PREFIX) && key.indexOf(']') > PREFIX.length();
    }

    public static ParsedRetypedKey parseRetyped(String key) {
        if (!isKeyForRetyped(key)) {
            throw new IllegalArgumentException("Not a key of a retyped report: " + key);
        }
        int close = key.indexOf(']');
        return new ParsedRetypedKey(key.substring(PREFIX.length(), close), key.substring(close + 1));
    }
}
