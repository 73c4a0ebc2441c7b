package com.dranotix.tickets.newarchitecture.core.presentation

/**
 * Marker for the intents a BaseViewModel handles.
 */
interface BaseIntent
