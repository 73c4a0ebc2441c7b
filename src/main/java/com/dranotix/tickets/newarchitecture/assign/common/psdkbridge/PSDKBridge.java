/*
 * Keeps the assign feature apart from the host SDK: strings, the logged-in user, the shared
 * Retrofit instance, navigation to tickets, feature flags and branding all come through it.
 */
package com.dranotix.tickets.newarchitecture.assign.common.psdkbridge;

import retrofit2.Retrofit;

/**
 * What the assign feature needs from the tickets SDK that hosts it (see EventsContainerFragment).
 */
public interface PSDKBridge {
    String getStringResource(int resId, Object... formatArgs);

    CurrentUser getCurrentUser();

    Retrofit getRetrofit();

    void openTicketsScreenByEvent(String eventId);

    String getEventDetailsDescription(Object date);

    boolean getAssignFlowEnabled();

    int getBrandingColor();

    String getAssignFlowLearnMoreURL();
}
