/*
 * Robolectric UI tests of the Playlists tab in MainActivity. They drive the tab through its
 * options menu, dialogs, row popup menus, row clicks, swipes and the search view, then check the
 * activity title "Playlists: (n)", the adapter rows, toasts and the shared store. Because store
 * writes reach the adapter through later updates, tests call idle() or waitFor before reading the
 * UI. URL import is tested against a local HTTP server started inside the test.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTabTest extends UiTestBase {

    PlaylistsFragment playlists() {
        // Casts the fragment currently shown in the activity; this is only valid while the
        // Playlists tab is on screen.
        return (PlaylistsFragment) fragment();
    }

    String title() {
        return activity.getTitle().toString();
    }

    @Test
    public void startsOnPlaylistsWithBottomNavigation() {
        assertTrue(fragment() instanceof PlaylistsFragment);
        assertEquals(R.id.nav_playlists, MainActivity.navigationView.getSelectedItemId());
        // The bottom navigation has 4 items, and the title shows the playlist count in brackets.
        assertEquals(4, MainActivity.navigationView.getMenu().size());
        assertEquals("Playlists: (0)", title());
    }

    @Test
    public void listsPlaylistsWithTheCountInTheTitle() {
        store.createPlaylist("first", "a description", "", "");
        store.createPlaylist("second", "", "", "");
        idle();
        assertEquals("Playlists: (2)", title());
        assertEquals(2, playlists().adapter.getItemCount());
        // Row 1 holds "first", so in the default order "second" comes above it; the row's tag is
        // the playlist id.
        View row = row(playlists().recyclerView, 1);
        assertEquals("first", ((android.widget.TextView) row.findViewById(R.id.txt_plist_name)).getText().toString());
        assertEquals(1L, row.getTag());
    }

    @Test
    public void createsAPlaylistAndRefusesAnEmptyName() {
        // The add item opens a chooser dialog; its new-file button opens the name dialog, which is
        // shown after idle().
        clickOptionsItem(R.menu.menu_plists, R.id.mu_plists_add);
        dialog().findViewById(R.id.btn_file_new).performClick();
        idle();
        EditText name = dialog().findViewById(R.id.et_plist_name);
        // An empty name sets an error on the field and leaves the dialog open.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Playlist name cannot be empty!", name.getError().toString());
        assertTrue(dialog().isShowing());

        // The name is trimmed, so "  Movies " is stored and announced as "Movies".
        name.setText("  Movies ");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertEquals("Movies has been created.", ShadowToast.getTextOfLatestToast());
        assertEquals("Playlists: (1)", title());
        assertEquals("Movies", PlaylistStoreTest.playlist("Movies").getName());
    }

    @Test
    public void importsPickedFiles() throws Exception {
        // The file picker's result is delivered directly; the toast uses the file name without its
        // extension.
        playlists().onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked("news.m3u", PlaylistStoreTest.M3U)));
        toastIs("news has been added.");
        assertEquals(2, PlaylistStoreTest.playlist("news").getChannelCount());

        // The toast says "shared", but the playlist is stored as "My List", the name from its
        // #EXTFINFN line.
        playlists().onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked("shared.tvl", PlaylistStoreTest.TVL)));
        toastIs("shared has been added.");
        assertEquals("First line\nsecond line", PlaylistStoreTest.playlist("My List").realmGet$description());
        assertEquals("Playlists: (2)", title());

        // A file with no playlist marker is refused, and the count stays at 2.
        playlists().onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked("notes.txt", "just text\n")));
        toastIs("Invalid playlist file!");
        assertEquals(2, store.getPlaylists("az").size());

        // a byte-order mark before the marker line still gives a .tvl import
        playlists().onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked("marked.tvl", "\uFEFF" + PlaylistStoreTest.TVL)));
        toastIs("marked has been added.");
        assertEquals(3, store.getPlaylists("az").size());
        // The marked file is stored as "My List" as well, so nothing is named "marked", while the
        // total grows to 3.
        assertEquals(null, PlaylistStoreTest.playlist("marked"));
    }

    /**
     * Opens the remote option of the add dialog, types the URL into the first EditText in the
     * dialog's view tree and confirms.
     */
    void importFromUrl(String url) {
        clickOptionsItem(R.menu.menu_plists, R.id.mu_plists_add);
        dialog().findViewById(R.id.btn_file_remote).performClick();
        idle();
        find(dialog().getWindow().getDecorView(), EditText.class).setText(url);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void importsFromAWebUrlAndRefusesBadOnes() throws Exception {
        // Port 0 lets the system choose a free port. Only /list.m3u gets status 200; every other
        // path gets the same body with 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = PlaylistStoreTest.M3U.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/list.m3u") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The playlist is named from the last path segment without its extension, so it
            // becomes "list".
            importFromUrl(base + "/list.m3u");
            toastIs("list has been downloaded.");
            assertEquals(2, PlaylistStoreTest.playlist("list").getChannelCount());

            importFromUrl(base + "/missing.m3u");
            toastIs("Invalid URL!!!");
            importFromUrl(base + "/list.mp4");
            toastIs("Invalid URL!!!");
            importFromUrl("  ");
            toastIs("URL Cannot be empty!!!");
            // With no active network the download is refused before any request. The final count
            // of 1 shows that none of the refused attempts added a playlist.
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            importFromUrl(base + "/list.m3u");
            toastIs("Check your internet connection!!!");
            assertEquals(1, store.getPlaylists("az").size());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    String shownNames() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < playlists().adapter.getItemCount(); i++) {
            // Reads the adapter's items in display order and joins their names with spaces.
            names.append(names.length() > 0 ? " " : "").append(((Playlist) playlists().adapter.getItem(i)).getName());
        }
        return names.toString();
    }

    @Test
    public void sortsByTheMenu() {
        store.createPlaylist("b", "", "", "");
        store.createPlaylist("A", "", "", "");
        store.createPlaylist("c", "", "", "");
        idle();
        clickOptionsItem(R.menu.menu_plists, R.id.mu_plists_sortaz);
        assertEquals("A b c", shownNames());
        clickOptionsItem(R.menu.menu_plists, R.id.mu_plists_sortza);
        assertEquals("c b A", shownNames());
        assertEquals("za", playlists().sortOrder);
        // a playlist added later takes its place in the chosen order
        store.createPlaylist("0", "", "", "");
        waitFor(() -> playlists().adapter.getItemCount() == 4);
        assertEquals("c b A 0", shownNames());
    }

    @Test
    public void searchNarrowsWithARedTitleAndClearingRestores() throws Exception {
        store.importPlaylist(new BufferedReader(new StringReader(PlaylistStoreTest.M3U)), "news", "#extm3u");
        store.createPlaylist("other", "", "", "");
        idle();
        // The search item shows the search layout; setQuery with submit true runs the search.
        clickOptionsItem(R.menu.menu_plists, R.id.mu_plists_searchC);
        assertEquals(View.VISIBLE, playlists().searchLayout.getVisibility());
        SearchView search = playlists().searchView;
        search.setQuery("sports", true);
        idle();
        // "sports" only matches a channel title in "news", so one row remains and the title shows
        // (1) with an opaque red ForegroundColorSpan.
        assertEquals("news", shownNames());
        Spanned title = (Spanned) activity.getTitle();
        assertEquals("Playlists: (1)", title.toString());
        assertEquals(0xFFFF0000, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        // Clearing the query brings both playlists back and returns the title to plain text.
        search.setQuery("", false);
        idle();
        assertEquals(2, playlists().adapter.getItemCount());
        assertFalse(activity.getTitle() instanceof Spanned);
    }

    @Test
    public void replacedSearchResultsStopUpdatingTheTab() throws Exception {
        store.importPlaylist(new BufferedReader(new StringReader(PlaylistStoreTest.M3U)), "news", "#extm3u");
        idle();
        // Runs a search and then clears it, so the search results are replaced by the full list
        // before "news" is opened.
        playlists().searchView.setQuery("sports", true);
        idle();
        playlists().searchView.setQuery("", false);
        idle();
        row(playlists().recyclerView, 0).performClick();
        idle();
        // Adding a channel to the open playlist must reach the Channels tab, whose title becomes
        // "news (3)" with 3 rows, and the replaced search results must no longer drive the tab.
        store.saveChannel(1, "", "0", "0", "", "", "Weather", "http://stream.example/weather", "", "normal");
        waitFor(() -> "news (3)".equals(activity.getTitle().toString()));
        assertEquals(3, ((ChannelsFragment) fragment()).adapter.getItemCount());
    }

    @Test
    public void rowClickOpensThePlaylistOnTheChannelsTab() {
        store.createPlaylist("one", "", "", "");
        idle();
        row(playlists().recyclerView, 0).performClick();
        idle();
        // A row click sets the static MainActivity.startTime to 1 and currentUrl to the playlist
        // name, switches to the Channels tab with the title "name (count)", and marks the playlist
        // selected in the store.
        assertEquals(1, MainActivity.startTime);
        assertEquals("one", MainActivity.currentUrl);
        assertTrue(fragment() instanceof ChannelsFragment);
        assertEquals("one (0)", activity.getTitle().toString());
        assertEquals(R.id.nav_channels, MainActivity.navigationView.getSelectedItemId());
        assertTrue(PlaylistStoreTest.playlist("one").isSelected());
    }

    /**
     * Opens the popup menu from the row's menu button, lets it show, and clicks the item with the
     * given title.
     */
    void openRowMenu(int position, String item) {
        row(playlists().recyclerView, position).findViewById(R.id.btn_plist_menu).performClick();
        idle();
        clickPopupItem(item);
    }

    @Test
    public void editsAPlaylistAndRefusesAnEmptyName() {
        store.createPlaylist("old", "old description", "", "");
        idle();
        openRowMenu(0, "Edit");
        EditText name = dialog().findViewById(R.id.et_plist_name);
        assertEquals("old", name.getText().toString());
        // A blank name is refused with the same error as when creating a playlist.
        name.setText(" ");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Playlist name cannot be empty!", name.getError().toString());

        name.setText("new");
        ((EditText) dialog().findViewById(R.id.et_plist_desc)).setText("new description");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        // The edit is saved in the background, so the test waits until the new name can be found.
        waitFor(() -> PlaylistStoreTest.playlist("new") != null);
        assertEquals("new description", PlaylistStoreTest.playlist("new").realmGet$description());
    }

    @Test
    public void sharesAPlaylistAsATvlFile() throws Exception {
        store.importPlaylist(new BufferedReader(new StringReader(PlaylistStoreTest.M3U)), "news", "#extm3u");
        idle();
        openRowMenu(0, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is shared as application/tvl through a content: Uri, not a file path.
        assertEquals("application/tvl", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        String text = new String(Files.readAllBytes(new File(activity.getCacheDir(), "news.tvl").toPath()), StandardCharsets.UTF_8);
        // The empty description and logo still get their header lines, and each channel follows as
        // a TVC block, starting with "News Live".
        assertTrue(text, text.startsWith("#EXTTVL\n#EXTFINFN:news\n#EXTFINFD:\n#EXTFINFL:\n#EXTTVC\nN.News Live\nG.News\n"));
        assertTrue(text, text.endsWith("S.http://stream.example/sports\nD.\n#EXTE\n"));

        // a name too long for a file: the error is shown and the progress dialog closes
        store.createPlaylist(new String(new char[300]).replace('\0', 'x'), "", "", "");
        idle();
        openRowMenu(0, "Share");
        assertEquals("ERROR 103!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(playlists().adapter.progressDialog.isShowing());
    }

    @Test
    public void deletesFromTheMenuAndBySwipe() {
        store.createPlaylist("one", "", "", "");
        store.createPlaylist("two", "", "", "");
        idle();
        // Reads the name in row 1 before row 0 is deleted, so the remaining list should show only
        // that name.
        String kept = ((Playlist) playlists().adapter.getItem(1)).getName();
        openRowMenu(0, "Delete");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        toastIs("Delete successfully!!!");
        assertEquals(kept, shownNames());
        assertEquals("Playlists: (1)", title());

        ShadowToast.reset();
        RecyclerView list = playlists().recyclerView;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // onSwiped is called directly with LEFT, which opens the same confirmation dialog as the
        // menu.
        new SwipeDeleteCallback(playlists().adapter, activity).onSwiped(holder, ItemTouchHelper.LEFT);
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        toastIs("Delete successfully!!!");
        assertEquals("Playlists: (0)", title());
        assertEquals(0, store.getPlaylists("az").size());

        // confirmed from the menu after a swipe deleted it: the failure is shown
        store.createPlaylist("three", "", "", "");
        idle();
        openRowMenu(0, "Delete");
        // Keeps the menu's confirmation dialog open while a swipe deletes the same playlist;
        // confirming the old dialog afterwards should show "ERROR!!!" and close the progress
        // dialog.
        android.app.Dialog fromMenu = dialog();
        new SwipeDeleteCallback(playlists().adapter, activity).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> store.getPlaylists("az").size() == 0);
        ((androidx.appcompat.app.AlertDialog) fromMenu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toastIs("ERROR!!!");
        assertFalse(playlists().adapter.progressDialog.isShowing());
    }

    @Test
    public void setDefaultIsLocked() {
        store.createPlaylist("one", "", "", "");
        idle();
        // This menu item only shows the toast below and leaves the playlist in the store.
        openRowMenu(0, "Set as default");
        assertEquals("\uD83D\uDD12 (Only available in Full version)", ShadowToast.getTextOfLatestToast());
        assertNotNull(PlaylistStoreTest.playlist("one"));
    }
}
