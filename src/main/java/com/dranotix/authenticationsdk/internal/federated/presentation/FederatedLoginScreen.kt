/*
 * Runs the federated sign-in screen. The activity finds its Dagger graph by the API key extra,
 * injects the view-model factory, and renders LoginForm from the view model's uiState. The form
 * keeps the email, password and show-password flag itself and hands the pair to viewModel.login.
 * The view model then drives the state that both the form and the finishing effect read. The
 * screen closes when uiState.finish turns true, or at once when no federated graph is registered
 * for the key.
 */
package com.dranotix.authenticationsdk.internal.federated.presentation

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.dranotix.authenticationsdk.Constants
import com.dranotix.authenticationsdk.R
import com.dranotix.authenticationsdk.internal.CommonConstants
import com.dranotix.authenticationsdk.internal.LoginConstants
import com.dranotix.authenticationsdk.internal.di.FederatedComponent
import com.dranotix.authenticationsdk.internal.di.SingletonComponentProvider
import com.dranotix.authenticationsdk.internal.ui.theme.AuthenticationTheme
import javax.inject.Inject

/**
 * Federated login: the member signs in with email and password on this screen; the token fetched
 * through the view model is returned with RESULT_OK in the ACCESS_TOKEN_DATA extra.
 */
internal class FederatedLoginScreen : ComponentActivity() {

    /**
     * This field is filled by injectFederatedScreen in onCreate, so injection must come before the
     * ViewModelProvider call that reads it.
     */
    @Inject
    lateinit var viewModelFactory: FederatedLoginViewModel.Factory

    private lateinit var viewModel: FederatedLoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key, an unknown key or a graph of another type all finish with no result set,
        // which the caller receives as RESULT_CANCELED.
        val component = SingletonComponentProvider.componentsMap[intent.getStringExtra(CommonConstants.EXTRA_API_KEY)]
            as? FederatedComponent ?: return finish()
        // A new login subcomponent is built on every creation, including after rotation, and it
        // fills the factory field.
        component.loginComponentBuilder().build().injectFederatedScreen(this)
        // ViewModelProvider returns the existing view model after a configuration change, so a
        // sign-in in progress and its state survive recreation.
        viewModel = ViewModelProvider(this, viewModelFactory)[FederatedLoginViewModel::class.java]
        // A missing client name leaves an empty name in the title string.
        val clientName = intent.getStringExtra(LoginConstants.LOGIN_CLIENT_NAME).orEmpty()
        setContent {
            AuthenticationTheme(component.getSdkColors()) {
                val uiState = viewModel.uiState
                // Keyed on finish, this effect runs again each time the flag changes and acts only
                // when it is true, so the result is set once the login succeeds and not on first
                // composition.
                LaunchedEffect(uiState.finish) {
                    if (uiState.finish) {
                        setResult(RESULT_OK, Intent().putExtra(Constants.ACCESS_TOKEN_DATA, uiState.accessTokenData))
                        finish()
                    }
                }
                // The form does not validate its input; whatever is typed, even empty text, goes
                // to login.
                LoginForm(clientName, uiState) { email, password -> viewModel.login(email, password) }
            }
        }
    }
}

@Composable
private fun LoginForm(
    clientName: String,
    uiState: FederatedLoginUiStates.LoginScreen,
    onSignIn: (String, String) -> Unit
) {
    // rememberSaveable keeps the typed values and the toggle across rotation and process
    // recreation.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var showPassword by rememberSaveable { mutableStateOf(false) }
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(stringResource(R.string.sign_in_to_x, clientName), style = MaterialTheme.typography.h5)
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = { Text(stringResource(R.string.email)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The field is masked unless showPassword is set; the trailing text button flips the
            // flag and its own label.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text(stringResource(R.string.password)) },
                visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                trailingIcon = {
                    TextButton(onClick = { showPassword = !showPassword }) {
                        Text(stringResource(if (showPassword) R.string.hide_password else R.string.show_password))
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
            // The error text stays shown for as long as uiState.error is true, whatever the
            // progress state.
            if (uiState.error) {
                Text(stringResource(R.string.generic_error_message), color = MaterialTheme.colors.error)
            }
            // While a sign-in runs, a spinner replaces the button, so no second login can be
            // started from the form.
            if (uiState.siginInProgress) {
                CircularProgressIndicator()
            } else {
                Button(onClick = { onSignIn(email, password) }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.sign_in))
                }
            }
            Text(stringResource(R.string.powered_by_ticketmaster), style = MaterialTheme.typography.caption)
        }
    }
}
