/*
 * Shows the stored playlists in a scrolling list with sorting, search, swipe handling through an
 * ItemTouchHelper, and three ways to add a playlist: an empty new one, a local file picked through
 * the system chooser, or a file downloaded from a web address. The Realm results held in playlists
 * feed the adapter. Whenever a search or a cleared query replaces that field, the old change
 * listeners are removed first and a new one is attached. That listener retitles the screen with
 * the count and reapplies sortedPlaylists. Imports run in two AsyncTasks that look for an #ext
 * header line, hand a reader to the shared playlist store and report through toasts while a static
 * progress dialog is shown.
 */
package app.playlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;


import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.RealmChangeListener;

import io.realm.internal.OsResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class PlaylistsFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Kept across configuration changes because onCreate retains the instance, so onCreateView can
     * hand back this same view instead of inflating again.
     */
    public View rootView;
    public AdView adView;
    /**
     * Last query text, saved on submit and on close, and written back into the search box when the
     * search icon is clicked again.
     */
    public CharSequence searchQuery;
    public LinearLayout searchLayout;
    public SearchView searchView;
    /**
     * Static and shared by both import tasks: each onPreExecute stores its dialog here and each
     * onPostExecute dismisses whatever it holds, so it refers to the task that started last.
     */
    public static ProgressDialog progressDialog;
    // actual playlists
    public RealmResults<Playlist> playlists;
    public RecyclerView recyclerView;
    public PlaylistAdapter adapter = null;
    /**
     * Checked only by UrlDownloadTask; the local-file import computes an extension but does not
     * test it against this list.
     */
    public String[] supportedExtensions = {"m3u", "txt", "tvl"};
    /**
     * One of az, za, new, old, large or small; the sort menu sets it, while onResume,
     * sortedPlaylists and the store queries read it to rebuild the same order.
     */
    public String sortOrder = "new";
    public RealmResults<Playlist> searchResults;
    /**
     * When true, every title update renders the count in red through Html.fromHtml, which marks
     * the list as filtered.
     */
    public boolean isSearching;


    /**
     * Called again after the fragment is retained, so the early return below skips the whole setup
     * and the listeners, adapter and decorations are wired only once per instance.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        if (rootView != null) {
            // A view may have only one parent and adding it to the new container would throw, so
            // it is detached from the container of the previous activity first.
            if ((ViewGroup) rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_playlists, container, false);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // The completion callback is empty; onResume loads the banner without waiting for
            // initialization.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = rootView.findViewById(R.id.adView);
        // search
        isSearching = false;
        searchLayout = rootView.findViewById(R.id.searchLL);
        searchView = rootView.findViewById(R.id.txtSearch);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            // Returning false lets the SearchView carry out its normal close, after the current
            // text has been stored for the next time it opens.
            @Override
            public boolean onClose() {
                try {
                    searchQuery = searchView.getQuery();
                } catch (Exception ignored) {
                }
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setQuery(searchQuery, false);
            }
        });
        searchLayout.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rvPlaylists);
        // Hide keyboard on touch outside of textview
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the event unconsumed, so the list still scrolls and receives
            // item touches after the keyboard is hidden.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        playlists = MainActivity.playlistStore.getPlaylists("new");
        RealmChangeListener titleListener = new RealmChangeListener() {
            @Override
            public void onChange(Object result) {
                // Uses the field rather than the result argument, so the count shown is always
                // that of whatever results playlists holds when the change arrives.
                getActivity().setTitle(isSearching ? Html.fromHtml("<font color='#ff0000'>Playlists: (" + PlaylistsFragment.this.playlists.size() + ")</font>") : "Playlists: (" + PlaylistsFragment.this.playlists.size() + ")");
                // Change events carry the unsorted results, so the list is rebuilt through
                // sortedPlaylists to keep the order last picked from the menu.
                PlaylistsFragment.this.adapter.updateData(PlaylistsFragment.this.sortedPlaylists());
            }
        };
        // The listener is registered through both objects below. onDestroy() detaches it through the same
        // two.
        playlists.checkForAddRemoveListener(titleListener);
        // Same pair of steps as onResume and the search handlers; removeChangeListeners undoes
        // both, clearing the observer pairs and stopping the native listener.
        playlists.osResults.addListener(playlists, titleListener);
        // The adapter starts with the unsorted "new" results; onResume, which follows
        // onCreateView, replaces them with the sorted set for sortOrder.
        adapter = new PlaylistAdapter(playlists, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // list divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayout.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.line_divider);
        if (divider == null)
            throw new IllegalArgumentException("Drawable cannot be null.");
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Swipe to delete implementation
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeDeleteCallback(adapter, getContext()));
        // Rebinding is skipped when the helper already belongs to this list. Otherwise its
        // listeners, pending animations, velocity tracker and gesture detector are released from
        // the old list before this one is wired.
                // detach from the previous RecyclerView
                // attach to the playlists RecyclerView
                // Swipe escape speeds and touch slop come from this list's resources and context,
                // so they follow the device's display density.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The id and uri are stored in MainActivity's static fields and ready is set before the
        // channels tab is selected, so they are already in place when that selection is handled.
        adapter.clickListener = new PlaylistAdapter.OnPlaylistClickListener() {
            @Override
            public void onPlaylistClick(long playlistId, String playlistUri) {
                MainActivity.startTime = playlistId;
                MainActivity.currentUrl = playlistUri;
                MainActivity.ready = true;
                MainActivity.navigationView.setSelectedItemId(R.id.nav_channels);
            }
        };
        // title and scroll to the selected playlist
        int selectedId = 0;
        // Finds the first playlist flagged as selected so the list can open scrolled to it; with
        // none flagged the index stays 0. For example, if only the third playlist is selected,
        // selectedId becomes 2.
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).isSelected()) {
                selectedId = i;
                break;
            }
        }
        // Plain title without the red search styling, since a freshly built view starts with
        // isSearching false.
        getActivity().setTitle("Playlists: (" + playlists.size() + ")");
        if (MainActivity.pendingScroll != "") {
            recyclerView.getLayoutManager().scrollToPosition(0);
            MainActivity.pendingScroll = "";
        } else {
            try {
                // An index past the end is caught and the list falls back to the top.
                recyclerView.getLayoutManager().scrollToPosition(selectedId);
            } catch (Exception e) {
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
        }
        return rootView;
    }

    // downloads a playlist from a web URL
    public class UrlDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Returns the imported file name on success, the marker IINVALID for an unsupported
         * extension, a non-200 response or no #ext line, and EERROR for any exception, including a
         * malformed URL or a name without a dot.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                String filename = "";
                String extension = "";
                String contentDisposition = urlConnection.getHeaderField("Content-Disposition");
                // With a header such as attachment; filename="news.m3u", the text after the first
                // '=' loses its quotes and splits at the last dot into "news" and "m3u". A name
                // with no dot makes lastIndexOf return -1, the substring throws, and the result is
                // EERROR.
                if (contentDisposition != null && contentDisposition.indexOf("=") != -1) {
                    String fullfilename = contentDisposition.split("=")[1];
                    fullfilename = fullfilename.replace("\"", "");
                    filename = fullfilename.substring(0, fullfilename.lastIndexOf('.'));
                    extension = fullfilename.substring(fullfilename.lastIndexOf('.') + 1).toLowerCase().trim();
                    if (!Arrays.asList(supportedExtensions).contains(extension)) {
                        urlConnection.disconnect();
                        return "IINVALID";
                    }
                } else {
                    // Without that header the extension comes from the URL itself; a supported one
                    // lets guessFileName build the name, which is then split at its last dot in
                    // the same way.
                    extension = MimeTypeMap.getFileExtensionFromUrl(params[0]);
                    if (extension != null && Arrays.asList(supportedExtensions).contains(extension)) {
                        String fullfilename = URLUtil.guessFileName(params[0], null, extension);
                        filename = fullfilename.substring(0, fullfilename.lastIndexOf('.'));
                        extension = fullfilename.substring(fullfilename.lastIndexOf('.') + 1).toLowerCase().trim();
                    } else {
                        if ((extension != "")) {
                            urlConnection.disconnect();
                            return "IINVALID";
                        }
                        // guessFileName always returns a name with a dot, so trimming at the last
                        // dot leaves the base name.
                        filename = URLUtil.guessFileName(params[0], null, extension);
                        filename = filename.substring(0, filename.lastIndexOf('.'));
                    }
                }
                // Reading the response code sends the request if it has not gone out yet; any
                // status other than 200 ends the task before the body is read.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    urlConnection.disconnect();
                    return "IINVALID";
                }
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                String header = "";
                boolean validPlaylist = false;
                // Lines before the first line starting with #ext (case-insensitive, after
                // trimming) are skipped. A file without such a line is rejected as invalid.
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.toLowerCase().trim().startsWith("#ext")) {
                        validPlaylist = true;
                        // Keeps the first seven characters in lower case, for example #extm3u from
                        // #EXTM3U. A matching line shorter than seven characters throws, and the
                        // catch turns that into EERROR.
                        header = line.substring(0, 7).toLowerCase();
                        break;
                    }
                }
                if (validPlaylist) {
                    // The reader has already consumed the header line, so the store reads only the
                    // lines after it; the local-file import passes a reader that starts at the top
                    // of the file.
                    MainActivity.playlistStore.importPlaylist(bufferedReader, filename, header);
                } else {
                    inputStream.close();
                    urlConnection.disconnect();
                    return "IINVALID";
                }
                inputStream.close();
                urlConnection.disconnect();
                return filename;
            } catch (Exception e) {
                return "EERROR";
            }
        }

        /**
         * Runs on the UI thread; it re-enables the list, picks a toast from the result marker, and
         * scrolls to the top after a success.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            PlaylistsFragment.this.recyclerView.setEnabled(true);
            if (result == "IINVALID") {
                Toast.makeText(PlaylistsFragment.this.getActivity(), "Invalid URL!!!", Toast.LENGTH_SHORT).show();
            } else if (result != "EERROR") {
                Toast.makeText(PlaylistsFragment.this.getActivity(), result + " has been downloaded.", Toast.LENGTH_SHORT).show();
                PlaylistsFragment.this.recyclerView.getLayoutManager().scrollToPosition(0);
            } else {
                Toast.makeText(PlaylistsFragment.this.getActivity(), "ERROR!!!", Toast.LENGTH_SHORT).show();
            }
            // Dismisses through the static field, so this is the dialog stored by the most
            // recently started task.
            PlaylistsFragment.getProgressDialog().dismiss();
        }


        /**
         * Disables the list and shows an indeterminate progress dialog, stored in the static
         * field, before the background work starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            PlaylistsFragment.this.recyclerView.setEnabled(false);
            progressDialog = ProgressDialog.show(PlaylistsFragment.this.getActivity(), "", "Please wait…", true);
        }
    }

    /**
     * Each sort entry hands the adapter a freshly sorted copy and records the key in sortOrder.
     * The add entry opens a chooser dialog, and the search entry toggles the search bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.mu_plists_sortaz:
                // Sort alphabetically ascending order
                adapter.updateData(playlists.sort("pf1", Sort.ASCENDING));
                // Stored so that later change events, onResume and new searches rebuild the list
                // in this same order.
                sortOrder = "az";
                return true;
            case R.id.mu_plists_sortza:
                // Sort alphabetically descending order
                adapter.updateData(playlists.sort("pf1", Sort.DESCENDING));
                sortOrder = "za";
                return true;
            case R.id.mu_plists_sortnew:
                // Sort by creation date, newest first
                adapter.updateData(playlists.sort("dateCreated", Sort.DESCENDING));
                sortOrder = "new";
                return true;
            case R.id.mu_plists_sortold:
                // Sort by creation date, oldest first
                adapter.updateData(playlists.sort("dateCreated", Sort.ASCENDING));
                sortOrder = "old";
                return true;
            case R.id.mu_plists_sortslarge:
                // Sort by size, largest lists first
                adapter.updateData(playlists.sort("pf5", Sort.DESCENDING));
                sortOrder = "large";
                return true;
            case R.id.mu_plists_sortssmall:
                // Sort by size, smallest lists first
                adapter.updateData(playlists.sort("pf5", Sort.ASCENDING));
                sortOrder = "small";
                return true;
            case R.id.mu_plists_add:
                // Add playlist: new, local file or web
                AlertDialog.Builder importFromDialog = new AlertDialog.Builder(PlaylistsFragment.this.getActivity());
                LayoutInflater layoutInflater = PlaylistsFragment.this.getLayoutInflater();
                // Inflated without a parent because the AlertDialog supplies the container when
                // setView is applied.
                View promptView = layoutInflater.inflate(R.layout.dlg_add_plist_chos, null);
                // set the dialog negative button
                importFromDialog.setNegativeButton("Dismiss", null);
                // find the dialog button group
                Button newBtn = promptView.findViewById(R.id.btn_file_new);
                Button localBtn = promptView.findViewById(R.id.btn_file_local);
                Button remoteBtn = promptView.findViewById(R.id.btn_file_remote);
                // set the dialog button group view
                importFromDialog.setView(promptView);
                // Kept final so each of the three button handlers can close this chooser once it
                // has opened its own dialog or picker.
                final AlertDialog importDialog = importFromDialog.create();
                newBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder newPlaylistDialog = new AlertDialog.Builder(PlaylistsFragment.this.getActivity());
                        LayoutInflater layoutInflater = LayoutInflater.from(PlaylistsFragment.this.getActivity());
                        View promptView = layoutInflater.inflate(R.layout.dlg_add_plist_new, null);
                        // set the dialog title and buttons
                        newPlaylistDialog.setTitle("Add new playlist:");
                        newPlaylistDialog.setPositiveButton("Ok", null);
                        newPlaylistDialog.setNegativeButton("Dismiss", null);
                        // find the dialog text field and text(s)
                        final EditText nameField = promptView.findViewById(R.id.et_plist_name);
                        final EditText descField = promptView.findViewById(R.id.et_plist_desc);
                        final EditText logoField = promptView.findViewById(R.id.et_plist_logo);
                        final EditText lockField = promptView.findViewById(R.id.et_plist_lock);
                        // The lock field cannot be edited, so the value passed to createPlaylist
                        // is whatever text the layout gives it.
                        lockField.setEnabled(false);
                        // set the dialog text field view
                        newPlaylistDialog.setView(promptView);
                        final AlertDialog ndialog = newPlaylistDialog.create();
                        // The OK handler is replaced once the dialog is shown, when its button
                        // exists, so a failed name check leaves the dialog open instead of the
                        // default close on every press.
                        ndialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(final DialogInterface dialogInterface) {
                                Button okBtn = ndialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A name made only of spaces counts as empty, because the
                                        // text is trimmed first.
                                        if (TextUtils.isEmpty(nameField.getText().toString().trim()))
                                            nameField.setError("Playlist name cannot be empty!");
                                        else {
                                            // Insert data into the playlists table.
                                            try {
                                                // The change listener on playlists redraws the list
                                                // after the insert; any exception here is swallowed
                                                // without a message and the dialog still closes.
                                                MainActivity.playlistStore.createPlaylist(nameField.getText().toString().trim(), descField.getText().toString().trim(), lockField.getText().toString().trim(), logoField.getText().toString().trim());
                                                Toast.makeText(PlaylistsFragment.this.getActivity(), nameField.getText().toString().trim() + " has been created.", Toast.LENGTH_SHORT).show();
                                                PlaylistsFragment.this.recyclerView.getLayoutManager().scrollToPosition(0);
                                            } catch (Exception e) {
                                            }
                                            ndialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                        ndialog.show();
                        importDialog.dismiss();
                    }
                });
                localBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 0 here is the value onActivityResult matches before it
                        // starts FileImportTask.
                        Intent fileChooser = new Intent(Intent.ACTION_GET_CONTENT);
                        fileChooser.setType("*/*");
                        fileChooser.addCategory(Intent.CATEGORY_OPENABLE);
                        // Started from the fragment so the result is delivered to this fragment's
                        // onActivityResult.
                        PlaylistsFragment.this.startActivityForResult(Intent.createChooser(fileChooser, "Select a Playlist File:"), 0);
                        importDialog.dismiss();
                    }
                });
                remoteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder urlDialog = new AlertDialog.Builder(PlaylistsFragment.this.getActivity());
                        urlDialog.setTitle("Add Playlist from web:");
                        urlDialog.setMessage("Paste or write a valid web URL");
                        urlDialog.setIcon(R.drawable.ic_web);
                        final EditText urlField = new EditText(PlaylistsFragment.this.getActivity());
                        urlDialog.setView(urlField);
                        // Connectivity is checked before the text, so with no network the
                        // empty-URL message never appears.
                        DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String inputUrl = urlField.getText().toString().trim();
                                ConnectivityManager connectivityManager = (ConnectivityManager)
                                        PlaylistsFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                boolean isConnected = false;
                                // A missing active network and one that exists but is not
                                // connected are both treated as offline.
                                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                    isConnected = true;
                                }
                                if(!isConnected ) {
                                    Toast.makeText(PlaylistsFragment.this.getActivity(), "Check your internet connection!!!", Toast.LENGTH_SHORT).show();
                                } else if (inputUrl.trim().isEmpty()) {
                                    Toast.makeText(PlaylistsFragment.this.getActivity(), "URL Cannot be empty!!!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A new task instance per press, since an AsyncTask can be
                                    // executed only once.
                                    new UrlDownloadTask().execute(inputUrl);
                                }
                            }

                        };
                        urlDialog.setPositiveButton("Ok", okButton);
                        DialogInterface.OnClickListener cancelButton =
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                };
                        urlDialog.setNegativeButton("Cancel", cancelButton);
                        urlDialog.show();
                        importDialog.dismiss();
                    }
                });
                importDialog.show();


                return true;
            // search button and icon
            case R.id.mu_plists_searchC:
                // isShown also reflects the visibility of the parents, so the bar counts as hidden
                // whenever any ancestor is hidden.
                boolean shown = searchLayout.isShown();
                Drawable icon = item.getIcon();
                // Mutating first gives this menu icon its own state, so the tint does not spread
                // to other users of the same drawable.
                icon.mutate();
                if (shown) {
                    icon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    searchLayout.setVisibility(View.GONE);
                } else {
                    icon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchView.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput method to show software keyboard
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Removes the listeners of the results in playlists before a search replaces the field, as
     * onDestroy does, so that only the newest results call back into this fragment.
     */
    public void removeChangeListeners() {
        // The null check covers calls made before onCreateView has loaded any results.
        if (playlists != null) {
            playlists.checkForAddRemoveListener(null, false);
            OsResults osResults = playlists.osResults;
            // Drops every Java-side listener on these results, including any added elsewhere, not
            // only the title listener.
            osResults.observerPairs.clear();
            // Stops native notifications for the results object, which the newly assigned results
            // then replace.
            osResults.nativeStopListening(osResults.nativePtr);
        }
    }

    /**
     * The current playlists in the order sortOrder names, so that a change listener keeps the
     * order the sort menu chose. Unknown keys fall back to newest first, as in onResume.
     */
    public RealmResults<Playlist> sortedPlaylists() {
        // Realm sort returns new results and leaves playlists itself in its original order, so
        // every caller gets a fresh sorted view.
        switch (sortOrder) {
            case "az":
                return playlists.sort("pf1", Sort.ASCENDING);
            case "za":
                return playlists.sort("pf1", Sort.DESCENDING);
            case "old":
                return playlists.sort("dateCreated", Sort.ASCENDING);
            case "large":
                return playlists.sort("pf5", Sort.DESCENDING);
            case "small":
                return playlists.sort("pf5", Sort.ASCENDING);
            default:
                return playlists.sort("dateCreated", Sort.DESCENDING);
        }
    }

    @Override
    public void onDestroy() {
        // Besides detaching the listeners, this empties the app cache directory.
        super.onDestroy();
        // remove listeners
        if (playlists != null) {
            playlists.checkForAddRemoveListener(null, false);
            OsResults osResults = playlists.osResults;
            osResults.observerPairs.clear();
            osResults.nativeStopListening(osResults.nativePtr);
        }
        // delete cached files
        if (getActivity().getCacheDir().isDirectory()) {
            // Deletes each entry at the top level of the cache directory; File.delete fails on a
            // non-empty directory, so such folders and their contents remain.
            File[] files = getActivity().getCacheDir().listFiles();
            for (File file : files)
                if (file != null)
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreateView and on every return to the screen: it loads a new banner,
        // reapplies the sort, resets the title and swaps in a fresh change listener.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // load the banner ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The switch below always replaces this unsorted set straight away.
        adapter.updateData(playlists);
        // Repeats the choice made by sortedPlaylists, including the fallback to newest first.
        switch (sortOrder) {
            case "az":
                adapter.updateData(playlists.sort("pf1", Sort.ASCENDING));
                break;
            case "za":
                adapter.updateData(playlists.sort("pf1", Sort.DESCENDING));
                break;
            case "new":
                adapter.updateData(playlists.sort("dateCreated", Sort.DESCENDING));
                break;
            case "old":
                adapter.updateData(playlists.sort("dateCreated", Sort.ASCENDING));
                break;
            case "large":
                adapter.updateData(playlists.sort("pf5", Sort.DESCENDING));
                break;
            case "small":
                adapter.updateData(playlists.sort("pf5", Sort.ASCENDING));
                break;
            default:
                adapter.updateData(playlists.sort("dateCreated", Sort.DESCENDING));
                break;
        }
        // During a search playlists holds the search results, so the count shown is the number of
        // matches.
        getActivity().setTitle(isSearching ? Html.fromHtml("<font color='#ff0000'>Playlists: (" + playlists.size() + ")</font>") : "Playlists: (" + playlists.size() + ")");
        // Captured before removeChangeListeners so the listener is attached to the same results
        // whose old listeners were just removed.
        RealmResults<Playlist> currentPlaylists = playlists;
        RealmChangeListener titleListener = new RealmChangeListener() {
            @Override
            public void onChange(Object result) {
                getActivity().setTitle(isSearching ? Html.fromHtml("<font color='#ff0000'>Playlists: (" + PlaylistsFragment.this.playlists.size() + ")</font>") : "Playlists: (" + PlaylistsFragment.this.playlists.size() + ")");
                adapter.updateData(PlaylistsFragment.this.sortedPlaylists());
            }
        };
        // The listener added before, here or in onCreateView, goes first, so that one stays.
        removeChangeListeners();
        // Registered after removal, which leaves exactly one title listener however often the
        // screen resumes.
        currentPlaylists.checkForAddRemoveListener(titleListener);
        currentPlaylists.osResults.addListener(currentPlaylists, titleListener);
    }

    /**
     * Lets the nested tasks reach the dialog that the latest onPreExecute stored.
     */
    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    // name of a picked local file
    public String getFileName(Uri uri) {
        // Prefers the provider's display name for a content URI. Otherwise it takes the last
        // segment of the path, so /storage/x/news.m3u gives news.m3u.
        String result = null;
        // A URI with no scheme makes getScheme return null, and this call then throws; inside
        // FileImportTask that becomes EERROR.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        // Also reached when the provider row lacks a display name or the cursor is empty.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent resultData) {
        // Code 0 matches the chooser started from the add dialog; a cancelled pick returns another
        // result code and does nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The result data contain a URI for the document the user selected.
            Uri importFileUri = resultData.getData();
            // The picked URI is handed to the background task, which reads it twice.
            new FileImportTask().execute(importFileUri);
        }
    }

    // imports a playlist from a local file
    public class FileImportTask extends AsyncTask<Uri, String, String> {

        /**
         * Like the URL task, this returns the base file name on success, IINVALID when no #ext
         * line is found, and EERROR on any exception.
         */
        @Override
        public String doInBackground(Uri... params) {
            try {
                String filename = getFileName(params[0]);
                String extension = "";
                // The test is > 0 so a name that starts with its only dot, such as .m3u, is kept
                // whole. A name like news.m3u becomes news, with extension m3u.
                if (filename.lastIndexOf(".") > 0) {
                    extension = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase().trim();
                    filename = filename.substring(0, filename.lastIndexOf('.'));
                }
                // Opened twice: detectStream is only scanned for the header, while inputStream
                // stays at the start of the file for the import.
                InputStream inputStream = getActivity().getContentResolver().openInputStream(Uri.parse(params[0].toString()));
                InputStream detectStream = getActivity().getContentResolver().openInputStream(Uri.parse(params[0].toString()));
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                BufferedReader bufferinputedReader = new BufferedReader(new InputStreamReader(detectStream, "UTF-8"));
                String line = "";
                String header = "";
                boolean validPlaylist = false;
                // Scans until the first line that starts with #ext after any byte order mark is
                // removed, ignoring case; unlike the URL task, leading spaces are not trimmed
                // here.
                while ((line = bufferinputedReader.readLine()) != null) {
                    if ((line.toLowerCase().replace("\uFEFF", "").startsWith("#ext"))) {
                        validPlaylist = true;
                        // Seven characters in lower case after the byte order mark is removed; a
                        // shorter matching line throws and yields EERROR.
                        header = line.replace("\uFEFF", "").substring(0, 7).toLowerCase();
                        break;
                    }
                }
                // Only the detection copy is closed here; the import reader is still at the top of
                // the file.
                detectStream.close();
                if (validPlaylist) {
                    // Gets the whole file, including the header line, whereas the URL import
                    // passes a reader positioned after it.
                    MainActivity.playlistStore.importPlaylist(bufferedReader, filename, header);
                } else {
                    inputStream.close();
                    return "IINVALID";
                }
                inputStream.close();
                return filename;
            } catch (Exception e) {
                return "EERROR";
            }
        }

        /**
         * Same reporting as the URL task, but the success toast says added rather than downloaded.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            PlaylistsFragment.this.recyclerView.setEnabled(true);
            if (result == "UUNSUPPORTED") {
                Toast.makeText(PlaylistsFragment.this.getActivity(), "Unsupported file format!", Toast.LENGTH_SHORT).show();
            } else if (result == "IINVALID") {
                Toast.makeText(PlaylistsFragment.this.getActivity(), "Invalid playlist file!", Toast.LENGTH_SHORT).show();
            } else if (result != "EERROR") {
                Toast.makeText(PlaylistsFragment.this.getActivity(), result + " has been added.", Toast.LENGTH_SHORT).show();
                PlaylistsFragment.this.recyclerView.getLayoutManager().scrollToPosition(0);
            } else {
                Toast.makeText(PlaylistsFragment.this.getActivity(), "ERROR!!!", Toast.LENGTH_SHORT).show();
            }
            PlaylistsFragment.getProgressDialog().dismiss();
        }

        /**
         * Same setup as the URL task, so both imports block the list behind the shared dialog.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            PlaylistsFragment.this.recyclerView.setEnabled(false);
            progressDialog = ProgressDialog.show(PlaylistsFragment.this.getActivity(), "", "Please wait…", true);
        }
    }

    /**
     * Both branches swap playlists for fresh results and attach a new listener. A non-blank query
     * searches in the current sort order; a blank one reloads every playlist in that order.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query != null && !query.trim().isEmpty()) {
            isSearching = true;
            searchResults = MainActivity.playlistStore.searchPlaylists(query, sortOrder);
            // Runs while playlists still points at the old results, so their listeners are the
            // ones removed.
            removeChangeListeners();
            // Both fields now hold the same results, which the adapter, the title and the listener
            // all read.
            playlists = searchResults;
            adapter.updateData(playlists);
            RealmChangeListener titleListener = new RealmChangeListener() {
                @Override
                public void onChange(Object result) {
                    getActivity().setTitle(isSearching ? Html.fromHtml("<font color='#ff0000'>Playlists: (" + PlaylistsFragment.this.playlists.size() + ")</font>") : "Playlists: (" + PlaylistsFragment.this.playlists.size() + ")");
                    PlaylistsFragment.this.adapter.updateData(PlaylistsFragment.this.sortedPlaylists());
                }
            };
            playlists.checkForAddRemoveListener(titleListener);
            playlists.osResults.addListener(playlists, titleListener);
            getActivity().setTitle(isSearching ? Html.fromHtml("<font color='#ff0000'>Playlists: (" + playlists.size() + ")</font>") : "Playlists: (" + playlists.size() + ")");
            // Saved so the search click listener can write the text back when the search is
            // reopened.
            searchQuery = searchView.getQuery();
            searchView.clearFocus();
            return true;
        } else {
            // Submitting a blank query ends the search and restores the full list with a plain
            // title.
            isSearching = false;
            searchResults = MainActivity.playlistStore.getPlaylists(sortOrder);
            removeChangeListeners();
            playlists = searchResults;
            adapter.updateData(playlists);
            RealmChangeListener titleListener = new RealmChangeListener() {
                @Override
                public void onChange(Object result) {
                    getActivity().setTitle(isSearching ? Html.fromHtml("<font color='#ff0000'>Playlists: (" + PlaylistsFragment.this.playlists.size() + ")</font>") : "Playlists: (" + PlaylistsFragment.this.playlists.size() + ")");
                    PlaylistsFragment.this.adapter.updateData(PlaylistsFragment.this.sortedPlaylists());
                }
            };
            playlists.checkForAddRemoveListener(titleListener);
            playlists.osResults.addListener(playlists, titleListener);
            getActivity().setTitle("Playlists: (" + playlists.size() + ")");
            searchQuery = searchView.getQuery();
            searchView.clearFocus();
            return true;
        }
    }

    /**
     * Typing does not filter; results change only on submit, and clearing the box restores every
     * playlist right away.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText != null && !newText.trim().isEmpty()) {
            // Returning false for non-empty text leaves the SearchView's default handling in
            // place.
            return false;
        } else {
            // Same reset as a blank submit, but the saved query and the focus are left as they
            // are.
            isSearching = false;
            searchResults = MainActivity.playlistStore.getPlaylists(sortOrder);
            removeChangeListeners();
            playlists = searchResults;
            adapter.updateData(playlists);
            RealmChangeListener titleListener = new RealmChangeListener() {
                @Override
                public void onChange(Object result) {
                    getActivity().setTitle(isSearching ? Html.fromHtml("<font color='#ff0000'>Playlists: (" + PlaylistsFragment.this.playlists.size() + ")</font>") : "Playlists: (" + PlaylistsFragment.this.playlists.size() + ")");
                    PlaylistsFragment.this.adapter.updateData(PlaylistsFragment.this.sortedPlaylists());
                }
            };
            playlists.checkForAddRemoveListener(titleListener);
            playlists.osResults.addListener(playlists, titleListener);
            getActivity().setTitle("Playlists: (" + playlists.size() + ")");
            return true;
        }
    }

    /**
     * Retains the instance across configuration changes, which lets onCreateView return the
     * existing rootView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields such as sortOrder, isSearching and the current results survive rotation because
        // the instance is kept.
        setRetainInstance(true);
    }

    /**
     * Options handling was enabled by setHasOptionsMenu in onCreateView; this supplies the menu
     * whose item ids onOptionsItemSelected switches on.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_plists, menu);
    }
}
