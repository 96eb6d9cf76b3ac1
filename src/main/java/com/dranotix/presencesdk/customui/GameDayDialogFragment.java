/*
 * Shows a yes/no dialog and reports each step to PresenceEventAnalytics; on yes, it opens the
 * game-day web page in an external viewer. showGameDayDialog logs the shown event, then removes
 * the fragment the caller passes in and shows a new one in the same transaction. Callers keep the
 * returned fragment to pass on the next call. In onCreateDialog, no logs a rejection and closes
 * the dialog, while yes logs acceptance and tries to launch the URL.
 */
package com.dranotix.presencesdk.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.TmxToast;

public final class GameDayDialogFragment extends DialogFragment {

    public static final String FRAG_DIALOG_GAMEDAY = "GamedayDialogFragment";

    public static GameDayDialogFragment newInstance() {
        return new GameDayDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because AlertDialog.Builder.setView attaches it to the dialog.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.presence_sdk_dialog_game_day, null);
        view.findViewById(R.id.presence_sdk_game_day_dialog_button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresenceEventAnalytics.sendAnalyticEvent(getActivity(), "com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_FLOW_REJECTED");
                GameDayDialogFragment.this.dismiss();
            }
        });
        view.findViewById(R.id.presence_sdk_game_day_dialog_button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresenceEventAnalytics.sendAnalyticEvent(getActivity(), "com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_FLOW_ACCEPTED");
                final Activity activity = getActivity();
                // The dialog closes only when the page actually opens. With no app to handle the
                // intent, or no connection, a short toast appears and the dialog stays up so the
                // user can try again.
                if (null != activity) {
                    String url = GameDayHelper.getGameDayUrl(activity);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Checked first because starting an intent that no activity can handle throws
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        if (TmxNetworkUtil.isDeviceConnected(activity)) {
                            startActivity(intent);
                            GameDayDialogFragment.this.dismiss();
                        } else {
                            TmxToast.showShort(activity, R.string.presence_sdk_error_no_connection);
                        }
                    } else {
                        TmxToast.showShort(activity, "Web browser is not installed");
                    }
                }
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    public static GameDayDialogFragment showGameDayDialog(GameDayDialogFragment gameDayFragment, FragmentActivity activity) {
        PresenceEventAnalytics.sendAnalyticEvent(activity, "com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_MODAL_SHOWED");
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Removing and showing in one transaction swaps the old dialog for the new one in a single
        // commit.
        if (gameDayFragment != null) {
            transaction.remove(gameDayFragment);
        }
        GameDayDialogFragment fragment = newInstance();
        fragment.show(transaction, FRAG_DIALOG_GAMEDAY);
        return fragment;
    }
}
