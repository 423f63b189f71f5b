/*
 * Static text helpers: substring replacement, phone-number cleanup and display, simple account and
 * password checks, and mapping the layout mode to an alignment.
 */
package bridano;

import javax.microedition.lcdui.Graphics;

final class StringUtils {
    static String replace(String s, String from, String to) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        // from must not be empty, because indexOf would keep returning start and the loop would
        // never end.
        for (int i = s.indexOf(from); i != -1; i = s.indexOf(from, start)) {
            result.append(s.substring(start, i)).append(to);
            start = i + from.length();
        }
        return result.append(s.substring(start)).toString();
    }

    static String normalize(String number) {
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Keeps digits, plus a '+' only as the first kept character. A leading "00" becomes
            // '+', so "00963 944" becomes "+963944".
            if (Character.isDigit(c) || c == '+' && digits.length() == 0) {
                digits.append(c);
            }
        }
        String result = digits.toString();
        return result.startsWith("00") ? "+" + result.substring(2) : result;
    }

    static String formatMobile(String number) {
        String code = PhoneNumbers.countryCode(number);
        // Expects the number to start with the code, whose length includes '+'. For example,
        // "+963944123456" becomes "+963 944123456".
        return code.length() == 0 ? number : code + " " + number.substring(code.length());
    }

    static boolean isValidJid(String jid) {
        int at = jid.indexOf('@');
        // Checks only the first '@'. It must not be at the start or end, and spaces are not
        // allowed, so "a@b" passes and "@b" fails.
        return at > 0 && at < jid.length() - 1 && jid.indexOf(' ') == -1;
    }

    static boolean isValidPassword(String password) {
        return password.length() >= 6;
    }

    static int alignmentOf(int layoutMode) {
        return layoutMode == 0 ? Graphics.RIGHT : Graphics.LEFT;
    }
}
