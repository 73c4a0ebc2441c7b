/*
 * Hands the cancel-resale dialog's calls to a TmxCancelResaleModel, which is built from the same
 * context and arguments and is also given this presenter. It answers access-token queries for each
 * backend from TokenManager. The token getters read the context held here, so once clearState
 * drops it every getter returns null.
 */
package com.dranotix.tickets.resale;

import android.content.Context;
import android.os.Bundle;

import com.dranotix.tickets.login.TMLoginApi;
import com.dranotix.tickets.login.TokenManager;

/**
 * Presenter of the cancel-resale dialog: hands the dialog's actions to the model, which cancels the
 * posting of the ticket named in the arguments.
 */
final class TmxCancelResalePresenter {
    private Context mContext;
    private TmxCancelResaleModel mModel;

    TmxCancelResalePresenter(Context context, Bundle arg) {
        mContext = context;
        mModel = new TmxCancelResaleModel(context, this, arg);
    }

    void setListener(TmxCancelResaleListener tmxCancelResaleListener) {
        mModel.setListener(tmxCancelResaleListener);
    }

    void deleteResale() {
        mModel.deleteResale();
    }

    void clearState() {
        mModel.clearState();
        mContext = null;
    }

    String getHostAccessToken() {
        return getAccessToken(TMLoginApi.BackendName.HOST);
    }

    String getArchticsAccessToken() {
        return getAccessToken(TMLoginApi.BackendName.ARCHTICS);
    }

    String getMfxAccessToken() {
        return getAccessToken(TMLoginApi.BackendName.MICROFLEX);
    }

    private String getAccessToken(TMLoginApi.BackendName backendName) {
        // A null context gives null without reaching TokenManager, as for any token asked for
        // after clearState.
        return mContext == null ? null : TokenManager.getInstance(mContext).getAccessToken(backendName);
    }
}
