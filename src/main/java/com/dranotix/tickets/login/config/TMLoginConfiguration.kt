/*
 * Holds the login settings of one backend. Whether a host consumer key was given decides the
 * backend, and the consumer key, secret and redirect scheme are then taken only from that
 * backend's arguments. The remaining values are kept as given. The secondary constructor rebuilds
 * an equal configuration by routing the three chosen values back into the matching backend's
 * arguments, so the backend stays the same. A fixed serialVersionUID keeps stored instances
 * readable.
 */
package com.dranotix.tickets.login.config

import com.dranotix.tickets.login.TMLoginApi
import java.io.Serializable

/**
 * The login setup of one backend: a host configuration carries the host consumer key, an Archtics
 * one the Archtics consumer key, API key and team filters. TmxLoginConfigManager stores it to a
 * file, hence Serializable.
 */
class TMLoginConfiguration(
    hostConsumer: String = "",
    hostConsumerSecret: String = "",
    hostRedirectScheme: String = "",
    archticsConsumer: String = "",
    archticsConsumerSecret: String = "",
    archticsRedirectScheme: String = "",
    uwdKey: String = "",
    archticsApiKey: String = "",
    embeddedWebviewSettings: String = "",
    embeddedWebviewURL: String = "",
    teamId: String? = null,
    venueId: String? = null,
    artistId: String? = null
) : Serializable {

    /**
     * A configuration with a host consumer key is a host one, any other an Archtics one.
     */
    private val mBackendName: TMLoginApi.BackendName =
        if (hostConsumer.isNotEmpty()) TMLoginApi.BackendName.HOST else TMLoginApi.BackendName.ARCHTICS

    /**
     * Example: hostConsumer "h" with archticsConsumer "a" gives "h" and backend HOST. An empty
     * hostConsumer gives "a" and ARCHTICS, even when archticsConsumer is empty as well. The secret
     * and the redirect scheme follow the same choice.
     */
    @JvmField
    val mConsumerKey: String = if (hostConsumer.isNotEmpty()) hostConsumer else archticsConsumer

    @JvmField
    val mConsumerSecret: String = if (hostConsumer.isNotEmpty()) hostConsumerSecret else archticsConsumerSecret

    @JvmField
    val mRedirectScheme: String = if (hostConsumer.isNotEmpty()) hostRedirectScheme else archticsRedirectScheme

    @JvmField
    val mUwdApiKey: String = uwdKey

    @JvmField
    val mArchticsApiKey: String = archticsApiKey

    @JvmField
    val mEmbeddedWebviewSettings: String = embeddedWebviewSettings

    @JvmField
    val mEmbeddedWebviewURL: String = embeddedWebviewURL

    /**
     * Private and nullable, read only through the getters below.
     */
    private val mSportTeamName: String? = teamId
    private val mVenueId: String? = venueId
    private val mAttractionId: String? = artistId

    /**
     * A copy of [other], for callers that keep their own instance.
     */
    constructor(other: TMLoginConfiguration) : this(
        hostConsumer = if (other.mBackendName == TMLoginApi.BackendName.HOST) other.mConsumerKey else "",
        hostConsumerSecret = if (other.mBackendName == TMLoginApi.BackendName.HOST) other.mConsumerSecret else "",
        hostRedirectScheme = if (other.mBackendName == TMLoginApi.BackendName.HOST) other.mRedirectScheme else "",
        archticsConsumer = if (other.mBackendName == TMLoginApi.BackendName.ARCHTICS) other.mConsumerKey else "",
        archticsConsumerSecret = if (other.mBackendName == TMLoginApi.BackendName.ARCHTICS) other.mConsumerSecret else "",
        archticsRedirectScheme = if (other.mBackendName == TMLoginApi.BackendName.ARCHTICS) other.mRedirectScheme else "",
        uwdKey = other.mUwdApiKey,
        archticsApiKey = other.mArchticsApiKey,
        embeddedWebviewSettings = other.mEmbeddedWebviewSettings,
        embeddedWebviewURL = other.mEmbeddedWebviewURL,
        teamId = other.mSportTeamName,
        venueId = other.mVenueId,
        artistId = other.mAttractionId
    )

    fun getBackendName(): TMLoginApi.BackendName = mBackendName

    fun getSportTeamName(): String? = mSportTeamName

    fun getVenueId(): String? = mVenueId

    fun getAttractionId(): String? = mAttractionId

    /**
     * Shows only the backend, the consumer key and the team name.
     */
    override fun toString(): String =
        "TMLoginConfiguration(backend=$mBackendName, consumerKey=$mConsumerKey, teamName=$mSportTeamName)"

    private companion object {
        /**
         * A fixed id lets instances written earlier still deserialize while the fields stay
         * compatible.
         */
        private const val serialVersionUID = 1L
    }
}
