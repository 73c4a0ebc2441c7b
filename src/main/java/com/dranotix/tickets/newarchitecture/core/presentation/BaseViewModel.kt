package com.dranotix.tickets.newarchitecture.core.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * A base ViewModel implementation that follows the MVI pattern.
 *
 * @param Intent The type of Intent that this ViewModel can handle.
 * @param State The type of State that this ViewModel manages.
 */
abstract class BaseViewModel<Intent : BaseIntent, State : BaseState>(
    initialState: State
) : ViewModel() {

    /**
     * Unlimited capacity means trySend never fails for lack of space, so no intent is dropped
     * while an earlier one is still being handled.
     */
    private val intentChannel = Channel<Intent>(Channel.UNLIMITED)

    private val _uiState = MutableStateFlow(initialState)

    val uiState: StateFlow<State> = _uiState

    init {
        viewModelScope.launch {
            handleIntents()
        }
    }

    operator fun invoke(intent: Intent) {
        viewModelScope.launch {
            intentChannel.trySend(intent)
        }
    }

    private suspend fun handleIntents() {
        // The channel has a single collector, so onIntent calls run one after another and each
        // receives the state left by the previous one.
        intentChannel.consumeAsFlow().collect { intent ->
            val newState = onIntent(uiState.value, intent)
            _uiState.update { newState }
        }
    }

    /**
     * Handle the given [Intent] and return a new [State].
     *
     * @param currentState The current state of the ViewModel.
     * @param intent The intent to be handled.
     * @return The new state after handling the intent.
     */
    protected abstract suspend fun onIntent(currentState: State, intent: Intent): State
}
