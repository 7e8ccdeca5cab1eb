/*
 * Stores and reads app preferences through PreferencesHelper. These cover a downloads folder path,
 * several boolean flags and an invite counter kept in encrypted form through CryptoUtil, reward
 * identifiers, and a text-to-speech locale kept as a three-part string. The flag readers decide
 * whether ads are shown, whether extra seconds apply and whether the invite limit is reached. They
 * treat any missing or undecryptable entry as false.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tallevel.voicechanger.utils.CryptoUtil;
import com.tallevel.voicechanger.utils.PreferencesHelper;

import java.io.File;
import java.util.Locale;

import org.voicechanger.app.R;

public class AppSettings {

    /**
     * setDefaultValues with readAgain true applies the XML defaults only to keys that have no
     * stored value, so existing user choices are kept. The downloads path is then written only
     * when none exists; getDownloadsDir supplies the default folder and creates it on disk.
     */
    public static void initDefaults(Context context) {
        //Set default values
        PreferenceManager.setDefaultValues(context, R.xml.preferences, true);

        //Set default downloads directory
        if (PreferencesHelper.getStringPref(context, "downloads", null) == null) {
            PreferencesHelper.setStringPref(context, "downloads", getDownloadsDir(context));
        }
    }

    public static String getDownloadsDir(Context context) {
        // A stored empty string is treated like no value and replaced by
        // AppConstants.DEFAULT_DOWNLOADS_DIR.
        String dir = PreferencesHelper.getStringPref(context, "downloads", "");
        if (dir.isEmpty()) {
            dir = AppConstants.DEFAULT_DOWNLOADS_DIR;
        }
        final File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // The path is returned whether or not the folder could be created.
            dirFile.mkdirs();
        }
        return dir;
    }

    private static boolean isVoiceAdsFlagSet(Context context) {
        boolean result = false;
        try {
            // Both the preference key and its value are encrypted with the "ads_voice" tag. The
            // lookup finds the entry written by setVoiceAdsFlag only if encrypting the same name
            // gives the same string each time. An absent entry, a failed decryption or any text
            // other than "true" (in any letter case) yields false.
            String encryptedEntryName = CryptoUtil.encrypt(context, "arb", "ads_voice", 1);
            String encryptedEntryValue = PreferencesHelper.getStringPref(context, encryptedEntryName, "");
            if (!"".equals(encryptedEntryValue)) {
                String clearValue = CryptoUtil.decrypt(context, encryptedEntryValue, "ads_voice", 1);
                result = Boolean.parseBoolean(clearValue);
            }
        } catch (Exception e) {}
        return result;
    }

    public static void setVoiceAdsFlag(Context context, boolean flag) {
        try {
            String encryptedEntryName = CryptoUtil.encrypt(context, "arb", "ads_voice", 1);
            String encryptedEntryValue = CryptoUtil.encrypt(context, String.valueOf(flag), "ads_voice", 1);
            // If encryption throws, nothing is stored and the previous flag stays in effect.
            PreferencesHelper.setStringPref(context, encryptedEntryName, encryptedEntryValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isUnlockAdsFlagSet(Context context) {
        boolean result = false;
        try {
            // Same scheme as the voice ads flag, with a different entry name under the same tag.
            String encryptedEntryName = CryptoUtil.encrypt(context, "aru", "ads_voice", 1);
            String encryptedEntryValue = PreferencesHelper.getStringPref(context, encryptedEntryName, "");
            if (!"".equals(encryptedEntryValue)) {
                String clearValue = CryptoUtil.decrypt(context, encryptedEntryValue, "ads_voice", 1);
                result = Boolean.parseBoolean(clearValue);
            }
        } catch (Exception e) {}
        return result;
    }

    public static boolean shouldShowAds(Context context) {
        // Ads show only when AppConfig.defaultFlag is true and neither stored flag reads true. For
        // example, after setVoiceAdsFlag(context, true) this returns false whatever the other flag
        // holds.
        return AppConfig.defaultFlag && !isVoiceAdsFlagSet(context) && !isUnlockAdsFlagSet(context);
    }

    private static boolean isExtraSecondsFlagSet(Context context) {
        boolean result = false;
        try {
            String encryptedEntryName = CryptoUtil.encrypt(context, "ersu", "extra_seconds", 1);
            String encryptedEntryValue = PreferencesHelper.getStringPref(context, encryptedEntryName, "");
            if (!"".equals(encryptedEntryValue)) {
                String clearValue = CryptoUtil.decrypt(context, encryptedEntryValue, "extra_seconds", 1);
                result = Boolean.parseBoolean(clearValue);
            }
        } catch (Exception e) {}
        return result;
    }

    public static boolean hasExtraSeconds(Context context) {
        // The config switch grants the extra seconds to everyone; otherwise the encrypted stored
        // flag decides.
        return AppConfig.enableEffects || isExtraSecondsFlagSet(context);
    }

    public static boolean isAppInviteLimitReached(Context context) {
        // Any one condition suffices: an empty AppConfig.effects array, a count at or above
        // AppConfig.effectLimit, or ads being off. With a limit of 3 and ads showing, counts 0 to
        // 2 give false and 3 gives true.
        return AppConfig.effects.length == 0 || getAppInvitesCount(context) >= AppConfig.effectLimit || !AppSettings.shouldShowAds(context);
    }

    public static String getBuid(Context context) {
        return PreferencesHelper.getStringPref(context, "buid", "");
    }

    public static String getRewardBuid(Context context) {
        return PreferencesHelper.getStringPref(context, "rbuid", "");
    }

    public static void setRewardBuid(Context context, String buid) {
        PreferencesHelper.setStringPref(context, "rbuid", buid);
    }

    public static boolean isRewardBuidSent(Context context) {
        return PreferencesHelper.getBooleanPref(context, "rbuidstbs", false);
    }

    public static void setRewardBuidSent(Context context, boolean flag) {
        PreferencesHelper.setBooleanPref(context, "rbuidstbs", flag);
    }

    public static int getAppInvitesCount(Context context) {
        int value = 0;
        // The count is stored encrypted under a plain key. Missing, undecryptable or non-numeric
        // data all read as 0.
        String encValue = PreferencesHelper.getStringPref(context, "gappinvs", "");
        if (!"".equals(encValue)) {
            try {
                String clearValue = CryptoUtil.decrypt(context, encValue, "APP-INVITES", 1);
                value = Integer.parseInt(clearValue);
            } catch (Exception e) {
                value = 0;
            }
        }
        return value;
    }

    public static void setAppInvitesCount(Context context, int value) {
        try {
            // A failed encryption leaves the previously stored count unchanged.
            String encryptedValue = CryptoUtil.encrypt(context, Integer.toString(value), "APP-INVITES", 1);
            PreferencesHelper.setStringPref(context, "gappinvs", encryptedValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Locale management

    public static String getLocaleSeparator() {
            // Used as the stored default for the TTS language key. It splits on "-" into one part,
            // so parseLocale maps it to the device default locale.
            return ".";
    }

    /**
     * Creates a string that represents the specified {@link Locale}
     */
    public static String formatLocale(Locale locale) {

        // An empty country or variant is written as the literal "null", so the string always has
        // three dash-separated parts. For example, English for the US gives "en-US-null" and plain
        // French gives "fr-null-null".
        String country = (locale.getCountry() != null && locale.getCountry().length() > 0)
                ? locale.getCountry()
                : "null";

        String variant = (locale.getVariant() != null && locale.getVariant().length() > 0)
                ? locale.getVariant()
                : "null";

        return locale.getLanguage() + "-" + country + "-" + variant;
    }

    /**
     * Parses the locale from the string representation
     */
    public static Locale parseLocale(String localeStr) {
        // The device default is returned in three cases: null input, strings that do not split
        // into exactly three parts, and the one unhandled mix of a "null" country with a real
        // variant, such as "en-null-POSIX".
        Locale locale = Locale.getDefault();

        if (localeStr != null) {
            String[] parts = localeStr.split("-");

            if (parts.length == 3) {
                String country = parts[1];
                String variant = parts[2];

                if (country.equals("null") && variant.equals("null")) {
                    locale = new Locale(parts[0]);
                } else if (!country.equals("null") && variant.equals("null")) {
                    locale = new Locale(parts[0], parts[1]);
                } else if (!country.equals("null") && !variant.equals("null")) {
                    locale = new Locale(parts[0], parts[1], parts[2]);
                }
            }
        }

        return locale;
    }

    public static Locale getTtsLocale(Context context) {
        // When nothing is stored, the default string yields the device default locale.
        String savedLocale = PreferencesHelper.getStringPref(context, "tts_lang", AppSettings.getLocaleSeparator());
        return AppSettings.parseLocale(savedLocale);
    }
}
