/*
 * Shows the channels of one playlist in a RecyclerView. A side drawer lists the channel groups, a
 * search bar offers name suggestions, and options menu entries switch between grid and list or add
 * a channel by hand or from a file. In onCreateView, the arguments PLIST_ID, PLIST_NAME and
 * PLIST_CLICKED decide whether the full screen is built, a retained view is reused, or an empty
 * "go to Playlists" state is shown. The field channels holds the Realm results on screen.
 * loadChannels, onQueryTextSubmit and onQueryTextChange each call removeChangeListeners, query
 * anew, pass the results to adapter.updateData and attach a listener that rebuilds groups and
 * title when the data changes.
 */
package app.playlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import io.realm.RealmChangeListener;
import io.realm.Case;
import io.realm.RealmResults;

import io.realm.RealmFieldType;
import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.TableQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives the search view's query events itself as its OnQueryTextListener. State lives in public
 * fields that outlive view recreation because onCreate retains the instance.
 */
public class ChannelsFragment extends Fragment implements android.widget.SearchView.OnQueryTextListener {

    /**
     * Created only in the PLIST_CLICKED path of onCreateView. loadChannels and both query handlers
     * call updateData on it, so those paths need that setup to have run.
     */
    public ChannelAdapter adapter = null;
    /**
     * Read from the arguments in onCreateView; true builds the full screen. Each path then resets
     * it to false.
     */
    public Boolean playlistClicked;
    public String playlistName;
    /**
     * True while a non-empty search is shown. The change listeners and onResume read it to choose
     * between reloading the selected group and showing the red search title.
     */
    public boolean searchActive = false;
    /**
     * Key passed to every playlistStore call. In search mode, onResume treats 0 as "no playlist".
     */
    public long playlistId;
    /**
     * Last query text, saved on submit and on close, and put back into the search view when it is
     * opened again.
     */
    public CharSequence searchQuery;
    public android.widget.SearchView searchView;
    public LinearLayout searchLayout;
    /**
     * "ALL" at index 0, then each distinct non-empty group. The index of a group equals the id of
     * its drawer item.
     */
    public ArrayList<String> groupNames;
    /**
     * Sorted channel titles and the backing list of suggestionAdapter. populateGroupMenu refills
     * both.
     */
    public ArrayList<String> channelNames;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Results currently shown. They must pass through removeChangeListeners before this field is
     * replaced, so that only the newest results call back.
     */
    public RealmResults<Channel> channels;
    public RecyclerView channelsRecycler;
    public ProgressDialog progressDialog;
    public View rootView;
    /**
     * The layout manager the recycler had when it was set up, kept so the grid view can be
     * restored after the list view.
     */
    public RecyclerView.LayoutManager layoutManager;
    public ArrayAdapter<String> suggestionAdapter;
    /**
     * Drawer entry whose group is shown. Its title goes to loadChannels and its item id is used as
     * a menu index.
     */
    public MenuItem selectedItem;
    /**
     * Set by onCreateOptionsMenu. The drawer listener reads it to recolour the search icon.
     */
    public Menu optionsMenu;
    public AdView adView, drawerAdView;

    @Override
    public void onResume() {
        super.onResume();
        // Fresh ad requests are built for both banners on every resume. adView and drawerAdView
        // are only found in the branches of onCreateView that create a view from scratch.
        AdRequest adRequestNN = new AdRequest.Builder().build();
        drawerAdView.loadAd(adRequestNN);
        AdRequest adRequestChnl = new AdRequest.Builder().build();
        adView.loadAd(adRequestChnl);
        try {
            // Outside search, a playlist whose name is set gets its groups rebuilt and the title
            // restored with the channel count.
            if (!searchActive) {
                if (playlistName != ""){
                    populateGroupMenu();
                    // populateGroupMenu gives the item at position i the id i, so the item id of
                    // selectedItem works as a position here.
                    navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // A group title shows that group, e.g. "Sport (8)". The ALL entry shows the
                    // playlist name instead, e.g. "My List (40)".
                    if (!selectedItem.getTitle().toString().equals("ALL")){
                        ((AppCompatActivity) getActivity()).setTitle(selectedItem.getTitle().toString() + " (" + channels.size() + ")");
                    }else {
                        ((AppCompatActivity) getActivity()).setTitle(playlistName + " (" + channels.size() + ")");
                    }
                }else {
                    // No playlist to show: the options menu goes, the search bar is hidden, and
                    // the drawer is locked shut under a prompt title.
                    setHasOptionsMenu(false);
                    searchLayout = (LinearLayout) rootView.findViewById(R.id.searchLL);
                    searchLayout.setVisibility(View.GONE);
                    searchActive = false;
                    playlistClicked = false;
                    drawerLayout = (DrawerLayout) rootView.findViewById(R.id.side_drawer_layout);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    ((AppCompatActivity) getActivity()).setTitle("Go to Playlists and select one to play…");
                }
            }else {
                // In search mode the playlist title is drawn red as a search marker, with the
                // count of the matching results.
                if (playlistId!=0){
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    ((AppCompatActivity) getActivity()).setTitle(Html.fromHtml("<font color='#ff0000'>" + playlistName + " (" + channels.size() + ")</font>"));
                    populateGroupMenu();
                }else {
                    setHasOptionsMenu(false);
                    searchLayout = (LinearLayout) rootView.findViewById(R.id.searchLL);
                    searchLayout.setVisibility(View.GONE);
                    searchActive = false;
                    playlistClicked = false;
                    drawerLayout = (DrawerLayout) rootView.findViewById(R.id.side_drawer_layout);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    ((AppCompatActivity) getActivity()).setTitle("Go to Playlists and select one to play…");
                }
            }
        }catch (Exception e){
            // Any exception above falls back to the same empty state. This happens, for example,
            // when the full screen was never built, so channelNames, navigationView or
            // selectedItem is still unset.
            setHasOptionsMenu(false);
            searchLayout = (LinearLayout) rootView.findViewById(R.id.searchLL);
            searchLayout.setVisibility(View.GONE);
            searchActive = false;
            playlistClicked = false;
            drawerLayout = (DrawerLayout) rootView.findViewById(R.id.side_drawer_layout);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            ((AppCompatActivity) getActivity()).setTitle("Go to Playlists and select one to play…");
        }
    }

    /**
     * Rebuilds the group list, the suggestion names and the drawer menu from the playlist's
     * channels in the store. It keeps selectedItem pointing at the same group title where that
     * group still exists.
     */
    public void populateGroupMenu(){
        groupNames = new ArrayList<String>();
        groupNames.clear();
        groupNames.add("ALL");
        channelNames.clear();
        // Channels come sorted by cf5. Groups enter the list in order of first appearance over
        // that sort.
        List<Channel> channelsNames = MainActivity.playlistStore.getChannels(playlistId).sort("cf5");
        for (int i = 0; i < channelsNames.size(); i++) {
            // Duplicates and empty group names are skipped. For example, groups "News", "",
            // "Sport", "News" give ALL, News, Sport.
            if (!groupNames.contains(channelsNames.get(i).getGroup()) && !channelsNames.get(i).getGroup().isEmpty()){
                groupNames.add(channelsNames.get(i).getGroup());
            }
            // Every title is added, including repeated ones.
            channelNames.add(channelsNames.get(i).getTitle());
        }
        // Natural String order puts capitals first, so "ZDF" sorts before "abc".
        Collections.sort(channelNames);
        // Once the suggestion adapter has filtered, it works on its own copy of the names, so the
        // new names are handed to it through its own methods, from a separate list.
        List<String> suggestions = new ArrayList<String>(channelNames);
        suggestionAdapter.clear();
        suggestionAdapter.addAll(suggestions);
        // The drawer menu is cleared and rebuilt from groupNames, so its items always match the
        // list.
        navigationView.getMenu().clear();
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < groupNames.size(); i++) {
            // Item id i with order 0, added in sequence, keeps each item's position equal to its
            // id. setCheckable marks these as group entries for the drawer listener.
            MenuItem menuItem = menu.add(R.id.topItem, i, 0, groupNames.get(i));
            menuItem.setCheckable(true);
        }
        // The selected group is looked up again in the new menu, where groups added or gone
        // before it have moved its index.
        if (selectedItem != null && groupNames.contains(selectedItem.getTitle()))
            selectedItem = menu.getItem(groupNames.indexOf(selectedItem.getTitle()));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment expects its arguments to be set. The three keys select the playlist and the
        // path taken below.
        playlistId = getArguments().getLong("PLIST_ID");
        playlistName = getArguments().getString("PLIST_NAME");
        playlistClicked = getArguments().getBoolean("PLIST_CLICKED");

        // Without a click, the fragment either reuses the retained view or shows the empty prompt
        // state.
        if (!playlistClicked){
            if (rootView != null){
                if (MainActivity.playlistStore.hasPlaylist(playlistId)){
                    // A View can have only one parent, and adding one that still has a parent
                    // throws IllegalStateException. The retained view is therefore detached from
                    // its old container first.
                    if (rootView.getParent() != null) {
                        ((ViewGroup)rootView.getParent()).removeView(rootView);
                    }
                    // onDestroy dropped the listeners of channels, so the list is loaded again as it
                    // was built, which registers them anew.
                    if (searchActive) {
                        onQueryTextSubmit(searchView.getQuery().toString());
                    } else {
                        loadChannels(selectedItem.getTitle().toString());
                    }
                    // The reused view keeps its drawer, search and adapter wiring from when it was
                    // first built.
                    playlistClicked = false;
                }else {
                    // The retained view belongs to a playlist that is no longer in the store, so a
                    // fresh layout is shown in the empty state.
                    rootView = inflater.inflate(R.layout.fragment_channels, container, false);
                    searchActive = false;
                    playlistClicked = false;
                    drawerLayout = (DrawerLayout) rootView.findViewById(R.id.side_drawer_layout);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    ((AppCompatActivity) getActivity()).setTitle("Go to Playlists and select one to play…");
                }
            }else {
                // First creation without a chosen playlist: empty state, plus the ad SDK setup and
                // banner lookups that onResume needs.
                rootView = inflater.inflate(R.layout.fragment_channels, container, false);
                searchActive = false;
                playlistClicked = false;
                drawerLayout = (DrawerLayout) rootView.findViewById(R.id.side_drawer_layout);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                ((AppCompatActivity) getActivity()).setTitle("Go to Playlists and select one to play…");
                // The completion callback is empty; banners are requested in onResume.
                MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });
                adView = (AdView) rootView.findViewById(R.id.adView);
                drawerAdView = (AdView) rootView.findViewById(R.id.adViewDrawerChnl);
            }
        }else {
            // A newly opened playlist always starts in grid mode.
            MainActivity.viewMode = "GRID";
            rootView = inflater.inflate(R.layout.fragment_channels, container, false);
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });
            adView = (AdView) rootView.findViewById(R.id.adView);
            drawerAdView = (AdView) rootView.findViewById(R.id.adViewDrawerChnl);
            searchActive = false;
            playlistClicked = false;
            // Enables the options menu, which leads to onCreateOptionsMenu and sets optionsMenu.
            setHasOptionsMenu(true);
            searchLayout = (LinearLayout) rootView.findViewById(R.id.searchLL);
            searchView = (android.widget.SearchView) rootView.findViewById(R.id.txtSearch);
            searchView.setOnQueryTextListener(this);

            // Looks up the framework id of the SearchView's inner text field, to reach its
            // AutoCompleteTextView for suggestions and text size.
            int id = searchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            AutoCompleteTextView searchTextView = searchView.findViewById(id);
            searchTextView.setTextSize(16);
            channelNames = new ArrayList<String>();
            // Backed by channelNames. Later updates go through clear and addAll in
            // populateGroupMenu.
            suggestionAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, channelNames);
            searchTextView.setAdapter(suggestionAdapter);
            // Suggestions appear from the first typed character.
            searchTextView.setThreshold(1);
            searchTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The second argument true submits at once, so choosing a suggestion runs
                    // onQueryTextSubmit with that name.
                    searchView.setQuery(suggestionAdapter.getItem(position).toString(),true);
                }
            });
            searchView.setOnCloseListener(new android.widget.SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    try {
                        // Keeps the text before the view closes. Returning false lets the
                        // SearchView close as usual.
                        searchQuery = searchView.getQuery();
                    }catch (Exception e){}
                    return false;
                }
            });
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the last query without submitting it. The drawer is closed so it
                    // does not cover the search.
                    searchView.setQuery(searchQuery, false);
                    drawerLayout.closeDrawers();
                }
            });
            // The search bar stays hidden until the search options item is used.
            searchLayout.setVisibility(View.GONE);

            drawerLayout = (DrawerLayout) rootView.findViewById(R.id.side_drawer_layout);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // The toggle becomes a drawer listener so that the up indicator follows the drawer's
            // open and closed state.
            drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.open, R.string.close);
            drawerLayout.addDrawerListener(drawerToggle);
            // bring the toggle indicator in line with the drawer's current state
                // The warning is logged at most once, because the flag is set right after it.
            drawerToggle.syncState();
            navigationView = (NavigationView) rootView.findViewById(R.id.nav_group);
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Only group entries are checkable, so only they change the shown group.
                    if (item.isCheckable()){
                        selectedItem = item;
                        loadChannels(item.getTitle().toString());
                    }
                    // Picking a group ends search mode, even when the item was not a group.
                    searchActive = false;
                    searchLayout.setVisibility(View.GONE);
                    drawerLayout.closeDrawers();
                    // Resets the search icon to black, the colour onOptionsItemSelected uses for a
                    // hidden bar. This needs optionsMenu to be set already.
                    Drawable filter = optionsMenu.findItem(R.id.mu_channels_searchC).getIcon();
                    filter.mutate();
                    filter.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    return true;
                }
            });
            channelsRecycler = (RecyclerView) rootView.findViewById(R.id.rvChannels);
            channelsRecycler.setVisibility(View.VISIBLE);
            // Registers the fragment for context menus on the channel list.
            channelsRecycler.setOnCreateContextMenuListener(this);
            channelsRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the list hides the soft keyboard.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Returning false lets the recycler go on handling the touch, for example
                    // scrolling.
                    return false;
                }
            });

            // The adapter is created with whatever channels holds now. loadChannels at the end
            // passes it the real results through updateData.
            adapter = new ChannelAdapter(channels,getActivity(),playlistId);
            channelsRecycler.setAdapter(adapter);
            // Saved before any switch to list mode, so the grid choice can restore this manager.
            layoutManager = channelsRecycler.getLayoutManager();

            populateGroupMenu();
            // Starts on ALL, the first item, which loadChannels then shows.
            selectedItem = navigationView.getMenu().getItem(0);
            navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
            loadChannels(selectedItem.getTitle().toString());
        }
        return rootView;
    }

    /**
     * Replaces channels with the channels of one group, or of the whole playlist, and titles the
     * screen with the name and count.
     */
    public void loadChannels(String groupName){
        // The first branch filters cf5 against groupName; the second branch loads every channel of
        // the playlist unfiltered.
        if (groupName != "ALL"){
            RealmQuery<Channel> query = MainActivity.playlistStore.getChannels(playlistId).where();
            // case-sensitive equality filter on the group field
            Case caseMode = Case.SENSITIVE;
            // Confirms the Realm instance is usable before the native query is touched.
            query.realm.checkIfValid();
            // Resolves cf5 as a string field into the column keys and table pointers the native
            // equality call needs.
            io.realm.internal.fields.FieldDescriptor descriptor = query.schema.getFieldDescriptors("cf5", RealmFieldType.STRING);
            TableQuery tableQuery = query.query;
            long[] columnKeys = descriptor.getColumnKeys();
            long[] tablePointers = descriptor.getNativeTablePointers();
            tableQuery.nativeEqual(tableQuery.nativePtr, columnKeys, tablePointers, groupName, caseMode.getValue());
            // Marks the query as not yet validated now that a native condition has been added.
            tableQuery.queryValidated = false;
            // Old listeners are dropped before the field is reassigned; afterwards they could no
            // longer be reached through channels.
            removeChangeListeners();
            channels = query.findAll();
            adapter.updateData(channels);
            // register the change listener on the results
            ToolbarTitleObserver observer = new ToolbarTitleObserver(this);
            // The observer is checked and then attached directly to the native results, bound to
            // this fragment.
            channels.checkForAddRemoveListener(observer);
            channels.osResults.addListener(channels, observer);

            // For example, group "Sport" with 8 matches gives "Sport (8)".
            getActivity().setTitle(groupName + " (" + channels.size() + ")");
        }else{
            removeChangeListeners();
            // Same listener handling as above, without any filter.
            channels = MainActivity.playlistStore.getChannels(playlistId).where().findAll();
            adapter.updateData(channels);
            ConnectedToolbarObserver observer = new ConnectedToolbarObserver(this);
            channels.checkForAddRemoveListener(observer);
            channels.osResults.addListener(channels, observer);

            getActivity().setTitle(playlistName + " (" + channels.size() + ")");
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Null or blank input resets to the whole playlist outside search mode, the same as
        // clearing the text.
        if (query == null || query.trim().isEmpty()) {
            searchActive = false;
            // Selects ALL and checks it, since search always works over the whole playlist.
            selectedItem = navigationView.getMenu().getItem(0);
            navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
            removeChangeListeners();
            channels = MainActivity.playlistStore.getChannels(playlistId).where().findAll();
            adapter.updateData(channels);
            // On data change outside search, the groups are rebuilt and the selected group
            // reloaded. If that group no longer exists, ALL is shown instead. Inside search, only
            // the groups and the red title are refreshed.
            RealmChangeListener listener = new RealmChangeListener() {
                public void onChange(Object value) {
                    if (!searchActive){
                        populateGroupMenu();
                        if (groupNames.contains(selectedItem.getTitle())){
                            loadChannels(selectedItem.getTitle().toString());
                            navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
                        }else {
                            selectedItem = navigationView.getMenu().getItem(0);
                            loadChannels(selectedItem.getTitle().toString());
                            navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
                        }
                    }else {
                        populateGroupMenu();
                        getActivity().setTitle(Html.fromHtml("<font color='#ff0000'>" + playlistName + " (" + channels.size() + ")</font>"));
                    }
                }
            };
            channels.checkForAddRemoveListener(listener);
            channels.osResults.addListener(channels, listener);
            getActivity().setTitle(playlistName + " (" + channels.size() + ")");
        }else {
            // Non-empty input enters search mode over all channels of the playlist.
            searchActive = true;
            selectedItem = navigationView.getMenu().getItem(0);
            navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
            RealmQuery<Channel> q = MainActivity.playlistStore.getChannels(playlistId).where();
            // Spaces become wildcards, so "bbc news" gives "*bbc*news*". That pattern matches "BBC
            // World News" in cf6 or cf8 regardless of case.
            q.like("cf6", "*" + query.replace(" ", "*") + "*", Case.INSENSITIVE);
            q.or();
            q.like("cf8", "*" + query.replace(" ", "*") + "*", Case.INSENSITIVE);
            q.or();
            removeChangeListeners();
            // The matching channels replace channels once the old listeners are gone.
            channels = q.findAll();
            adapter.updateData(channels);
            // The same listener as in the blank case. While searchActive stays true, it only
            // refreshes the groups and the red title.
            RealmChangeListener listener = new RealmChangeListener() {
                public void onChange(Object value) {
                    if (!searchActive){
                        populateGroupMenu();
                        if (groupNames.contains(selectedItem.getTitle())){
                            loadChannels(selectedItem.getTitle().toString());
                            navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
                        }else {
                            selectedItem = navigationView.getMenu().getItem(0);
                            loadChannels(selectedItem.getTitle().toString());
                            navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
                        }
                    }else {
                        populateGroupMenu();
                        getActivity().setTitle(Html.fromHtml("<font color='#ff0000'>" + playlistName + " (" + channels.size() + ")</font>"));
                    }
                }
            };
            channels.checkForAddRemoveListener(listener);
            channels.osResults.addListener(channels, listener);
            // The red title marks search mode and shows the number of matches.
            getActivity().setTitle(Html.fromHtml("<font color='#ff0000'>" + playlistName + " (" + channels.size() + ")</font>"));
        }
        // Stored so that the search view shows it again when reopened.
        searchQuery = searchView.getQuery();
        // Removes focus from the search field after the results are shown.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Non-empty text returns false and leaves handling to the SearchView. Only cleared text
        // reaches the reset below.
        if (newText != null && !newText.trim().isEmpty()) {
            return false;
        }
        // Clearing the text ends search and goes back to the whole playlist on ALL, the same as a
        // blank submit.
        searchActive = false;
        selectedItem = navigationView.getMenu().getItem(0);
        navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
        removeChangeListeners();
        channels = MainActivity.playlistStore.getChannels(playlistId).where().findAll();
        adapter.updateData(channels);
        RealmChangeListener listener = new RealmChangeListener() {
            public void onChange(Object value) {
                if (!searchActive){
                    populateGroupMenu();
                    if (groupNames.contains(selectedItem.getTitle())){
                        loadChannels(selectedItem.getTitle().toString());
                        navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
                    }else {
                        selectedItem = navigationView.getMenu().getItem(0);
                        loadChannels(selectedItem.getTitle().toString());
                        navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
                    }
                }else {
                    populateGroupMenu();
                    getActivity().setTitle(Html.fromHtml("<font color='#ff0000'>" + playlistName + " (" + channels.size() + ")</font>"));
                }
            }
        };
        channels.checkForAddRemoveListener(listener);
        channels.osResults.addListener(channels, listener);
        getActivity().setTitle(playlistName + " (" + channels.size() + ")");
        return true;
    }

    /**
     * Removes the listeners of the results in channels before the field is replaced, as onDestroy
     * does, so that only the newest results call back into this fragment.
     */
    public void removeChangeListeners() {
        // channels is null before any results have been loaded, and then there is nothing to
        // detach.
        if (channels != null){
            // Runs Realm's listener checks on the results before the observers are touched
            // directly.
            channels.checkForAddRemoveListener(null, false);
            OsResults results = channels.osResults;
            // Removes every observer registered on these results, then stops the native change
            // notifications.
            results.observerPairs.clear();
            results.nativeStopListening(results.nativePtr);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same teardown as removeChangeListeners, so a destroyed fragment gets no further
        // callbacks.
        if (channels != null){
            channels.checkForAddRemoveListener(null,false);
            // drop all listeners and stop native change notifications
            OsResults results = channels.osResults;
            results.observerPairs.clear();
            results.nativeStopListening(results.nativePtr);
        }
        // Clears the app cache directory when the fragment is destroyed.
        File cache = getActivity().getCacheDir();
        if (cache.isDirectory()) {
            // Only direct entries are deleted. File.delete leaves a subdirectory that still has
            // contents in place.
            for (File f : getActivity().getCacheDir().listFiles()) {
                if (f != null) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home/up item itself and consumes it.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Every other options item closes the drawer first.
        drawerLayout.closeDrawers();

        switch (item.getItemId()){
            case R.id.mu_channels_view:
                // The current icon tells the mode. The grid icon is shown in list mode, so
                // choosing it switches to GRID with the saved manager and shows the list icon.
                if (item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.ic_view_grid).getConstantState())) {
                    item.setIcon(R.drawable.ic_view_list);
                    MainActivity.viewMode = "GRID";
                    channelsRecycler.setLayoutManager(layoutManager);
                } else {
                    item.setIcon(R.drawable.ic_view_grid);
                    MainActivity.viewMode = "LIST";
                    // A one-column GridLayoutManager lays the channels out as a list.
                    channelsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                }
                return true;
            case R.id.mu_channels_searchC:
                // The bar's visibility decides whether it opens or closes.
                boolean isVis = searchLayout.isShown();
                Drawable filter = item.getIcon();
                // mutate gives this icon its own drawable state, so the tint does not spread to
                // other users of the same drawable.
                filter.mutate();
                if (isVis){
                    filter.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    searchLayout.setVisibility(View.GONE);
                }else {
                    // set the focus on the search view
                    filter.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchView.requestFocus();
                    // now show the keyboard.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                return true;
            case R.id.mu_channels_add:
                // A chooser dialog between adding a channel from a local file and entering one by
                // hand.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dlg_add_chnl_chos, null);
                builder.setNegativeButton("Dismiss", null);
                Button btnFileLocal = (Button) dialogView.findViewById(R.id.btn_file_local);
                Button btnFileRemote = (Button) dialogView.findViewById(R.id.btn_file_remote);
                builder.setView(dialogView);
                AlertDialog chnlNTypeDlg = builder.create();
                btnFileLocal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any openable file can be picked. Request code 0 is what onActivityResult
                        // checks for.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // The progress dialog stays up until onActivityResult or
                        // ImportChannelsTask dismisses it.
                        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait…", true);
                        startActivityForResult(Intent.createChooser(intent, "Select a Channel File:"), 0);
                        chnlNTypeDlg.dismiss();
                    }
                });
                btnFileRemote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This progress dialog lasts as long as the entry dialog and is dismissed
                        // along every exit path below.
                        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Please wait…", true);
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View dialogView = inflater.inflate(R.layout.dlg_add_chnl_new, null);
                        builder2.setTitle("Add new Channel:");
                        // The buttons get no listeners here. Their click handlers are set in
                        // onShow instead, so Ok can keep the dialog open when a field fails
                        // validation.
                        builder2.setPositiveButton("Ok", null);
                        builder2.setNegativeButton("Dismiss", null);
                        final EditText nameField =  (EditText) dialogView.findViewById(R.id.et_channel_name);
                        final EditText urlField =  (EditText) dialogView.findViewById(R.id.et_channel_url);
                        final EditText groupField =  (EditText) dialogView.findViewById(R.id.et_channel_group);
                        final EditText logoField =  (EditText) dialogView.findViewById(R.id.et_channel_logo);
                        final EditText playerField = (EditText) dialogView.findViewById(R.id.et_channel_details_nw);
                        builder2.setView(dialogView);
                        final AlertDialog alert = builder2.create();

                        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                // btnOK is bound to the Dismiss button. Its click closes both the
                                // entry dialog and the progress dialog.
                                Button btnOK = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                                btnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        alert.dismiss();
                                    }
                                });
                                Button btnNew = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                btnNew.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The name is checked before the url; only the first
                                        // failing field shows an error and the dialog stays open.
                                        if (TextUtils.isEmpty(nameField.getText().toString().trim())){
                                            nameField.setError("Channel name cannot be empty!");
                                        }else if (TextUtils.isEmpty(urlField.getText().toString().trim())){
                                            urlField.setError("Channel url cannot be empty!");
                                        }else {
                                            try {
                                                // All field values are trimmed. The other arguments
                                                // are fixed values passed as they are.
                                                MainActivity.playlistStore.saveChannel(playlistId,"","0","0",
                                                        logoField.getText().toString().trim(),groupField.getText().toString().trim(),
                                                        nameField.getText().toString().trim(),urlField.getText().toString().trim(),
                                                        playerField.getText().toString().trim(),"normal");
                                                // After saving, the groups are rebuilt and ALL is
                                                // shown, so the new channel appears whatever its
                                                // group.
                                                populateGroupMenu();
                                                selectedItem = navigationView.getMenu().getItem(0);
                                                navigationView.getMenu().getItem(selectedItem.getItemId()).setChecked(true);
                                                loadChannels(selectedItem.getTitle().toString());
                                                // Posting runs after the current layout pass, so the
                                                // scroll to the last position, size minus 1, applies
                                                // to the reloaded results.
                                                channelsRecycler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        channelsRecycler.scrollToPosition(channels.size() - 1);
                                                        dialog.dismiss();
                                                        Toast.makeText(getActivity(), nameField.getText().toString().trim() + " has been added.", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }catch (Exception e){
                                                // A failed save only closes the progress dialog,
                                                // with no message.
                                                dialog.dismiss();
                                            }
                                            // The entry dialog closes after any save attempt,
                                            // whether it succeeded or not.
                                            alert.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                        alert.show();
                        // The chooser closes once the entry dialog is up.
                        chnlNTypeDlg.dismiss();
                    }
                });
                chnlNTypeDlg.show();
                return true;
            default:
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 equals Activity.RESULT_OK. Only a successful pick from the local file request starts
        // the import.
        if (requestCode == 0 && resultCode == -1) {
            Uri uri = data.getData();
            new ImportChannelsTask().execute(uri);
        }else {
            // A cancelled or failed pick only closes the progress dialog that was shown before the
            // picker opened.
            progressDialog.dismiss();
        }
    }

    /**
     * Reads one channel from a picked file off the main thread and saves it to the current
     * playlist. It returns the channel name, or "IINVALID" or "EERROR".
     */
    public class ImportChannelsTask extends AsyncTask<Uri, Void, String> {
        /**
         * The enclosing fragment, whose playlistId and views the task uses.
         */
        public final ChannelsFragment owner = ChannelsFragment.this;

        @Override
        public String doInBackground(Uri... uri) {
            String result = "";
            try {
                // The URI is rebuilt from its string form before the stream is opened.
                InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(uri[0].toString()));
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                // Removes the byte order mark character, so a UTF-8 file with a BOM still matches
                // the marker below.
                String line1 = reader.readLine().replace("\uFEFF", "");
                if (line1.startsWith("#EXTTVC")) {
                    // Each of the next five lines loses its first two characters and is trimmed,
                    // in the order name, group, logo, url, player. For example, "x:Demo" gives
                    // "Demo".
                    String channelName = reader.readLine().substring(2).trim();
                    String channelGroup = reader.readLine().substring(2).trim();
                    String channelLogo = reader.readLine().substring(2).trim();
                    String channelUrl = reader.readLine().substring(2).trim();
                    String channelPlayer = reader.readLine().substring(2).trim();
                    String nextLine = "";
                    // the player details run on until the closing "#EXTE" line
                    while (nextLine == "") {
                        String line3 = reader.readLine();
                        if (!line3.startsWith("#EXTE")) {
                            channelPlayer = channelPlayer + '\n' + line3;
                        } else {
                            nextLine = line3;
                        }
                    }

                    // A blank name saves nothing and reports "IINVALID".
                    if (!TextUtils.isEmpty(channelName)) {
                        MainActivity.playlistStore.saveChannel(playlistId,"","0",
                                "0",channelLogo,channelGroup,channelName,
                                channelUrl,channelPlayer,"normal");
                        result = channelName;
                    } else {
                        result = "IINVALID";
                    }
                    in.close();
                } else {
                    result = "IINVALID";
                    in.close();
                }
            }catch (Exception e) {
                // Any failure maps to "EERROR", including a file with fewer lines than expected or
                // a line shorter than two characters.
                result = "EERROR";
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // The list is enabled again whatever the outcome.
            channelsRecycler.setEnabled(true);

            // Both markers close the progress dialog and show a toast; any other result is the
            // saved channel name.
            if (result == "IINVALID"){
                progressDialog.dismiss();
                Toast.makeText(getActivity(),"Invalid TV Channel file!", Toast.LENGTH_SHORT).show();
            }else if (result == "EERROR"){
                progressDialog.dismiss();
                Toast.makeText(getActivity(),"ERROR!!!", Toast.LENGTH_SHORT).show();
            }else {
                // Posted to the recycler, so it runs after pending layout work, with this task and
                // the channel name.
                channelsRecycler.post(new ChannelAddedRunnable(this, result));
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The list is disabled while the import runs.
            channelsRecycler.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across activity recreation, which is why onCreateView can find
        // rootView and the other fields still set.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Stored so the drawer listener can reach the search item's icon.
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_channels, menu);
    }
}
