/*
 * Serves the second sign-up page. Each edit of the location field sends a GeoNames search whose
 * SearchLocationHandler calls back updateListView with matches or onCitiesNotFound. Tapping a hint
 * stores the chosen Location in the activity, marks the page as valid and advances the pager.
 */
package com.calnodor.android.Views.Fragments.Registration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.Adapters.SearchLocationAdapter;
import com.calnodor.android.Handlers.SearchLocationHandler;
import com.calnodor.android.Utils.Location;
import com.calnodor.android.Utils.SearchLocationHandlerInterface;
import com.calnodor.android.Utils.AppConfig;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class RegistrationLocation extends Fragment implements SearchLocationHandlerInterface {

	/**
	 * Hint rows come from GeoNames results and disappear once one is chosen or nothing matches.
	 */
	ListView hintList;
	SearchLocationAdapter hintListAdapter;
	Location location;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_registration_location, container, false);

		//city list management:
		hintList = (ListView) rootView.findViewById(R.id.profile_location_list);
		hintListAdapter = new SearchLocationAdapter(getActivity().getApplicationContext(), R.layout.text_location_item);
		hintList.setAdapter(hintListAdapter);

		final EditText profileLocation = (EditText) rootView.findViewById(R.id.profile_location_edit);
		profileLocation.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				//search the cities matching profileLocation. if the query is empty, then don't do anything
				if (!profileLocation.getText().toString().equals("")) {
					// Asks for at most 10 places whose name starts with the current text.
					RequestParams params = new RequestParams();
					params.put("name_startsWith", profileLocation.getText().toString());
					params.put("username", "GEONAMES_USERNAME");
					params.put("maxRows", 10);
					params.put("featureClass", "P");
					// Skips the request once the fragment has no activity, because the client call
					// needs its application context.
					if (getActivity() != null && getActivity().getApplicationContext() != null)
						CalnoDor.httpClient.get(getActivity().getApplicationContext(), AppConfig.GEONAMES_URL + "/searchJSON", params, new SearchLocationHandler(RegistrationLocation.this));
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		hintList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// The chosen Location fills the field in CalnoDor format, and the hint list is
				// emptied and hidden.
				location = hintListAdapter.getItem(i);
				profileLocation.setText(location.getCalnoDorFormat());
				hintListAdapter.clear();
				hintList.setVisibility(View.GONE);
				RegistrationActivity activity = (RegistrationActivity) getActivity();
				//hide keyboard
				InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the window token of whichever view currently has focus.
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

				//turn the page:
				activity.setLocationOk(true);
				activity.setLocation(location);
				activity.getNewUsermodel().setUserLocation(String.valueOf(location.getCalnoDorFormat()));
				activity.turnThePage();
			}
		});

		return rootView;
	}

	@Override
	public void updateListView(List<Location> locations) {
		// Each result replaces the previous hints instead of adding to them.
		hintListAdapter.clear();
		hintListAdapter.addAll(locations);
		hintList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCitiesNotFound() {
		// A search with no matches empties and hides the list, so stale hints do not stay on
		// screen.
		hintListAdapter.clear();
		hintList.setVisibility(View.GONE);
	}
}
