package com.dranotix.tickets.login;

import com.dranotix.tickets.util.Log;

/*package-local*/
final class TmxLoginCounter {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static TmxLoginCounter sInstance = new TmxLoginCounter();
    /**
     * Set by the first increment; cleared when the count reaches zero or on reset.
     */
    private boolean loginIsPending = false;
    private volatile int pendingAccountsNumber = 0;
    private final static String TAG = TmxLoginCounter.class.getSimpleName();

    public static TmxLoginCounter getInstance() {
        return sInstance;
    }

    /**
     * Counts the pending backend logins. Each login request increments the counter and each
     * login response decrements it, so it is known when a login flow has finished.
     */
    synchronized void incLoginRequests() {
        Log.d(TAG, "incLoginRequests() called pending accounts++");
        loginIsPending = true;
        pendingAccountsNumber++;
    }

    /**
     * Called only from hasMoreAccounts, inside its lock; the monitor is re-entrant.
     */
    private synchronized void decLoginRequests() {
        Log.d(TAG, "decLoginRequests() called pending accounts--");
        pendingAccountsNumber--;
    }

    /*package-local*/
    void resetLoginRequests() {
        Log.d(TAG, "resetLoginRequests() called pending accounts=0");
        pendingAccountsNumber = 0;
        loginIsPending = false;
    }

    int getPendingAccountsNumber() {
        Log.d(TAG, "getPendingAccountsNumber() called");
        return pendingAccountsNumber;
    }

    /*package-local*/
    boolean isLoginIsPending() {
        return loginIsPending;
    }

    /**
     * Decrements the pending counter. If no pending requests remain afterwards, the login flow
     * is finished and loginIsPending is switched back to false.
     *
     * @return boolean - true if there are more pending requests, false if no.
     */
    /*package-local*/
    boolean hasMoreAccounts() {
        // Decrement and test share one lock so no increment can slip in between. For example, with
        // two requests the first response returns true (1 left) and the second returns false and
        // clears loginIsPending. Called with no pending request, the count drops below zero and
        // the method returns false.
        boolean hasMoreAccounts = false;
        synchronized (this) {
            decLoginRequests();
            Log.d(TAG, "pending accounts to getUserInfo: " + pendingAccountsNumber);
            hasMoreAccounts = pendingAccountsNumber > 0;
            if (!hasMoreAccounts) {
                loginIsPending = false;
            }
        }
        return hasMoreAccounts;
    }
}
