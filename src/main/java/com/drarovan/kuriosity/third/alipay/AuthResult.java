/*
 * Parses Alipay's sign-in result map once, in the constructor; the getters only return what it
 * found.
 */
package com.drarovan.kuriosity.third.alipay;

import java.util.Map;

/**
 * Alipay's sign-in result: the status, and from the result text "k=v&..." the result code and
 * the auth code (with removeBrackets, a value's surrounding quotes go).
 */
public class AuthResult {
    private final String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // Without a result entry, resultCode and authCode stay null while resultStatus is still
        // kept.
        if (result == null) return;
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            // The length check keeps a lone quote from being cut with substring(1, 0), which would
            // throw; for example, auth_code="abc" gives abc.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            // Pairs are matched on the full key plus its equals sign, so a key that merely begins
            // with result_code is not taken; a repeated key keeps its last value.
            if (pair.startsWith("result_code=")) resultCode = value;
            if (pair.startsWith("auth_code=")) authCode = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
