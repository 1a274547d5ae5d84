/*
 * A text view that opens a multi-choice dialog over the language codes given to setItems. setItems
 * rebuilds the dialog builder and clears any earlier choice. The dialog writes straight into the
 * selected array, index for index with items. Its OK button only cancels the dialog, so a caller
 * reacts to the choice by adding a cancel listener through getBuilder and then calling
 * refreshSpinner to show the result.
 */
package com.calnodor.android.Widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.StringManipulator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen languages and, when tapped, a dialog to choose several. The choice is reported
 * through the dialog's cancel, which closing it with OK also does.
 */
public class LanguageMultiSpinner extends TextView implements View.OnClickListener {

    private List<String> items = new ArrayList<>();
    /**
     * Starts empty, so getLanguages returns an empty list before setItems is called.
     */
    private boolean[] selected = new boolean[0];
    private String title;
    private AlertDialog.Builder builder;

    public LanguageMultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Takes the language codes to choose from; none is chosen.
     */
    public void setItems(List<String> codes, String title) {
        this.items = new ArrayList<>(codes);
        // A fresh array of falses, one per code. The dialog's check boxes start from this same
        // array, so no box begins checked.
        this.selected = new boolean[codes.size()];
        this.title = title;
        final String[] names = new String[codes.size()];
        // The dialog shows each code's display name from AppConfig, in the same order as items.
        for (int i = 0; i < names.length; i++) names[i] = AppConfig.languageMap.get(codes.get(i));
        builder = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMultiChoiceItems(names, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the row's index, and that is also the code's index in items.
                        selected[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling rather than dismissing makes OK fire the same cancel listener
                        // as the back key or a tap outside the dialog.
                        dialog.cancel();
                    }
                });
        refreshSpinner();
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    @Override
    public void onClick(View view) {
        // Before setItems there is no builder, so a tap does nothing. Each later tap shows a new
        // dialog from the same builder.
        if (isEnabled() && builder != null) builder.show();
    }

    public void setItem(String code, boolean isSelected) {
        final int index = items.indexOf(code);
        // A code that is not in the list is ignored. The flag is only stored, so the text changes
        // on the next refreshSpinner.
        if (index >= 0) selected[index] = isSelected;
    }

    public ArrayList<String> getLanguages() {
        final ArrayList<String> languages = new ArrayList<>();
        // Walks the flags in order, so the result follows the order of the given codes. For
        // example, codes EN, IT and JP with IT and JP checked give [IT, JP].
        for (int i = 0; i < selected.length; i++)
            if (selected[i]) languages.add(items.get(i));
        return languages;
    }

    /**
     * Shows the chosen languages, or the title while none is chosen.
     */
    public void refreshSpinner() {
        final List<String> languages = getLanguages();
        setText(languages.isEmpty() ? title : StringManipulator.convertToNiceString(languages));
    }
}
