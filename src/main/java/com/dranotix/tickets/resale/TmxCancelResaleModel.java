/*
 * Cancels one resale posting: the constructor recovers the ticket to cancel, deleteResale queues
 * an authenticated DELETE request on the shared request queue, and the network callbacks report
 * the outcome to the listener. The request carries an access token chosen by the ticket's source
 * backend. A successful response passes the posting id to the listener and then sends the
 * resale-cancelled analytics event. Callbacks that arrive after clearState find no listener, so
 * neither the listener nor the analytics are reached.
 */
package com.dranotix.tickets.resale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.tickets.eventanalytic.AnalyticsApi;
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi;
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.Action;
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData;
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate;
import com.dranotix.tickets.eventlist.EventSource;
import com.dranotix.tickets.login.TMLoginApi;
import com.dranotix.tickets.login.TokenManager;
import com.dranotix.tickets.network.RequestTag;
import com.dranotix.tickets.network.TmxNetworkRequest;
import com.dranotix.tickets.network.TmxNetworkRequestListener;
import com.dranotix.tickets.network.TmxNetworkRequestQueue;
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener;
import com.dranotix.tickets.network.TmxNetworkResponseListener;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.PresenceSdkFileUtils;
import com.dranotix.tickets.util.ResaleUrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TmxCancelResaleModel implements TmxNetworkRequestListener {
    private static final String TAG = TmxCancelResaleModel.class.getSimpleName();
    private Context mContext;
    private TmxNetworkRequestQueue mRequestQueue;
    private TmxCancelResaleListener mListener;
    private EventTicket mEventTicket;
    private TmxCancelResalePresenter mPresenter;

    /**
     * Only the first ticket of the stored list named by the "cancelled_event_ticket" argument is
     * used; a null bundle or an empty list leaves a blank EventTicket, so mEventTicket is set once
     * the constructor returns normally.
     */
    TmxCancelResaleModel(Context mContext, TmxCancelResalePresenter mPresenter, Bundle arg) {
        this.mContext = mContext;
        this.mPresenter = mPresenter;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);
        if (arg == null) {
            mEventTicket = new EventTicket();
            return;
        } else {
            List<EventTicket> ticketList = PresenceSdkFileUtils.retrieveTicketList(this.mContext, arg.getString("cancelled_event_ticket"));
            if (!ticketList.isEmpty()) {
                mEventTicket = ticketList.get(0);
            }
        }
        if (mEventTicket == null ) {
            mEventTicket = new EventTicket();
        }
    }

    void setListener(TmxCancelResaleListener tmxCancelResaleListener) {
        Log.d(TAG, "setListener() called with: tmxCancelResaleListener = [" + tmxCancelResaleListener + "]");
        mListener = tmxCancelResaleListener;
    }

    /**
     * Drops the listener, context and presenter while keeping the request queue and ticket; a
     * request already queued can still complete, but its callbacks then reach no listener.
     */
    void clearState() {
        Log.d(TAG, "clearState() called");
        mListener = null;
        mContext = null;
        mPresenter = null;
    }

    /**
     * The listener is told the deletion started before anything is queued. The body is an empty
     * string, the URL is built from the ticket, and the result comes back later through onResponse
     * or onError via the wrapping listeners.
     */
    void deleteResale() {
        Log.d(TAG, "deleteResale() called");
        if (mListener != null) {
            mListener.onResaleDeleteStarted();
        }
        String cancelUrl = ResaleUrlUtils.getCancelPostingsUrl(mEventTicket);
        String json = "";
        TmxNetworkRequest ticketRequest = new TmxNetworkRequest(mContext, Request.Method.DELETE, cancelUrl, json,
                new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when the queue sends the request, possibly after clearState.
                // So each case prefers a token from the token manager while a context is held,
                // uses the presenter's token otherwise, and adds no header when both are null.
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                // This check is required because a switch on a null enum throws a
                // NullPointerException; a ticket with no source gets no token header.
                if (TmxCancelResaleModel.this.mEventTicket.getSource() != null) {
                    switch (TmxCancelResaleModel.this.mEventTicket.getSource()) {
                        case HOST:
                            if (TmxCancelResaleModel.this.mContext != null) {
                                headers.put("Access-Token-Host", TokenManager.getInstance(TmxCancelResaleModel.this.mContext).getAccessToken(TMLoginApi.BackendName.HOST));
                            } else if (TmxCancelResaleModel.this.mPresenter != null) {
                                headers.put("Access-Token-Host", TmxCancelResaleModel.this.mPresenter.getHostAccessToken());
                            }
                            break;
                        case ARCHTICS:
                            if (TmxCancelResaleModel.this.mContext != null) {
                                headers.put("Access-Token-Archtics", TokenManager.getInstance(TmxCancelResaleModel.this.mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                            } else if (TmxCancelResaleModel.this.mPresenter != null) {
                                headers.put("Access-Token-Archtics", TmxCancelResaleModel.this.mPresenter.getArchticsAccessToken());
                            }
                            break;
                        case MICROFLEX:
                            if (TmxCancelResaleModel.this.mContext != null) {
                                headers.put("Access-Token-Mfx", TokenManager.getInstance(TmxCancelResaleModel.this.mContext).getAccessToken(TMLoginApi.BackendName.MICROFLEX));
                            } else if (TmxCancelResaleModel.this.mPresenter != null) {
                                headers.put("Access-Token-Mfx", TmxCancelResaleModel.this.mPresenter.getMfxAccessToken());
                            }
                            break;
                        default:
                            // no headers added
                    }
                }
                return headers;
            }
        };
        // At most one of these flags is set, matching the token header chosen above; a null or
        // other source sets none.
        ticketRequest.enableHostRequest(mEventTicket.getSource() == EventSource.HOST);
        ticketRequest.enableArchticsRequest(mEventTicket.getSource() == EventSource.ARCHTICS);
        ticketRequest.enableMfxRequest(mEventTicket.getSource() == EventSource.MICROFLEX);
        ticketRequest.setTag(RequestTag.CANCEL_RESELL);
        mRequestQueue.addNewRequest(ticketRequest);
    }

    @Override
    public void onError(int statusCode, String error) {
        Log.d(TAG, "onError() called with: statusCode = [" + statusCode + "], error = [" + error + "]");
        if (mListener != null) {
            mListener.onResaleDeleteFailed();
        }
    }

    @Override
    public void onResponse(String response) {
        Log.d(TAG, "onResponse() called with: response = [" + response + "]");
        if (mListener != null) {
            // Success is reported with the ticket's posting id, and analytics follow only after
            // the listener has been told.
            mListener.onResaleDeleteSuccess(mEventTicket.mPostingId);
            sendResaleCancelAnalyticsEvent();
        }
    }

    private void sendResaleCancelAnalyticsEvent() {
        Log.d(TAG, "sendResaleCancelAnalyticsEvent() called");
        Intent dataIntent = new Intent();
        Bundle analyticsActionData = new Bundle();
        if (mEventTicket == null ) {
            return;
        }
        // The bundle keys come from the ActionData names and the values from the ticket's posting,
        // event and artist fields; the same bundle is handed to the analytics delegate below.
        analyticsActionData.putString(ActionData.CANCEL_RESALE_POSTING_ID.getActionDataName(), mEventTicket.mPostingId);
        analyticsActionData.putString(ActionData.EVENT_ID.getActionDataName(), mEventTicket.mEventId);
        analyticsActionData.putString(ActionData.EVENT_NAME.getActionDataName(), mEventTicket.mEventName);
        analyticsActionData.putString(ActionData.EVENT_IMAGE_URL.getActionDataName(), mEventTicket.mEventImageLink);
        analyticsActionData.putString(ActionData.EVENT_DATE.getActionDataName(), mEventTicket.mEventDescription);
        analyticsActionData.putString(ActionData.EVENT_ARTIST_ID.getActionDataName(), mEventTicket.mArtistId);
        analyticsActionData.putString(ActionData.EVENT_ARTIST_NAME.getActionDataName(), mEventTicket.mArtistName);
        dataIntent.putExtras(analyticsActionData);

        UserAnalyticsDelegate.INSTANCE.getHandler().sendAnalyticsEvent(new UserAnalyticsDelegate.AnalyticsData(Action.ACTION_RESALECANCELLED.getActionName(), analyticsActionData));

        // The proxy tracker is reached only while a context is held; it records the ticket's
        // listed count and posting id.
        if (mContext != null && mContext.getApplicationContext() != null) {
            AnalyticsApi proxyApi = TmxProxyAnalyticsApi.getInstance(mContext);
            proxyApi.trackPostingCancelled(mEventTicket.mResaleListedCount, mEventTicket.mPostingId);
        }
    }
}
