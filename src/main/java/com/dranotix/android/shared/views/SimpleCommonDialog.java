/*
 * A dialog fragment that shows a title, a message, two buttons and an optional text input.
 * newInstance stores the texts in the arguments and the listeners on the instance. Setters such as
 * setEditTextVisibleAndDisableRightBtnAfterInitialisation only record flags, which initViews
 * applies once onCreateView inflates the layout. While the input is in use, typing enables the
 * right button, and clearing the input disables the button and ends any error state set by
 * handleErrorState. Button clicks go to the SimpleCommonDialogListener, and the right button also
 * passes the trimmed input.
 */
package com.dranotix.android.shared.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.obrenor.app.DataOperationException;
import com.dranotix.android.shared.R;
import com.dranotix.common.TmUtil;

public class SimpleCommonDialog
        extends IsmDialogFragment
        implements
        View.OnClickListener,
        TextWatcher {

    public static final String TAG = SimpleCommonDialog.class.getName();

    /**
     * Argument keys under which newInstance stores the texts that initViews reads back.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String LEFT_BUTTON = "left_button";
    public static final String RIGHT_BUTTON = "right_button";

    public interface SimpleCommonDialogListener {
        void onLeftButtonClicked(SimpleCommonDialog dialog);

        void onRightButtonClicked(String inputText, SimpleCommonDialog dialog);
    }

    private TextView dialogBoxTitle;
    private TextView messageTextView;
    private Button leftButton;
    private Button rightButton;
    private SimpleCommonDialogListener listener;
    private EditText inputText;
    private TextInputLayout inputTextWrapper;
    /**
     * These settings are recorded before the views exist and are applied only in initViews, so
     * changing them later does not alter a dialog that is already shown.
     */
    private int editTextVisibility = View.GONE;
    private String editTextHint = "";
    private boolean shouldDisableRightButton = false;

    public static SimpleCommonDialog newInstance(SimpleCommonDialogListener listener, String title,
            String message, String leftButtonMsg, String rightButtonMsg, DialogFragmentListener dialogFragmentListener) {
        Bundle args = new Bundle(1);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(LEFT_BUTTON, leftButtonMsg);
        args.putString(RIGHT_BUTTON, rightButtonMsg);

        SimpleCommonDialog simpleCommonDialog = new SimpleCommonDialog();
        // The listener is kept only in this field, not in the arguments bundle, so it is not
        // carried over if the system recreates the fragment from its arguments.
        simpleCommonDialog.listener = listener;
        simpleCommonDialog.setArguments(args);
        // Assigned through the class name, so this is a static field shared by every dialog of the
        // class, and each newInstance call replaces it.
        SimpleCommonDialog.dialogFragmentListener = dialogFragmentListener;
        return simpleCommonDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window's title feature must be dropped before any content is added, so this runs
        // before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.simple_common_dialog, container);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        dialogBoxTitle = (TextView) view.findViewById(R.id.txt_title);
        messageTextView = (TextView) view.findViewById(R.id.txt_message);
        rightButton = (Button) view.findViewById(R.id.btn_right_simple_dialog);
        rightButton.setOnClickListener(this);
        // Applied here because the flag may have been set before rightButton existed.
        if (shouldDisableRightButton) disableRightButton();
        leftButton = (Button) view.findViewById(R.id.btn_left_simple_dialog);
        leftButton.setOnClickListener(this);

        inputTextWrapper = (TextInputLayout) view.findViewById(R.id.input_text_wrapper);
        inputTextWrapper.setVisibility(editTextVisibility);
        inputText = (EditText) view.findViewById(R.id.input_text);
        inputText.setHint(editTextHint);
        inputText.addTextChangedListener(this);

        // A missing argument shows as empty text.
        dialogBoxTitle.setText(getArguments().getString(TITLE, ""));
        messageTextView.setText(getArguments().getString(MESSAGE, ""));
        leftButton.setText(getArguments().getString(LEFT_BUTTON, ""));
        rightButton.setText(getArguments().getString(RIGHT_BUTTON, ""));

        // When TmUtil.isEmpty reports both labels empty, both buttons are hidden and the dialog
        // shows only text.
        if (TmUtil.isEmpty(getArguments().getString(LEFT_BUTTON)) &&
            TmUtil.isEmpty(getArguments().getString(RIGHT_BUTTON))) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == leftButton) {
                listener.onLeftButtonClicked(this);
            } else if (v == rightButton) {
                final String inputText = getUserInputText("");
                listener.onRightButtonClicked(inputText, this);
            }
        }
    }

    /**
     * Returns the trimmed text only when the EditText itself is VISIBLE and has text. Otherwise it
     * returns defaultValue.
     */
    private String getUserInputText(String defaultValue) {
        if (inputText != null && inputText.getVisibility() == View.VISIBLE) {
            if (inputText.getText() != null) {
                return inputText.getText().toString().trim();
            }
        }
        return defaultValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text, even spaces only, enables the right button, although the listener
        // receives the trimmed text.
        if (s.length() > 0) {
            enableRightButton();
        } else {
            disableRightButton();
            recoverTextInputLayoutToStartState();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Uses rightButton, so it may be called only after onCreateView has run.
     */
    public void disableRightButton() {
        rightButton.setEnabled(false);
        rightButton.setTextColor(getResources().getColor(R.color.tm_rebrand_body_secondary_grey));
    }

    public void enableRightButton() {
        rightButton.setEnabled(true);
        rightButton.setTextColor(getResources().getColor(R.color.tm_rebrand_blue));
    }

    /**
     * Must be called before the dialog's view is created, because the values are read only in
     * initViews.
     */
    public void setEditTextVisibleAndDisableRightBtnAfterInitialisation(final String hint) {
        editTextVisibility = View.VISIBLE;
        this.editTextHint = hint;
        shouldDisableRightButton = true;
    }

    public void setEditTextInvisible() {
        editTextVisibility = View.GONE;
    }

    /**
     * Method to recover the normal state from the error state.
     */
    private void recoverTextInputLayoutToStartState() {
        inputTextWrapper.setError(null);
        inputTextWrapper.setErrorEnabled(false);
        inputTextWrapper.setHintTextAppearance(R.style.TextInputLayoutMobile);
    }

    /**
     * Method to handle the error state of the TextInputLayout.
     * In the error state, an error text is shown below the input and
     * the hint text color and the underline color are changed.
     * The error state is cleared once the input becomes empty.
     *
     * @param throwable ex
     * @param context   context used to resolve the error message
     */
    public void handleErrorState(Throwable throwable, Context context) {
        // A fragment that is not attached cannot resolve resources through getResources, so the
        // call is dropped.
        if (!isAdded()) return;

        // For any throwable that is not a DataOperationException, errorMsg stays null. The error
        // state and colours are still applied, but with no error text.
        String errorMsg = null;
        if (AlertDialogBox.isThrowableExInstanceOfDataOperationException(throwable)) {
            final DataOperationException e =
                    (DataOperationException) throwable;
            final String rawErrorCode = AlertDialogBox.extractRawErrorCodeOffDataOperationException(e);
            errorMsg = AlertDialogBox.parseExceptionAndReturnMessage(context, e, rawErrorCode);
            errorMsg = AlertDialogBox.getUnknownErrorMessageIfRequired(context, errorMsg);
        }

        inputTextWrapper.setErrorEnabled(true);
        inputTextWrapper.setError(errorMsg);
        inputTextWrapper.setHintTextAppearance(R.style.FloatingErrorTextAppearance);
        // Tints the input's background, which draws its underline, red. SRC_ATOP keeps the
        // drawable's own shape.
        inputText.getBackground().setColorFilter(getResources().getColor(R.color.tm_rebrand_error_red),
                PorterDuff.Mode.SRC_ATOP);
    }
}
