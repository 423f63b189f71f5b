/*
 * Uses libphonenumber to get the "+code" prefix of a number and the country name for such a
 * prefix.
 */
package bridano;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import java.util.Locale;

final class PhoneNumbers {
    static String countryCode(String number) {
        try {
            // Region "ZZ" means unknown, so parsing succeeds only for numbers written with a
            // leading '+'. For example, "+963944123456" gives "+963", and unparsable input gives
            // "".
            return "+" + PhoneNumberUtil.getInstance().parse(number, "ZZ").getCountryCode();
        } catch (NumberParseException e) {
            return "";
        }
    }

    static String countryName(String code) {
        // The code's first character, such as '+', is skipped before parsing. The name is
        // displayed in the app's current language.
        String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(code.substring(1)));
        return new Locale("", region).getDisplayCountry(new Locale(AppSettings.languageCode));
    }
}
