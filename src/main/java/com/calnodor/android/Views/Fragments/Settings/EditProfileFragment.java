/*
 * Shows the owner's profile as read-only text. The edit menu item switches on edit mode, in which
 * the user can change name, city, known and learning languages and photo. Each change is written
 * to the local database and sent to the server as a JSON PUT. A loader fetches the profile for the
 * owner id, and onLoadFinished stores the model and has catchUp fill the views, retrying once if
 * the model is invalid. A new photo passes through three asynchronous stages: three token requests
 * (small, standard, thumb), then three S3 uploads once all tokens are in, then one profile update
 * once all three URLs are in; the maps tokens and newPhotos carry the state between stages.
 */
package com.calnodor.android.Views.Fragments.Settings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnodor.android.Adapters.SearchLocationAdapter;
import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Handlers.SearchLocationHandler;
import com.calnodor.android.Loaders.UserProfileLoader;
import com.calnodor.android.Models.FullUserProfileModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.ImageHelper;
import com.calnodor.android.Utils.Location;
import com.calnodor.android.Utils.SearchLocationHandlerInterface;
import com.calnodor.android.Utils.StringManipulator;
import com.calnodor.android.Widgets.LanguageMultiSpinner;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the loader callback for the profile and as the receiver of location search results. As
 * an Observer, its update argument is an int code that picks which field to refresh from model.
 */
public class EditProfileFragment extends Fragment implements LoaderManager.LoaderCallbacks<UserProfileInterface>, SearchLocationHandlerInterface, Observer {

    /**
     * Multi-select language pickers, shown only in edit mode; in read mode the text views lk and
     * ll show the same lists as plain text.
     */
    LanguageMultiSpinner knownLanguages;
    LanguageMultiSpinner learningLanguages;
    EditText profileLocation;
    EditText profileName;
    private ImageView profilePhoto;
    SearchLocationAdapter hintListAdapter;

    // Read-only text fields of the profile
    private TextView ll;
    private TextView lk;

    /**
     * Set only by onLoadFinished, so it stays null until the first non-null load; setEditMode does
     * nothing while it is null.
     */
    private FullUserProfileModel model;
    /**
     * Read from settings in onCreateView before the loader starts; used in every database call and
     * in the PUT URL.
     */
    private String userId;
    private ListView hintList;
    /**
     * Holds the picked bitmap from onActivityResult until uploadNewProfilePhoto; it is then
     * replaced by the 472-pixel copy and set to null once all three upload URLs are queued.
     */
    private Bitmap newProfile;

    /**
     * Keyed by "small", "standard" and "thumb", each value being the full token reply; uploads
     * begin when it holds all three keys.
     */
    private final Map<String, JSONObject> tokens = new HashMap<>();

    // Collection of new photos - mapping between URL size and URL of the photo
    private final Map<String, URL> newPhotos = new HashMap<>();
    /**
     * Request code for the gallery pick; the camera path uses the literal 100 instead, and
     * onActivityResult tells them apart by these codes.
     */
    private static final int RESULT_LOAD_IMAGE = 1;

    /**
     * Set by captureImage just before the camera starts, and read back in the request-code-100
     * branch of onActivityResult.
     */
    private Uri imageUri = null;
    private boolean editMode = false;
    /**
     * Allows exactly one reload in catchUp; after that an invalid model only produces a toast.
     */
    private boolean reloadAgain = true;

    private static void hideSoftKeyboard(Fragment fr, View view) {
        // Needs the fragment to be attached, since the input method service is taken from
        // getActivity().
        InputMethodManager imm = (InputMethodManager) fr.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public EditProfileFragment() {
    }

    /**
     * Takes no arguments; the fragment finds the user id in settings on its own.
     */
    public static Fragment newInstance() {
        return new EditProfileFragment();
    }

    @Override
    public Loader<UserProfileInterface> onCreateLoader(int id, Bundle args) {
        // userId is assigned in onCreateView before initLoader runs, so the loader is built for
        // the current owner.
        return new UserProfileLoader(getActivity().getApplicationContext(), userId, false);
    }

    @Override
    public void onLoadFinished(Loader<UserProfileInterface> loader, UserProfileInterface data) {
        // On a null result the model and fields stay as they were, and only a toast is shown.
        if (data != null) {
            // The cast assumes the loader hands back a FullUserProfileModel; catchUp and the
            // createJSON methods rely on its setters.
            model = (FullUserProfileModel) data;
            catchUp();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Couldn't fetch data at the moment", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<UserProfileInterface> loader) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_profile, container, false);
        profileLocation = (EditText) view.findViewById(R.id.profile_location_model);
        profilePhoto = (ImageView) view.findViewById(R.id.profile_avatar_model);
        profileName = (EditText) view.findViewById(R.id.profile_name_model);
        knownLanguages = (LanguageMultiSpinner) view.findViewById(R.id.profile_known_languages_model);
        learningLanguages = (LanguageMultiSpinner) view.findViewById(R.id.profile_learning_languages_model);
        hintList = (ListView) view.findViewById(R.id.profile_location_hint_model);
        hintListAdapter =
                new SearchLocationAdapter(getActivity().getApplicationContext(), R.layout.hint_item);

        // Must happen before initLoader below, because onCreateLoader reads userId.
        userId = SettingsDatabaseManager.getOwnerUserId();
        ll = (TextView) view.findViewById(R.id.profile_learning_languages_read);
        lk = (TextView) view.findViewById(R.id.profile_known_languages_read);

        // Starts in read mode: editMode is false here, so the widgets are disabled.
        knownLanguages.setEnabled(editMode);
        learningLanguages.setEnabled(editMode);
        profilePhoto.setEnabled(editMode);
        profileLocation.setEnabled(editMode);
        profileName.setEnabled(editMode);
        // TYPE_NULL keeps the keyboard from opening on these fields while they are read-only;
        // setEditMode swaps in text input types.
        profileLocation.setInputType(InputType.TYPE_NULL);
        profileName.setInputType(InputType.TYPE_NULL);

        ll.setVisibility(View.VISIBLE);
        lk.setVisibility(View.VISIBLE);
        knownLanguages.setVisibility(View.GONE);
        learningLanguages.setVisibility(View.GONE);

        // Loader id 1 is also used by the restart in catchUp; initLoader reuses a loader that
        // already exists under this id, such as after a configuration change.
        getLoaderManager().initLoader(1, null, this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items contributed by the host or other fragments, so only this
        // fragment's edit action remains.
        menu.clear();
        inflater.inflate(R.menu.text_action_edit_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                // While model is still null, setEditMode ignores the toggle and editMode keeps its
                // old value.
                setEditMode(!editMode); // toggle
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both pickers get the full language list; catchUp later marks the user's saved languages
        // in them.
        knownLanguages.setItems(AppConfig.LANGUAGES_LIST, "");
        learningLanguages.setItems(AppConfig.LANGUAGES_LIST, "");

        hintList.setAdapter(hintListAdapter);

        // The name is saved only when the field loses focus, not on each keystroke, and an empty
        // name is never sent.
        profileName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!view.hasFocus()) {
                    try {
                        String profileNameString = profileName.getText().toString();
                        if (!profileNameString.equals("")) {
                            FlurryAgent.logEvent("env.profileChange.name");
                            // For example, typing "Ana" and leaving the field sends
                            // {"profile":{"firstName":"Ana"}} after the local database is updated.
                            profileUpdate(createJSONForNameUpdate("firstName", profileNameString));
                        }
                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The dialog offers a single entry, which starts the gallery pick; its result arrives in
        // onActivityResult under RESULT_LOAD_IMAGE.
        profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("env.profileChange.photo");
                final CharSequence[] items = {"Open gallery"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Profile photo");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0)
                            pickPhoto();
                        else
                            pickPhoto();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        profileLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Clearing on focus makes the user type a fresh search prefix instead of editing
                // the formatted city text.
                if (b)
                    profileLocation.setText("");
            }
        });
        profileLocation.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text sends no request, so the clearing on focus gain does not start a
                // search.
                if (!profileLocation.getText().toString().equals("")) {
                    RequestParams params = new RequestParams();
                    // The typed text is the name prefix, and at most 10 rows are requested.
                    params.put("name_startsWith", profileLocation.getText().toString());
                    params.put("username", "YOUR_GEONAMES_USERNAME");
                    params.put("maxRows", 10);
                    params.put("featureClass", "P");

                    // A keystroke can still arrive after the fragment is detached, when
                    // getActivity() returns null, so the request is skipped then.
                    if (getActivity() != null && getActivity().getApplicationContext() != null) {
                        // The handler is given this fragment as its
                        // SearchLocationHandlerInterface, whose two methods below show or hide the
                        // hint list.
                        CalnoDor.httpClient.get(getActivity().getApplicationContext(),
                                AppConfig.GEONAMES_URL + "/searchJSON",
                                params, new SearchLocationHandler(EditProfileFragment.this));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        hintList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText here fires onTextChanged, which starts another search for the chosen
                // text.
                profileLocation.setText(hintListAdapter.getItem(i).getCalnoDorFormat());
                try {
                    FlurryAgent.logEvent("env.profileChange.city");
                    // Sends the hint's formatted city together with its country code;
                    // createJSONForCityUpdate saves the field text that was set just above.
                    profileUpdate(createJSONForCityUpdate(hintListAdapter.getItem(i).getCalnoDorFormat(),
                            hintListAdapter.getItem(i).getCountryCode()));
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The selection is committed when the picker dialog is cancelled, not on each check, so
        // several changes become one update.
        knownLanguages.getBuilder().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                knownLanguages.refreshSpinner();
                try {
                    // "k" marks known languages; a null result means nothing is selected, and then
                    // nothing is stored or sent.
                    JSONObject jsonObject = createJSONForLanguageUpdate(knownLanguages.getLanguages(), "k");
                    if (jsonObject != null) {
                        FlurryAgent.logEvent("env.profileChange.known");
                        profileUpdate(jsonObject);
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        learningLanguages.getBuilder().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                learningLanguages.refreshSpinner();
                try {
                    // "l" marks learning languages; any type other than "k" goes down the learning
                    // path in createJSONForLanguageUpdate.
                    JSONObject jsonObject = createJSONForLanguageUpdate(learningLanguages.getLanguages(), "l");
                    if (jsonObject != null) {
                        FlurryAgent.logEvent("env.profileChange.learning");
                        profileUpdate(jsonObject);
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void update(Observable obj, Object profileUpdated) {
        // Codes: 1 is name, 2 is location, 3 is known languages, 4 is learning languages; other
        // ints are ignored. The unboxing cast fails if the argument is not an Integer.
        switch ((int) profileUpdated) {
            case 1:
                profileName.setText(model.getUserFirstName());
                break;
            case 2:
                profileLocation.setText(model.getUserLocation());
                break;
            case 3:
                for (String entry : model.getUserKLanguages()) {
                    knownLanguages.setItem(entry, true);
                }
                knownLanguages.refreshSpinner();
                break;
            case 4:
                for (String entry : model.getUserLLanguages()) {
                    learningLanguages.setItem(entry, true);
                }
                learningLanguages.refreshSpinner();
                break;
        }
    }

    @Override
    public void updateListView(List<Location> hints) {
        // Replaces the previous suggestions with the new result set instead of appending to it.
        hintListAdapter.clear();
        hintListAdapter.addAll(hints);
        // The list stays visible until onCitiesNotFound hides it.
        hintList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCitiesNotFound() {
        hintListAdapter.clear();
        hintList.setVisibility(View.GONE);

    }


    /**
     * Sends the given body as a PUT to the user's endpoint with the app headers; a success reply
     * needs no handling.
     */
    final void profileUpdate(JSONObject jsonObject) throws UnsupportedEncodingException {
        // Updates are sent only while the fragment is added, because getActivity() is null once it
        // is detached. The local copy was already changed by the createJSON methods, so a refused
        // update marks it outdated, and the next sync takes the server's profile back.
        if (isAdded()) {
            // The UTF-8 StringEntity is the reason this method declares
            // UnsupportedEncodingException.
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
            CalnoDor.httpClient.put(getActivity().getApplicationContext(),
                    AppConfig.API_URL + "/api/v1/users/" + userId,
                    AppConfig.HTTP_HEADERS, entity, "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            UserProfileDatabaseManager.setTimeStamp(userId, 0);
                        }
                    });
        }
    }


    private void captureImage() {
        // The camera writes its full-size image to the file "profilepic" on external storage,
        // instead of returning a thumbnail in the result intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(Environment.getExternalStorageDirectory(), "profilepic");
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        imageUri = Uri.fromFile(photo);
        // Request code 100 routes the result to the camera branch of onActivityResult.
        startActivityForResult(cameraIntent, 100);
    }

    final void pickPhoto() {
        // Asks for one image from the external media store; the chosen item's URI comes back in
        // the result intent's data.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera branch: the image is read back from the file at imageUri, since the capture
        // intent was given an output file.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getActivity().getContentResolver().notifyChange(imageUri, null);
            ContentResolver cr = getActivity().getContentResolver();

            try {
                newProfile = MediaStore.Images.Media.getBitmap(cr, imageUri);
                // Requesting the tokens starts the upload chain; the upload itself begins in
                // setTokenFromCS once all three tokens are in.
                getTokenFromCS();
                Toast.makeText(getActivity(), imageUri.toString(),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Failed to load",
                        Toast.LENGTH_SHORT).show();
                Log.e("Camera", e.toString());
            }
        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            // Gallery branch: the picked image's URI comes from the result intent, which the null
            // check above requires.
            Uri selectedImage = data.getData();
            try {
                // Both maps are emptied so that tokens or URLs from an earlier pick do not count
                // toward the three-of-three checks.
                newPhotos.clear();
                tokens.clear();
                // ImageHelper decodes the picked image with a size argument of 400 before any
                // cropping.
                newProfile = ImageHelper.decodeAndResizeUri(getActivity().getApplicationContext(), selectedImage, 400);
                getTokenFromCS();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    private void uploadNewProfilePhoto() {
        // Cropping to a square first lets the square scalings below keep the aspect ratio. Sizes:
        // 472 standard, 472/4 = 118 small, 472/8 = 59 thumb.
        Bitmap oldSizeResized = ImageHelper.cropImageSquared(newProfile);
        Bitmap standard = Bitmap.createScaledBitmap(oldSizeResized, 472, 472, true);
        Bitmap small = Bitmap.createScaledBitmap(oldSizeResized, 118, 118, true);
        Bitmap thumb = Bitmap.createScaledBitmap(oldSizeResized, 59, 59, true);

        // The database and the avatar view are updated before any upload, so the new photo shows
        // locally even if the upload fails.
        UserProfileDatabaseManager.updateProfilePhoto(userId, standard, small, thumb);
        profilePhoto.setImageBitmap(standard);
        newProfile = standard;

        try {
            // Each size has its own try block, so a missing "data" object in one token does not
            // stop the other two uploads.
            makePostToAmazon(tokens.get("thumb").getJSONObject("data"), thumb, "thumb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            makePostToAmazon(tokens.get("standard").getJSONObject("data"), standard, "standard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            makePostToAmazon(tokens.get("small").getJSONObject("data"), small, "small");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //Upload image to Amazon
    private void makePostToAmazon(JSONObject data, Bitmap image, final String size) {

        // getActivity() needs the fragment attached here; setTokenFromCS starts this chain only
        // while isAdded() is true.
        final Context context = getActivity().getApplicationContext();
        // The temp file is named after the size, so the three concurrent uploads write to separate
        // files in the cache directory.
        final File tempfile = new File(context.getCacheDir(), size);

        try {
            tempfile.createNewFile();

            //Convert Bitmap to byte[]
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            // The PNG bytes are written to the temp file, which then becomes the file part of the
            // form.
            byte bitmapdata[] = bos.toByteArray();

            //save bitmap to file
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempfile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Final copies are kept so the response handler can pass the size and file on to
            // queueNewURL.
            final String finalSize = size;
            final File file = tempfile;

            RequestParams requestParams = new RequestParams();
            try {
                // These are the S3 browser-upload form fields, copied one by one from the token's
                // data object.
                requestParams.put("acl", data.getString("acl"));
                requestParams.put("success_action_status", data.getString("success_action_status"));
                requestParams.put("policy", data.getString("policy"));
                requestParams.put("AWSAccessKeyId", data.getString("AWSAccessKeyId"));
                requestParams.put("Content-Type", data.getString("Content-Type"));
                requestParams.put("key", data.getString("key"));
                requestParams.put("signature", data.getString("signature"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The file part is added after the other fields, since S3 form uploads read the
                // fields that come before the file.
                requestParams.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            AsyncHttpClient client = CalnoDor.httpClient;
            // This turns off URL encoding on the shared client object. The setting stays in force
            // for every later request made through CalnoDor.httpClient.
            client.setURLEncodingEnabled(false);

            // Multipart POST to the bucket root; the success status S3 returns is the one named by
            // success_action_status.
            client.post(context,
                    AppConfig.S3_URL + "/",
                    AppConfig.AMAZON_HEADER,
                    requestParams,
                    "multipart/form-data",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                // The stored file's address is the reply's Location header.
                                for (Header header : headers)
                                    if (header.getName().equalsIgnoreCase("Location"))
                                        queueNewURL(new URL(header.getValue()), finalSize, file);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // The application context keeps this toast working after detach; on
                            // failure the temp file is left in place and no URL is queued.
                            Toast.makeText(context, "There was a problem uploading your photo, try again later", Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Records one size's uploaded URL and removes its temp file. For example, URLs for "thumb" and
     * "small" give a map size of 2, and the "standard" URL makes it 3, which sends the photo
     * update.
     */
    final void queueNewURL(URL newUrl, String size, File file) {
        newPhotos.put(size, newUrl);
        Boolean delete = file.delete();
        if (!delete) {
            Log.d("Amazon delete file", "failed");
        }
        // The keys are the three size names, so a repeated size overwrites its entry instead of
        // counting twice.
        if (newPhotos.size() == 3) {
            try {
                Log.d("Amazon", "uploading to CS");
                JSONObject jsonObject = createJSONForPhotoUpdate(newPhotos.get("standard"), newPhotos.get("small"), newPhotos.get("thumb"));
                profileUpdate(jsonObject);
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
            // Drops the bitmap once the URL update has been sent.
            newProfile = null;
        }
    }

    /**
     * Stores one size's token reply. The third distinct size starts the uploads, but only while
     * the fragment is attached, because makePostToAmazon uses getActivity().
     */
    final void setTokenFromCS(JSONObject tokensJson, String size) {
        //Data to upload
        try {
            JSONObject data = tokensJson.getJSONObject("data");
            // awsBucket is removed from the data object before the reply is stored in tokens.
            data.remove("awsBucket");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //add token to map
        tokens.put(size, tokensJson);

        //if all are present, and the user is still here, start uploading
        if (tokens.size() == 3 && isAdded())
            uploadNewProfilePhoto();
    }

    /**
     * Sends three token requests at once to the same endpoint, differing only in size and
     * filename. Replies may arrive in any order, which is harmless because setTokenFromCS keys
     * each reply by size.
     */
    private void getTokenFromCS() {
        RequestParams smallRequestParams = new RequestParams();
        smallRequestParams.put("size", "small");
        smallRequestParams.put("filename", "small");
        smallRequestParams.put("filetype", "png");

        RequestParams standardRequestParams = new RequestParams();
        standardRequestParams.put("size", "standard");
        standardRequestParams.put("filename", "standard");
        standardRequestParams.put("filetype", "png");

        RequestParams thumbRequestParams = new RequestParams();
        thumbRequestParams.put("size", "thumb");
        thumbRequestParams.put("filename", "thumb");
        thumbRequestParams.put("filetype", "png");

        //Send request for the Amazon token
        CalnoDor.httpClient.get(getActivity().getApplicationContext(), AppConfig.API_URL + "/api/v1/auth/external/aws/s3", AppConfig.HTTP_HEADERS, smallRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                setTokenFromCS(json, "small");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // getContext() is null after detach, so the error toast is shown only while the
                // fragment is attached.
                if (isAdded())
                    Toast.makeText(getContext(), "There was a problem uploading your photo, try again later", Toast.LENGTH_SHORT).show();
            }
        });

        CalnoDor.httpClient.get(getActivity().getApplicationContext(), AppConfig.API_URL + "/api/v1/auth/external/aws/s3", AppConfig.HTTP_HEADERS, standardRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                setTokenFromCS(json, "standard");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (isAdded())
                    Toast.makeText(getContext(), "There was a problem uploading your photo, try again later", Toast.LENGTH_SHORT).show();
            }
        });

        CalnoDor.httpClient.get(getActivity().getApplicationContext(), AppConfig.API_URL + "/api/v1/auth/external/aws/s3", AppConfig.HTTP_HEADERS, thumbRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                setTokenFromCS(json, "thumb");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (isAdded())
                    Toast.makeText(getContext(), "There was a problem uploading your photo, try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //---------------------------------------------------
    // Functions for creating appropriate JSONs to update
    //---------------------------------------------------

    final JSONObject createJSONForLanguageUpdate(ArrayList<String> langs_to_update, String type) throws JSONException {
        // A null or empty list returns null without touching the database or model, so callers
        // send nothing.
        if (langs_to_update != null && langs_to_update.size() > 0) {

            // The list is saved locally and in the model before the JSON is built, so the
            // read-only text and later catchUp runs show the new choice.
            if (type.equals("k")) {
                UserProfileDatabaseManager.updateSpokenLanguages(userId, langs_to_update);
                model.setUserKLanguages(langs_to_update);
            } else {
                UserProfileDatabaseManager.updateLearningLanguages(userId, langs_to_update);
                model.setUserLLanguages(langs_to_update);
            }
            // For example, ["en","de"] with "k" gives
            // {"langs":{"k":[{"code":"en","type":"k","level":null},{"code":"de","type":"k","level":null}]}}.
            JSONArray temp_arr = new JSONArray();
            for (String entry : langs_to_update) {
                JSONObject temp_json = new JSONObject();
                temp_json.put("code", entry);
                temp_json.put("type", type);
                temp_json.put("level", JSONObject.NULL);
                temp_arr.put(temp_json);
            }

            JSONObject arrayWrapper = new JSONObject();
            arrayWrapper.put(type, temp_arr);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("langs", arrayWrapper);

            return jsonObj;
        }

        return null;
    }

    final JSONObject createJSONForNameUpdate(String key, String name) throws JSONException {
        // The local name is saved before anything is sent; the key parameter becomes the field
        // name inside "profile".
        UserProfileDatabaseManager.updateUsername(userId, name);
        JSONObject profileJson = new JSONObject();
        profileJson.put(key, name);

        JSONObject snd_temp_json = new JSONObject();
        snd_temp_json.put("profile", profileJson);

        return snd_temp_json;
    }

    final JSONObject createJSONForCityUpdate(String calnoDorFormat, String countryCode) throws JSONException {
        // This stores the field's text, not calnoDorFormat. The item click handler sets the
        // field to that same value just before it calls this method.
        UserProfileDatabaseManager.updateLocation(userId, profileLocation.getText().toString());

        JSONObject temp_json = new JSONObject();
        JSONObject profileScope_json = new JSONObject();
        temp_json.put("profile", profileScope_json);

        // Result: {"profile":{"city": calnoDorFormat, "country": countryCode}}.
        profileScope_json.put("city", calnoDorFormat);
        profileScope_json.put("country", countryCode);

        return temp_json;
    }

    private JSONObject createJSONForPhotoUpdate(URL standard, URL small, URL thumb) throws JSONException {
        // Nests the three URLs as {"profile":{"img":{"me":{"standard":…,"small":…,"thumb":…}}}}.
        JSONObject sndLayerJsonObj = new JSONObject();
        JSONObject thrdLayerJsonObj = new JSONObject();
        JSONObject frthLayerJsonObj = new JSONObject();
        JSONObject detailsLayerJsonObj = new JSONObject();

        detailsLayerJsonObj.put("standard", standard);
        detailsLayerJsonObj.put("small", small);
        detailsLayerJsonObj.put("thumb", thumb);

        frthLayerJsonObj.put("me", detailsLayerJsonObj);
        thrdLayerJsonObj.put("img", frthLayerJsonObj);
        sndLayerJsonObj.put("profile", thrdLayerJsonObj);

        return sndLayerJsonObj;
    }


    /**
     * Tries to fill fields with saved (during last fetch) information regarding profile
     */
    private void catchUp() {
        // A valid model fills every field from stored data; an invalid one triggers a single
        // reload.
        if (model.isValid()) {

            if (!model.getUserLocation().equals("")) {
                // A location that adaptLocation cannot shorten (null) leaves the field unchanged.
                String locationName = adaptLocation(model.getUserLocation());
                if (locationName != null)
                    profileLocation.setText(locationName);
            }

            for (String entry : model.getUserKLanguages()) {
                // setItem only marks the saved entries; refreshSpinner then updates what the
                // picker shows.
                knownLanguages.setItem(entry, true);
            }
            knownLanguages.refreshSpinner();

            for (String entry : model.getUserLLanguages()) {
                learningLanguages.setItem(entry, true);
            }
            learningLanguages.refreshSpinner();

            // Picasso shows the placeholder while the small photo loads and the same image if
            // loading fails.
            Picasso.with(getContext())
                    .load(model.getUrlSmall())
                    .placeholder(R.drawable.unknown_user)
                    .error(R.drawable.unknown_user)
                    .into(profilePhoto);
            profileName.setText(model.getUserFirstName());

            // learning languages and known languages
            ll.setText(StringManipulator.convertToNiceString(model.getUserLLanguages()));
            lk.setText(StringManipulator.convertToNiceString(model.getUserKLanguages()));
        } else {
            if (reloadAgain) {
                reloadAgain = false; // once again, try to fetch proper data - specified user data should appear in database
                // The stored profile for userId is deleted before the restart below.
                UserProfileDatabaseManager.removeFromDatabase(userId);
                // restartLoader loads again; initLoader would hand back the loader that is done.
                getLoaderManager().restartLoader(1, null, this);
            } else {
                // Reached on the second invalid model in a row, once reloadAgain has been spent.
                Toast.makeText(getActivity().getApplicationContext(), "Sorry, there was an error with your profile", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Splits on commas with no trimming: "A,B,C" gives "A, C", "A,B" gives "A", and text without
     * commas comes back whole; null or empty gives null.
     */
    private String adaptLocation(String loc) {
        if (loc != null && !loc.equals("")) {
            List<String> list = Arrays.asList(loc.split("[,]"));

            if (list.size() == 3)
                return list.get(0) + ", " + list.get(2);
            else
                return list.get(0);
        }
        return null;
    }

    /**
     * Normally, this fragment is purely information (no interaction happens besides reading).
     * Method calling launches edit mode.
     */
    void setEditMode(boolean mode) {
        // Without a loaded model the call does nothing, so editing cannot start before the profile
        // arrives.
        if (model != null) {
            editMode = mode;
            knownLanguages.setEnabled(editMode);
            learningLanguages.setEnabled(editMode);
            profilePhoto.setEnabled(editMode);
            profileLocation.setEnabled(editMode);
            profileName.setEnabled(editMode);
            if (editMode) { // turn on
                profileLocation.setInputType(InputType.TYPE_CLASS_TEXT);
                // The person-name variation lets the keyboard offer name-style input such as
                // capital letters.
                profileName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                // edit profile mode on, hiding TextViews, showing spinners for the user to change
                ll.setVisibility(View.GONE);
                lk.setVisibility(View.GONE);
                knownLanguages.setVisibility(View.VISIBLE);
                learningLanguages.setVisibility(View.VISIBLE);
                // The text views slide down and the pickers slide up as the two sets swap places.
                ll.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_down));
                lk.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_down));
                knownLanguages.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_up));
                learningLanguages.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_up));
            } else { // turn off
                // Back to TYPE_NULL, which stops the keyboard from opening on the location and
                // name fields in read mode.
                profileLocation.setInputType(InputType.TYPE_NULL);
                profileName.setInputType(InputType.TYPE_NULL);
                // edit profile mode off, removing spinners, blocking editing text (location & name) and showing TextViews
                ll.setVisibility(View.VISIBLE);
                lk.setVisibility(View.VISIBLE);
                knownLanguages.setVisibility(View.GONE);
                learningLanguages.setVisibility(View.GONE);
                knownLanguages.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_down));
                learningLanguages.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_down));
                ll.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_up));
                lk.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_up));
                if (model != null) {
                    // The text views are rebuilt from model, which createJSONForLanguageUpdate
                    // changed during editing, so they show the new lists.
                    ll.setText(StringManipulator.convertToNiceString(model.getUserLLanguages()));
                    lk.setText(StringManipulator.convertToNiceString(model.getUserKLanguages()));
                }
            }
        }
    }

}
