package com.dranotix.tickets.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dranotix.tickets.customui.TmxWebURLHelper;
import com.dranotix.tickets.datastore.TmxObjectDataStorage;
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi;
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton;
import com.dranotix.tickets.util.CommonUtils;
import com.dranotix.tickets.util.Log;

/**
 * Process-wide entry point for login state, logout and the entrance flag.
 */
public class TMLoginApi {

    // Enum that represents the different methods that the user can use to log in.
    public enum LoginMethod {
        CONVENTIONAL,
        AUTOMATIC,
        FINGERPRINT
    }

    public enum BackendName {
        HOST,
        ARCHTICS,
        MICROFLEX,
        SPORTXR
    }

    private static TMLoginApi mInstance;

    private Context mContext;
    public BackendName mReloginPreviousBackend;
    public boolean mIsEntrance = false;

    private static final String TAG = TMLoginApi.class.getSimpleName();

    public static final String COUNTDOWN_TIMER_NUM_OF_SEC_KEY = "CountDown_Timer_Num_Of_Sec_Key";
    public static final String BACKEND_NAME_KEY = "Backend_Name_Key";
    public static final String GOTO_FLOW = "goto_flow_param";
    public static final int FLOW_CREATE_ACCOUNT = 10;
    public static final int FLOW_FORGOT_PASSWORD = 20;

    /**
     * Not synchronized. Every call replaces the stored context with the application context of
     * the one passed in.
     */
    public static TMLoginApi getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new TMLoginApi(context);
        }
        mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }

    private TMLoginApi(final Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isLoggedIn(BackendName backendName) {

        // A backend counts as logged in only while its access token is non-empty; both null and ""
        // mean logged out.
        if (TextUtils.isEmpty(TokenManager.getInstance(mContext).getAccessToken(backendName))) {
            return false;
        } else {
            return true;
        }
    }

    public void logIn(BackendName backendName, @Nullable PresenceLoginListener loginListener, FragmentActivity hostActivity) {
        Intent intent = TicketsSDKSingleton.INSTANCE.getLoginIntent(hostActivity);
        // With no login intent, nothing is started and no listener callback fires.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hostActivity.startActivity(intent);
        }
    }

    /**
     * Reports the logout and clears the stored login data of the user for the given backend.
     *
     * @param backendName backend name.
     */
    private void logOutOperations(BackendName backendName) {
        // Reported first so the tracked logout can still read the member stored for this backend
        // before any state is cleared.
        reportLogoutAnalyticsEvent(backendName);
        clearLoginState(backendName);
    }

    /**
     * Clear data storage for current backend
     *
     * @param backendName backend name.
     */
    private void clearLoginState(BackendName backendName) {
        // Only HOST and MICROFLEX keep an HMAC id and do-not-sell flag here. ARCHTICS and SPORTXR
        // skip that step, but all four still get their cached events and saved web state cleared
        // below.
        switch (backendName) {
            case HOST:
                // An empty string, not null, marks the id as unset.
                TokenManager.getInstance(mContext).setHostHmacId("");
                TokenManager.getInstance(mContext).setHostDoNotSell(false);
                break;
            case MICROFLEX:
                TokenManager.getInstance(mContext).setMfxHmacId("");
                TokenManager.getInstance(mContext).setMfxDoNotSell(false);
                break;
            case ARCHTICS:
            case SPORTXR:
                break;
        }
        CommonUtils.removeCacheEvents(mContext, backendName);
        TmxWebURLHelper.clearSavedState();
    }

    /**
     * Logs out of the Host, Archtics and Microflex backends and clears the cache.
     */
    public void logOutAll() {

        Log.d(TAG, "logOutAll() called");

        // SPORTXR is not part of this sequence.
        logOutOperations(BackendName.HOST);
        logOutOperations(BackendName.ARCHTICS);
        logOutOperations(BackendName.MICROFLEX);

        // Runs after the per-backend steps and deletes every stored file, not just those of the
        // three backends.
        clearCache();
    }

    /**
     * Clear cache
     */
    private void clearCache() {
        Log.d(TAG, "clearCache() called");
        new TmxObjectDataStorage<>(mContext).deleteAllFiles();
    }

    /**
     * Tracks the logout with the email of the stored member, read before the member data is cleared.
     * @param backendName backend name.
     */
    private void reportLogoutAnalyticsEvent(BackendName backendName) {
        UserInfoManager userInfoManager = UserInfoManager.getInstance(mContext);
        UserInfoManager.MemberInfo member = userInfoManager.getMemberInfoFromStorage(backendName);
        // Falls back to "" when no member is stored for the backend.
        String email = "";
        if (member != null) {
            email = member.getEmail();
        }
        TmxProxyAnalyticsApi
                .getInstance(mContext)
                .trackLogout(email, backendName);
    }

    public void setEntranceStart() {
        mIsEntrance = true;
    }

    public void setEntranceCompleted() {
        mIsEntrance = false;
    }

    boolean isEntrance() {
        return mIsEntrance;
    }
}
