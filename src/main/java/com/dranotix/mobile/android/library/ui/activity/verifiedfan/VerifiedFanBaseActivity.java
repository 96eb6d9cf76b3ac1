package com.dranotix.mobile.android.library.ui.activity.verifiedfan;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.obrenor.services.reggie.ObjectMapper;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.ui.activity.AbstractActivity;
import com.dranotix.mobile.android.library.util.VerifiedFanSharedPreferencesCopyHolder;

import java.util.Map;

/**
 * The base {@code Activity} for all local text-related Activities in the Verified Fan flow.
 * All text is loaded from the backend, so nothing relating to the user experience of text
 * is hard-coded into the application.
 * <p/>
 * This class simplifies the accessing of such data by accessing all downloaded
 * copies and returning an empty string instead of null to all objects that extend it
 */
public abstract class VerifiedFanBaseActivity extends AbstractActivity {

    /**
     * Static, so one holder is shared by every activity in the flow. It stays null until some
     * activity calls getCopyHolder.
     */
    private static VerifiedFanSharedPreferencesCopyHolder copyHolder;

    protected void launchTicketmasterHomeActivity() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Set before startActivity so the flag is already in place when MainActivity handles the
        // intent.
        MainActivity.isFromFanPass = true;
        startActivity(intent);
        finish();
    }

    /**
     * Returns all downloaded copies
     *
     * @return the copies keyed by their remote copy key
     */
    protected Map<String, String> copies() {
        // Throws NullPointerException while copyHolder is still null; localizedCopyFor relies on
        // catching that.
        return copyHolder.get();
    }

    /**
     * Subclasses should utlize this method for fetching local text. Using keys outlined
     * in {@code RemoteCopyConstants}
     *
     * @param key the key for remote text
     * @return the text associated with the key or empty string
     */
    protected String localizedCopyFor(String key) {
        String result;

        // A missing holder, a null map, or a value that TmUtil.isEmpty rejects all become "".
        // Callers never see null.
        try {
            result = copies().get(key);
            result = TmUtil.isEmpty(result) ? "" : result;
        } catch (NullPointerException e) {
            result = "";
        }

        return result;
    }

    protected VerifiedFanSharedPreferencesCopyHolder getCopyHolder() {
        if (copyHolder == null) {
            // Built on the default shared preferences, so every activity reads the same stored
            // copies.
            copyHolder = new VerifiedFanSharedPreferencesCopyHolder(PreferenceManager.getDefaultSharedPreferences(this), new ObjectMapper());
        }
        return copyHolder;
    }
}
