/*
 * Opens a small action dialog on a long press of a chat message. The dialog's only entry is
 * "Copy", and CopyMessageDialogListener receives the list and the pressed position, so it can read
 * that message if the entry is chosen.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class CopyMessageLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatFragment fragment;

    CopyMessageLongClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        final CharSequence items[] = new CharSequence[]{"Copy"};
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Select Action");
        builder.setItems(items, new CopyMessageDialogListener(this, adapterView, i));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
