/*
 * Serves the last sign-up page, a multi-select spinner over AppConfig.LANGUAGES_LIST. Closing its
 * dialog by cancel refreshes the spinner and calls checkForCompletion. With at least one language
 * picked, that stores the selection in the shared model and starts completeRegistration.
 */
package com.calnodor.android.Views.Fragments.Registration;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Widgets.LanguageMultiSpinner;

import java.util.ArrayList;

public class RegistrationLanguages extends Fragment {

	LanguageMultiSpinner known;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_registration_languages, container, false);

		//language multispinner:
		known = (LanguageMultiSpinner) rootView.findViewById(R.id.q1spin_languageknown);
		known.setItems(AppConfig.LANGUAGES_LIST, "What is your native language");
		// The selection is read only when the dialog is canceled, so this listener is what
		// finishes the page.
		known.getBuilder().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				known.refreshSpinner();
				checkForCompletion();
			}
		});

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if ((getView() != null) && (getView().getWindowToken() != null)) {
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
		return rootView;
	}

	/**
	 * Method which checks if the user has completed profile. If so, it will complete the registration by posting data
	 */
	final void checkForCompletion() {
		// One or more picks sets the languages flag and triggers registration. An empty selection
		// clears the flag and stays on the page.
		boolean isFirstSelected = false;
		RegistrationActivity activity = (RegistrationActivity)getActivity();
		if (known.getLanguages().size() > 0) isFirstSelected = true;

		if (isFirstSelected) {
			activity.setAreLangsOk(true);
			// The "l" list is reset to empty and every chosen language goes into the "k" list.
			activity.getNewUsermodel().setUserLLanguages(new ArrayList<String>());
			activity.getNewUsermodel().setUserKLanguages(known.getLanguages());
			activity.completeRegistration();
		} else {
			activity.setAreLangsOk(false);
		}
	}
}
