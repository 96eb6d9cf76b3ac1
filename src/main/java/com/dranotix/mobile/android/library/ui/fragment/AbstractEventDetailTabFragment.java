/*
 * Base fragment for event detail tabs. It holds an Event and restores it, together with its venue,
 * across saved state. It also offers a lazily created progress shield and a helper that pushes
 * another fragment for a result. init sets the event directly; after recreation, onCreate reads
 * back the EVENT and VENUE entries written by onSaveInstanceState. Pressing the shield's back
 * button dismisses the shield and triggers the activity's back press.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.mobile.android.library.R;

import timber.log.Timber;

public class AbstractEventDetailTabFragment extends Fragment {

    private Event event;
    private ProgressShield dialog;
    private DialogInterface.OnClickListener dialogBackListener;

    public static AbstractEventDetailTabFragment init(Event event) {
        AbstractEventDetailTabFragment edpf = new AbstractEventDetailTabFragment();
        edpf.setEvent(event);
        return edpf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d(getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);

        // Restores only when no event is already set, so an event given through init is kept over
        // saved state. The venue is saved under its own key and put back onto the restored event.
        if (getEvent() == null && savedInstanceState != null) {
            setEvent((Event) savedInstanceState.getSerializable("EVENT"));
            if (getEvent() != null) {
                getEvent().setVenue((Venue) savedInstanceState.getSerializable("VENUE"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edp_combined_dummy_fragment, container, false);
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public SharedParams getSharedParams() {
        // Built fresh on each call from the current event plus the stored market info and login
        // status.
        return new SharedParams.MapBuilder().initWithEvent(getEvent()).initWithStoredMarketInfo().initWithLoginStatus().build();
    }

    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        return params;
    }

    /**
     * Reads the container id from the arguments, defaulting to main_fragment_holder_layout, and
     * passes it on in extras so the new fragment can push into the same container. getArguments
     * and extras must be non-null. The new fragment is added over this one, not in place of it, on
     * the back stack, with this fragment as its target for requestCode. Committing with state loss
     * allowed lets this run after state is saved, but the transaction may then be lost on restore.
     */
    public void startFragmentForResult(Class fragmentClass, Bundle extras, int requestCode) {
        int container_id = getArguments().getInt("container_id", R.id.main_fragment_holder_layout);
        extras.putInt("container_id", container_id);

        Fragment newFragment = Fragment.instantiate(getActivity(), fragmentClass.getName(), extras);
        newFragment.setTargetFragment(this, requestCode);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(container_id, newFragment, generateUniqueFragmentInfoId(fragmentClass));
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * The tag is the simple class name, then ".ATF", then milliseconds since boot, e.g.
     * EventFragment.ATF123456. Two calls for one class within the same millisecond give the same
     * tag.
     */
    public static String generateUniqueFragmentInfoId(Class clazz) {
        return clazz.getSimpleName() + ".ATF" + android.os.SystemClock.elapsedRealtime();
    }

    public void showShield() {
        getProgressShield().show();
    }

    /**
     * Created on first use with the current activity, so the first call must come while the
     * fragment is attached.
     */
    private ProgressShield getProgressShield() {
        if (dialog == null) {
            dialog = new ProgressShield(getActivity(), getDialogBackListener());
        }
        return dialog;
    }

    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getProgressShield().dismiss();
                    // The activity may already be gone when the button is tapped.
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            };
        }
        return dialogBackListener;
    }

    public void dismissShield() {
        getProgressShield().dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.d(getClass().getSimpleName() + " onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Nothing is saved while event is null, so a recreated fragment's onCreate leaves it null.
        if (event != null) {
            outState.putSerializable("EVENT", event);
            outState.putSerializable("VENUE", event.getVenue());
        }
    }

}
