/*
 * Shows twelve language flag toggles and keeps a list of the language codes the user is learning
 * in step with them. onCreateView inflates the layout, binds each flag and gives all of them one
 * shared Click listener. init must run after that, because it reads the profile's codes and
 * switches on the matching flags. Each tap then flips its flag and adds or removes its code, and
 * getLearning hands the resulting list to the caller. The done button only goes back, leaving the
 * list for whoever reads it.
 */
package com.calnodor.android.Views.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnodor.android.R;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Widgets.FlagListItem;

import java.util.ArrayList;
import java.util.List;

public class LanguageRequestFragment extends Fragment {

    /**
     * These stay null until onCreateView runs, and both init and the listener rely on them being
     * bound.
     */
    private FlagListItem english, french, italian, spanish, russian, dutch, german, mandarin, korean, japanese, arabic, portuguese;
    /**
     * Starts empty, but init replaces it with the list the profile returns, so later taps edit
     * that list in place.
     */
    private List<String> learning = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_user_language_request, container, false);

        // One listener serves all twelve flags and learns which language was tapped from the view
        // itself.
        Click click = new Click(this);

        english = (FlagListItem) layout.findViewById(R.id.flag_list_item_english);
        french = (FlagListItem) layout.findViewById(R.id.flag_list_item_french);
        italian = (FlagListItem) layout.findViewById(R.id.flag_list_item_italian);
        spanish = (FlagListItem) layout.findViewById(R.id.flag_list_item_spanish);
        russian = (FlagListItem) layout.findViewById(R.id.flag_list_item_russian);
        dutch = (FlagListItem) layout.findViewById(R.id.flag_list_item_dutch);
        german = (FlagListItem) layout.findViewById(R.id.flag_list_item_german);
        mandarin = (FlagListItem) layout.findViewById(R.id.flag_list_item_mandarin);
        korean = (FlagListItem) layout.findViewById(R.id.flag_list_item_korean);
        japanese = (FlagListItem) layout.findViewById(R.id.flag_list_item_japanese);
        arabic = (FlagListItem) layout.findViewById(R.id.flag_list_item_arabic);
        portuguese = (FlagListItem) layout.findViewById(R.id.flag_list_item_portuguese);

        english.setOnClickListener(click);
        french.setOnClickListener(click);
        italian.setOnClickListener(click);
        spanish.setOnClickListener(click);
        russian.setOnClickListener(click);
        dutch.setOnClickListener(click);
        german.setOnClickListener(click);
        mandarin.setOnClickListener(click);
        korean.setOnClickListener(click);
        japanese.setOnClickListener(click);
        arabic.setOnClickListener(click);
        portuguese.setOnClickListener(click);

        // This button only leaves through the back path; nothing is saved here.
        layout.findViewById(R.id.language_request_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return layout;
    }

    public void init(UserProfileInterface upi){

        learning = upi.getUserLLanguages();

        // Each flag is flipped rather than set, so this assumes all flags start off. A code listed
        // twice, or a second call of init, turns the flag back off. Codes outside the twelve cases
        // stay in the list but show no flag.
        for(String lang : learning){
            switch(lang){
                case "EN":
                    english.toggle();
                    break;
                case "FR":
                    french.toggle();
                    break;
                case "IT":
                    italian.toggle();
                    break;
                case "SP":
                    spanish.toggle();
                    break;
                case "RU":
                    russian.toggle();
                    break;
                case "DU":
                    dutch.toggle();
                    break;
                case "GE":
                    german.toggle();
                    break;
                case "MN":
                    mandarin.toggle();
                    break;
                case "KR":
                    korean.toggle();
                    break;
                case "JP":
                    japanese.toggle();
                    break;
                case "AR":
                    arabic.toggle();
                    break;
                case "PT":
                    portuguese.toggle();
                    break;
            }
        }
    }

    public List<String> getLearning(){
        return learning;
    }

    /**
     * Acts as a set toggle: with the list [EN, FR], passing FR leaves [EN] and passing IT gives
     * [EN, FR, IT]. remove drops only the first match.
     */
    final void toggleOnLocalArray(String t) {

        if(learning.contains(t)){
            learning.remove(t);
        }else{
            learning.add(t);
        }
    }

    static class Click implements View.OnClickListener {
        final LanguageRequestFragment fragment;

        Click(LanguageRequestFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View view) {
            ((FlagListItem) view).toggle();
            // The view is flipped before the list is updated, and both stay in step as long as the
            // view's language code matches the one init used.
            fragment.toggleOnLocalArray(((FlagListItem) view).getLanguage());
        }
    }
}
