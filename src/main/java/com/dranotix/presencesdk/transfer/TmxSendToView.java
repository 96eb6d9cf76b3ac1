/*
 * Lets the user choose a transfer recipient, either by typing one in or by picking a device
 * contact, and passes the choice back to the parent transfer dialog. Picking a contact runs a
 * fixed chain: a READ_CONTACTS check with a runtime request if needed, then the system contact
 * picker, then a loader that turns the picked contact URI into its lookup key, then a second
 * loader that reads that contact's name, email and phone rows. The name goes straight to the
 * parent, and the addresses collect in emailsAndNumbers for a single-choice dialog that hands the
 * chosen one on and opens the send-tickets screen. The progress overlay goes up when the chain
 * starts and comes down when it ends or fails.
 */
package com.dranotix.presencesdk.transfer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TmxToast;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own LoaderCallbacks, so both contact queries report back to onLoadFinished,
 * which tells them apart by loader id.
 */
public class TmxSendToView extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private final static String TAG = TmxSendToView.class.getSimpleName();

    /**
     * Serves as the permission request code and as the picker request code, so
     * onRequestPermissionsResult and onActivityResult each match against this same value.
     */
    private final int PICK_CONTACT_REQUEST_CODE = 1532;
    /**
     * The two loader ids must differ, because onCreateLoader and onLoadFinished branch on them to
     * tell the lookup-key query from the data query.
     */
    private final int SINGLE_CONTACT_LOADER = 2387;
    private final int CONTACT_DATA_LOADER = 5975;
    View selectFromContactsButton, progressOverlay, enterRecipientButton;

    /**
     * Parent dialog that receives the contact name and chosen address; the cast in onCreateView
     * requires this fragment to be hosted as a child of a TmxTransferDialogView.
     */
    TmxTransferDialogView transferFragment;
    /**
     * Written by the first loader and bound as the selection argument of the second, so the data
     * loader may start only after the lookup-key loader has finished.
     */
    private String lookupKey;
    /**
     * Email addresses and phone numbers of the picked contact, in cursor order; cleared before
     * each data load and when the picker is cancelled, and read by the selection dialog.
     */
    List<String> emailsAndNumbers = new ArrayList<>();

    /**
     * Set from the picker result and read by onCreateLoader for the lookup-key query, so it must
     * be assigned before that loader is restarted.
     */
    private Uri contactUri;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again on each view creation, so the listeners below always reach the current
        // hosting dialog.
        transferFragment = (TmxTransferDialogView) getParentFragment();
        final View view = inflater.inflate(R.layout.presence_sdk_fragment_send_to, container, false);
        progressOverlay = view.findViewById(R.id.presence_sdk_send_to_progress);
        selectFromContactsButton = view.findViewById(R.id.presence_sdk_transfer_select_from_contacts);
        selectFromContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both recipient paths clear the earlier contact details first, so a previous pick
                // does not carry into a new one.
                transferFragment.resetContactDetails();
                chooseContactIfPermitted();
            }
        });
        enterRecipientButton = view.findViewById(R.id.presence_sdk_transfer_add_recipient);
        enterRecipientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferFragment.resetContactDetails();
                // Manual entry skips the whole contacts chain and opens the send-tickets form
                // directly.
                transferFragment.showSendTicketsFragment();
            }
        });

        AppCompatTextView selectFromContactsText = ((AppCompatTextView) view.findViewById(R.id.presence_sdk_transfer_select_from_contacts_text));
        AppCompatTextView addRecipientText = ((AppCompatTextView) view.findViewById(R.id.presence_sdk_transfer_add_recipient_text));
        AppCompatTextView recipientOptionsTitle = ((AppCompatTextView) view.findViewById(R.id.presence_sdk_transfer_recipient_options_explanation_title));
        AppCompatTextView recipientOptionsBody = ((AppCompatTextView) view.findViewById(R.id.presence_sdk_transfer_recipient_options_explanation_body));

        // The four text views get the SDK typeface in one call.
        List<View> resourceIdsToBeApplied  = new ArrayList<>();
        resourceIdsToBeApplied.add(selectFromContactsText);
        resourceIdsToBeApplied.add(addRecipientText);
        resourceIdsToBeApplied.add(recipientOptionsTitle);
        resourceIdsToBeApplied.add(recipientOptionsBody);

        TypeFaceUtil.setTypeFace(resourceIdsToBeApplied);
        return view;
    }

    private void chooseContactIfPermitted() {
        // The overlay goes up before the permission check so that it covers the full request, pick
        // and load chain; each outcome of that chain hides it again.
        progressOverlay.setVisibility(View.VISIBLE);
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestContactsPermissions();
        } else {
            chooseContact();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The picker opens only when this request came back with its single permission granted. If
        // instead the system will no longer show a rationale, the settings dialog appears;
        // otherwise the overlay is just dropped. Empty result arrays fall through to that last
        // branch.
        if (requestCode == PICK_CONTACT_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseContact();
        } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
            showPermissionDeniedDialog();
        } else {
            progressOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT_REQUEST_CODE) {
            // Only a successful pick starts the loader chain; a cancelled pick clears old
            // addresses and hides the overlay.
            if (resultCode == Activity.RESULT_OK) {
                // Get the URI that points to the selected contact
                contactUri = data.getData();
                // restartLoader, unlike initLoader, throws away any loader left from an earlier
                // pick, so the new URI is queried rather than a cached result being delivered.
                getLoaderManager().restartLoader(SINGLE_CONTACT_LOADER, null, this);
            } else {
                emailsAndNumbers.clear();
                progressOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Explains why contact access is needed: Allow issues the runtime request again, and Deny
     * drops the overlay. The dialog is not cancelable, so the user has to press one of the two
     * buttons.
     */
    private void showPermissionInfoDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.presence_sdk_transfer_access_contacts)
                .setMessage(R.string.presence_sdk_transfer_allow_access_contacts)
                .setPositiveButton(R.string.presence_sdk_transfer_access_contacts_allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestContactsPermissions();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.presence_sdk_transfer_access_contacts_deny, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressOverlay.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Used once the permission is refused and no rationale will be shown. Both buttons hide the
     * overlay; the neutral one also shows a long toast and opens this app's page in system
     * settings.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.presence_sdk_transfer_access_contacts)
                .setMessage(R.string.presence_sdk_transfer_access_denied)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressOverlay.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.presence_sdk_transfer_access_open_setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TmxToast.showLong(getContext(), R.string.presence_sdk_transfer_access_contacts_toast);
                        openSettingsScreen();
                        progressOverlay.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void showEmailOrPhoneSelectionDialog() {
        // A contact with no email or phone rows ends the flow here without a dialog;
        // onLoadFinished has already hidden the overlay.
        final int contactsNum = emailsAndNumbers.size();
        if (contactsNum <= 0) {
            return;
        }

        // A one-element array lets the anonymous listeners update the choice. It starts at entry 0
        // to match the preselected index, so pressing OK without tapping anything picks the first
        // address.
        final String[] selectedEmailOrPhone = {emailsAndNumbers.get(0)};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.presence_sdk_transfer_select_email_title)
                .setSingleChoiceItems(emailsAndNumbers.toArray(new String[contactsNum]), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedEmailOrPhone[0] = emailsAndNumbers.get(i);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressOverlay.setVisibility(View.GONE);
                        dialog.dismiss();
                        // The chosen address is handed to the parent before switching to the
                        // send-tickets form.
                        transferFragment.setContactEmailOrPhone(selectedEmailOrPhone[0]);
                        transferFragment.showSendTicketsFragment();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressOverlay.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void requestContactsPermissions() {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PICK_CONTACT_REQUEST_CODE);
    }

    /**
     * Opens this app's details page in system settings; when the fragment is detached, getContext
     * is null and nothing is started.
     */
    private void openSettingsScreen() {
        Intent intent = new Intent();
        String packageName = null;
        if(getContext() != null){
            packageName = getContext().getPackageName();
        }
        if(packageName != null){
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            startActivity(intent);
        }
    }

    private void chooseContact() {
        // ACTION_PICK on the contacts URI asks a contacts app to return the URI of one chosen
        // contact to onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        try {
            startActivityForResult(intent, PICK_CONTACT_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Failed to launch contact app. Contact app is disabled.");
            progressOverlay.setVisibility(View.GONE);
            showContactsAppDisableAlertDialog();
        }
    }

    private void showContactsAppDisableAlertDialog() {
        new AlertDialog.Builder(getActivity(), R.style.PresenceSdkBrandingColorDialogStyle)
                .setTitle(R.string.presence_sdk_transfer_contacts_app_disabled_error_title)
                .setMessage(R.string.presence_sdk_transfer_contacts_app_disabled_error_body)
                .setPositiveButton(R.string.presence_sdk_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Builds one of two queries by id: the lookup key of the picked contact URI, or Data table
        // rows for that lookup key limited to email, phone and structured-name rows, sorted by
        // MIME type so rows of one kind come out together. Any other id gets a loader with no URI.
        Uri baseUri;
        String[] select;
        String where = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        if (id == SINGLE_CONTACT_LOADER) {
            baseUri = contactUri;
            select = new String[]{ContactsContract.Contacts.LOOKUP_KEY};
        } else if (id == CONTACT_DATA_LOADER) {
            baseUri = ContactsContract.Data.CONTENT_URI;
            select = new String[]{
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.DATA,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
            };

            // The lookup key is bound through a ? placeholder, while the MIME type constants are
            // written into the clause text.
            selectionArgs = new String[]{lookupKey};

            where = ContactsContract.Data.LOOKUP_KEY + " = ? AND " +
                    "(" + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' " +
                    "OR " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' " +
                    "OR " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "')";
            sortOrder = ContactsContract.Data.MIMETYPE;
        } else {
            baseUri = null;
            select = null;
        }
        return new CursorLoader(getContext(), baseUri, select, where, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();
        if (loaderId == SINGLE_CONTACT_LOADER) {
            // Only the first row is read, because the picked URI names a single contact; lookupKey
            // is set before the restart because onCreateLoader reads it for the data query.
            data.moveToFirst();
            lookupKey = getString(data, ContactsContract.Contacts.LOOKUP_KEY);
            getLoaderManager().restartLoader(CONTACT_DATA_LOADER, null, this);
        } else if (loaderId == CONTACT_DATA_LOADER) {
            // Cleared first so a reload does not duplicate entries. Each structured-name row sends
            // its given and family name to the parent. Every other row is, by the query, an email
            // or phone row and contributes its DATA1 value, the column that holds the address for
            // emails and the number for phones.
            emailsAndNumbers.clear();
            while (data.moveToNext()) {
                String type = getString(data, ContactsContract.Data.MIMETYPE);
                if (type.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                    String firstName = getString(data, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                    String lastName = getString(data, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
                    transferFragment.setContactName(firstName, lastName);
                } else {
                    emailsAndNumbers.add(getString(data, ContactsContract.Data.DATA1));
                }
            }
            progressOverlay.setVisibility(View.GONE);
            showEmailOrPhoneSelectionDialog();
        }
    }

    /**
     * No cursor is kept past onLoadFinished, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Looks the column up by name on each call and reads it from the cursor's current row; the
     * column has to be part of the projection.
     */
    private String getString(Cursor data, String column) {
        return data.getString(data.getColumnIndex(column));
    }
}
