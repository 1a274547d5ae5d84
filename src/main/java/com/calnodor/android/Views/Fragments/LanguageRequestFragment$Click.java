package com.calnodor.android.Views.Fragments;

import android.view.View;

import com.calnodor.android.Widgets.FlagListItem;

class LanguageRequestFragment$Click implements View.OnClickListener {
    final LanguageRequestFragment fragment;

    LanguageRequestFragment$Click(LanguageRequestFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The cast assumes this listener is only attached to FlagListItem views. The view's state is
     * flipped first, then the list is changed to match.
     */
    public void onClick(View view) {
        ((FlagListItem) view).toggle();
        fragment.toggleOnLocalArray(((FlagListItem) view).getLanguage());
    }
}
