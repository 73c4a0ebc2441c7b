/*
 * Process-wide registry of built components, keyed by API key and kept in insertion order.
 */
package com.dranotix.authenticationsdk.internal.di

internal object SingletonComponentProvider {
    internal val componentsMap: MutableMap<String, SingletonComponentInterface> = linkedMapOf()
}
