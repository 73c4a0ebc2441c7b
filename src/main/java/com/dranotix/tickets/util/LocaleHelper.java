package com.dranotix.tickets.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.tickets.util.locale.LocaleDependencies;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Locale helper lets you set languages and regions
 */
public class LocaleHelper {

    public static final String LOCALE_UK = "en-GB";
    public static final String LOCALE_IE = "en-IE";
    public static final String LOCALE_MEXICO = "es-MX";
    public static final String LOCALE_NEW_ZEALAND = "en-NZ";
    public static final String LOCALE_SE = "sv-SE";
    public static final String LOCALE_AUSTRALIA = "en-AU";
    private static final String TMX_HEADER_ACCEPT_LANGUAGE_VALUE = "en-us";
    private static final String PREF_LOCALE = "presence_sdk_pref_locale";
    private static final String TAG = "Locale Helper";

    /**
     * Gets current accept language value.
     *
     * @return accept language value
     */
    public static String getAcceptLanguageHeader() {

        // Produces a JSON array string, e.g. en_US and fr_FR give ["en-US","fr-FR"]. An empty list
        // gives ["en-us"].
        LocaleList localeList = LocaleList.getDefault();

        ArrayList<String> mLocaleStrings = new ArrayList<>();

        if (!localeList.isEmpty()) {
            for (int i = 0; i < localeList.size(); i++) {
                mLocaleStrings.add(localeList.get(i).toString().replace("_", "-"));
            }
        } else {
            mLocaleStrings.add(TMX_HEADER_ACCEPT_LANGUAGE_VALUE);
        }

        JSONArray jsonArray = new JSONArray(mLocaleStrings);

        return jsonArray.toString();
    }

    /**
     * Saves the forced locale in the default shared preferences.
     */
    public static void saveForcedLocale(@NonNull Context context, @Nullable String countryCode) {
        // Passing null is treated by SharedPreferences as removing the key.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LOCALE, countryCode).apply();
    }

    // Retrieve last saved forced locale
    @Nullable
    public static String getForcedLocale(@NonNull Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LOCALE, null);
    }

    /**
     * Order matters!
     * <p>
     * A forced Australian locale is returned as is; a default Australian locale is replaced by en_US;
     * otherwise the default locale is returned.
     */
    public static String getLocale(@NonNull Context context) {
        String savedLocale = getForcedLocale(context);
        String country = "AU";
        // This is a substring match, so any saved value containing "AU", such as "en-AU", is
        // returned in its saved form. That form may use "-", while the branches below return "_"
        // forms like "en_US".
        if ((savedLocale != null) && (savedLocale.contains(country))) {
            return savedLocale; // forced Australian locale
        }

        if ((Locale.getDefault() != null) && (country.equals(Locale.getDefault().getCountry()))) {

            return Locale.US.toString();

        } else if (Locale.getDefault() != null) {
            return Locale.getDefault().toString();
        } else {
            // No locale at all!
            return "";
        }
    }

    /**
     * @return a {@link String} object containing the uppercase two-letter ISO-3166 code for the country of the
     * default locale or an empty string if no country is defined.
     */
    public static String getCountryISO() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns context with forced locale if "forced locale"
     * sharedPreference exists.
     */
    public static Context getLocalizedContextIfAvailable(@NonNull Context context) {
        String forcedLocaleString = getForcedLocale(context);
        if (forcedLocaleString != null) {
            // A forced en_US locale is ignored
            if (Locale.US.toString().equals(forcedLocaleString.replace("-", "_"))) {
                Log.e(TAG, "apigee forced 'en_US' locale - do not do that! This prevents user to switch locale on device");
            } else {
                Log.d(TAG, "LOCALE is FORCED:" + forcedLocaleString);
                return getLocalizedContext(context, forcedLocaleString);
            }
        } else if ((Locale.getDefault() != null) && ("AU".equals(Locale.getDefault().getCountry()))) {
            return getLocalizedContext(context, Locale.US.toString().replace("_", "-"));
        }
        return context;
    }

    /**
     * Returns a new context with localized resources from the given locale string
     *
     * @param localeString {@link String} with "en-US" or "en-GB" format
     */
    private static Context getLocalizedContext(@NonNull Context context, @NonNull String localeString) {
        // Only "-" splits, e.g. "en-GB" gives language en and country GB. Extra parts are dropped,
        // and an underscore form stays one language string.
        String[] localeStrings = localeString.split("-");
        Locale locale = localeStrings.length > 1 ? new Locale(localeStrings[0], localeStrings[1]) : new Locale(localeStrings[0]);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);

        return context.createConfigurationContext(config);
    }

    public static String getLocaleForWeb(Context mContext) {
        // A locale printing as en_US becomes "en-us".
        return new LocaleDependencies(mContext)
                .getGetLocale()
                .determineValidLocale()
                .toString()
                .toLowerCase()
                .replace("_", "-");
    }
}
