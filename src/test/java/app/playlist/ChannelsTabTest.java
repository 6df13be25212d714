/*
 * Robolectric UI tests of the Channels tab, driven through MainActivity. Most tests import
 * PlaylistStoreTest.M3U as playlist "news" and open it by clicking its row. After each user action
 * the test waits with idle or waitFor, then checks the activity title, the adapter contents and
 * the stored channels. The title takes the form "name (count)", and a group filter replaces the
 * playlist name with the group name.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.Player;
import au.com.dalrelix.freewhatsuptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTabTest extends UiTestBase {

    /** Stores a playlist and opens it from the Playlists tab, as a user does. */
    ChannelsFragment open() throws Exception {
        // Later assertions rely on this fixture giving playlist id 1 with two channels: "News
        // Live" in group News at index 0 and "Sports" in group General at index 1.
        store.importPlaylist(new BufferedReader(new StringReader(PlaylistStoreTest.M3U)), "news", "#extm3u");
        idle();
        // Clicking the row moves the activity to the Channels tab, so fragment() then returns a
        // ChannelsFragment.
        row(((PlaylistsFragment) fragment()).recyclerView, 0).performClick();
        idle();
        return channels();
    }

    ChannelsFragment channels() {
        return (ChannelsFragment) fragment();
    }

    void pick(int menuItemId) {
        // Passes the item from the fragment's own options menu straight to onOptionsItemSelected,
        // without a toolbar click.
        channels().onOptionsItemSelected(channels().optionsMenu.findItem(menuItemId));
        idle();
    }

    @Test
    public void showsNoPlaylistThenEachPlaylistOpened() throws Exception {
        MainActivity.navigationView.setSelectedItemId(R.id.nav_channels);
        idle();
        // Opening Channels before any playlist has been clicked shows this prompt as the title.
        assertEquals("Go to Playlists and select one to play…", activity.getTitle().toString());

        MainActivity.navigationView.setSelectedItemId(R.id.nav_playlists);
        idle();
        ChannelsFragment channels = open();
        // Playlist "news" holds 2 channels, so the title is "news (2)".
        assertEquals("news (2)", activity.getTitle().toString());
        assertEquals(2, channels.adapter.getItemCount());
        assertEquals("News Live", ((Channel) channels.adapter.getItem(0)).getTitle());

        // The first playlist's results call back no more once another is opened.
        MainActivity.navigationView.setSelectedItemId(R.id.nav_playlists);
        idle();
        // The new playlist "films" appears at row 0 of the list, so the click below opens it
        // rather than news.
        store.createPlaylist("films", "", "", "");
        idle();
        row(((PlaylistsFragment) fragment()).recyclerView, 0).performClick();
        idle();
        assertEquals("films (0)", activity.getTitle().toString());
        assertEquals(0, channels().adapter.getItemCount());
    }

    @Test
    public void filtersByGroupFromTheDrawer() throws Exception {
        ChannelsFragment channels = open();
        // The drawer lists ALL first and then one item per group, here General and then News.
        assertEquals("ALL", channels.navigationView.getMenu().getItem(0).getTitle().toString());
        MenuItem general = channels.navigationView.getMenu().getItem(1);
        assertEquals("General", general.getTitle().toString());
        channels.navigationView.getMenu().performIdentifierAction(general.getItemId(), 0);
        idle();
        // Filtering by General shows its single channel, so the title becomes "General (1)".
        assertEquals("General (1)", activity.getTitle().toString());
        assertEquals("Sports", ((Channel) channels.adapter.getItem(0)).getTitle());

        // a group before the selected one empties: the selection follows its group in the new menu
        channels.navigationView.getMenu().performIdentifierAction(2, 0);
        idle();
        // Channel 1 is Sports, the only channel in General. Removing it drops General from the
        // drawer, so News moves from index 2 to index 1 and the menu shrinks to 2 items.
        store.removeChannel(store.getChannels(1).get(1).getItemId(), 1);
        idle();
        assertEquals("News (1)", activity.getTitle().toString());
        assertEquals(2, channels.navigationView.getMenu().size());
        assertTrue(channels.navigationView.getMenu().getItem(1).isChecked());
    }

    @Test
    public void searchNarrowsAndClearingRestores() throws Exception {
        ChannelsFragment channels = open();
        // The search action has to be opened before searchView can take a query.
        pick(R.id.mu_channels_searchC);
        channels.searchView.setQuery("news", true);
        idle();
        assertEquals(1, channels.adapter.getItemCount());
        // The search title is a Spanned, so it can carry styling, while its text still reads "news
        // (1)".
        assertTrue(activity.getTitle() instanceof Spanned);
        assertEquals("news (1)", activity.getTitle().toString());
        // An empty query, not submitted, brings back both channels and the full title.
        channels.searchView.setQuery("", false);
        idle();
        assertEquals(2, channels.adapter.getItemCount());
        assertEquals("news (2)", activity.getTitle().toString());
    }

    /** Types into the search box and waits for the suggestions it offers. */
    String suggests(String typed, int count) {
        AutoCompleteTextView box = find(channels().searchView, AutoCompleteTextView.class);
        box.setText(typed);
        // Suggestions arrive asynchronously, so waitFor polls until the count matches. With a
        // count of 0 there is no item to return.
        waitFor(() -> channels().suggestionAdapter.getCount() == count);
        return count == 0 ? "" : channels().suggestionAdapter.getItem(0);
    }

    @Test
    public void suggestionsFollowAddsAndDeletes() throws Exception {
        ChannelsFragment channels = open();
        pick(R.id.mu_channels_searchC);
        assertEquals("Sports", suggests("Sp", 1));
        // Row 1 is Sports. Deleting it must remove its suggestion, so "Sp" then matches nothing.
        row(channels.channelsRecycler, 1).performLongClick();
        idle();
        clickPopupItem("Delete");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        suggests("Sp", 0);
        // Saves a channel through the store directly rather than through the UI. The adapter
        // reaches 2 once the change arrives, and the new title is then offered as a suggestion.
        store.saveChannel(1, "", "0", "0", "", "", "Harbour Cam", "http://stream.example/cam", "", "normal");
        waitFor(() -> channels.adapter.getItemCount() == 2);
        assertEquals("Harbour Cam", suggests("Ha", 1));
    }

    /**
     * Native graphics mode gives views real measured heights, which this layout check needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridCellsAreAsTallAsTheirLogoAndName() throws Exception {
        ChannelsFragment channels = open();
        for (int i = 0; i < 2; i++) {
            View cell = row(channels.channelsRecycler, i);
            int logoAndName = cell.findViewById(R.id.img_ch_logo).getHeight() + cell.findViewById(R.id.txt_ch_name).getHeight();
            // 4dp of padding above and below, at the test density of 1
            assertEquals(logoAndName + 8, cell.getHeight());
        }
    }

    @Test
    public void switchesBetweenGridAndList() throws Exception {
        ChannelsFragment channels = open();
        GridLayoutManager grid = (GridLayoutManager) channels.channelsRecycler.getLayoutManager();
        // The view toggle switches the same recycler to one column. Toggling again restores the
        // original GridLayoutManager instance, as the assertEquals below checks.
        pick(R.id.mu_channels_view);
        assertEquals("LIST", MainActivity.viewMode);
        assertEquals(1, ((GridLayoutManager) channels.channelsRecycler.getLayoutManager()).getSpanCount());
        pick(R.id.mu_channels_view);
        assertEquals("GRID", MainActivity.viewMode);
        assertEquals(grid, channels.channelsRecycler.getLayoutManager());
    }

    @Test
    public void addsAChannelByHandAndRequiresNameAndUrl() throws Exception {
        ChannelsFragment channels = open();
        pick(R.id.mu_channels_add);
        // Choosing the remote option shows the name, url and group fields that the test fills in.
        dialog().findViewById(R.id.btn_file_remote).performClick();
        idle();
        EditText name = dialog().findViewById(R.id.et_channel_name);
        EditText url = dialog().findViewById(R.id.et_channel_url);
        // Validation checks the name first and the url only once a name is present, so each press
        // reports one error.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Channel name cannot be empty!", name.getError().toString());
        name.setText("Weather");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Channel url cannot be empty!", url.getError().toString());
        url.setText("http://stream.example/weather");
        ((EditText) dialog().findViewById(R.id.et_channel_group)).setText("Webcams");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        toastIs("Weather has been added.");
        // The new channel is appended as the third channel, at index 2 of the stored list.
        waitFor(() -> channels.adapter.getItemCount() == 3);
        assertEquals("http://stream.example/weather", store.getChannels(1).get(2).getSourcePath());
        // the new group reaches the drawer
        waitFor(() -> channels.navigationView.getMenu().size() == 4);
        // The new group Webcams comes after ALL, General and News in the drawer.
        assertEquals("Webcams", channels.navigationView.getMenu().getItem(3).getTitle().toString());
    }

    @Test
    public void importsAChannelFileAndRefusesAnInvalidOne() throws Exception {
        ChannelsFragment channels = open();
        pick(R.id.mu_channels_add);
        dialog().findViewById(R.id.btn_file_local).performClick();
        idle();
        // Delivers the picked file's uri directly to onActivityResult. The file holds an #EXTTVC
        // header, then N., G., L., S. and D. lines, with D. running across lines up to #EXTE.
        channels.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(
                picked("movie.tvc", "#EXTTVC\nN.Movie\nG.Films\nL.\nS.http://stream.example/movie\nD.line one\nline two\n#EXTE\n")));
        toastIs("Movie has been added.");
        waitFor(() -> channels.adapter.getItemCount() == 3);
        // Details keep their inner line break, so the two lines come back joined by a newline.
        assertEquals("line one\nline two", store.getChannels(1).get(2).getDetails());

        channels.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked("notes.tvc", "not a channel\n")));
        // A file without the #EXTTVC header is refused with this toast.
        toastIs("Invalid TV Channel file!");
    }

    @Test
    public void longPressSelectsSharesAndDeletes() throws Exception {
        ChannelsFragment channels = open();
        // A long press marks the channel as favorite before its popup menu is used.
        row(channels.channelsRecycler, 1).performLongClick();
        idle();
        assertTrue(store.getChannels(1).get(1).isFavorite());
        clickPopupItem("Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/tvc", send.getType());
        // The file is shared through a content uri rather than a file uri. It is written to the
        // cache directory and named from the channel title, as in Sports.tvc.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        String text = new String(Files.readAllBytes(new File(activity.getCacheDir(), "Sports.tvc").toPath()), StandardCharsets.UTF_8);
        // Empty logo and details become a bare "L." and "D.", and no newline follows #EXTE.
        assertEquals("#EXTTVC\nN.Sports\nG.General\nL.\nS.http://stream.example/sports\nD.\n#EXTE", text);

        row(channels.channelsRecycler, 1).performLongClick();
        idle();
        clickPopupItem("Delete");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delete successfully!!!", ShadowToast.getTextOfLatestToast());
        // After the delete, both the adapter and the count in the title fall to 1.
        assertEquals(1, channels.adapter.getItemCount());
        assertEquals("news (1)", activity.getTitle().toString());
    }

    /** Leaves the Channels tab and comes back to it, which reuses its view. */
    void roundTrip() {
        MainActivity.navigationView.setSelectedItemId(R.id.nav_playlists);
        idle();
        MainActivity.navigationView.setSelectedItemId(R.id.nav_channels);
        idle();
    }

    /** Deletes a channel from its row's long-press menu, confirming. */
    void deleteRow(ChannelsFragment channels, int position) {
        row(channels.channelsRecycler, position).performLongClick();
        idle();
        clickPopupItem("Delete");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void deletesAfterATabRoundTrip() throws Exception {
        ChannelsFragment channels = open();
        // After leaving the tab and coming back, deletes must still update this same fragment's
        // adapter and title.
        roundTrip();
        deleteRow(channels, 1);
        assertEquals("news (1)", activity.getTitle().toString());
        assertEquals("News Live", ((Channel) channels.adapter.getItem(0)).getTitle());

        pick(R.id.mu_channels_searchC);
        // The search filter stays active across the second round trip, so deleting its only match
        // leaves "news (0)".
        channels.searchView.setQuery("news", true);
        idle();
        roundTrip();
        deleteRow(channels, 0);
        assertEquals("news (0)", activity.getTitle().toString());
        assertEquals(0, channels.adapter.getItemCount());
    }

    @Test
    public void clickStartsThePlayerWithTheChannel() throws Exception {
        ChannelsFragment channels = open();
        // A click starts Player with the playlist id, title, group and stream path as extras.
        row(channels.channelsRecycler, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("m_PlistID", 0));
        assertEquals("News Live", intent.getStringExtra("m_Title"));
        assertEquals("News", intent.getStringExtra("m_Group"));
        assertEquals("http://stream.example/news.m3u8", intent.getStringExtra("m_SPath"));
        // A click also marks the channel as favorite, just as a long press does.
        assertTrue(store.getChannels(1).get(0).isFavorite());
    }
}
