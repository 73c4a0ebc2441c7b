/*
 * Keeps the configuration the authentication SDK fetched in one instance per process and persists
 * it, so it can be read after a restart without fetching again. setConfiguration splits the
 * fetched Apigee data. The host and Archtics login configurations go to TmxLoginConfigManager.
 * Everything else (consumer key, client name, locale, logo, SportXR settings, MFA and feature
 * flags) goes into one shared-preferences batch. The getters read those preferences back, each
 * with its own default for a key that was never written, and the market checks compare the stored
 * locale with fixed language-region tags.
 */
package com.dranotix.tickets.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.authenticationsdk.Base;
import com.dranotix.authenticationsdk.FanEducation;
import com.dranotix.authenticationsdk.Federated;
import com.dranotix.authenticationsdk.LoginFlow;
import com.dranotix.authenticationsdk.MFAConfiguration;
import com.dranotix.authenticationsdk.ModernAccounts;
import com.dranotix.authenticationsdk.SportXR;
import com.dranotix.authenticationsdk.TMApigeeConfig;
import com.dranotix.tickets.eventlist.EventSource;
import com.dranotix.tickets.login.config.TMLoginConfiguration;
import com.dranotix.tickets.login.config.TmxLoginConfigManager;
import com.dranotix.tickets.newarchitecture.gameday.GameDayManager;
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton;
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.ApigeeSetter;
import com.dranotix.tickets.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The configuration of the old tickets SDK. The authentication SDK's Apigee configuration is handed
 * in through {@link #setConfiguration}; its values are kept in shared preferences (and the login
 * configurations in TmxLoginConfigManager's files), so they are read back after a restart.
 */
public class ConfigManager implements ApigeeSetter {

    private static final String TAG = ConfigManager.class.getSimpleName();
    /**
     * Name of the private preferences file that holds every key below.
     */
    private static final String CONFIG_FILE = "presence_sdk_config";

    /**
     * setConfiguration writes all of these keys except KEY_HOST_ENVIRONMENT, which only
     * setHostEnvironment writes.
     */
    private static final String KEY_CONSUMER_KEY = "consumer_key";
    private static final String KEY_TEAM_DISPLAY_NAME = "team_display_name";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_LOGO_URL = "logo_url";
    private static final String KEY_HOST_ENVIRONMENT = "host_environment";
    private static final String KEY_SPORTXR = "sportxr";
    private static final String KEY_HOST_LOGIN = "host_login";
    private static final String KEY_ARCHTICS_LOGIN = "archtics_login";
    private static final String KEY_ACCOUNT_SWITCH = "account_switch_enabled";
    private static final String KEY_BARCODE_V2 = "barcode_v2_enabled";
    private static final String KEY_PREFETCH = "prefetch_tickets_enabled";
    private static final String KEY_ASSIGN_FLOW = "assign_flow_enabled";
    private static final String KEY_ASSIGN_FLOW_URLS = "assign_flow_learn_more_urls";
    private static final String KEY_TRANSFER = "transfer_enabled";
    private static final String KEY_FORCE_HOST_WEB_TRANSFER = "force_host_web_transfer";
    private static final String KEY_FORCE_ARCHTICS_WEB_TRANSFER = "force_archtics_web_transfer";
    private static final String KEY_DEVICE_BINDING = "safetix_device_binding_enabled";
    private static final String KEY_RESALE_TIP = "resale_tip_enabled";
    private static final String KEY_ICCP_FETCH = "use_iccp_tickets_fetch";
    private static final String KEY_UPSELL_ADD_ONS = "upsell_add_ons_enabled";
    private static final String KEY_MFA_HOST = "mfa_host_enabled";
    private static final String KEY_MFA_ARCHTICS = "mfa_archtics_enabled";
    private static final String KEY_MFA_MICROFLEX = "mfa_microflex_enabled";
    private static final String KEY_SPORTXR_CONSUMER_KEY = "sportxr_consumer_key";
    private static final String KEY_SPORTXR_TENANT_ID = "sportxr_tenant_id";
    private static final String KEY_SPORTXR_REDIRECT_SCHEME = "sportxr_redirect_scheme";
    private static final String KEY_SPORTXR_SCOPE = "sportxr_scope";
    private static final String KEY_SPORTXR_COOKIE_NAME = "sportxr_cookie_name";

    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    private static ConfigManager sInstance;

    private final SharedPreferences mPreferences;
    /**
     * Owns the stored login configurations per backend; the key, client id and login configuration
     * getters delegate to it.
     */
    private final TmxLoginConfigManager mLoginConfigManager;
    /**
     * Created once with this instance and handed out by getConfigurationWrapper.
     */
    private final ConfigurationWrapper mConfigurationWrapper;

    /**
     * In-memory copies of two flags. They are loaded from preferences at construction and
     * overwritten by setConfiguration before it writes them back, so the fields and the stored
     * values agree after each configuration.
     */
    public boolean mBarcodeV2Enabled;
    public boolean mPrefetchEnabled;

    /**
     * Synchronized so two threads can't each create an instance. Only the application context is
     * kept, so no Activity passed in stays referenced.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private ConfigManager(Context context) {
        mPreferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        mLoginConfigManager = new TmxLoginConfigManager(context);
        mConfigurationWrapper = new ConfigurationWrapper(this);
        // Both flags read as false until a configuration has been stored once.
        mBarcodeV2Enabled = mPreferences.getBoolean(KEY_BARCODE_V2, false);
        mPrefetchEnabled = mPreferences.getBoolean(KEY_PREFETCH, false);
    }

    /**
     * Takes over the configuration the authentication SDK fetched: the host and Archtics login
     * configurations, the locale (the market) and the feature flags.
     */
    @Override
    public synchronized void setConfiguration(@NonNull ApigeeConfigurationData apigeeConfigurationData) {
        TMApigeeConfig config = apigeeConfigurationData.getConfiguration();
        Base base = config.getBase();
        Federated federated = config.getFederated();
        ModernAccounts modernAccounts = config.getModernAccounts();
        SportXR sportXR = config.getSportXR();
        MFAConfiguration mfa = config.getMfaConfiguration();
        FanEducation fanEducation = config.getFanEducation();

        ApigeeResponseMapper mapper = new ApigeeResponseMapper();
        // A backend counts as having a login when the federated block has a non-empty consumer key
        // for it, or when the modern accounts block has an entry for it. For example, a federated
        // host with an empty key still gives true if modernAccounts has a host entry.
        boolean hostLogin = (federated != null && federated.getHost() != null
                && !TextUtils.isEmpty(federated.getHost().getConsumerKey()))
                || (modernAccounts != null && modernAccounts.getHost() != null);
        boolean archticsLogin = (federated != null && federated.getArchtics() != null
                && !TextUtils.isEmpty(federated.getArchtics().getConsumerKey()))
                || (modernAccounts != null && modernAccounts.getArchtics() != null);
        // Only a federated block with a non-empty consumer key replaces the stored host login
        // configuration; otherwise this method leaves the stored one untouched.
        if (federated != null && federated.getHost() != null && !TextUtils.isEmpty(federated.getHost().getConsumerKey())) {
            mLoginConfigManager.setHostLoginConfiguration(mapper.buildHostTMLoginConfiguration(config));
        }
        if (federated != null && federated.getArchtics() != null && !TextUtils.isEmpty(federated.getArchtics().getConsumerKey())) {
            // Same rule for Archtics, whose configuration is also built with the client name.
            mLoginConfigManager.setArchticsLoginConfiguration(
                    mapper.buildArchticsTMLoginConfiguration(config, apigeeConfigurationData.getClientName()));
        }

        // base is read without a null check, as are fanEducation and gameday below, so the fetched
        // configuration must carry those blocks. An empty base locale falls back to the federated
        // locale, and then to "en-US" when it is written.
        String locale = base.getLocaleString();
        if (TextUtils.isEmpty(locale) && federated != null) locale = federated.getLocale();

        // Kept as a map here and stored below as a JSON object string, which
        // getAssignFlowLearnMoreURLs parses back.
        Map<String, String> learnMoreUrls = base.getAssignFlowLearnMoreURLs();
        // The fields are set before the write so the batch below stores the same values the fields
        // now hold.
        mBarcodeV2Enabled = base.getBarcodeV2Enabled();
        mPrefetchEnabled = base.getPrefetchTicketsEnabled();
        // The game-day setting goes straight to GameDayManager and is not stored in these
        // preferences.
        GameDayManager.Companion.getInstance().setApigeeGameDay(config.getGameday().getEnabled(), config.getGameday().getRedirectURL());

        // One editor batch committed with apply, so the values are visible to readers at once and
        // reach disk in the background. A null string put here removes that key, so a missing
        // SportXR block or missing URL map clears earlier values. Boolean.TRUE.equals turns a null
        // flag into false.
        mPreferences.edit()
                .putString(KEY_CONSUMER_KEY, apigeeConfigurationData.getConsumerKey())
                .putString(KEY_TEAM_DISPLAY_NAME, apigeeConfigurationData.getClientName())
                .putString(KEY_LOCALE, TextUtils.isEmpty(locale) ? "en-US" : locale)
                .putString(KEY_LOGO_URL, base.getLogoURL())
                .putBoolean(KEY_SPORTXR, base.getLoginFlow() == LoginFlow.SportXR.INSTANCE)
                .putBoolean(KEY_HOST_LOGIN, hostLogin)
                .putBoolean(KEY_ARCHTICS_LOGIN, archticsLogin)
                .putBoolean(KEY_ACCOUNT_SWITCH, base.getAccountSwitchEnabled())
                .putBoolean(KEY_BARCODE_V2, mBarcodeV2Enabled)
                .putBoolean(KEY_PREFETCH, mPrefetchEnabled)
                .putBoolean(KEY_ASSIGN_FLOW, Boolean.TRUE.equals(config.getAssignFlowEnabled()))
                .putString(KEY_ASSIGN_FLOW_URLS, learnMoreUrls == null ? null : new JSONObject(learnMoreUrls).toString())
                .putBoolean(KEY_TRANSFER, Boolean.TRUE.equals(config.isTransferEnabled()))
                .putBoolean(KEY_FORCE_HOST_WEB_TRANSFER, config.getForceHostWebTransfer())
                .putBoolean(KEY_FORCE_ARCHTICS_WEB_TRANSFER, config.getForceArchticsWebTransfer())
                .putBoolean(KEY_DEVICE_BINDING, Boolean.TRUE.equals(config.isSafetixDeviceBindingEnabled()))
                .putBoolean(KEY_RESALE_TIP, fanEducation.getResaleTipEnabled())
                .putBoolean(KEY_ICCP_FETCH, Boolean.TRUE.equals(config.getShouldUseICCPTicketsFetch()))
                .putBoolean(KEY_UPSELL_ADD_ONS, Boolean.TRUE.equals(config.getUpsellAddOnsEnabled()))
                .putBoolean(KEY_MFA_HOST, mfa != null && mfa.getMfaHostEnabled())
                .putBoolean(KEY_MFA_ARCHTICS, mfa != null && mfa.getMfaArchticsEnabled())
                .putBoolean(KEY_MFA_MICROFLEX, mfa != null && mfa.getMfaMicroflexEnabled())
                .putString(KEY_SPORTXR_CONSUMER_KEY, sportXR == null ? null : sportXR.getConsumerKey())
                .putString(KEY_SPORTXR_TENANT_ID, sportXR == null ? null : sportXR.getTenantId())
                .putString(KEY_SPORTXR_REDIRECT_SCHEME, sportXR == null ? null : sportXR.getRedirectScheme())
                .putString(KEY_SPORTXR_SCOPE, sportXR == null ? null : sportXR.getScope())
                .putString(KEY_SPORTXR_COOKIE_NAME, sportXR == null ? null : sportXR.getCookieName())
                .apply();
        Log.d(TAG, "setConfiguration() done for client " + apigeeConfigurationData.getClientName());
    }

    // region keys and login configurations

    /**
     * The API key sent as X-API-Key; the one of the login configurations when none was handed in.
     */
    public String getConsumerApiKey() {
        // A missing or empty stored key both count as none; in that case the login configuration
        // manager's key is used.
        String key = mPreferences.getString(KEY_CONSUMER_KEY, null);
        return TextUtils.isEmpty(key) ? mLoginConfigManager.getConsumerApiKey() : key;
    }

    public String getArchticsApiKey() {
        return mLoginConfigManager.getArchticsApiKey();
    }

    public String getClientId(TMLoginApi.BackendName backendName) {
        return mLoginConfigManager.getClientId(backendName);
    }

    public TMLoginConfiguration getLoginConfiguration(TMLoginApi.BackendName backendName) {
        return mLoginConfigManager.loadLoginConfiguration(backendName);
    }

    /**
     * Empty until a configuration has been stored.
     */
    public String getTeamDisplayName() {
        return mPreferences.getString(KEY_TEAM_DISPLAY_NAME, "");
    }

    /**
     * The team's logo; null when the configuration has none.
     */
    @Nullable
    public String getLogoUrl() {
        return mPreferences.getString(KEY_LOGO_URL, null);
    }

    public ConfigurationWrapper getConfigurationWrapper() {
        return mConfigurationWrapper;
    }

    /**
     * Rebuilt from preferences on each call. The fifth argument is always null, and every other
     * field is null when no SportXR block was stored.
     */
    public SportsXRServiceSettings getSportsXRServiceSettings() {
        return new SportsXRServiceSettings(
                mPreferences.getString(KEY_SPORTXR_CONSUMER_KEY, null),
                mPreferences.getString(KEY_SPORTXR_TENANT_ID, null),
                mPreferences.getString(KEY_SPORTXR_REDIRECT_SCHEME, null),
                mPreferences.getString(KEY_SPORTXR_SCOPE, null),
                null,
                mPreferences.getString(KEY_SPORTXR_COOKIE_NAME, null));
    }

    // endregion

    // region market

    public void setHostEnvironment(TicketsSDKSingleton.HostEnvironment hostEnvironment) {
        // Stored by enum name so getHostEnvironment can parse it back with valueOf.
        mPreferences.edit().putString(KEY_HOST_ENVIRONMENT, hostEnvironment.name()).apply();
    }

    public TicketsSDKSingleton.HostEnvironment getHostEnvironment() {
        // Defaults to US when never set. valueOf throws IllegalArgumentException if the stored
        // name matches no constant.
        return TicketsSDKSingleton.HostEnvironment.valueOf(
                mPreferences.getString(KEY_HOST_ENVIRONMENT, TicketsSDKSingleton.HostEnvironment.US.name()));
    }

    /**
     * Decided by the host environment, not by the locale that isUK reads.
     */
    public boolean isUKEnvironment() {
        return getHostEnvironment() == TicketsSDKSingleton.HostEnvironment.UK;
    }

    /**
     * The configured locale, a language-region tag such as "en-US"; it tells the market.
     */
    public String getLocale() {
        return mPreferences.getString(KEY_LOCALE, "en-US");
    }

    /**
     * Exact but case-insensitive match. For example, "EN-us" counts for "en-US", but "en" or
     * "en_US" does not.
     */
    private boolean isLocale(String... tags) {
        String locale = getLocale();
        for (String tag : tags) {
            if (tag.equalsIgnoreCase(locale)) return true;
        }
        return false;
    }

    public boolean isUS() {
        return isLocale("en-US", "es-US");
    }

    public boolean isCanada() {
        return isLocale("en-CA", "fr-CA");
    }

    public boolean isMx() {
        return isLocale("es-MX", "en-MX");
    }

    public boolean isUK() {
        return isLocale("en-GB");
    }

    public boolean isIE() {
        return isLocale("en-IE");
    }

    public boolean isAustralia() {
        return isLocale("en-AU");
    }

    public boolean isNewZealand() {
        return isLocale("en-NZ");
    }

    /**
     * True outside North America (US, Canada and Mexico).
     */
    public boolean isNotNA() {
        // Any locale other than the six tags checked by isUS, isCanada and isMx counts, for
        // example "en-GB" or "de-DE".
        return !isUS() && !isCanada() && !isMx();
    }

    /**
     * True for the Clippers team app, whose Archtics client id is "clippers..." (e.g. "clippers.sdk").
     */
    public boolean isClippers() {
        // Lower-cased with Locale.ROOT so the result doesn't depend on the device language;
        // "Clippers.SDK" matches, for example.
        return getClientId(TMLoginApi.BackendName.ARCHTICS).toLowerCase(Locale.ROOT).startsWith("clippers");
    }

    // endregion

    // region login flow and feature flags

    public boolean isSportXR() {
        // True when the stored base login flow was SportXR.
        return mPreferences.getBoolean(KEY_SPORTXR, false);
    }

    /**
     * True when only the Archtics login is configured, no host login.
     */
    public boolean isArchticsOnly() {
        // Archtics true and host false gives true; both true gives false. Before any configuration
        // both keys default to false, which also gives false.
        return mPreferences.getBoolean(KEY_ARCHTICS_LOGIN, false) && !mPreferences.getBoolean(KEY_HOST_LOGIN, false);
    }

    public boolean isAccountSwitchEnabled() {
        return mPreferences.getBoolean(KEY_ACCOUNT_SWITCH, false);
    }

    public boolean isAssignFlowEnabled() {
        return mPreferences.getBoolean(KEY_ASSIGN_FLOW, false);
    }

    /**
     * The assign flow's "learn more" page per web locale (e.g. "en-us"); empty when none is set.
     */
    public Map<String, String> getAssignFlowLearnMoreURLs() {
        // A new map on every call, filled from the stored JSON object.
        Map<String, String> urls = new HashMap<>();
        String json = mPreferences.getString(KEY_ASSIGN_FLOW_URLS, null);
        // The key is absent when no configuration was stored or when the fetched map was null,
        // since storing null removed it.
        if (json == null) return urls;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                urls.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot read the assign flow URLs", e);
        }
        return urls;
    }

    public boolean isTransferEnabled() {
        return mPreferences.getBoolean(KEY_TRANSFER, false);
    }

    public boolean isForceHostWebTransfer() {
        return mPreferences.getBoolean(KEY_FORCE_HOST_WEB_TRANSFER, false);
    }

    public boolean isForceArchticsWebTransfer() {
        return mPreferences.getBoolean(KEY_FORCE_ARCHTICS_WEB_TRANSFER, false);
    }

    public boolean isSafetixDeviceBindingEnabled() {
        return mPreferences.getBoolean(KEY_DEVICE_BINDING, false);
    }

    public boolean isResaleTipEnabled() {
        // Unlike the other flags, this one defaults to true when it was never stored.
        return mPreferences.getBoolean(KEY_RESALE_TIP, true);
    }

    public boolean shouldUseICCPFetchTickets() {
        return mPreferences.getBoolean(KEY_ICCP_FETCH, false);
    }

    public boolean getUpsellAddOnsEnabled() {
        return mPreferences.getBoolean(KEY_UPSELL_ADD_ONS, false);
    }

    /**
     * Whether MFA guards the tickets of the given source; only host, Archtics and Microflex have it.
     */
    public boolean isMfaEnabledForSource(@Nullable EventSource source) {
        // A null source, and any source other than the three below, counts as having no MFA.
        if (source == null) return false;
        switch (source) {
            case HOST:
                return mPreferences.getBoolean(KEY_MFA_HOST, false);
            case ARCHTICS:
                return mPreferences.getBoolean(KEY_MFA_ARCHTICS, false);
            case MICROFLEX:
                return mPreferences.getBoolean(KEY_MFA_MICROFLEX, false);
            default:
                return false;
        }
    }

    // endregion
}
