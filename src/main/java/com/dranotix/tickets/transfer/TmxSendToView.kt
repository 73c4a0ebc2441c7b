package com.dranotix.tickets.transfer

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsFragmentSendToBinding
import com.dranotix.tickets.util.TmxToast

/**
 * Fragment for providing option of how to enter recipient information.
 */
internal class TmxSendToView : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * An interface to connect the activity/fragment that wants to use this fragment.
     */
    interface Callback {

        /**
         * Called when either option is tapped, to clear previously selected contact details.
         *
         */
        fun resetContactDetails()


        /**
         * Called when entering recipient info manually is selected.
         *
         */
        fun onEnterRecipientSelected()

        /**
         * Updates the contact name
         *
         * @param firstName first name of the recipient
         * @param lastName last name of the recipient
         */
        fun setContactName(firstName: String?, lastName: String?)

        /**
         * Updates the contact email or phone
         *
         * @param contactEmailOrPhone email or phone of the recipient
         */
        fun setContactEmailOrPhone(contactEmailOrPhone: String)
    }

    /**
     * Set in onCreateView; binding throws if read before the view is inflated.
     */
    private var _binding: TicketsFragmentSendToBinding? = null
    private val binding get() = _binding!!

    /**
     * Callback to the parent fragment, if it implements [Callback].
     */
    private val callback: Callback? by lazy { parentFragment as? Callback }

    /**
     * The button for selecting contact from the contacts on the device.
     */
    private val selectFromContactsButton: View get() = binding.ticketsTransferSelectFromContacts

    /**
     * The button for entering recipient's info manually.
     */
    private val enterRecipientButton: View get() = binding.ticketsTransferAddRecipient

    /**
     * Progress bar
     */
    private val progressOverlay get() = binding.ticketsSendToProgress

    /**
     * Filled from the single-contact query and used as the only selection argument of the
     * contact-data query.
     */
    private var lookupKey: String? = null

    /**
     * URI of the contact returned by the picker. When it is null, the single-contact loader is
     * built without a query URI.
     */
    private var contactUri: Uri? = null

    /**
     * Emails and phone numbers of the picked contact, in cursor order. When the list is empty, no
     * selection dialog is shown.
     */
    private val emailsAndNumbers = mutableListOf<String>()

    //Handle Permission Request Result Here
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission())
        { isGranted: Boolean ->
            if (isGranted) {
                // The overlay shown in chooseContactIfPermitted stays up while the picker is open;
                // the picker result hides it.
                chooseContact()
            } else {
                // The denied dialog can't be cancelled, so the overlay is only cleared through one
                // of its buttons.
                showPermissionDeniedDialog()
            }
        }

    // Handler For StartActivityForResult
    private val intentActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            // restartLoader, not initLoader, so a second pick queries the new URI instead of
            // reusing the previous contact's cursor.
            Activity.RESULT_OK -> {
                contactUri = result.data?.data
                LoaderManager.getInstance(this).restartLoader(SINGLE_CONTACT_LOADER, null, this)
                //reset to default number/email each time we select a contact
                emailsAndNumbers.clear()
            }
            // Any other result code leaves the list untouched. The overlay is still hidden below.
            Activity.RESULT_CANCELED -> {
                //reset any existing number list
                emailsAndNumbers.clear()
            }
        }
        // Hidden for every result code, even while the loader chain started above is still
        // running.
        progressOverlay.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TicketsFragmentSendToBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Both buttons clear earlier contact details first, so a name or email from a previous pick is
     * not carried forward.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        selectFromContactsButton.setOnClickListener {
            callback?.resetContactDetails()
            chooseContactIfPermitted()
        }
        enterRecipientButton.setOnClickListener {
            callback?.resetContactDetails()
            callback?.onEnterRecipientSelected()
        }
    }

    /**
     * Shows the progress overlay and requests the contacts permission
     */
    private fun chooseContactIfPermitted() {
        // Every exit path hides this overlay again: the denied-dialog buttons, the picker result,
        // or a missing contacts app.
        progressOverlay.visibility = View.VISIBLE
        requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
    }

    /**
     * Shows an alert dialog if a user denies to provide a [Manifest.permission.READ_CONTACTS] permission
     */
    private fun showPermissionDeniedDialog() {
        // Without an Activity the builder has no context to show the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.tickets_transfer_access_contacts)
            .setMessage(R.string.tickets_transfer_access_denied)
            .setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface, _: Int ->
                progressOverlay.visibility = View.GONE
                dialogInterface.dismiss()
            }
            .setNeutralButton(R.string.tickets_transfer_access_open_setting) { dialogInterface: DialogInterface, _: Int ->
                TmxToast.showLong(context, R.string.tickets_transfer_access_contacts_toast)
                // The toast is shown first, so it is still visible when the Settings screen opens.
                openSettingsScreen()
                progressOverlay.visibility = View.GONE
                dialogInterface.dismiss()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Shows an alert dialog if a user wants to select an another email as input
     */
    private fun showEmailOrPhoneSelectionDialog() {
        // With no email or phone rows nothing is shown; the overlay was already hidden once the
        // data loaded.
        if (emailsAndNumbers.isNotEmpty()) {
            // Matches checked item 0, so pressing OK without tapping a row sends the first entry.
            var selection = emailsAndNumbers.first()
            AlertDialog.Builder(activity)
                .setTitle(R.string.tickets_transfer_select_email_title)
                .setSingleChoiceItems(
                    emailsAndNumbers.toTypedArray(),
                    0
                ) { _, which -> selection = emailsAndNumbers[which] }
                .setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface, _: Int ->
                    progressOverlay.visibility = View.GONE
                    dialogInterface.dismiss()
                    // The chosen value is stored before the manual-entry screen opens, so that
                    // screen can show it prefilled.
                    callback?.setContactEmailOrPhone(selection)
                    callback?.onEnterRecipientSelected()
                }
                .setNegativeButton(android.R.string.cancel) { dialogInterface: DialogInterface, _: Int ->
                    progressOverlay.visibility = View.GONE
                    dialogInterface.dismiss()
                }
                .create()
                .show()
        }
    }

    /**
     * Method to open settings screen
     */
    private fun openSettingsScreen() {
        // Open the specific App Info page:
        val intent = Intent()
        // Context is null once the fragment is detached; in that case Settings is not opened.
        val packageName = context?.packageName
        if (packageName != null) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package:" URI with this app's name selects its App Info page.
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        }
    }

    /**
     * Opens the contact picker with the contact data URI for selected contact.
     */
    private fun chooseContact() {
        // The picker returns the chosen contact's URI as the result intent's data.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        try {
            intentActivityResultLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            progressOverlay.visibility = View.GONE
            showContactsAppDisableAlertDialog()
        }
    }
    private fun showContactsAppDisableAlertDialog() {
        // show alert with custom style
        AlertDialog.Builder(
            activity,
            R.style.TMTicketsBrandingColorDialogStyle
        ).setTitle(R.string.tickets_transfer_contacts_app_disabled_error_title)
            .setMessage(R.string.tickets_transfer_contacts_app_disabled_error_body)
            .setPositiveButton(R.string.tickets_okay) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }.show()
    }


    /**
     * On load method
     * @param loaderId LoaderID
     */
    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> = when (loaderId) {
        SINGLE_CONTACT_LOADER -> {
            if (contactUri != null) {
                // Only the lookup key is projected; it identifies the contact's rows in the Data
                // table.
                CursorLoader(requireContext(), contactUri!!, arrayOf(ContactsContract.Contacts.LOOKUP_KEY), null, null, null)
            } else {
                CursorLoader(requireContext())
            }
        }
        CONTACT_DATA_LOADER -> {
            // One row per data item of the contact: each email, each phone number and each name.
            val contentUri = ContactsContract.Data.CONTENT_URI

            // Email.DATA and Phone.NUMBER map to the same column, so this one column holds an
            // address or a number depending on the row's MIME type.
            val projection = arrayOf(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
            )

            // Select only email or phone number or name columns in the result
            // ContactsContract.Data.MIMETYPE field refers to the mime-type of each row of data
            val selectionClause = ContactsContract.Data.LOOKUP_KEY + " = ? AND (" +
                    ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'" +
                    " OR " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" +
                    " OR " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "')"

            // Select for all email and phone number rows associated with the contact.
            val selectionArgs = arrayOf(lookupKey)

            // Sorting by MIME type keeps all emails together and all phone numbers together in the
            // dialog list.
            val sortOrder =
                ContactsContract.Data.MIMETYPE

            CursorLoader(
                requireContext(),
                contentUri,
                projection,
                selectionClause,
                selectionArgs,
                sortOrder
            )
        }
        else -> CursorLoader(requireContext())
    }
    /**
     * On load finished
     * @param  loader Loader for retrieve data
     * @param  cursor data after loaded from loader
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        when (loader.id) {
            SINGLE_CONTACT_LOADER -> {
                // Once a data related to the selected contact has been loaded and return the result
                // set with a cursor, we pass the cursor into another function to retrieve email and number data.
                cursor.moveToFirst()
                // Reads the single column projected by the single-contact query. The cursor is
                // assumed to hold at least one row.
                lookupKey = cursor.getString("lookup")
                // Restarted so the data query runs again with the newly read lookup key.
                LoaderManager.getInstance(this).restartLoader(CONTACT_DATA_LOADER, null, this)
            }
            CONTACT_DATA_LOADER -> {
                // Cleared again here because the picker-result clear can run before or after the
                // previous data load delivers.
                emailsAndNumbers.clear()
                // The loop starts before the first row, so it visits every row and is skipped for
                // an empty cursor.
                while (cursor.moveToNext()) {
                    // Name rows carry the contact's name; all other rows carry an email or phone number.
                    if (cursor.getString(ContactsContract.Data.MIMETYPE) == ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) {
                        val firstName = cursor.getString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                        val lastName = cursor.getString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                        // Called once per name row; when a contact has several names, the last row
                        // decides.
                        callback?.setContactName(firstName, lastName)
                    } else {
                        val dataString = cursor.getString(ContactsContract.CommonDataKinds.Email.DATA)
                        // Rows with no value are dropped, so the dialog never lists a null entry.
                        if (dataString != null) {
                            emailsAndNumbers.add(dataString)
                        }
                    }
                }
                progressOverlay.visibility = View.GONE
                showEmailOrPhoneSelectionDialog()
            }
        }
    }

    /**
     * The column must be in the query's projection. Integer arguments still reach the member
     * Cursor.getString.
     */
    private fun Cursor.getString(columnName: String) = this.getString(this.getColumnIndex(columnName))

    /**
     * No cursor is kept after onLoadFinished, so there is nothing to release here.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {}

    companion object {

        /**
         * Loader ids only need to differ from each other within this fragment's LoaderManager.
         */
        private const val SINGLE_CONTACT_LOADER = 2387 //only to get the lookup key of the selected contact.
        private const val CONTACT_DATA_LOADER = 5975

        /**
         * @return A new instance of [TmxSendToView]
         */
        fun newInstance(): TmxSendToView = TmxSendToView()
    }
}
