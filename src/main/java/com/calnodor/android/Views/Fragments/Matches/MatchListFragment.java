/*
 * Shows the user's matches in a list and, when there are fewer than five, a second list of
 * suggested users to match with directly. onResume starts loader id 1, and onLoadFinished fills
 * matchListAdapter; a null result starts MatchParsingService instead. Local broadcasts then add
 * single matches, suggested users, or trigger a full reload through loader id 2. Long-pressing a
 * match blocks it, restoring it if the server rejects the block. The referral row, once storage
 * permission is granted, loads the ghost profile image into target, which builds a tile and shares
 * it to Messenger. onCreateView must run first, because every other callback uses the views and
 * adapter it creates.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnodor.android.Adapters.MatchListAdapter;
import com.calnodor.android.Adapters.SuggestedMatchAdapter;
import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Loaders.MatchListLoader;
import com.calnodor.android.Models.GhostProfileModel;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.SuggestedUserModel;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.R;
import com.calnodor.android.Services.MatchParsingService;
import com.calnodor.android.Services.SuggestedMatchService;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.ErrorFacility.MalformedUri;
import com.calnodor.android.Utils.ImageHelper;
import com.calnodor.android.Views.Activities.ChatActivity;
import com.facebook.FacebookSdk;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the loader callbacks for its own match loaders and as an Observer whose update() appends
 * one MatchModel to the list.
 */
public class MatchListFragment extends Fragment
    implements LoaderManager.LoaderCallbacks<List<MatchModel>>, Observer {

    /**
     * Shown together with the two headers while suggested mode is on, and hidden once five or more
     * matches are loaded.
     */
    private ListView suggestedListView;

    /**
     * Created in onCreateView; the loader callbacks, receivers and update() all write to it, so
     * they depend on the view having been created.
     */
    MatchListAdapter matchListAdapter;
    /**
     * Stays null until enableSuggestedMatchMode runs, which is why suggestedReceiver checks it and
     * onResume may attach a null adapter.
     */
    SuggestedMatchAdapter suggestedMatchAdapter;

    /**
     * Registered in onResume and unregistered in onPause, so matches broadcast while paused are
     * not added one by one.
     */
    private BroadcastReceiver matchReceiver;

    private BroadcastReceiver suggestedReceiver;
    /**
     * Unlike the other two receivers, this one lives from onCreateView to onDestroyView, so reload
     * signals are handled even while paused.
     */
    private BroadcastReceiver finishedReceiver;

    private TextView myconv;
    private TextView oursugg;

    /**
     * Creates a new MatchListFragment with the given arguments
     */
    public static MatchListFragment newInstance(Bundle bundle) {
        MatchListFragment fragment = new MatchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Init loader to run on separate worker thread
     * Invalidate the adapter
     */
    @Override
    public Loader<List<MatchModel>> onCreateLoader(
        int id,
        Bundle args
    ) {
        // Empties the list when a loader is created, so rows from an earlier load never mix with
        // the new result.
        matchListAdapter.reset();
        return new MatchListLoader(getActivity().getApplicationContext());
    }

    /**
     * Add matches to the list & destroy the loader
     */
    @Override
    public void onLoadFinished(Loader<List<MatchModel>> loader, List<MatchModel> data) {

        if(data != null) {

            // The count decides the mode. With 3 matches, 5 - 3 = 2 suggestions are requested.
            // With 0, the suggestions are requested and the "my conversations" header is also
            // hidden. With 5 or more, every suggestion view is hidden.
            int oldNumberOfMatches = data.size();

            matchListAdapter.reset();
            matchListAdapter.addList(data);
            // Destroying the loader makes the next initLoader with this id build a fresh loader
            // through onCreateLoader instead of returning the cached result.
            getLoaderManager().destroyLoader(loader.getId());

            if(oldNumberOfMatches < 5) {
                enableSuggestedMatchMode(5 - oldNumberOfMatches);
                if(oldNumberOfMatches == 0){
                    myconv.setVisibility(View.GONE);
                }
            } else {
                myconv.setVisibility(View.GONE);
                oursugg.setVisibility(View.GONE);
                suggestedListView.setVisibility(View.GONE);
            }
        } else {
            // A null result starts the parsing service; this fragment then relies on the NEW_MATCH
            // and FINISHED_LOADING broadcasts it listens for to fill the list.
            Intent intent = new Intent(getActivity().getApplicationContext(), MatchParsingService.class);
            getActivity().startService(intent);
        }
    }


    /**
     * Each call builds a new adapter, which drops earlier suggestions. The service is asked for
     * numberOfMatches users under the "number" extra, and the users arrive one at a time through
     * suggestedReceiver.
     */
    private void enableSuggestedMatchMode(int numberOfMatches) {
        suggestedMatchAdapter = new SuggestedMatchAdapter(
            getActivity().getApplicationContext()
        );
        suggestedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SuggestedUserModel match = (SuggestedUserModel) adapterView.getItemAtPosition(i);
                // The tapped suggestion's user id and language become the body of the direct-match
                // request.
                triggerDirectMatch(match.getUserId(), match.getLang());
            }
        });

        suggestedListView.setAdapter(suggestedMatchAdapter);
        myconv.setVisibility(View.VISIBLE);
        oursugg.setVisibility(View.VISIBLE);
        suggestedListView.setVisibility(View.VISIBLE);
        Intent intent = new Intent(getActivity(), SuggestedMatchService.class);
        intent.putExtra("number", numberOfMatches);
        getActivity().startService(intent);
    }


    /**
     * Posts a JSON body holding lang and accepterId to the direct-match endpoint. On success it
     * reads data._id only when both "matched" and "requester" are present, then opens ChatActivity
     * with just that matchId.
     */
    final void triggerDirectMatch(final String accepterId, final String lang) {
        JSONObject params = new JSONObject();
        final Context context = getActivity().getApplicationContext();

        try {
            params.put("lang", lang);
            params.put("accepterId", accepterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the body cannot be encoded, entity stays null and is passed to post as it is.
        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString());
            entity.setContentType("application/json;charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        CalnoDor.httpClient.post(
            context, AppConfig.API_URL + "/api/v1/matches/direct",
            AppConfig.HTTP_HEADERS,
            entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                    String matchId = "";
                    try {
                        JSONObject data = response.getJSONObject("data");
                        if(!data.isNull("matched") && !data.isNull("requester")) {
                            matchId = data.getString("_id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty id means the response lacked "matched" or "requester", or failed to
                    // parse. In that case, or once the user has left this screen, no chat is opened.
                    if(!matchId.equals("") && isAdded()) {
                        final Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("matchId", matchId);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               startActivity(intent);
                            }
                        });
                    }
                }
            }
        );
    }

    @Override
    public void onLoaderReset(Loader<List<MatchModel>> loader) {
        // Clears the rows so the adapter keeps no data from a loader that is being released.
        matchListAdapter.reset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view field of this fragment is bound from this layout, so it must contain all four
        // ids looked up below.
        View view = inflater.inflate(R.layout.fragment_chats, container, false);

        myconv = (TextView) view.findViewById(R.id.myconv);
        oursugg = (TextView) view.findViewById(R.id.oursugg);

        ListView matchListView = (ListView) view.findViewById(R.id.matchListView);
        suggestedListView = (ListView) view.findViewById(R.id.match_suggested_list_view);

        matchListAdapter = new MatchListAdapter(getActivity().getApplicationContext());
        matchListView.setAdapter(matchListAdapter);

        matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Chats opened from the match list get both partnerId and matchId, whereas a
                // direct match passes only matchId.
                Intent intent = new Intent(getActivity().getApplicationContext(), ChatActivity.class);
                MatchModel match = (MatchModel) parent.getItemAtPosition(position);
                intent.putExtra("partnerId", match.getPartnerModel().getUserId());
                intent.putExtra("matchId", match.getMatchId());
                startActivity(intent);
            }
        });

        matchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts can arrive after the fragment is detached, when getActivity would be
                // unusable, so they are ignored then.
                if(isAdded()) {
                    MatchModel match = intent.getParcelableExtra("match");
                    addParsedMatch(match);
                }
            }
        };

        finishedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if(isAdded()) {
                    // Ids 1 to 3 are destroyed on the fragment's loader manager, which the reload
                    // below uses too.
                    getLoaderManager().destroyLoader(1);
                    getLoaderManager().destroyLoader(2);
                    getLoaderManager().destroyLoader(3);

                    // The list is emptied and then refilled by loader id 2. forceLoad starts the
                    // load at once instead of waiting for the loader to start on its own.
                    invalidateAdapter();
                    getLoaderManager().initLoader(2, null, MatchListFragment.this).forceLoad();
                }
            }
        };

        suggestedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Suggested users are dropped unless suggested mode has already created the
                // adapter.
                if(isAdded() && suggestedMatchAdapter != null) {
                    SuggestedUserModel user = intent.getParcelableExtra("match");
                    suggestedMatchAdapter.add(user);
                }
            }
        };


        // Long-pressing a row opens menu_context_match through onCreateContextMenu; the chosen
        // item is handled in onContextItemSelected.
        registerForContextMenu(matchListView);

        RelativeLayout shareGhostProfile = (RelativeLayout) view.findViewById(R.id.match_referal);
        shareGhostProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here, check permissions for storing file
                if(PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The rationale toast appears only when the system says one should be shown.
                    // Request code 1 is the one handled in onRequestPermissionsResult.
                    if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getContext(), "MatchApp needs to save a small image on your phone", Toast.LENGTH_SHORT).show();
                    }
                    requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                } else {
                    // With permission held, the owner's ghost profile image is loaded
                    // asynchronously into target; if there is no ghost profile, the click does
                    // nothing.
                    GhostProfileModel ghostProfile = (GhostProfileModel) UserProfileProvider.getGhostProfile(SettingsDatabaseManager.getOwnerUserId());
                    if(ghostProfile != null) {
                        Picasso.with(getContext()).load(ghostProfile.getUrlSmall()).into(target);
                    }
                }
            }
        });


        // Registered here, and not in onResume, so that it pairs with the unregistration in
        // onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                finishedReceiver,
                new IntentFilter("com.calnodor.android.FINISHED_LOADING")
        );

        return view;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_context_match, menu);

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the adapter position of the long-pressed row, which blockMatch uses to
        // look up the MatchModel.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.menu_context_match_block:
                blockMatch(info.position);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void blockMatch(int position) {
        final MatchModel matchModel = matchListAdapter.getItem(position);
        // The match is removed from the database and the list before the server call, and
        // restored if the request fails.
        MatchDatabaseManager.dropMatch(matchModel.getMatchId());
        matchListAdapter.removeMatch(matchModel);

        RequestParams rp = new RequestParams();
        // The block is sent as a form parameter, status=BLOCKED, in a PUT request to this match's
        // status endpoint.
        rp.put("status", "BLOCKED");

        CalnoDor.httpClient.put(
            getContext(),
            AppConfig.API_URL + "/api/v1/matches/" + matchModel.getMatchId() + "/status",
            rp,
            new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The match is still active on the server, so it comes back.
                    MatchDatabaseManager.saveToDatabase(matchModel);
                    matchListAdapter.add(matchModel);
                }
            }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults means the request was interrupted and is treated like a
                // denial. When permission is granted, the same image load as the click handler
                // runs.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GhostProfileModel ghostProfile = (GhostProfileModel) UserProfileProvider.getGhostProfile(SettingsDatabaseManager.getOwnerUserId());
                    if(ghostProfile != null) {
                        Picasso.with(getContext()).load(ghostProfile.getUrlSmall()).into(target);
                    }
                } else {
                    Toast.makeText(getContext(), "MatchApp needs to save a small image to be able to share on Facebook Messenger", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Receives the ghost profile image and shares it on Messenger.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
          try {
              // Passing true allows shareOnMessenger one extra attempt after refreshing the
              // profile. A MalformedUri from storing the image is only printed, and nothing is
              // shared.
              shareOnMessenger(bitmap, true);
          } catch (MalformedUri malformedUri) {
              malformedUri.printStackTrace();
          }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // currently ignore
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // currently ignore
        }
    };


    /**
     * Sharing needs an owner id that is neither null nor "0", and a valid ghost profile with at
     * least one language. The first language is turned into a label through languageMap and drawn
     * on the tile with the first name. Otherwise the profile is refreshed and the method calls
     * itself once with retry false, so it makes at most two attempts.
     */
    final void shareOnMessenger(final Bitmap bitmap, boolean retry) throws MalformedUri {
        FlurryAgent.logEvent("env.referal.importfriend");
        Context context = getActivity().getApplicationContext();
        FacebookSdk.sdkInitialize(context);
        String userId = SettingsDatabaseManager.getOwnerUserId();
        if(userId != null && !userId.equals("0")){
            GhostProfileModel ghostProfileModel = (GhostProfileModel) UserProfileProvider.getGhostProfile(userId);
            if(ghostProfileModel != null && ghostProfileModel.isValid() && ghostProfileModel.getUserKLanguages().size() > 0) {
                Bitmap tileBitmap = ImageHelper.createTileForMessenger(
                        getActivity().getApplicationContext(),
                        bitmap,
                        ghostProfileModel.getUserFirstName(),
                        AppConfig.languageMap.get(ghostProfileModel.getUserKLanguages().get(0))
                );
                Uri media = getImageUri(context, tileBitmap);
                // The tile is shared as image/jpeg through its media store URI, with 1 as the
                // Messenger request code.
                ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams.newBuilder(media, "image/jpeg").build();
                MessengerUtils.shareToMessenger(getActivity(), 1 ,shareToMessengerParams);
            } else {
                UserProfileProvider.updateUserProfile(userId);
                if(retry){
                    shareOnMessenger(bitmap, false);
                }
            }
        }
    }

    private Uri getImageUri(Context inContext, Bitmap inImage) throws MalformedUri {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap into the shared image store and returns its content URI as
        // a string, or null on failure, which becomes a MalformedUri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        if(path == null){
            throw new MalformedUri("Null URI");
        }
        return Uri.parse(path);
    }


    @Override
    public void onResume() {
        // Reattaches the current suggestion adapter, which is null if suggested mode was never
        // enabled.
        suggestedListView.setAdapter(suggestedMatchAdapter);
        // Reloads matches on every resume. Because onLoadFinished destroys loader 1, this always
        // builds a new loader and empties the list first.
        getLoaderManager().initLoader(1, null, this).forceLoad();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
            matchReceiver,
            new IntentFilter("com.calnodor.android.NEW_MATCH")
        );
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
            suggestedReceiver,
            new IntentFilter("com.calnodor.android.NEW_SUGGESTED")
        );
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(finishedReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pairs with the registrations in onResume, so match and suggestion broadcasts are only
        // handled while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(matchReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(suggestedReceiver);
        super.onPause();
    }

    @Override
    public void update(Observable observable, final Object o) {
            // The Observable may notify from any thread, so the add is posted to the UI thread.
            // The Thread object is only used as a Runnable; runOnUiThread calls its run method and
            // never starts it.
            getActivity().runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    matchListAdapter.add((MatchModel) o);
                }
            }));
    }

    /**
     * Empties the match list; finishedReceiver calls it just before the reload through loader id
     * 2.
     */
    public void invalidateAdapter(){
        matchListAdapter.reset();
    }

    /**
     * Called by matchReceiver for each NEW_MATCH broadcast. The add is posted to the UI thread
     * because the adapter backs a ListView.
     */
    public void addParsedMatch(final MatchModel match){

        getActivity().runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                matchListAdapter.add(match);
            }
        }));
    }

}
