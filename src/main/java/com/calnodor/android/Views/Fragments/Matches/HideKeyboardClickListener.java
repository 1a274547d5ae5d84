/*
 * Hides the soft keyboard when the message area is tapped. It asks the input method service to
 * close the keyboard for the window that holds the fragment's text field, with no extra flags.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    HideKeyboardClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(fragment.chatTextEdit.getWindowToken(), 0);
    }
}
