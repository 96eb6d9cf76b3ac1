/*
 * Connects SellerProfileView to SellerProfileModel: it parses the profile JSON passed to the
 * screen, shows it, and drives a two-step edit-then-save button. Whether a save creates or updates
 * is decided once in onTakeView. A save either finishes the screen on success or shows an error
 * toast on failure.
 */
package com.dranotix.presencesdk.resale;

import android.widget.Toast;

import com.google.gson.Gson;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.Log;

class SellerProfilePresenter
{
    private static final String TAG = "SellerProfile";

    /**
     * Set by onTakeView; the model reads it for its context, so it must be attached before saving.
     */
    SellerProfileView mView;
    /**
     * Stays true when no profile was passed in, which makes save send a create request.
     */
    private boolean isNewProfile = true;
    private final SellerProfileModel.SellerProfileInfoBody mSellerProfileInfo;
    private final SellerProfileModel mModel;
    private boolean editEnabled = false;

    SellerProfilePresenter(String jsonSellerProfileInfo)
    {
        Gson gson = new Gson();
        // Gson returns null for a null extra, leaving mSellerProfileInfo null and the screen in
        // new-profile mode.
        mSellerProfileInfo = gson.fromJson(jsonSellerProfileInfo, SellerProfileModel.SellerProfileInfoBody.class);

        mModel = new SellerProfileModel(this);
    }

    public void onTakeView(final SellerProfileView view)
    {
        mView = view;

        mView.setActionBarTitle(mView.getResources().getString(R.string.presence_sdk_resale_seller_profile_label));

        if (mSellerProfileInfo != null)
        {
            isNewProfile = false;
            mView.showInfo(mSellerProfileInfo);
        }
    }

    public void onDestroy()
    {

    }

    /**
     * Each click toggles: from read-only it only unlocks the fields; from edit mode it validates,
     * locks the fields and saves.
     */
    void editSaveClicked(boolean isValid)
    {
        if (editEnabled)
        {
            if (!isValid)
            {
                Toast.makeText(mView, mView.getString(R.string.presence_sdk_resale_confirmation_seller_profile_missing), Toast.LENGTH_LONG)
                     .show();
                // Returning here keeps edit mode on, so the user can correct the fields and click
                // again.
                return;
            }
            // Fields are locked before the request, so on failure the screen is read-only again
            // and the next click re-enters edit mode with the entered values still shown.
            mView.enableEdit(false);
            editEnabled = false;
            SellerProfileModel.SellerProfileInfoBody sellerProfile = mView.getValues();

            mView.showProgress(true);
            mModel.save(sellerProfile, isNewProfile, new SellerProfileModel.SellerProfileInfoListener()
            {
                @Override
                public void onSuccess(SellerProfileModel.SellerProfileInfoBody tmxSellerProfileInfo)
                {
                    mView.showProgress(false);
                    // Static flag set for TmxResaleConfirmationView before this screen closes.
                    TmxResaleConfirmationView.sellerProfileIsChanged = true;
                    Log.d(TAG, "SellerProfile UPDATE SUCCESSFUL. new=" + isNewProfile);
                    mView.finish();
                }

                @Override
                public void onError(String error)
                {
                    mView.showProgress(false);
                    Toast.makeText(mView, mView.getString(isNewProfile ? R.string.presence_sdk_seller_profile_error_creating : R.string.presence_sdk_seller_profile_error_updating), Toast.LENGTH_LONG)
                         .show();
                    Log.e(TAG, "Error updating profile:" + (isNewProfile ? "Create" : "Update") + " ERROR=" + error);
                }
            });
        }
        else
        {
            mView.enableEdit(true);
            editEnabled = true;
        }
    }
}
