/*
 * Keeps the login configuration for the host and Archtics backends in memory and writes each one
 * to its own local file, so a new manager can restore both from storage in its constructor. The
 * setters build a new configuration from the argument, replace the matching field and store it;
 * the getters then read API keys and client ids from those fields. The UWD and consumer keys fall
 * back from host to Archtics, while the client id looks only at the requested backend. The setters
 * and the three key getters are synchronized on the manager, but loadLoginConfiguration and
 * getClientId are not.
 */
package com.dranotix.tickets.login.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dranotix.tickets.datastore.TmxObjectDataStorage;
import com.dranotix.tickets.login.TMLoginApi;
import com.dranotix.tickets.util.Log;

public class TmxLoginConfigManager {

    private static final String TAG = TmxLoginConfigManager.class.getSimpleName();
    /**
     * The storage file name is this prefix, then the backend name as string concatenation renders
     * it, then the extension, so each backend reads and writes its own file.
     */
    private static final String LOGIN_CONFIGURATION_STORAGE = "login_configuration";
    private static final String LOGIN_CONFIGURATION_STORAGE_EXT = ".dat";

    private Context mContext;

    private TMLoginConfiguration mHostLoginConfiguration;
    private TMLoginConfiguration mArchticsLoginConfiguration;

    public TmxLoginConfigManager(Context context) {
        this.mContext = context;
        // Both fields are still null when these calls run, so loadLoginConfiguration skips its
        // in-memory shortcut and reads each configuration from its file.
        mHostLoginConfiguration = loadLoginConfiguration(TMLoginApi.BackendName.HOST);
        mArchticsLoginConfiguration = loadLoginConfiguration(TMLoginApi.BackendName.ARCHTICS);
    }

    /***
     * Setup configuration objects with host parameters
     * This method will store the TMLoginConfiguration object for later use.
     * Both Host and Archtics tenants requires to have separate setup configuration object.
     * @param tmLoginConfiguration host configuration
     */
    public synchronized void setHostLoginConfiguration(@NonNull TMLoginConfiguration tmLoginConfiguration) {
        Log.d(TAG, "setHostLoginConfiguration() called with: configuration = [" + tmLoginConfiguration + "]");
        // Only a HOST configuration is accepted; an Archtics one is rejected with an error log,
        // and any other backend name is ignored without a log.
        if (tmLoginConfiguration.getBackendName() == TMLoginApi.BackendName.HOST) {
            mHostLoginConfiguration = new TMLoginConfiguration(tmLoginConfiguration); // create a new instance
            storeLoginConfiguration(mHostLoginConfiguration);
        } else if (tmLoginConfiguration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
            Log.e(TAG, "Archtics config object cannot be used to config host.");
        }
    }

    /***
     * Setup configuration objects with archtics parameters
     * This method will store the TMLoginConfiguration object for later use
     * Both Host and Archtics tenants requires to have separate setup configuration object.
     * @param tmLoginConfiguration archtics configuration
     */
    public synchronized void setArchticsLoginConfiguration(@NonNull TMLoginConfiguration tmLoginConfiguration) {
        Log.d(TAG, "setArchticsLoginConfiguration() called with: configuration = [" + tmLoginConfiguration + "]");
        // Mirror of the host setter: HOST is rejected with an error log, ARCHTICS replaces the
        // field and its file, and any other backend is ignored.
        if (tmLoginConfiguration.getBackendName() == TMLoginApi.BackendName.HOST) {
            Log.e(TAG, "Host config object cannot be used to config archtics.");
        } else if (tmLoginConfiguration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
            mArchticsLoginConfiguration = new TMLoginConfiguration(tmLoginConfiguration); // create a new instance
            storeLoginConfiguration(mArchticsLoginConfiguration);
        }
    }

    private void storeLoginConfiguration(@NonNull TMLoginConfiguration loginConfiguration) {
        Log.d(TAG, "storeLoginConfiguration() called with: loginConfiguration = [" + loginConfiguration + "]");
        // A new storage helper is built for every write, and a failed write only logs, so the
        // in-memory configuration stays updated even when the file is not.
        TmxObjectDataStorage<TMLoginConfiguration> tmxObjectDataStorage = new TmxObjectDataStorage<>(mContext);
        if (!tmxObjectDataStorage.storeLatestDataToLocalFile(
                loginConfiguration,
                LOGIN_CONFIGURATION_STORAGE + loginConfiguration.getBackendName() + LOGIN_CONFIGURATION_STORAGE_EXT) ) {
            Log.e(TAG, "Cannot store loginConfiguration");
        }
    }

    /***
     * Load login configuration object, from memory if already set, otherwise from local storage.
     */
    public TMLoginConfiguration loadLoginConfiguration(TMLoginApi.BackendName backendName){
        // The in-memory value wins only for HOST and ARCHTICS when that field is set; otherwise
        // the file is read on every call, and the result is returned without being kept in the
        // field.
        if (backendName == TMLoginApi.BackendName.HOST && mHostLoginConfiguration != null) return mHostLoginConfiguration;
        if (backendName == TMLoginApi.BackendName.ARCHTICS && mArchticsLoginConfiguration != null) return mArchticsLoginConfiguration;
        Log.d(TAG, "loadLoginConfiguration() called with: backendName = [" + backendName + "]");
        TmxObjectDataStorage<TMLoginConfiguration> tmxObjectDataStorage = new TmxObjectDataStorage<>(mContext);
        return tmxObjectDataStorage.getLatestKnownDataFromLocalFile(LOGIN_CONFIGURATION_STORAGE + backendName + LOGIN_CONFIGURATION_STORAGE_EXT);
    }

    public synchronized String getArchticsApiKey(){
        // Returns the Archtics key as set, with no emptiness check, unlike the UWD and consumer
        // getters; the empty string comes back only when there is no Archtics configuration.
        if (mArchticsLoginConfiguration != null){
            return mArchticsLoginConfiguration.mArchticsApiKey;
        }
        Log.e(TAG, "Archtics configuration object is null.");
        return "";
    }

    public synchronized String getUwdApiKey(){
        // Host takes priority: a non-empty host UWD key is used first, then the Archtics one, then
        // the empty string. Example: an empty host key and a set Archtics key return the Archtics
        // key.
        if (mHostLoginConfiguration != null && !TextUtils.isEmpty(mHostLoginConfiguration.mUwdApiKey)){
            return mHostLoginConfiguration.mUwdApiKey;
        }
        if (mArchticsLoginConfiguration != null && !TextUtils.isEmpty(mArchticsLoginConfiguration.mUwdApiKey)){
            return mArchticsLoginConfiguration.mUwdApiKey;
        }
        Log.e(TAG, "Configuration object or UWD key is empty.");
        return "";
    }

    public synchronized String getConsumerApiKey(){
        // Same host-then-Archtics fallback as getUwdApiKey, applied to the consumer key.
        if (mHostLoginConfiguration != null && !TextUtils.isEmpty(mHostLoginConfiguration.mConsumerKey)){
            return mHostLoginConfiguration.mConsumerKey;
        }
        if (mArchticsLoginConfiguration != null && !TextUtils.isEmpty(mArchticsLoginConfiguration.mConsumerKey)){
            return mArchticsLoginConfiguration.mConsumerKey;
        }
        Log.e(TAG, "Configuration object or ConsumerKey key is empty.");
        return "";
    }

    public String getClientId(TMLoginApi.BackendName backendName){
        // The client id is the consumer key of the requested backend only, with no fallback and no
        // error log; any other or null backend name, or an empty key, gives the empty string.
        if (TMLoginApi.BackendName.HOST == backendName){
            if (mHostLoginConfiguration != null && !TextUtils.isEmpty(mHostLoginConfiguration.mConsumerKey)){
                return mHostLoginConfiguration.mConsumerKey;
            }
        }
        if(TMLoginApi.BackendName.ARCHTICS == backendName){
            if (mArchticsLoginConfiguration != null && !TextUtils.isEmpty(mArchticsLoginConfiguration.mConsumerKey)){
                return  mArchticsLoginConfiguration.mConsumerKey;
            }
        }
        return "";
    }

}
