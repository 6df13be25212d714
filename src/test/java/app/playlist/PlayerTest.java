/*
 * Robolectric tests that start the Player activity with the same intent extras the Channels tab
 * sends, then check what it plays and shows. Each test calls play(), which imports the two-channel
 * LIST into the shared store and opens the activity on the first channel. Checks read the VLC
 * media Uri through playing(), the visibility of the status and video views, and the store.
 * Calling play() twice imports LIST a second time, but the intent still names playlist id 1.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.libvlc.MediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends UiTestBase {
    /**
     * Two channels in group News; the first one's title, group and stream match the extras that
     * play() sends, so the Player opens on a channel that exists in the store.
     */
    static final String LIST = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",First\nhttp://stream.example/first\n"
            + "#EXTINF:-1 group-title=\"News\",Second\nhttp://stream.example/second\n";

    /** Starts the Player as the Channels tab does, for the first channel of a stored playlist. */
    Player play(String streamPath) throws Exception {
        // The "#extm3u" argument picks the M3U parser, and "list" is the playlist name.
        store.importPlaylist(new BufferedReader(new StringReader(LIST)), "list", "#extm3u");
        // m_PlistID 1L assumes the imported list got id 1, which is what an empty store gives its
        // first playlist; m_Details comes back as the D. line of a shared .tvc file.
        Intent intent = new Intent(activity, Player.class)
                .putExtra("m_PlistID", 1L).putExtra("m_Title", "First").putExtra("m_Group", "News")
                .putExtra("m_LPath", "").putExtra("m_SPath", streamPath).putExtra("m_Details", "about it");
        // setup() takes the activity through create, start and resume, and idle() lets posted work
        // finish before the Player is returned.
        ActivityController<Player> player = Robolectric.buildActivity(Player.class, intent).setup();
        idle();
        return player.get();
    }

    String playing(Player player) {
        // Reads the Uri of the media loaded into the VLC player; tests compare it with a stream
        // path or with "INVALID".
        return player.mediaPlayer.getMedia().uri.toString();
    }

    @Test
    public void playsAStreamAndFollowsItsEvents() throws Exception {
        Player player = play("http://stream.example/first");
        assertEquals("http://stream.example/first", playing(player));
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(View.GONE, player.statusText.getVisibility());
        assertEquals(View.GONE, player.statusProgress.getVisibility());
        assertEquals("First", player.channelNameText.getText().toString());
        // A stream with no length is live.
        assertEquals(View.VISIBLE, player.mediaController.liveButton.getVisibility());
        // The Player runs with no support action bar.
        assertNull(player.getSupportActionBar());

        // The pause goes through the player control; idle() lets the state callback run before the
        // status text is checked.
        player.playerControl.pause();
        idle();
        assertEquals("Paused", player.statusText.getText().toString());
        assertEquals(View.VISIBLE, player.statusText.getVisibility());
    }

    @Test
    public void playsAYouTubeLinkInTheYouTubeView() throws Exception {
        // Only the value after v= up to the next & should become the id, so "abc123" is expected
        // and "t=5" is dropped; the static currentVideoId holds the same id.
        Player player = play("https://www.youtube.com/watch?v=abc123&t=5");
        assertEquals(View.VISIBLE, player.youTubePlayerView.getVisibility());
        assertEquals(View.GONE, player.videoLayout.getVisibility());
        assertEquals("abc123", player.youTubePlayerView.player.videoId);
        assertEquals("abc123", Player.currentVideoId);
    }

    @Test
    public void playsAYouTubeLinkWithNoIdFromTheSideList() throws Exception {
        Player player = play("http://stream.example/first");
        // Adds a third channel whose link has nothing after v=; the save runs in the background,
        // so the test waits until the side list shows 3 rows before clicking row 2, the new one.
        store.saveChannel(1, "", "0", "0", "", "News", "Clip", "https://www.youtube.com/watch?v=", "", "");
        waitFor(() -> player.channelAdapter.getItemCount() == 3);
        row(player.channelList, 2).performClick();
        idle();
        // The test expects the id "111" for a link with an empty v= value.
        assertEquals("111", Player.currentVideoId);
        assertEquals(View.VISIBLE, player.youTubePlayerView.getVisibility());
    }

    @Test
    public void switchesChannelFromTheSideList() throws Exception {
        Player player = play("http://stream.example/first");
        // Row 1 is "Second"; selecting it should switch the stream, the name and the selected
        // index, and mark that channel as favorite in the store.
        row(player.channelList, 1).performClick();
        idle();
        assertEquals("http://stream.example/second", playing(player));
        assertEquals("Second", player.channelNameText.getText().toString());
        assertEquals(1, player.selectedChannelIndex);
        assertTrue(store.getChannels(1).get(1).isFavorite());
    }

    @Test
    public void sharesTheChannelAsATvcFile() throws Exception {
        Player player = play("http://stream.example/first");
        player.shareButton.performClick();
        // The share button starts a chooser; the real send intent is inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/tvc", send.getType());
        // The file is written to the cache directory and named after the channel title; its lines
        // are the N., G., L., S. and D. fields from the intent, between #EXTTVC and a closing
        // #EXTE with no trailing newline.
        String text = new String(Files.readAllBytes(new File(player.getCacheDir(), "First.tvc").toPath()), StandardCharsets.UTF_8);
        assertEquals("#EXTTVC\nN.First\nG.News\nL.\nS.http://stream.example/first\nD.about it\n#EXTE", text);
    }

    @Test
    public void scaleMenuBackAndOffline() throws Exception {
        Player player = play("http://stream.example/first");
        // The screen button opens a popup menu, and idle() lets it show before an item is clicked
        // by its title.
        player.screenButton.performClick();
        idle();
        clickPopupItem("16:9");
        assertEquals(MediaPlayer.ScaleType.SURFACE_16_9, player.mediaPlayer.getVideoScale());
        assertEquals("16:9", player.scaleMode);
        // The back button finishes the Player.
        player.backButton.performClick();
        assertTrue(player.isFinishing());

        // With no active network, the Player started next should open its error dialog instead of
        // playing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Player offline = play("http://stream.example/first");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(offline.errorDialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Builds a link the way the Player expects to decrypt it. The 24-character prefix, reversed
     * and followed by its first 8 characters, gives a 32-byte key (AES-256), and its first 16
     * characters reversed give the 16-byte IV. The ciphertext is Base64-encoded with NO_WRAP, so
     * no line break ends up inside the URL.
     */
    static String tvhostsLink(String payload) throws Exception {
        String prefix = "https://tvhosts.example/";
        String key = new StringBuilder(prefix).reverse() + prefix.substring(0, 8);
        String iv = new StringBuilder(prefix.substring(0, 16)).reverse().toString();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("US-ASCII"), "AES"), new IvParameterSpec(iv.getBytes("US-ASCII")));
        return prefix + Base64.encodeToString(cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void expiredAndBrokenTvhostsLinksPlayInvalid() throws Exception {
        // The payload fields are separated by '#'; the Player should reject this link and load
        // "INVALID" instead of the hidden stream.
        Player expired = play(tvhostsLink("x#20000101#delta#none#http://stream.example/hidden"));
        assertEquals("INVALID", playing(expired));
        // The text after the prefix is not a Base64 ciphertext, and it should give "INVALID" too.
        Player broken = play("https://tvhosts.example/not-base64-at-all");
        assertEquals("INVALID", playing(broken));
    }

    @Test
    public void sideListIsToldTheInsertedRange() throws Exception {
        Player player = play("http://stream.example/first");
        List<int[]> inserted = new ArrayList<>();
        // Records each range the adapter reports as inserted, so the test can tell a single-row
        // insert from a full refresh.
        player.channelAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        // The new channel goes after positions 0 and 1, so the expected report is one item at
        // position 2; the save is asynchronous, so the test waits for the first report.
        store.saveChannel(1, "", "0", "0", "", "News", "Third", "http://stream.example/third", "", "");
        waitFor(() -> !inserted.isEmpty());
        assertEquals(2, inserted.get(0)[0]);
        assertEquals(1, inserted.get(0)[1]);
        assertEquals(3, player.channelAdapter.getItemCount());
    }
}
