/*
 * Builds a dialog that asks for a group name and enables OK only for names that pass ValidateText.
 * The constructor inflates the input layout and attaches a ValidatingTextWatcher, so each edit
 * calls ValidateText with the full text. show must run before any edit, because okBtn is assigned
 * only there. The OK and Cancel buttons pass the current text to the OnGroupNameListener, which
 * may be null.
 */
package com.et.notifier;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

    public class GroupNameDialog extends AlertDialog.Builder {

        /**
         * Callbacks that receive the field's text when the dialog is confirmed or cancelled.
         */
        public interface OnGroupNameListener {

            void onOK(final String groupName);

            void onCancel(final String groupName);
        }

        private final EditText mGroupEdit;
        private Button okBtn;
        private final TextView validationErrorTextView;

        /**
         * Checks run in a fixed order and the first failing rule sets the message: empty, a
         * reserved public name, a leading or trailing space, one of . @ $ # +, then more than 15
         * characters. For example, "a.b" gets the character message, and " Public Group" fails on
         * its leading space rather than as a reserved name.
         */
        public void ValidateText( String text) {
            String validationMsg;

            if ( text.isEmpty() ) {
                okBtn.setEnabled(false);
                validationErrorTextView.setVisibility(View.VISIBLE);
                validationMsg = getContext().getString(R.string.val_empty);
            } else if ( DeviceUtils.isGroupPublic(text)) {
                okBtn.setEnabled(false);
                validationErrorTextView.setVisibility(View.VISIBLE);
                validationMsg = getContext().getString(R.string.val_not_allowed);

            } else if ( text.startsWith( " " ) || text.endsWith( " "))  {
                okBtn.setEnabled(false);
                validationErrorTextView.setVisibility(View.VISIBLE);
                validationMsg = getContext().getString(R.string.val_space);

            } else if( text.contains(".") || text.contains("@") || text.contains("$") || text.contains("#") || text.contains("+")) {
                okBtn.setEnabled(false);
                validationErrorTextView.setVisibility(View.VISIBLE);
                validationMsg = getContext().getString(R.string.val_wrong, ". @ $ # +");

            } else if ( text.length() > 15 ) {
                okBtn.setEnabled(false);
                validationErrorTextView.setVisibility(View.VISIBLE);
                validationMsg = getContext().getString(R.string.val_length);

            } else {
                // A valid name hides the message with INVISIBLE, keeping its space, and returns
                // before the text is set, so the old message stays in the hidden view.
                okBtn.setEnabled(true);
                validationErrorTextView.setVisibility(View.INVISIBLE);
                return;
            }

            validationErrorTextView.setText( validationMsg );
        }

        public void setOkButton(Button view) {
            okBtn = view;
        }

        public GroupNameDialog(final Activity context, final OnGroupNameListener clickListener) {
            // The builder is themed with AppTheme, while the layout below is inflated from the
            // unwrapped activity.
            super(new androidx.appcompat.view.ContextThemeWrapper(context, R.style.AppTheme));
            LayoutInflater inflater= LayoutInflater.from(context);

            final View updaterLayout=inflater.inflate(R.layout.input_group_dialog_layout, null);
            setView(updaterLayout);
            mGroupEdit= updaterLayout.findViewById(R.id.textEdit);
            validationErrorTextView = updaterLayout.findViewById(R.id.validationError);

            // Validation runs only on text changes, so the OK button keeps its default enabled
            // state until the first edit.
            mGroupEdit.addTextChangedListener(new ValidatingTextWatcher(mGroupEdit) {
                @Override
                public void validate(TextView textView, String text) {
                    ValidateText(text);
                }
            });

            setPositiveButton(getContext().getString(R.string.ok), (dialog, which) -> {
                if (clickListener != null) {
                    clickListener.onOK(String.valueOf(mGroupEdit.getText()));
                }
            });
            setNegativeButton(getContext().getString(R.string.cancel), (dialog, which) -> {
                if (clickListener != null) {
                    clickListener.onCancel(String.valueOf(mGroupEdit.getText()));
                }
            });
        }

        @Override
        public AlertDialog show() {
            // The dialog's buttons exist only after super.show(), so the OK button is fetched here
            // for ValidateText to use.
            final AlertDialog alert = super.show();
            setOkButton( alert.getButton(AlertDialog.BUTTON_POSITIVE));
            final Window window=alert.getWindow();
            if (window != null) {
                // Asks for the soft keyboard to be shown when the window gets focus, so the user
                // can type right away.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return alert;
        }
    }
