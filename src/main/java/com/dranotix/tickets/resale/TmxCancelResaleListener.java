package com.dranotix.tickets.resale;

/**
 * Callbacks of the cancel-resale dialog to the fragment that opened it (the ticket pager).
 */
public interface TmxCancelResaleListener {
    /**
     * The request that cancels the posting was sent.
     */
    void onResaleDeleteStarted();

    /**
     * The posting was cancelled.
     */
    void onResaleDeleteSuccess(String postingId);

    /**
     * The posting could not be cancelled.
     */
    void onResaleDeleteFailed();
}
