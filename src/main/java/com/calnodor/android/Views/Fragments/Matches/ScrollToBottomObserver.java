/*
 * Keeps the chat list scrolled to the newest message: on each adapter change it selects the last
 * index, for example position 4 of 5 items.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.database.DataSetObserver;

class ScrollToBottomObserver extends DataSetObserver {
    final ChatFragment fragment;

    ScrollToBottomObserver(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // chatModel is never null here, because this observer is registered only after
        // onLoadFinished has built it.
        fragment.listView.setSelection(fragment.chatModel.getChatArrayAdapter().getCount() - 1);
    }
}
