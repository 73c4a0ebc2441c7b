/*
 * Renders step 3 of the ticket assignment flow as a Compose card, and reads a picked device
 * contact into a Contact. Step3Section only reads AssignSenderState.Step3 and reports each user
 * action as an AssignSenderEvents value through onEvent, so a sheet, dialog or navigation appears
 * or goes away only when the state holder changes the matching field. Picking a device contact is
 * a chain: a Native source starts a permission check, which leads to the permission launcher or
 * the pick launcher. The pick result goes through getContactDetails and comes back as a
 * SelectContact event. Navigation flags are acted on inside effects and then cleared with
 * OnResetNavigations. The ticket area picks exactly one of four branches: empty list, assignee
 * selection, confirmed tickets, or a plain list of assignable tickets.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step3

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.PermissionChecker
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.common.ui.WarningSheet
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.ui.CountriesSelectorParams
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.navigation.AssignSenderNavigator
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderEvents
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderState
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common.NoTicketsAvailable
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common.NotificationSheet
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common.TicketNonSelectable
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common.TicketSelectable

/**
 * The activity-result launchers are registered unconditionally at the top, before any branch. This
 * keeps their composition order stable, and lets the later effects and callbacks call launch on
 * them.
 */
@Composable
fun Step3Section(
	viewState: AssignSenderState.Step3,
	onEvent: (AssignSenderEvents) -> Unit,
	navigator: AssignSenderNavigator
) {
	// The context is captured by the pick-contact callback and by the permission-check effect, and
	// getContactDetails uses it to reach the contentResolver.
	val context = LocalContext.current

	// Prepare the launcher to be able to open the notification apps, like SMS or email.
	val notificationAppLauncherForTransferSent =
		rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(),
			onResult = remember(onEvent) { { _ ->
				onEvent(
					AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.MessageComposerClosed,
				)
			} }
		)

	// This launcher differs from the one above only in the event it sends. Both ignore the result
	// code and data, so closing the composer in any way, whether sent or backed out of, counts as
	// closed.
	val notificationAppLauncherForTransferCancelled =
		rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(),
			onResult = remember(onEvent) { { _ ->
				onEvent(AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.MessageComposerClosedForTransferCancelled)
			} }
		)

	// Prepare the launcher to be able to open the pick contact native activity.
	val pickContactLauncher =
		rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode == Activity.RESULT_OK) {
				// Even with RESULT_OK, the returned intent or its data URI can be null. In that
				// case no event is sent and the assignee selection stays as it was.
				val contactUri: Uri? = result.data?.data
				contactUri?.let {
					// getContactDetails runs its contact queries inline in this callback and never
					// returns null. When nothing usable is found, an N/A contact is still sent as
					// the selection.
					onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.AddFromMyContacts.SelectContact(getContactDetails(context, it)))
				}
			}
		}

	// Prepare the launcher to be able to get the required permission to access to the Contacts.
	val requestPermissionLauncher =
		rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
			if (isGranted) {
				// Once the permission is granted, open the native activity to pick the contact.
				val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
				// If the permission is denied, nothing is launched and no event is sent, so the
				// user stays on the current selection.
				pickContactLauncher.launch(pickContactIntent)
			}
		}

	// One sheet state is shared by both warning sheets and the cancel-transfer dialog, so
	// whichever of them is composed drives the same expansion state.
	val warningSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
	val notificationSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
	// The new-contact sheet skips the partially expanded stop, so it opens straight to full
	// height.
	val newContactSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

	// Navigation runs in an effect once the composition is applied, and the reset event clears
	// the flag so the transfer screen is opened only once.
	if (viewState.startTransferFlow) {
		// Keyed on Unit, the effect runs once while this block stays in composition. After
		// OnResetNavigations clears the flag, the block leaves composition, so a later true value
		// enters again and navigates anew.
		LaunchedEffect(Unit) {
			navigator.toTransfer()
			onEvent(AssignSenderEvents.OnResetNavigations)
		}
	}

	// Shown for as long as the flag is true. The dismiss lambda is remembered on onEvent, so it is
	// not rebuilt on every recomposition.
	if (viewState.showNoTransferrableTicketsError) {
		WarningSheet(
			warningSheetState,
			stringResource(R.string.tickets_assign_transfer_disabled_title),
			stringResource(R.string.tickets_assign_transfer_disabled_msg),
			stringResource(R.string.tickets_assign_ok),
			remember(onEvent) { { onEvent(AssignSenderEvents.OnAssignee.DismissNoTransferrableTicketsError) } },
		)
	}

	if (viewState.showTransferWarning) {
		WarningSheet(
			warningSheetState,
			stringResource(R.string.tickets_assign_step3_no_tickets_transferrable),
			stringResource(R.string.tickets_assign_step3_no_tickets_transferrable_msg),
			stringResource(R.string.tickets_assign_continue),
			remember(onEvent) { { onEvent(AssignSenderEvents.OnAssignee.DismissNoTicketsAvailableForTransferWarning) } },
		)
	}

	// The title joins first and last name with a space, so a contact "Ana" with an empty last name
	// shows "Ana ". onConfirm is not remembered because it must capture the contact and ticket of
	// the dialog currently in state.
	viewState.confirmed?.showCancelTransferDialog?.let { cancelTransferDialog ->
		CancelTransferDialog(
			warningSheetState = warningSheetState,
			title = "${cancelTransferDialog.contact.firstName} ${cancelTransferDialog.contact.lastName}",
			onDismiss = remember(onEvent) { { onEvent(AssignSenderEvents.OnAssignee.Confirmed.CancelTransferDialog.Dismiss) } },
			onConfirm = { onEvent(AssignSenderEvents.OnAssignee.Confirmed.CancelTransferDialog.Confirm(cancelTransferDialog.contact, cancelTransferDialog.ticket)) }
		)
	}

	// The first and last name are passed as format arguments into the assigned-ticket message.
	viewState.assigneeSelection?.contactAlreadyAssignedError?.let { contactAlreadyAssignedError ->
		NotificationSheet(
			notificationSheetState,
			stringResource(R.string.tickets_assign_step3_no_tickets_assignable),
			stringResource(R.string.tickets_assign_step3_ticket_assigned_message, contactAlreadyAssignedError.contact.firstName, contactAlreadyAssignedError.contact.lastName),
			remember(onEvent) {{ onEvent(AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.DismissUnableToAssignSeatWarning) }},
		)
	}

	Card(
		modifier = Modifier
			.fillMaxWidth(),
		shape = RoundedCornerShape(3.dp),
		colors = CardDefaults.cardColors(
			containerColor = Color.White,
		),
		elevation = CardDefaults.cardElevation(
			defaultElevation = 10.dp,
		)
	) {
		Column {
			// The green bar appears only for a completed step, on top of the padded content.
			if (viewState.isCompleted) {
				Box(
					modifier = Modifier
						.height(6.dp)
						.fillMaxWidth()
						.background(Color(android.graphics.Color.parseColor("#19a469"))),
				)
			}
			Column(
				modifier = Modifier.padding(16.dp)
			) {
				val titleString = stringResource(R.string.tickets_assign_step3)
				Text(
					text = titleString,
					color = Color(android.graphics.Color.parseColor("#646464")),
					style = MaterialTheme.typography.bodyMedium,
				)

				Spacer(modifier = Modifier.height(8.dp))

				Text(
					text = stringResource(R.string.tickets_assign_step3_assign_tickets),
					color = Color(android.graphics.Color.parseColor("#121212")),
					style = MaterialTheme.typography.titleMedium,
				)

				Spacer(modifier = Modifier.height(8.dp))

				Text(
					text = stringResource(R.string.tickets_assign_step3_assign_tickets_msg),
					color = Color(android.graphics.Color.parseColor("#646464")),
					style = MaterialTheme.typography.bodyMedium,
				)

				Spacer(modifier = Modifier.height(8.dp))

				// The whole grey row opens the transfer option. transferClickAction builds the
				// handler from onEvent, and remember keeps it until onEvent changes.
				Row(
					modifier = Modifier
						.fillMaxWidth()
						.background(
							Color(android.graphics.Color.parseColor("#f6f6f6")),
							RoundedCornerShape(3.dp),
						)
						.padding(horizontal = 16.dp, vertical = 12.dp)
						.clickable(onClick = remember(onEvent) { transferClickAction(onEvent) }),
					verticalAlignment = Alignment.CenterVertically,
				) {
					Image(
						painter = painterResource(id = R.drawable.info),
						contentDescription = "",
						contentScale = ContentScale.Crop,
					)

					Spacer(modifier = Modifier.width(8.dp))

					Text(
						modifier = Modifier
							.weight(1f),
						text = stringResource(R.string.tickets_assign_step3_transfer_ticket_sold),
						color = Color(android.graphics.Color.parseColor("#121212")),
						style = MaterialTheme.typography.bodyMedium,
					)

					Spacer(modifier = Modifier.width(8.dp))

					Image(
						painter = painterResource(id = R.drawable.chevron),
						contentDescription = "",
						contentScale = ContentScale.Crop,
					)
				}

				Spacer(modifier = Modifier.height(8.dp))

				val ticketsList = viewState.tickets

				// The branch order sets priority. An empty or null ticket list wins even when
				// assigneeSelection or confirmed is set, and assigneeSelection wins over
				// confirmed.
				if (ticketsList.isNullOrEmpty()) {
					NoTicketsAvailable()
				} else if (viewState.assigneeSelection != null) {
					// The selected ticket shows the assignee picker. The other tickets show as
					// non-selectable only until a contact is chosen, after which they are hidden.
					// A null tickets list renders nothing here.
					viewState.assigneeSelection.tickets?.forEach { ticketSelection ->
						Spacer(modifier = Modifier.height(8.dp))
						if (ticketSelection.isSelected) {
							AssigneeSelection(
								ticketSelection.ticket,
								viewState.assigneeSelection.selectContact,
								viewState.assigneeSelection.contactSelected,
								onEvent,
							)
						} else if (viewState.assigneeSelection.contactSelected == null) {
							TicketNonSelectable(
								ticketSelection.ticket,
							)
						}
					}

					// The picker or permission request is launched once each time the source
					// becomes Native. If READ_CONTACTS is already granted, the
					// permission prompt is skipped.
					when (viewState.assigneeSelection.selectContact?.source) {
						is AssignSenderState.Step3.AssigneeSelection.SelectContact.Source.Native -> {
							// Keyed on the source, so each new Native value launches again. The
							// Cancel event is sent right after launching, without waiting, and the
							// picked contact arrives later through pickContactLauncher.
							LaunchedEffect(viewState.assigneeSelection.selectContact?.source) {
							// Check if the READ_CONTACTS permission is already granted
							if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
								== PermissionChecker.PERMISSION_GRANTED
							) {
								// Permission is already granted, open the native activity to pick the contact.
								val pickContactIntent =
									Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
								pickContactLauncher.launch(pickContactIntent)
							} else {
								// Request permission to access the contacts.
								requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
							}
							// Clearing Native lets a later tap open the picker again.
							onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.Cancel)
							}
						}
						is AssignSenderState.Step3.AssigneeSelection.SelectContact.Source.Phone, is AssignSenderState.Step3.AssigneeSelection.SelectContact.Source.Mail -> {
							// Phone and Mail sources both open the manual entry sheet. Country
							// selector params are built only for a Phone source that has both
							// defaultCountry and countryOptions; a Mail source, or a phone source
							// missing either field, passes null.
							NewContact(
								newContactSheetState,
								viewState.assigneeSelection.selectContact.source,
								remember(onEvent) { { contactType-> when(contactType) {
									// Switching the entry type is reported as an event, and the
									// state holder answers with a new Mail or Phone source.
									Contact.Type.MAIL -> onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.UseMail)
									Contact.Type.PHONE -> onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.UsePhone)
								} } },
								remember(onEvent) { enterManuallyCancel(onEvent) },
								remember(onEvent) { { contact -> onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.Confirm(contact)) } },
								(viewState.assigneeSelection.selectContact.source as? AssignSenderState.Step3.AssigneeSelection.SelectContact.Source.Phone)?.let { phone ->
									phone.defaultCountry?.let { defaultCountry ->
										phone.countryOptions?.let { countryOptions ->
											CountriesSelectorParams(
												defaultCountry,
												countryOptions,
												phone.isCountrySelectorOpened,
												{ onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.OpenCountrySelector(phone.defaultCountry)) },
												remember(onEvent) { { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.SelectCountryOption(it)) } },
												remember(onEvent) { countrySelectorDismiss(onEvent) },
											)
										}
									}
								},
							)
						} else -> {
							// Do nothing.
						}
					}
				} else if (viewState.confirmed != null) {
					// withIndex is used only to leave out the divider after the last ticket.
					for ((index, confirmedTicket) in viewState.confirmed.tickets.withIndex()) {
						Spacer(modifier = Modifier.height(8.dp))
						// A ticket that already has an assignee shows that assignee with its
						// action from confirmedAssigneeAction. A ticket without one falls through
						// to the run block and can still be assigned.
						confirmedTicket.assignee?.let {
							ConfirmedAssignee(
								it,
								confirmedAssigneeAction(onEvent, it),
							)
						} ?: run {
							TicketSelectable(
								confirmedTicket.ticket,
								stringResource(R.string.tickets_assign_step3_assign_this_ticket),
								remember(onEvent) { { ticket -> onEvent(AssignSenderEvents.OnAssignee.SelectTicket.Assign(ticket)) } }
							)
						}

						// With three confirmed tickets, dividers are drawn after index 0 and index
						// 1, and none after index 2.
						if (index < viewState.confirmed.tickets.size - 1) {
							Divider(
								modifier = Modifier
									.fillMaxWidth()
									.padding(
										top = 16.dp,
										bottom = 8.dp,
										start = 0.dp,
										end = 0.dp,
									),
								color = Color(android.graphics.Color.parseColor("#d6d6d6"))
							)
						}
					}
					// Message composer for notifying the transfer sent.
					viewState.confirmed.transferSentNotification?.let { transferSentNotification ->
						MessageComposer(
							notificationAppLauncherForTransferSent,
							(transferSentNotification.toastMessage as? AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification.ToastMessage.TransferSent)?.let {
								// The channel word comes from contactType: MAIL gives the email
								// string and PHONE the SMS string. Any other or null type falls
								// back to the default value. A toastMessage of another subtype
								// yields a null toast text.
								stringResource(
								R.string.tickets_assign_contact_message, when(it.message.contactType) {
									Contact.Type.MAIL -> stringResource(R.string.tickets_assign_email)
									Contact.Type.PHONE -> stringResource(R.string.tickets_assign_sms)
									else -> null
								} ?: stringResource(R.string.tickets_assign_default_value), it.message.contactName
								)
							},
							remember(onEvent) { transferSentDismiss(onEvent) },
							transferSentNotification.contact,
							(transferSentNotification.mailOrSmsMessage as? AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification.MailOrSmsMessage.TicketsAccepted)?.let {
								// Two messages are joined with one space: the transfer text with
								// the ticket count and event name, then the acceptance text
								// carrying the URL.
								stringResource(R.string.tickets_assign_ticket_transfer_message, it.message.ticketsTransferredCount, it.message.eventName) + " " + stringResource(R.string.tickets_assign_accept_assignment_message, it.message.url)
							}
						)
					}
					// Message composer for notify transfer cancelled.
					viewState.confirmed.transferCancelledNotification?.let { transferCancelledNotification ->
						MessageComposer(
							notificationAppLauncherForTransferCancelled,
							(transferCancelledNotification.toastMessage as? AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification.ToastMessage.TransferCancelled)?.let {
								// The cancellation toast is a fixed string and is null unless the
								// toastMessage is TransferCancelled.
								stringResource(
									R.string.tickets_assign_assignment_cancelled
								)
							},
							remember(onEvent) { transferCancelledDismiss(onEvent) },
							transferCancelledNotification.contact,
							(transferCancelledNotification.mailOrSmsMessage as? AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification.MailOrSmsMessage.TicketsCancelled)?.let {
								// Only a TicketsCancelled message produces a body, built from the
								// ticket count and event name. Any other subtype passes null.
								stringResource(R.string.tickets_assign_ticket_cancellation_message, it.message.ticketsTransferredCount, it.message.eventName)
							},
						)
					}
				} else {
					// ticketsList is non-null here because isNullOrEmpty returned false, so each
					// ticket is offered for assignment.
					for (ticket in ticketsList) {
						Spacer(modifier = Modifier.height(8.dp))
						TicketSelectable(
							ticket,
							stringResource(R.string.tickets_assign_step3_assign_this_ticket),
							remember(onEvent) { { selectedTicket -> onEvent(AssignSenderEvents.OnAssignee.SelectTicket.Assign(selectedTicket)) } }
						)
					}
				}
			}

			// This navigates from an effect, the same way as the transfer flow above. The reset
			// event keeps the same request from navigating again.
			if (viewState.goToManageTickets != null) {
				// Keyed on Unit like the transfer effect, so it fires once per time
				// goToManageTickets becomes non-null.
				LaunchedEffect(Unit) {
					navigator.toMyTicketsScreen()
					onEvent(AssignSenderEvents.OnResetNavigations)
				}
			}
		}
	}
}

/**
 * Reads the contact row behind contactUri, then looks up its first phone number and first email by
 * contact id, and returns one Contact. The lint suppression covers passing getColumnIndex results
 * straight into the cursor getters.
 */
@SuppressLint("Range")
fun getContactDetails(context: Context, contactUri: Uri): Contact {
	// This stays null unless a non-blank phone number or email is found, which sends the function
	// to the N/A fallback.
	var contact: Contact? = null

	// A null cursor or an empty result skips every lookup. use closes each cursor even if a read
	// throws.
	context.contentResolver.query(contactUri, null, null, null, null)?.use { cursor ->
		if (cursor.moveToFirst()) {
			// The _ID value is the key for the phone and email queries below, matched through
			// their CONTACT_ID column.
			val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
			val displayName: String = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) ?: ""

			// Split the display name at the first space into first name and last name.
			val nameParts = displayName.split(" ", limit = 2)
			// For example, "Mary Ann Smith" splits into "Mary" and "Ann Smith", and "Cher" gives
			// "Cher" and an empty last name. A missing display name gives two empty strings.
			val firstName = nameParts.getOrNull(0).orEmpty()
			val lastName = nameParts.getOrNull(1).orEmpty()

			// The phone table is queried only when HAS_PHONE_NUMBER is positive. Only the first
			// returned row is read, so with several numbers the provider's first one is used.
			val phone =
				if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
					context.contentResolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
						arrayOf(id),
						null,
					)?.use { phoneCursor ->
						if (phoneCursor.moveToFirst()) {
							phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
						} else {
							null
						}
					}
				} else {
					null
				}

			// The email table is always queried, even when a phone number was found, and only its
			// first row is read.
			val email =
				context.contentResolver.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
					arrayOf(id),
					null,
				)?.use { emailCursor ->
					if (emailCursor.moveToFirst()) {
						emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS))
					} else {
						null
					}
				}

			// Prioritize phone number over email.
			if (!phone.isNullOrBlank()) {
				// A blank phone number falls through to the email branch. With neither present,
				// contact stays null.
				contact = Contact(firstName, lastName, phone, Contact.Type.PHONE)
			} else if (!email.isNullOrBlank()) {
				contact = Contact(firstName, lastName, email, Contact.Type.MAIL)
			}
		}
	}

	// Return the first valid contact detail or default N/A if no valid data found.
	return contact ?: Contact("N/A", "N/A", "N/A", Contact.Type.MAIL)
}
