/*
 * Confirmation callback for the block dialog: only a Yes press blocks the match and then leaves
 * the chat screen.
 */
package com.calnodor.android.Views.Fragments.Matches;

import com.afollestad.materialdialogs.MaterialDialog;

class BlockMatchCallback extends MaterialDialog.ButtonCallback {
    final ChatFragment fragment;

    BlockMatchCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // This runs first, while the fragment is still attached, because blockMatch needs the
        // fragment's context to send its request.
        fragment.blockMatch();
        fragment.getActivity().onBackPressed();
    }
}
