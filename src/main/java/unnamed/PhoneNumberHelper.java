package unnamed;

/**
 * Helpers for numbers typed into the number search.
 */
public final class PhoneNumberHelper {

    /**
     * Takes off a leading "+91" or a leading "0", leaving the national number; "+919812345678"
     * and "09812345678" both give "9812345678".
     */
    public static String stripPrefix(String number) {
        if (number.startsWith("+91")) {
            return number.substring(3);
        }
        if (number.startsWith("0")) {
            return number.substring(1);
        }
        return number;
    }

    /**
     * True when every character is one of 0 to 9.
     */
    public static boolean isDigitsOnly(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
