/*
 * Shows the YouTube site in an embedded WebView and lets the user add the open video to a
 * Realm-backed playlist or share it as a small .tvc file. onCreateView builds the WebView, its
 * clients and a shared error dialog, then either restores state saved by onPause or loads the home
 * page, so it must run before onResume touches webView and adView. Page callbacks toggle a cover
 * layout, a progress dialog and the menu items depending on whether the URL contains "watch?v".
 * onOptionsItemSelected reads that same URL to pull out the video id.
 */
package app.playlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Writer;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.List;

public  class YouTubeSearchFragment extends Fragment {
    /**
     * Default Realm instance opened in onCreateView; the same instance is also stored in the
     * static PlaylistStore.realm.
     */
    public Realm realm;
    /**
     * Created only on a fresh load in onCreateView, then shown and dismissed by the page
     * callbacks, onPause and onDestroyView.
     */
    public ProgressDialog progressDialog;
    public WebView webView;
    /**
     * WebView state written by onPause; because the instance is retained, it survives recreation
     * and onCreateView restores from it instead of loading the home page.
     */
    public Bundle savedState;
    /**
     * Looked up in onCreateOptionsMenu; the chrome client shows or hides them by page type and
     * fullscreen state.
     */
    public MenuItem menuShare, menuAdd, menuHelp, menuBack;
    /**
     * Set in onAttach only when the context is an Activity; the Cancel buttons cast it to
     * MainActivity to switch the bottom navigation.
     */
    public Activity hostActivity;
    /**
     * One dialog reused by both connection-error paths; each path dismisses it if it is showing,
     * then resets its title, message and buttons before showing it again.
     */
    public AlertDialog dialog;
    public AdView adView;
    /**
     * Playlist picked in the add dialog's spinner; it starts at 0 and is used to preselect the
     * same playlist the next time the dialog opens.
     */
    public long selectedPlaylistId;
    /**
     * Overlay shown while a page loads or when offline, covering the WebView content.
     */
    public LinearLayout coverLayout=null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.hostActivity =(Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so fields such as savedState
        // and selectedPlaylistId are not lost.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).setTitle("YouTube search");
        // Pairs with webView.onPause in onPause; webView is assigned in onCreateView, which runs
        // before this.
        webView.onResume();
        // A new ad request is made on every resume, not only the first.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The chrome client later calls setVisible on the four fields below, so these ids have to
        // be present in menu_ytsearch.
        inflater.inflate(R.menu.menu_ytsearch, menu);
        menuShare =menu.findItem(R.id.mu_yts_share);
        menuAdd =menu.findItem(R.id.mu_yts_add);
        menuHelp =menu.findItem(R.id.mu_yts_help);
        menuBack =menu.findItem(R.id.mu_yts_back);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created once per view and shared by onReceivedError and onReceivedTitle.
        dialog = new AlertDialog.Builder(getActivity()).create();
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
        View view= inflater.inflate(R.layout.fragment_ytsearch, container, false);
        // Starts the ads SDK; the completion callback does nothing, and ads are actually requested
        // in onResume.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView= (AdView)view.findViewById(R.id.adView);
        realm = PlaylistStore.realm = Realm.getDefaultInstance();
        coverLayout = (LinearLayout)view.findViewById(R.id.lLayoutCover);
        webView=(WebView)view.findViewById(R.id.webViewSearch);
        webView.getSettings().setJavaScriptEnabled(true);
        // Handles the player's fullscreen request by placing its view over the whole window.
        webView.setWebChromeClient(new FullscreenChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The cover is lifted only when a network is connected; otherwise it stays over
                // the page.
                if(isNetworkAvailable()) {
                    coverLayout.setVisibility(View.GONE);
                }
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start covers the view and shows progress; onPageFinished or
                // onReceivedError undoes it.
                coverLayout.setVisibility(View.VISIBLE);
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the page itself failing counts; a failed image or script leaves it shown.
                if (!request.isForMainFrame()) return;
                // Covers the page and replaces the progress dialog with the error dialog.
                coverLayout.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                // Because the dialog is reused, a copy still showing from an earlier error is
                // closed before it is reconfigured.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Not cancelable, so the user has to pick Try Again or Cancel.
                dialog.setCancelable(false);
                dialog.setTitle("Error");
                dialog.setMessage("Check your internet connection and try again!");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Reloads the failed page; onPageStarted then shows the cover and progress
                        // again.
                        webView.reload();
                    }
                });
                // Cancel leaves this screen by selecting the playlists tab in MainActivity's
                // bottom navigation.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((BottomNavigationView) ((MainActivity) hostActivity).findViewById(R.id.main_nav)).setSelectedItemId(R.id.nav_playlists);
                    }
                });
                dialog.show();

                super.onReceivedError(view, request, error);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so the matching key-up is not taken as a second press.
                // Back steps through the WebView history and consumes the key; on the first page
                // it returns false, and the activity handles back as usual.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch(keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        // savedState is set only by onPause on this retained instance, so a fresh fragment shows
        // progress and loads the home page, while a restored one keeps the existing
        // progressDialog.
        if (savedState != null) {
            webView.restoreState(savedState);
        } else {
            progressDialog=ProgressDialog.show(getActivity(), "", "Loading…", true);
            webView.loadUrl("https://www.youtube.com");
        }
        return  view;
    }

    @Override
    public void onDestroyView() {
        progressDialog.dismiss();
        // Releases the WebView; webView stays null until onCreateView runs again.
        webView.destroy();
        webView=null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Adding works only on a watch page; on any other URL this item does nothing.
        if(item.getItemId()==R.id.mu_yts_add){
            if(webView.getUrl().contains("watch?v")) {
                // If playlists already exist, the dialog offers a choice of an existing one or a
                // new name. With none, the else branch hides the existing-playlist part and asks
                // only for a name.
                if (realm.where(Playlist.class).count() > 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View checkedTextView = getLayoutInflater().inflate(R.layout.dlg_add_ytsearch, null);
                    builder.setTitle("Add YouTube video to:");
                    // Null listeners here; the real Ok handling is attached in onShow so a failed
                    // check can keep the dialog open.
                    builder.setPositiveButton("Ok", null);
                    builder.setNegativeButton("Dismiss", null);
                    final Switch selectPlaylistSwitch = (Switch) checkedTextView.findViewById(R.id.sw_select_playlist);
                    final EditText newPlaylistName = (EditText) checkedTextView.findViewById(R.id.et_new_plist_name);
                    final Spinner playlistSpinner = (Spinner) checkedTextView.findViewById(R.id.spinner_playlists);
                    // Starts in new-name mode, with the name field on and the spinner off, the
                    // same state the unchecked branch of the listener below sets.
                    newPlaylistName.setEnabled(true);
                    playlistSpinner.setEnabled(false);
                    selectPlaylistSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checked means choosing an existing playlist, so the typed name is
                            // cleared. Unchecked resets the spinner to its first row and allows
                            // typing a new name.
                            if (selectPlaylistSwitch.isChecked()) {
                                newPlaylistName.setText("");
                                newPlaylistName.setEnabled(false);
                                playlistSpinner.setEnabled(true);
                            } else {
                                playlistSpinner.setSelection(0);
                                newPlaylistName.setEnabled(true);
                                playlistSpinner.setEnabled(false);
                            }
                        }
                    });
                    final RealmResults<Playlist> playlist = realm.where(Playlist.class).findAll();
                    final List<Playlist> items = new ArrayList<>();
                    final PlaylistSpinnerAdapter adapter = new PlaylistSpinnerAdapter(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, items);
                    // Realm results are copied into items in query order, the same order the loop
                    // below indexes by.
                    items.addAll(playlist);
                    playlistSpinner.setAdapter(adapter);
                    // Preselects the row whose id equals selectedPlaylistId. With no match, for
                    // example the initial 0, the spinner keeps the position it already had.
                    for (int i = 0; i < playlist.size(); i++) {
                        if (playlist.get(i).getPlaylistId() == selectedPlaylistId) {
                            playlistSpinner.setSelection(i);
                            break;
                        }
                    }
                    playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            Playlist plist = adapter.playlists.get(i);
                            // Stored on the fragment so the next add dialog opens on this
                            // playlist; the save below also reads it.
                            selectedPlaylistId=plist.getPlaylistId();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    builder.setView(checkedTextView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Fetching the button after show and replacing its listener stops the
                            // automatic dismiss, so invalid input leaves the dialog open.
                            Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (selectPlaylistSwitch.isChecked()) {
                                        try {
                                            // plist is used only for the toast text; the save call
                                            // reads selectedPlaylistId, which the spinner listener
                                            // keeps in step with the selection.
                                            Playlist plist = adapter.getItem(playlistSpinner.getSelectedItemPosition());
                                            String videoUrl=webView.getUrl();
                                            // Takes the text after the first "v=" up to any next
                                            // "v=", then cuts at the first '&'. For
                                            // .../watch?v=abc123&t=30 the piece is "abc123&t=30"
                                            // and the id is "abc123"; with no '&' the whole piece
                                            // is used.
                                            String unfilteredVideoId = videoUrl.split("v=")[1];
                                            int ampersandPosition = unfilteredVideoId.indexOf('&');
                                            String videoId="";
                                            if (ampersandPosition != -1) {
                                                videoId = unfilteredVideoId.substring(0, ampersandPosition);
                                            }
                                            else{
                                                videoId=unfilteredVideoId;
                                            }
                                            // Saves the channel with a thumbnail URL built from
                                            // the video id, the page title and the full page URL;
                                            // the last argument here is "normal", whereas the
                                            // new-name paths pass "youtube".
                                            MainActivity.playlistStore.saveChannel(selectedPlaylistId, "", "0", "0" , "https://img.youtube.com/vi/" + videoId + "/default.jpg", "YouTube",
                                                    webView.getTitle(), webView.getUrl(), "YouTube", "normal");
                                            Toast.makeText(getActivity(), "Video saved to :\n" + plist.getName(), Toast.LENGTH_LONG).show();
                                            alertDialog.dismiss();
                                        } catch (Exception ex) {
                                            Toast.makeText(getActivity(), "Error saving!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Checks the trimmed length, as the no-playlist branch
                                        // does, so a name of only spaces is rejected.
                                        if (newPlaylistName.getText().toString().trim().length() > 0) {
                                            try {
                                                String videoUrl=webView.getUrl();
                                                String unfilteredVideoId = videoUrl.split("v=")[1];
                                                int ampersandPosition = unfilteredVideoId.indexOf('&');
                                                String videoId="";
                                                if (ampersandPosition != -1) {
                                                    videoId = unfilteredVideoId.substring(0, ampersandPosition);
                                                }
                                                else{
                                                    videoId=unfilteredVideoId;
                                                }
                                                // Passes 0 as the playlist id together with the
                                                // trimmed name, the same call the no-playlist branch
                                                // makes.
                                                MainActivity.playlistStore.saveChannel(0, newPlaylistName.getText().toString().trim(), "0", "0" , "https://img.youtube.com/vi/" + videoId + "/default.jpg", "YouTube",
                                                        webView.getTitle(), webView.getUrl(), "YouTube", "youtube");
                                                Toast.makeText(getActivity(), "Video saved :\n" + newPlaylistName.getText(), Toast.LENGTH_LONG).show();
                                                alertDialog.dismiss();
                                            } catch (Exception ex) {
                                                Toast.makeText(getActivity(), "Error saving!", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // Marks the field and leaves the dialog open for
                                            // another try.
                                            newPlaylistName.setError("Playlist name cannot be empty!");
                                        }
                                    }
                                }
                            });
                        }
                    });
                    alertDialog.show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View checkedTextView = getLayoutInflater().inflate(R.layout.dlg_add_ytsearch, null);
                    builder.setTitle("Add YouTube video to:");
                    builder.setPositiveButton("Ok", null);
                    builder.setNegativeButton("Dismiss", null);
                    // Hides the part for choosing an existing playlist, since none exists.
                    final LinearLayout ll = (LinearLayout) checkedTextView.findViewById(R.id.ll_addtooneplaylist);
                    final EditText newPlaylistName = (EditText) checkedTextView.findViewById(R.id.et_new_plist_name);
                    ll.setVisibility(View.GONE);
                    newPlaylistName.setEnabled(true);
                    builder.setView(checkedTextView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tests the trimmed text, so a name of only spaces is rejected
                                    // here as well.
                                    if (!TextUtils.isEmpty(newPlaylistName.getText().toString().trim())) {
                                        try {
                                            String videoUrl=webView.getUrl();
                                            String unfilteredVideoId = videoUrl.split("v=")[1];
                                            int ampersandPosition = unfilteredVideoId.indexOf('&');
                                            String videoId="";
                                            if (ampersandPosition != -1) {
                                                videoId = unfilteredVideoId.substring(0, ampersandPosition);
                                            }
                                            else{
                                                videoId=unfilteredVideoId;
                                            }
                                            MainActivity.playlistStore.saveChannel(0, newPlaylistName.getText().toString().trim(), "0", "0" , "https://img.youtube.com/vi/" + videoId + "/default.jpg", "YouTube",
                                                    webView.getTitle(), webView.getUrl(), "YouTube", "youtube");
                                            Toast.makeText(getActivity(), "Video saved :\n" + newPlaylistName.getText(), Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            Toast.makeText(getActivity(), "Error saving!", Toast.LENGTH_SHORT).show();
                                        }
                                        // Runs after both success and a caught error, so in this
                                        // branch the dialog closes even when saving fails.
                                        alertDialog.dismiss();
                                    } else {
                                        newPlaylistName.setError("Playlist name cannot be empty!");
                                    }
                                }
                            });
                        }
                    });
                    alertDialog.show();
                }
            }
        }
        if(item.getItemId()==R.id.mu_yts_share){
            // Before a new share file is written, each entry listed directly in the app's cache
            // directory is deleted.
            File shareDir = getActivity().getCacheDir();
            if (shareDir.isDirectory()) {
                for (File file : shareDir.listFiles()) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
            // Sharing also needs a watch page; on other pages only the cleanup above happens.
            if(webView.getUrl().contains("watch?v")) {
                String videoUrl=webView.getUrl();
                String unfilteredVideoId = videoUrl.split("v=")[1];
                int ampersandPosition = unfilteredVideoId.indexOf('&');
                String videoId="";
                if (ampersandPosition != -1) {
                    videoId = unfilteredVideoId.substring(0, ampersandPosition);
                }
                else{
                    videoId=unfilteredVideoId;
                }
                // Builds the share text: a #EXTTVC header, then lines prefixed N., G., L., S. and
                // D. holding the page title, a fixed "YouTube", the thumbnail URL, the page URL
                // and another fixed "YouTube", then #EXTE.
                StringBuilder sbChInfo=new StringBuilder();
                sbChInfo.append("#EXTTVC").append("\n");
                sbChInfo.append("N." + webView.getTitle()).append("\n");
                sbChInfo.append("G.YouTube").append("\n");
                sbChInfo.append("L.https://img.youtube.com/vi/" + videoId + "/default.jpg").append("\n");
                sbChInfo.append("S." + webView.getUrl()).append("\n");
                sbChInfo.append("D.YouTube").append("\n");
                sbChInfo.append("#EXTE");
                try {
                    String title=webView.getTitle();
                    // Strips characters that are not allowed in file names, so a title like "A/B:
                    // C?" becomes "AB C".
                    final String validTitle = title.replaceAll("[\\\\/:*?\"<>|]", "");
                    // The file is written to the java.io.tmpdir directory and named after the
                    // cleaned title with a .tvc suffix.
                    String tempDir = System.getProperty("java.io.tmpdir");
                    String tempName = validTitle==null?"":validTitle;
                    File file = new File(tempDir, tempName + ".tvc");
                    FileOutputStream out = new FileOutputStream(file.getAbsoluteFile());

                    // Writes the text as UTF-8 through the stream's channel; closing the writer
                    // flushes it to the file.
                    Writer writer = Channels.newWriter(out.getChannel(),"UTF-8");
                    writer.append(sbChInfo);
                    writer.close();

                    //Share file
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/tvc");
                    share.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
                    // The receiving app gets a content URI from FileProvider under the app's
                    // authority string rather than a raw file path.
                    share.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(getActivity(),getActivity().getString(R.string.file_provider_authority),file));
                    share.putExtra(Intent.EXTRA_TEXT, "Watch this through WhatsUp TV app:\nhttps://play.google.com/store/apps/details?id=APP_PACKAGE_ID\n\nhttps://itunes.apple.com/app/idAPP_STORE_ID\n\n");
                    // Opens a chooser whose title includes the cleaned video title.
                    getActivity().startActivity(Intent.createChooser(share, "Share " + validTitle + " via:"));

                } catch (Exception ex) {
                    // Any failure here, including a null page title or a file error, is reported
                    // only as this short toast.
                    Toast.makeText(getActivity(), "ERROR 103!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        if(item.getItemId()==R.id.mu_yts_help){
            AlertDialog.Builder builder;
            // From Lollipop on, the help dialog uses the platform Material theme without an action
            // bar; older versions use the default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_NoActionBar);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            builder.setTitle("Help");
            builder.setMessage("Search for any video on youtube and play it.\nIf you like it, press + to add it to your library.");
            builder.setIcon(android.R.drawable.ic_dialog_info);
            DialogInterface.OnClickListener onclicklstn = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            };
            builder.setPositiveButton("Ok", onclicklstn);
            builder.show();
        }
        // Mirrors the hardware back key; on the first page it does nothing.
        if(item.getItemId()==R.id.mu_yts_back){
            if(webView.canGoBack()){
                webView.goBack();
            }
        }
        // Returns true for every item, so the event counts as handled here whichever branch ran.
        return  true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed so the dialog does not stay over another screen; onPageStarted shows it again
        // on the next load.
        progressDialog.dismiss();
        webView.onPause();
        // A fresh Bundle on each pause holds the latest WebView history for onCreateView to
        // restore.
        savedState = new Bundle();
        webView.saveState(savedState);
    }

    public boolean isNetworkAvailable() {
        // True only when there is an active network that reports connected; no active network
        // gives false.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnected());
    }

    /**
     * Places the page's fullscreen view over the whole window and, when it ends, restores the
     * window flags, orientation and menu.
     */
    public class FullscreenChromeClient extends WebChromeClient {
        public View customView;
        public CustomViewCallback customViewCallback;
        /**
         * Captured before going fullscreen and written back in onHideCustomView.
         */
        public int originalOrientation;
        public int originalUiVisibility;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while a view is already shown ends the current one instead of
            // showing the new view.
            if(customView != null){
                onHideCustomView();
                return;
            }
            else{
                customView = view;

                // Read before the flags change below so onHideCustomView can restore them.
                originalUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                originalOrientation = getActivity().getRequestedOrientation();
                customViewCallback = callback;

                ((FrameLayout) getActivity().getWindow().getDecorView())
                        .addView(customView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));

                // Immersive full-screen flags hide the status and navigation bars while the video
                // view fills the window.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE
                );
                // In fullscreen only Back can remain, and only when there is history to go back
                // to.
                menuShare.setVisible(false);
                menuAdd.setVisible(false);
                menuHelp.setVisible(false);
                if(webView.canGoBack()){
                    menuBack.setVisible(true);
                }
                else{
                    menuBack.setVisible(false);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(customView);
            // Cleared so the next onShowCustomView is treated as a new request rather than a
            // toggle.
            customView = null;

            getActivity().getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            getActivity().setRequestedOrientation(originalOrientation);

            // Runs after the window is restored to tell the WebView the custom view is gone; the
            // callback is then dropped.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            // Share, Add and Help come back without a URL check; the next onReceivedTitle applies
            // the watch-page rule again.
            menuShare.setVisible(true);
            menuAdd.setVisible(true);
            menuHelp.setVisible(true);
            if(webView.canGoBack()){
                menuBack.setVisible(true);
            }
            else{
                menuBack.setVisible(false);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster()
        {
            // Without a custom view no poster is given; with one, the bundled video_poster
            // drawable is decoded on each call.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.video_poster);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A received title lifts the cover; the offline check below may put it back.
            coverLayout.setVisibility(View.GONE);
            // Share and Add appear only on URLs containing "watch?v", the same test the menu
            // handlers use; Back appears whenever there is history.
            if(view.getUrl().contains("watch?v")) {
                menuShare.setVisible(true);
                menuAdd.setVisible(true);
                if(!webView.canGoBack()){
                    menuBack.setVisible(false);
                }
                else{
                    menuBack.setVisible(true);
                }
            }
            else{
                menuShare.setVisible(false);
                menuAdd.setVisible(false);
                if(!webView.canGoBack()){
                    menuBack.setVisible(false);
                }
                else{
                    menuBack.setVisible(true);
                }
            }
            // Being offline overrides the settings above: the cover returns, Share, Add and Back
            // are hidden, and the shared error dialog is shown.
            if(!isNetworkAvailable()){
                coverLayout.setVisibility(View.VISIBLE);
                menuShare.setVisible(false);
                menuAdd.setVisible(false);
                menuBack.setVisible(false);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.setCancelable(false);
                dialog.setTitle("Error");
                dialog.setMessage("Check your internet connection and try again!");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Closes the dialog before reloading the page.
                        dialog.dismiss();
                        webView.reload();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((BottomNavigationView) ((MainActivity) hostActivity).findViewById(R.id.main_nav)).setSelectedItemId(R.id.nav_playlists);
                    }
                });
                dialog.show();
            }
        }
    }
}
