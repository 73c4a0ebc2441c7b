/*
 * Shows a bottom sheet where the user types a new recipient's first name, last name and either an
 * email address or a mobile number, then hands them back as a Contact. The Source state picks
 * which of the two the third field asks for and carries the validation error to show; this code
 * only maps that error onto fields and never checks the text itself. Typed text stays in local
 * state until the Done key or the confirm button builds a Contact for onConfirm.
 * LabeledTextFieldWithError draws each field, adding the country prefix and dropdown when selector
 * params are given.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.ui.CountriesDropdown
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.ui.CountriesSelectorParams
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.ui.CountryLeadingView
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ContactValidator
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderState.Step3.AssigneeSelection.SelectContact.Source
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.AssignTheme

/**
 * Renders the new-contact sheet; the caller owns validation and the mail/phone choice and reacts
 * to onChangeManualContactType and onConfirm by sending back a new viewState. Dismissing the sheet
 * and pressing the cancel button both end in onCancel.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
@Composable
fun NewContact(
    sheetState: SheetState,
    viewState: Source,
    onChangeManualContactType: (Contact.Type) -> Unit,
    onCancel: () -> Unit,
    onConfirm: (Contact) -> Unit,
    params: CountriesSelectorParams?,
) {

    // Three requesters from one call, destructured in order, so Next on first name can move to
    // last name and Next on last name can move to the value field.
    val (firstNameFocusRequester, lastNameFocusRequester, valueFocusRequester) = remember { FocusRequester.createRefs() }

    val focusManager = LocalFocusManager.current
    // Held with remember rather than rememberSaveable, so the typed text is lost if the activity
    // is recreated, and it starts empty each time the sheet enters composition.
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val value = remember { mutableStateOf("") }

    // The safe casts mean at most one side can match: for a Mail state the Phone cast gives null,
    // and null never equals EMPTY_FIRST_NAME, so only the Mail error counts.
    val firstNameHasError =
        (viewState as? Source.Mail)?.error == ContactValidator.ContactErrorType.EMPTY_FIRST_NAME
            || (viewState as? Source.Phone)?.error == ContactValidator.ContactErrorType.EMPTY_FIRST_NAME

    // Both branches give the same text; a null message is what keeps the warning row from being
    // drawn under the field.
    val firstNameErrorMessage = when {
        (viewState as? Source.Mail)?.error == ContactValidator.ContactErrorType.EMPTY_FIRST_NAME -> {
            stringResource(R.string.tickets_assign_new_contact_error_empty_first_name)
        }
        (viewState as? Source.Phone)?.error == ContactValidator.ContactErrorType.EMPTY_FIRST_NAME -> {
            stringResource(R.string.tickets_assign_new_contact_error_empty_first_name)
        }
        else -> null
    }

    // Same pattern as the first-name flag, checked against EMPTY_LAST_NAME.
    val lastNameHasError =
        ((viewState as? Source.Mail)?.error == ContactValidator.ContactErrorType.EMPTY_LAST_NAME)
        || ((viewState as? Source.Phone)?.error == ContactValidator.ContactErrorType.EMPTY_LAST_NAME)

    val lastNameErrorMessage = when {
        (viewState as? Source.Mail)?.error == ContactValidator.ContactErrorType.EMPTY_LAST_NAME -> {
            stringResource(R.string.tickets_assign_new_contact_error_empty_last_name)
        }
        (viewState as? Source.Phone)?.error == ContactValidator.ContactErrorType.EMPTY_LAST_NAME -> {
            stringResource(R.string.tickets_assign_new_contact_error_empty_last_name)
        }
        else -> null
    }

    // Any Source that is neither Mail nor Phone falls back to a literal dash for the label, the
    // placeholder and the switch link.
    val valueLabel = when (viewState) {
        is Source.Mail -> {
            stringResource(R.string.tickets_assign_new_contacts_email)
        }
        is Source.Phone -> {
            stringResource(R.string.tickets_assign_new_contacts_mobile_number)
        }
        else -> {
            "-"
        }
    }

    val valuePlaceholder = when (viewState) {
        is Source.Mail -> {
            stringResource(R.string.tickets_assign_new_contacts_enter_email)
        }
        is Source.Phone -> {
            stringResource(R.string.tickets_assign_new_contacts_phone_placeholder)
        }
        else -> {
            "-"
        }
    }

    // Each side only accepts errors of its own kind, so a Phone state carrying INVALID_EMAIL would
    // not mark the field. Example: Mail with SAME_EMAIL gives true from the first when, and the
    // second when is still evaluated on a null cast and gives false.
    val valueHasError = when ((viewState as? Source.Mail)?.error) {
        ContactValidator.ContactErrorType.MISSING_EMAIL -> true
        ContactValidator.ContactErrorType.INVALID_EMAIL -> true
        ContactValidator.ContactErrorType.SAME_EMAIL -> true
        else -> false
    } || when ((viewState as? Source.Phone)?.error) {
        ContactValidator.ContactErrorType.MISSING_RECIPIENT_PHONE -> true
        ContactValidator.ContactErrorType.INVALID_PHONE -> true
        ContactValidator.ContactErrorType.SAME_PHONE -> true
        else -> false
    }

    // The mail lookup returns null for every non-Mail state, so the elvis falls through to the
    // phone lookup; for a Phone state with INVALID_PHONE the first when yields null and the second
    // yields the invalid-phone text.
    val valueErrorMessage = when ((viewState as? Source.Mail)?.error) {
        ContactValidator.ContactErrorType.MISSING_EMAIL -> {
            stringResource(R.string.tickets_assign_new_contact_error_missing_email)
        }
        ContactValidator.ContactErrorType.INVALID_EMAIL -> {
            stringResource(R.string.tickets_assign_new_contact_error_invalid_email)
        }
        ContactValidator.ContactErrorType.SAME_EMAIL -> {
            stringResource(R.string.tickets_assign_new_contact_error_same_email)
        }
        else -> {
            null
        }
    } ?: when ((viewState as? Source.Phone)?.error) {
        ContactValidator.ContactErrorType.MISSING_RECIPIENT_PHONE -> {
            stringResource(R.string.tickets_assign_new_contact_error_missing_recipient_phone)
        }
        ContactValidator.ContactErrorType.INVALID_PHONE -> {
            stringResource(R.string.tickets_assign_new_contact_error_invalid_phone)
        }
        ContactValidator.ContactErrorType.SAME_PHONE -> {
            stringResource(R.string.tickets_assign_new_contact_error_same_phone)
        }
        else -> {
            null
        }
    }


    // The link names the other channel: a Mail state offers the mobile option and a Phone state
    // offers email.
    val useLabel = when (viewState) {
        is Source.Mail -> {
            stringResource(R.string.tickets_assign_new_contacts_use_mobile)
        }
        is Source.Phone -> {
            stringResource(R.string.tickets_assign_new_contacts_use_email)
        }
        else -> {
            "-"
        }
    }
    // Underlined so the label reads as a tappable link; the click is handled on the Text below.
    val useText = buildAnnotatedString {
        withStyle(
            SpanStyle(
                textDecoration = TextDecoration.Underline
            )
        ) {
            append(useLabel)
        }
    }

    // The selected country's code is a string resource id resolved here; with no params, no
    // selected option or a null code, an empty string is passed on to the phone conversion.
    val countryCode = params?.selectedCountryOption?.code?.let {
        stringResource(it)
    } ?: ""

    // Swiping the sheet away or tapping outside it goes through onDismissRequest, so it behaves
    // the same as the cancel button.
    ModalBottomSheet(
        onDismissRequest = {
            onCancel()
        },
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        sheetState = sheetState,
        containerColor = Color.White
    ) {

        // Scroll is applied before padding so the whole padded content scrolls, and imePadding
        // keeps the lower fields and buttons reachable above the soft keyboard.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .verticalScroll(state = rememberScrollState())
                .padding(
                    start = 16.dp,
                    end = 16.dp
                )
                .imePadding()
        ) {

            // A small fixed-size bar drawn at the top of the content as a handle.
            Box(
                modifier = Modifier
                    .size(width = 24.dp, height = 4.dp)
                    .background(
                        color = Color(
                            android.graphics.Color.parseColor("#121212")
                        )
                    )
            )

            Spacer(
                modifier = Modifier
                    .height(4.dp)
            )

            Text(
                text = stringResource(id = R.string.tickets_assign_new_contacts_recipient_details),
                color = Color(
                    android.graphics.Color.parseColor("#121212")
                ),
                style = MaterialTheme.typography.titleLarge
            )

            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )

            // First name uses the default keyboard; its Next action only moves focus and does not
            // confirm.
            LabeledTextFieldWithError(
                label = stringResource(id = R.string.tickets_assign_new_contacts_first_name),
                value = firstName.value,
                onValueChange = {
                    firstName.value = it
                },
                placeholder = stringResource(id = R.string.tickets_assign_new_contacts_enter_first_name),
                isError = firstNameHasError,
                errorMessage = firstNameErrorMessage,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    lastNameFocusRequester.requestFocus()
                }),
                focusRequester = firstNameFocusRequester
            )

            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )

            LabeledTextFieldWithError(
                label = stringResource(id = R.string.tickets_assign_new_contacts_last_name),
                value = lastName.value,
                onValueChange = {
                    lastName.value = it
                },
                placeholder = stringResource(id = R.string.tickets_assign_new_contacts_enter_last_name),
                isError = lastNameHasError,
                errorMessage = lastNameErrorMessage,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    valueFocusRequester.requestFocus()
                }),
                focusRequester = lastNameFocusRequester
            )

            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )

            // The third field switches to a phone keyboard only for a Phone state and uses an
            // email keyboard otherwise. Done clears focus first, then builds the Contact directly:
            // for Phone the typed value and country code go through PhoneService getE164Phone,
            // otherwise the raw text is kept. Every non-Mail state gets type PHONE here. Params
            // are passed whatever the source, so the country prefix shows whenever the caller
            // supplies them.
            LabeledTextFieldWithError(
                label = valueLabel,
                value = value.value,
                onValueChange = {
                    value.value = it
                },
                placeholder = valuePlaceholder,
                isError = valueHasError,
                errorMessage = valueErrorMessage,
                keyboardOptions = KeyboardOptions(
                    keyboardType = if (viewState is Source.Phone) {
                        KeyboardType.Phone
                    } else {
                        KeyboardType.Email
                    },
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                    onConfirm.invoke(
                        Contact(
                            firstName = firstName.value,
                            lastName = lastName.value,
                            info = if (viewState is Source.Phone) PhoneService.getInstance().getE164Phone(value.value, countryCode) else value.value,
                            type = when (viewState) {
                                is Source.Mail -> {
                                    Contact.Type.MAIL
                                }
                                else -> {
                                    Contact.Type.PHONE
                                }
                            }
                        )
                    )
                }),
                focusRequester = valueFocusRequester,
                params = params,
            )

            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )

            // Tapping reports the opposite contact type and then clears the third field, since an
            // email does not fit a phone field and the reverse; the names are kept.
            Text(
                text = useText,
                modifier = Modifier
                    .clickable(
                        onClick = {
                            onChangeManualContactType.invoke(
                                when (viewState) {
                                    is Source.Mail -> {
                                        Contact.Type.PHONE
                                    }

                                    is Source.Phone -> {
                                        Contact.Type.MAIL
                                    }

                                    else -> {
                                        // For an unknown source the null hits return@clickable, so
                                        // no callback runs and the typed value is left as it is.
                                        null
                                    }
                                } ?: return@clickable
                            )

                            value.value = ""
                        }
                    ),
                color = Color(
                    android.graphics.Color.parseColor("#014ddf")
                )
            )

            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )


            // Equal weights give both buttons half of the row's width each.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel only calls onCancel; it does not clear the local fields itself.
                TextButton(
                    onClick = {
                        onCancel.invoke()
                    },
                    modifier = Modifier.weight(
                        weight = 1f
                    ),
                ) {
                    Text(
                        text = stringResource(id = R.string.tickets_assign_reconsider_button),
                        style = MaterialTheme.typography.titleMedium
                    )
                }

                // Builds the same Contact as the Done key from the current text without checking
                // it; whether it is accepted depends on the error the caller sends back in
                // viewState.
                Button(
                    onClick = {
                        onConfirm.invoke(
                            Contact(
                                firstName = firstName.value,
                                lastName = lastName.value,
                                info = when (viewState) {
                                    is Source.Mail -> {
                                        value.value
                                    }
                                    is Source.Phone -> {
                                        // Only the phone case goes through getE164Phone, with the
                                        // country code resolved above.
                                        PhoneService.getInstance().getE164Phone(value.value, countryCode)
                                    }
                                    else -> {
                                        value.value
                                    }
                                },
                                type = when (viewState) {
                                    is Source.Mail -> {
                                        Contact.Type.MAIL
                                    }
                                    is Source.Phone -> {
                                        Contact.Type.PHONE
                                    }
                                    else -> {
                                        // Here an unknown source becomes MAIL with the raw text,
                                        // while the Done key maps the same case to PHONE.
                                        Contact.Type.MAIL
                                    }
                                }
                            )
                        )
                    },
                    modifier = Modifier.weight(
                        weight = 1f
                    ),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AssignTheme.colors.primaryContainer)
                ) {
                    // The button text depends on the source: the confirm string for mail and the
                    // send string for phone.
                    Text(
                        text = when (viewState) {
                            is Source.Mail -> {
                                stringResource(id = R.string.tickets_assign_confirm)
                            }
                            is Source.Phone -> {
                                stringResource(id = R.string.tickets_assign_send)
                            }
                            else -> {
                                "-"
                            }
                        },
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }

            Spacer(
                modifier = Modifier
                    .height(32.dp)
            )
        }
    }
}

/**
 * Draws one labelled outlined field with an optional error row under it. When params is non-null
 * it also adds the country view as the leading icon and emits CountriesDropdown after the Column,
 * so both are driven by the same selector params.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LabeledTextFieldWithError(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String,
    isError: Boolean,
    errorMessage: String?,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    focusRequester: FocusRequester,
    params: CountriesSelectorParams? = null,
) {
    val shape = RoundedCornerShape(4.dp)
    // Border colours: black when focused, grey otherwise, and red only when isError is true.
    val colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(
        focusedBorderColor = Color.Black,
        unfocusedBorderColor = Color(android.graphics.Color.parseColor("#999999")),
        errorBorderColor = if (isError) {
            Color.Red
        } else {
            Color(android.graphics.Color.parseColor("#999999"))
        }
    )
    Column(modifier = modifier) {
        Text(
            text = label,
            modifier = Modifier
                .padding(bottom = 8.dp),
            color = Color(android.graphics.Color.parseColor("#646464"))
        )
        // A one-dp border drawn by the modifier sits on top of the field's own outline, so the red
        // or grey edge follows isError whether or not the field is focused.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = if (isError) {
                        Color.Red
                    } else {
                        Color(android.graphics.Color.parseColor("#999999"))
                    },
                    shape = RoundedCornerShape(4.dp)
                )
                .fillMaxWidth()
                .focusRequester(focusRequester),
            placeholder = {
                Text(
                    text = placeholder,
                    color = Color(android.graphics.Color.parseColor("#646464"))
                )
            },
            leadingIcon = params?.let {
                {
                    // Tapping the prefix opens the selector through the callback, passing the
                    // current choice; the sheet's open state is held in params, not here.
                    CountryLeadingView(
                        selectedCountry = params.selectedCountryOption,
                        onClick = {
                            params.onOpenCountriesSelector.invoke(params.selectedCountryOption)
                        }
                    )
                }
            },
            isError = isError,
            singleLine = false,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            shape = shape,
            colors = colors,
        )
        // The row is shown only when a message exists, so a field can be flagged red with no text
        // if a caller passes isError without a message.
        if (errorMessage != null) {
            Row(
                modifier = Modifier
                    .padding(
                        top = 4.dp
                    )
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.warning),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp),
                    contentScale = ContentScale.Crop
                )

                Spacer(
                    modifier = Modifier
                        .width(8.dp)
                )

                Text(
                    text = errorMessage,
                    modifier = Modifier
                        .padding(
                            top = 4.dp
                        ),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }

    // The dropdown is emitted outside the Column, so it is laid out by the caller's parent;
    // whether it is visible is set by isCountriesSelectorOpened, and a chosen option or dismissal
    // is passed straight back through params.
    params?.let { countriesSelectorParams ->
        CountriesDropdown(
            isCountriesSelectorOpened = countriesSelectorParams.isCountriesSelectorOpened,
            listOfCountries = countriesSelectorParams.countryOptions,
            onSelectedCountryOption = {
                countriesSelectorParams.onSelectorCountryOption.invoke(it)
            },
            onDismissCountrySelector = {
                countriesSelectorParams.onDismissCountrySelector.invoke()
            },
            selectedCountryOption = countriesSelectorParams.selectedCountryOption
        )
    }
}
