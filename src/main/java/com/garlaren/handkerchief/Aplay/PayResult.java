/*
 * Splits the raw answer at semicolons and keeps the braced values of resultStatus and result. The
 * memo part and any other part are dropped. Both fields stay null when the input is empty or lacks
 * that key.
 */
package com.garlaren.handkerchief.Aplay;

import android.text.TextUtils;

/** Parses an Alipay answer "resultStatus={..};result={..};memo={..}". */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result"; the other order
            // would put its value into result.
            if (part.startsWith("resultStatus")) resultStatus = value(part, "resultStatus");
            else if (part.startsWith("result")) result = value(part, "result");
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        // For "resultStatus={9000}" the prefix is 14 characters and the last brace sits at 18,
        // giving "9000"; a brace before the prefix end gives "".
        return end < prefix.length() ? "" : part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
