/*
 * Serves the first sign-up page, which asks for a first name and, when no Facebook email is known,
 * an email. The submit button validates the input, then writes the capitalized name and the email
 * into the activity and advances the pager. An invalid submit clears the activity's name flag and
 * stays on the page.
 */
package com.calnodor.android.Views.Fragments.Registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.calnodor.android.R;

import org.apache.commons.validator.routines.EmailValidator;

public class RegistrationName extends Fragment {
	private boolean askForEmail = false;
	EditText
			nameEdit,
			mailEdit;

	/**
	 * Inverts the flag: a known Facebook email means no email is asked for.
	 */
	public static RegistrationName getInstance(boolean hasFacebookEmail) {
		RegistrationName fragment = new RegistrationName();
		fragment.setAskForEmail(!hasFacebookEmail);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_registration_name, container, false);
		// Read back from the arguments that setAskForEmail stored, so fragments built through
		// getInstance always have this key.
		askForEmail = getArguments().getBoolean("askForEmail");

		nameEdit = (EditText) rootView.findViewById(R.id.register_name);
		nameEdit.requestFocus();
		mailEdit = (EditText) rootView.findViewById(R.id.register_email);
		// The email field is made visible only when asked for; otherwise it keeps the layout's
		// default visibility.
		if (askForEmail) mailEdit.setVisibility(View.VISIBLE);


		rootView.findViewById(R.id.subbt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RegistrationActivity activity = (RegistrationActivity) getActivity();
				if (isDataValid()) {
					activity.setNameOk(true);
					String name = String.valueOf(nameEdit.getText());
					String formattedName = null;
					// Only the first letter is raised, so "anna" becomes "Anna". isDataValid has
					// already rejected an empty name, so charAt(0) exists.
					if (Character.isUpperCase(name.charAt(0))) formattedName = name;
					else formattedName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
					activity.getNewUsermodel().setUserFirstName(formattedName);
					// The field text is copied even when hidden. The auth POST that reads
					// userEmail runs only without a Facebook email, which is exactly when the
					// field is shown.
					activity.setUserEmail(mailEdit.getText().toString());
					activity.turnThePage();
				} else activity.setNameOk(false);
			}
		});

		return rootView;
	}

	void setAskForEmail(boolean value) {
		askForEmail = value;
		// Kept in the arguments too, so a fragment that the framework re-creates still asks.
		Bundle args = new Bundle();
		args.putBoolean("askForEmail", value);
		setArguments(args);
	}

	final boolean isDataValid() {
		// Both checks always run, so a bad name and a bad email show two toasts.
		boolean result = true;

		String mName = String.valueOf(nameEdit.getText());
		String mMail = String.valueOf(mailEdit.getText());
		if (mName == null || mName.equals("")) {
			Toast.makeText(getActivity().getApplicationContext(), "Enter a valid name", Toast.LENGTH_SHORT).show();
			result = false;
		}

		// The email is checked with the Apache Commons EmailValidator only when this page asks for
		// it.
		if (askForEmail) {
			if ((mMail == null || mMail.equals("")) || !EmailValidator.getInstance().isValid(mMail)) {
				Toast.makeText(getActivity().getApplicationContext(), "Enter a valid email", Toast.LENGTH_SHORT).show();
				result = false;
			}
		}

		return result;
	}
}
