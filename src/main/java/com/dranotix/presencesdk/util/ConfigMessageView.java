/*
 * Fragment that shows either a progress indicator or an error message while configuration is
 * loading. The two factory methods store a type code, and for errors a message, in the fragment
 * arguments; onCreate reads them back, and onCreateView switches the views in the shared layout.
 * Keeping the data in arguments rather than constructor parameters lets the system rebuild the
 * fragment with the same state.
 */
package com.dranotix.presencesdk.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;

public class ConfigMessageView extends Fragment {

    private static final String CONFIG_MESSAGE_VIEW_TYPE
            = "config_message_type";

    private static final String CONFIG_MESSAGE_VIEW_MESSAGE
            = "config_message_message";

    private static final int CONFIG_MESSAGE_VIEW_TYPE_WAIT = 1;

    private static final int CONFIG_MESSAGE_VIEW_TYPE_ERROR = 2;

    /**
     * Holds 0 when the fragment was created without arguments; 0 matches neither type, so the
     * layout's default visibilities stay unchanged.
     */
    private int mType;

    private String mMessage;

    private View progressView;

    private View messageView;

    private TextView messageTextView;

    public static ConfigMessageView newWaitView() {
        ConfigMessageView fragment = new ConfigMessageView();
        Bundle args = new Bundle();
        args.putInt(CONFIG_MESSAGE_VIEW_TYPE, CONFIG_MESSAGE_VIEW_TYPE_WAIT);
        fragment.setArguments(args);
        return fragment;
    }

    public static ConfigMessageView newErrorView(String message) {
        ConfigMessageView fragment = new ConfigMessageView();
        Bundle args = new Bundle();
        args.putInt(CONFIG_MESSAGE_VIEW_TYPE, CONFIG_MESSAGE_VIEW_TYPE_ERROR);
        args.putString(CONFIG_MESSAGE_VIEW_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public ConfigMessageView() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getString returns null for a wait view, since newWaitView puts no message into the
            // arguments.
            mType = args.getInt(CONFIG_MESSAGE_VIEW_TYPE);
            mMessage = args.getString(CONFIG_MESSAGE_VIEW_MESSAGE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.presence_sdk_fragment_config_message, container, false);
        progressView = rootView.findViewById(R.id.presence_sdk_config_progress);
        messageView = rootView.findViewById(R.id.presence_sdk_config_error);
        messageTextView = rootView.findViewById(R.id.presence_sdk_config_error_text);
        if (mType == CONFIG_MESSAGE_VIEW_TYPE_WAIT) {
            progressView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }

        if (mType == CONFIG_MESSAGE_VIEW_TYPE_ERROR) {
            progressView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }

        // Runs after the type checks, so any non-empty message makes the message view visible even
        // if the type is wait; the progress view's visibility is left as it was.
        if (!TextUtils.isEmpty(mMessage)) {
            messageView.setVisibility(View.VISIBLE);
            messageTextView.setText(mMessage);
        }

        return rootView;
    }
}
