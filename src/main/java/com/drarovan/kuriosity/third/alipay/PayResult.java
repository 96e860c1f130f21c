/*
 * Splits the raw pay result on semicolons and takes the braced value of each known key. A key that
 * is not found stays null, as do all three for a null input.
 */
package com.drarovan.kuriosity.third.alipay;

/**
 * Alipay's pay result string, "resultStatus={9000};memo={...};result={...}", split into its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) resultStatus = value(part, "resultStatus");
            // The equals sign is needed here because resultStatus also starts with result.
            if (part.startsWith("result=")) result = value(part, "result");
            if (part.startsWith("memo")) memo = value(part, "memo");
        }
    }

    /** The text between the braces of key={...}. */
    private static String value(String part, String key) {
        String prefix = key + "={";
        // lastIndexOf keeps inner braces: result={a{b}} gives a{b}.
        return part.substring(prefix.length(), part.lastIndexOf('}'));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
