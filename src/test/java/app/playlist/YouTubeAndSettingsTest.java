/*
 * Robolectric tests of the YouTube browsing tab and the settings tab. Each test reaches its tab by
 * selecting its item in MainActivity's static bottom navigation view, then idling. The YouTube
 * tests feed WebViewClient callbacks by hand through the ShadowWebView. They check the cover
 * layout and the retry dialog, saving the watched video to a playlist, sharing it as a .tvc file,
 * help and back. The settings tests check sharing the app, rating it with its fallback, the locked
 * autoplay switch and the version menu item.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YouTubeAndSettingsTest extends UiTestBase {
    /**
     * Its v parameter, abc123, is what the expected thumbnail URLs carry; the list parameter stays
     * in the saved source path and in the share file name.
     */
    static final String WATCH = "https://www.youtube.com/watch?v=abc123&list=x";

    YouTubeSearchFragment youTube() {
        // The idle lets the fragment transaction commit before fragment() looks it up; the cast
        // fails if another fragment is shown.
        MainActivity.navigationView.setSelectedItemId(R.id.nav_youtube);
        idle();
        return (YouTubeSearchFragment) fragment();
    }

    SettingsFragment settings() {
        MainActivity.navigationView.setSelectedItemId(R.id.nav_settings);
        idle();
        return (SettingsFragment) fragment();
    }

    /** The web view reports a failed load, of the page itself or of a part of it. */
    static void failed(YouTubeSearchFragment youTube, boolean page) {
        // Calls the API 23 overload on the client the fragment installed, with no real network
        // load.
        shadowOf(youTube.webView).getWebViewClient().onReceivedError(youTube.webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(page ? WATCH : "https://i.ytimg.com/vi/abc123/default.jpg"); }
            // Only a main-frame failure counts as the page failing; with false, the URL is a
            // thumbnail, i.e. one part of the page.
            @Override public boolean isForMainFrame() { return page; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "offline"; }
        });
    }

    @Test
    public void browsesUnderACoverAndOffersARetryOnError() {
        YouTubeSearchFragment youTube = youTube();
        ShadowWebView web = shadowOf(youTube.webView);
        // Opening the tab loads the site's home page.
        assertEquals("https://www.youtube.com", web.getLastLoadedUrl());
        web.getWebViewClient().onPageStarted(youTube.webView, WATCH, null);
        assertEquals(View.VISIBLE, youTube.coverLayout.getVisibility());
        web.getWebViewClient().onPageFinished(youTube.webView, WATCH);
        assertEquals(View.GONE, youTube.coverLayout.getVisibility());

        // a failed image leaves the page shown
        failed(youTube, false);
        assertEquals(View.GONE, youTube.coverLayout.getVisibility());
        assertFalse(youTube.dialog.isShowing());

        // A main-frame failure brings back the cover and opens the retry dialog.
        failed(youTube, true);
        assertTrue(youTube.dialog.isShowing());
        assertEquals(View.VISIBLE, youTube.coverLayout.getVisibility());
        youTube.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button must reload the page exactly once.
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void addsTheWatchedVideoToANewThenAnExistingPlaylist() {
        YouTubeSearchFragment youTube = youTube();
        // The shadow records the URL, so the fragment sees WATCH as the page being watched.
        youTube.webView.loadUrl(WATCH);
        clickOptionsItem(R.menu.menu_ytsearch, R.id.mu_yts_add);
        EditText name = dialog().findViewById(R.id.et_new_plist_name);
        // With the name left empty, the click sets an error and the dialog stays open, which is
        // why the same dialog is clicked again below.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Playlist name cannot be empty!", name.getError().toString());
        name.setText("Clips");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        toastIs("Video saved :\nClips");
        // Saving ends on another thread, so the test polls instead of checking at once.
        waitFor(() -> PlaylistStoreTest.playlist("Clips") != null);
        Playlist clips = PlaylistStoreTest.playlist("Clips");
        assertEquals("YouTube", clips.realmGet$logoUrl());
        Channel video = store.getChannels(clips.getPlaylistId()).get(0);
        assertEquals(WATCH, video.getSourcePath());
        // The thumbnail is built from the v parameter of WATCH.
        assertEquals("https://img.youtube.com/vi/abc123/default.jpg", video.getLocalPath());

        clickOptionsItem(R.menu.menu_ytsearch, R.id.mu_yts_add);
        Spinner spinner = dialog().findViewById(R.id.spinner_playlists);
        ((Switch) dialog().findViewById(R.id.sw_select_playlist)).setChecked(true);
        assertTrue(spinner.isEnabled());
        // The listener is called by hand so the fragment records position 0 as chosen.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        assertEquals("Clips", ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        toastIs("Video saved to :\nClips");
        waitFor(() -> PlaylistStoreTest.playlist("Clips").getChannelCount() == 2);
        // One playlist still exists, so the second save went into Clips rather than making a new
        // one.
        assertEquals(1, store.getPlaylists("az").size());
    }

    @Test
    public void sharesTheWatchedVideoAsATvcFile() throws Exception {
        YouTubeSearchFragment youTube = youTube();
        youTube.webView.loadUrl(WATCH);
        clickOptionsItem(R.menu.menu_ytsearch, R.id.mu_yts_share);
        // The share arrives as a chooser whose EXTRA_INTENT is the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/tvc", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        String text = new String(Files.readAllBytes(new File(activity.getCacheDir(),
                "httpswww.youtube.comwatchv=abc123&list=x.tvc").toPath()), StandardCharsets.UTF_8);
        // Lines are joined by single newlines, with the N., G., L., S. and D. fields between the
        // #EXTTVC and #EXTE markers and no trailing newline.
        assertEquals("#EXTTVC\nN." + WATCH + "\nG.YouTube\nL.https://img.youtube.com/vi/abc123/default.jpg\nS." + WATCH
                + "\nD.YouTube\n#EXTE", text);
    }

    @Test
    public void showsHelp() {
        youTube();
        clickOptionsItem(R.menu.menu_ytsearch, R.id.mu_yts_help);
        AlertDialog help = (AlertDialog) dialog();
        assertTrue(help.isShowing());
        assertTrue(((TextView) help.findViewById(android.R.id.message)).getText().toString().startsWith("Search for any video"));
    }

    @Test
    public void backGoesBackInThePage() {
        YouTubeSearchFragment youTube = youTube();
        // Makes the shadow report page history; the back item must then call goBack exactly once.
        shadowOf(youTube.webView).setCanGoBack(true);
        clickOptionsItem(R.menu.menu_ytsearch, R.id.mu_yts_back);
        assertEquals(1, shadowOf(youTube.webView).getGoBackInvocations());
    }

    @Test
    public void sharesTheApp() {
        settings().rootView.findViewById(R.id.set_btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        View rate = settings().rootView.findViewById(R.id.set_btn_rate);
        rate.performClick();
        // By default Robolectric starts any intent, so the market URI goes through.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=au.com.example.freewhatsuptv"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "a.browser";
        browser.activityInfo.name = "a.browser.Main";
        // The resolver must match the web intent exactly, with the same action and URI, or the
        // fallback would also be unresolvable.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting the market intent, which nothing resolves, throws, and
        // the fragment then falls back to the http page.
        shadowOf(activity.getApplication()).checkActivities(true);
        rate.performClick();
        assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void autoplayIsLocked() {
        Switch autoplay = settings().rootView.findViewById(R.id.sw_autoplay);
        autoplay.setChecked(true);
        // The switch's listener turns it straight back off and shows the toast.
        assertFalse(autoplay.isChecked());
        // The text must match exactly, including the escaped surrogate pair at its start.
        assertEquals("\uD83D\uDD12 (Only available in Full version)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuShowsTheVersion() {
        Menu menu = new MenuBuilder(activity);
        // Calls the fragment's menu creation directly; its first item's title carries the version.
        settings().onCreateOptionsMenu(menu, activity.getMenuInflater());
        assertEquals("V. 1.0", menu.getItem(0).getTitle().toString());
    }
}
