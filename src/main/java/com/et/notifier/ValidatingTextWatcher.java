/*
 * Adapts TextWatcher so subclasses implement only validate, which receives the watched view and
 * its full current text after every edit. The other two callbacks are final and empty.
 */
package com.et.notifier;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

    public abstract class ValidatingTextWatcher implements TextWatcher {

        private final TextView textView;

        public ValidatingTextWatcher(TextView textView) {
            this.textView = textView;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable text) {
            // Reads the text from the view passed to the constructor rather than from the Editable
            // argument.
            final String value = this.textView.getText().toString();
            this.validate( textView, value);
        }

        public abstract void validate(TextView textView, String text);
    }
