/*
 * A top banner that inflates its own panel, places it into a parent ViewGroup with a top margin,
 * and removes itself on a button or close tap. make builds and fills the panel, but nothing is on
 * screen until show is called. Both show and dismiss post their view changes to the parent's
 * message queue, so they run on the UI thread after the current pass. The callback runs only from
 * the action button, and only for Retry banners.
 */
package com.dranotix.presencesdk.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.Log;

public class TmxSnackbar {

    public static final String BANNERS_TAG = "ErrorBanners";

    public enum ButtonType {
        BUTTON_OK,
        BUTTON_RETRY
    }

    public interface TmxSnackbarCallback {
        void onAction();
    }

    /**
     * Set only by make, and only for BUTTON_RETRY, so OK banners never call back.
     */
    private TmxSnackbarCallback callback;

    /**
     * The view passed to make; dismiss posts through it even if show was given a different parent.
     */
    private ViewGroup parent;
    /**
     * Top margin applied in show, in pixels as LayoutParams margins are.
     */
    private int vShift;
    private View view;
    private AppCompatTextView text1View;
    private AppCompatTextView text2View;
    private AppCompatTextView buttonView;
    private ImageView closeView;

    /**
     * Inflates with attachToRoot false, so the panel gets the parent's layout-params type without
     * being added; adding waits for show. If the context or inflater is missing, it logs and
     * returns without inflating.
     */
    private TmxSnackbar(@NonNull ViewGroup parent) {
        this.parent = parent;
        if (parent.getContext() == null) {
            Log.e(BANNERS_TAG, "error creating TmxSnackbar - parent has no context");
            return;
        }
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            Log.e(BANNERS_TAG, "error creating TmxSnackbar - cannot get inflater");
            return;
        }
        view = inflater.inflate(R.layout.presence_sdk_banner_panel, parent, false);
        text1View = view.findViewById(R.id.presence_sdk_banner_text1);
        text2View = view.findViewById(R.id.presence_sdk_banner_text2);
        buttonView = view.findViewById(R.id.presence_sdk_banner_button);
        closeView = view.findViewById(R.id.presence_sdk_banner_close);
        // The callback runs first and dismiss second, so the action happens before the banner goes
        // away.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAction();
                }
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss on close
                dismiss();
            }
        });
    }

    public static TmxSnackbar make(ViewGroup rootViiew, String text1, String text2, ButtonType type, int vShift, TmxSnackbarCallback callback) {
        TmxSnackbar snackbar = new TmxSnackbar(rootViiew);
        snackbar.setFirstLine(text1);
        snackbar.setSecondLine(text2);
        snackbar.setButtonType(type);
        snackbar.vShift = vShift;
        if (type == ButtonType.BUTTON_RETRY)
            snackbar.callback = callback;
        return snackbar;
    }

    public static TmxSnackbar make(ViewGroup rootViiew, String text1, String text2, ButtonType type, int vShift) {
        return TmxSnackbar.make(rootViiew, text1, text2, type, vShift, null);
    }

    private void setFirstLine(String firstLine) {
        this.text1View.setText(firstLine);
    }

    private void setSecondLine(String secondLine) {
        this.text2View.setText(secondLine);
    }

    /**
     * OK hides the close icon because the button itself dismisses the banner. Retry keeps close
     * visible so the user can dismiss without retrying.
     */
    private void setButtonType(ButtonType type) {
        switch (type) {
            case BUTTON_OK:
                this.buttonView.setText(R.string.presence_sdk_okay);
                this.closeView.setVisibility(View.GONE);
                break;
            case BUTTON_RETRY:
                this.buttonView.setText(R.string.presence_sdk_operation_retry);
                break;
        }
    }

    public void show(final ViewGroup parent) {

        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.addView(view);
                // Only FrameLayout and CoordinatorLayout params carry the topMargin used for
                // vShift here. Any other parent shows the banner unshifted and logs an error.
                if (parent instanceof FrameLayout) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
                    params.topMargin = vShift;
                    view.setLayoutParams(params);
                } else if (parent instanceof CoordinatorLayout) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)view.getLayoutParams();
                    params.topMargin = vShift;
                    view.setLayoutParams(params);
                } else {
                    Log.e(BANNERS_TAG, "cannot add margin to " + parent.getClass().getName());
                }
            }
        });
    }

    public void dismiss() {
        Log.d(BANNERS_TAG, "Dismiss banner");

        parent.post(new Runnable() {
            @Override
            public void run() {
                // Removes the view from whichever parent holds it. A repeated dismiss finds it
                // detached and does nothing.
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }
}
