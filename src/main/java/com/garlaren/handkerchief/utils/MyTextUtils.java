package com.garlaren.handkerchief.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Input rules of the forms and the money format. */
public class MyTextUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /** A mainland mobile number, as RegActivity.isMobileNO checks it. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("0?(13[0-9]|15[012356789]|18[0-9]|14[57]|17[012356789])[0-9]{8}");
    }

    /** 6 to 16 letters or digits. */
    public static boolean isPassword(String password) {
        return password != null && password.matches("[0-9A-Za-z]{6,16}");
    }

    /** A Chinese ID number: 15 digits, or 17 digits and a matching check character (digit or X). */
    public static boolean idCardNumber(String id) {
        if (id == null) return false;
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    /** A plain decimal amount: digits with at most one point, no sign. */
    public static boolean isAmount(String amount) {
        return amount != null && amount.matches("\\d+\\.?\\d*|\\.\\d+");
    }

    /** The amount with two decimals, rounded half up. */
    public static String twoNumber(String amount) {
        return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
