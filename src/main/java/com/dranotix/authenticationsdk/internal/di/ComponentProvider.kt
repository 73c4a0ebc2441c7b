/*
 * Builds the Dagger component that matches the configured login flow and registers it in
 * SingletonComponentProvider.componentsMap under the API key. provides switches on
 * configuration.base.loginFlow. It passes the per-call arguments, plus the Retrofit and
 * application context from the constructor, to one of three builders. ModernAccounts and MicroFlex
 * share a builder. Each call builds a new component and overwrites any entry already stored for
 * the same key.
 */
package com.dranotix.authenticationsdk.internal.di

import android.content.Context

import com.dranotix.authenticationsdk.LoginFlow
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.appName
import com.dranotix.authenticationsdk.internal.sportxr.domain.baseUrl

import retrofit2.Retrofit

internal class ComponentProvider(
    private val configuration: TMApigeeConfig,
    private val retrofit: Retrofit,
    private val applicationContext: Context
) {
    /**
     * Adding a LoginFlow value without a branch here fails to compile, since this when is used as
     * an expression and has no else.
     */
    fun provides(
        apiKey: String,
        uniqueId: String,
        environment: TMXDeploymentEnvironment,
        colors: TMAuthentication.ColorTheme
    ): SingletonComponentInterface = when (configuration.base.loginFlow) {
        LoginFlow.Federated ->
            getFederatedComponent(
                apiKey = apiKey,
                uniqueId = uniqueId,
                environment = environment,
                colors = colors
            )
        // MicroFlex reuses the ModernAccounts graph, so both flows get the same bindings.
        LoginFlow.ModernAccounts,
        LoginFlow.MicroFlex ->
            getModernAccountsComponent(
                apiKey = apiKey,
                uniqueId = uniqueId,
                environment = environment,
                colors = colors
            )
        // A missing sportXR block falls back to an empty client name.
        LoginFlow.SportXR ->
            getSportXRComponent(
                apiKey = apiKey,
                uniqueId = uniqueId,
                environment = environment,
                colors = colors,
                clientName = configuration.sportXR?.clientName ?: ""
            )
    }

    /**
     * Every builder setter must be called before build, because Dagger's generated builder rejects
     * unset instances. appName is read from the application context.
     */
    private fun getModernAccountsComponent(
        apiKey: String,
        uniqueId: String,
        environment: TMXDeploymentEnvironment,
        colors: TMAuthentication.ColorTheme
    ): SingletonComponentInterface =
        DaggerModernAccountsComponent.builder()
            .retrofit(retrofit)
            .consumerKey(apiKey)
            .uniqueId(uniqueId)
            .environment(environment)
            .applicationContext(applicationContext)
            .colors(colors)
            .appName(applicationContext.appName())
            .build()
            .also { SingletonComponentProvider.componentsMap[apiKey] = it }


    /**
     * The base URL is the environment root, a slash, the client name and a trailing slash. Root R
     * and client "club" give "R/club/", while an empty client name gives "R//".
     */
    private fun getSportXRComponent(
        apiKey: String,
        uniqueId: String,
        environment: TMXDeploymentEnvironment,
        colors: TMAuthentication.ColorTheme,
        clientName: String
    ): SingletonComponentInterface =
        DaggerSportXRComponent.builder()
            .retrofit(retrofit)
            .consumerKey(apiKey)
            .uniqueId(uniqueId)
            .environment(environment)
            .applicationContext(applicationContext)
            .colors(colors)
            .appName(applicationContext.appName())
            .baseUrl(environment.baseUrl() + "/" + clientName + "/")
            .build()
            .also { SingletonComponentProvider.componentsMap[apiKey] = it }

    /**
     * Same construction as the ModernAccounts path, using the Federated graph.
     */
    private fun getFederatedComponent(
        apiKey: String,
        uniqueId: String,
        environment: TMXDeploymentEnvironment,
        colors: TMAuthentication.ColorTheme
    ): SingletonComponentInterface =
        DaggerFederatedComponent.builder()
            .retrofit(retrofit)
            .consumerKey(apiKey)
            .uniqueId(uniqueId)
            .environment(environment)
            .applicationContext(applicationContext)
            .colors(colors)
            .appName(applicationContext.appName())
            .build()
            .also { SingletonComponentProvider.componentsMap[apiKey] = it }
}
