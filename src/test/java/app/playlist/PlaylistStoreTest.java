/*
 * Tests PlaylistStore directly against the default Realm, which lasts for the whole test process,
 * so setUp empties it before each test. The tests cover id numbering, background channel saves,
 * the M3U, TVL and TVC parsers, the six sort orders, search, selection, favorites, removal and
 * background updates. The static helpers emptyStore, awaitAsync, playlist, M3U and TVL are also
 * used by the UI tests. Writes made through executeTransactionAsync are only visible after
 * awaitAsync has run the main Looper.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmList;
import app.store.ChannelRealmProxy;
import io.realm.RealmResults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {
    /**
     * The first entry has every attribute, a title containing a comma, an #EXTVLCOPT line and a
     * blank line before its URL, and the parser has to skip the last two. The second entry has a
     * blank group-title and no tvg-id or tvg-name.
     */
    static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"news1\" tvg-name=\"News One\" tvg-logo=\"http://logo.example/news.png\" group-title=\"News\",Daily, News Live\n"
            + "#EXTVLCOPT:http-user-agent=x\n"
            + "\n"
            + "http://stream.example/news.m3u8\n"
            + "#EXTINF:-1 tvg-logo=\"a.png\" group-title=\" \",Sports\n"
            + "http://stream.example/sports\n";
    /**
     * The #EXTFINFD description and the D. details both continue onto the next line until the next
     * marker line, so each gives two-line text.
     */
    static final String TVL = "#EXTTVL\n#EXTFINFN:My List\n#EXTFINFD:First line\nsecond line\n"
            + "#EXTFINFL:http://logo.example/l.png\n"
            + "#EXTTVC\nN.Chan A\nG.Movies\nL.http://logo.example/a.png\nS.http://stream.example/a\n"
            + "D.Detail one\nmore detail\n#EXTE\n";

    PlaylistStore store;

    /** Empties the store, which lives as long as the test process. */
    public static PlaylistStore emptyStore() {
        // Each result set is copied into a list before deleting, so the deletes do not change the
        // collection the loop walks.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            for (Channel channel : new ArrayList<>(realm.where(Channel.class).findAll())) channel.deleteFromRealm();
            for (Playlist playlist : new ArrayList<>(realm.where(Playlist.class).findAll())) playlist.deleteFromRealm();
        });
        return new PlaylistStore(Realm.getDefaultInstance());
    }

    /** Runs the main Looper until the background transactions started so far are done. */
    public static void awaitAsync() {
        boolean[] done = {false};
        // Queues an empty background transaction whose success callback is posted to the main
        // Looper; Realm runs background transactions one after another, so once this one reports
        // done, the ones queued before it have finished. The flag is an array because the lambda
        // can only capture effectively final locals.
        Realm.getDefaultInstance().executeTransactionAsync(realm -> { }, () -> done[0] = true);
        // Idles the main Looper at most 500 times, 10 ms apart (about 5 s). If the flag is still
        // unset after that, the loop ends without failing.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle delivers change notifications posted after the callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Playlist playlist(String name) {
        // Finds a playlist by exact name in the "az" order and returns the first match, or null if
        // no playlist has that name.
        for (Playlist playlist : new PlaylistStore(Realm.getDefaultInstance()).getPlaylists("az")) {
            if (playlist.getName().equals(name)) return playlist;
        }
        return null;
    }

    void importText(String text, String name, String format) throws Exception {
        store.importPlaylist(new BufferedReader(new StringReader(text)), name, format);
    }

    @Before
    public void setUp() {
        store = emptyStore();
    }

    @Test
    public void createPlaylistNumbersFromMaxPlusOne() {
        // Ids are the current maximum plus one, so in the emptied store "First" gets 1 and
        // "Second" gets 2, and id 3 does not exist.
        store.createPlaylist("First", "desc", "", "http://logo.example/1.png");
        store.createPlaylist("Second", "", "", "");
        Playlist first = playlist("First");
        assertEquals(1, first.getPlaylistId());
        assertEquals("desc", first.realmGet$description());
        assertEquals("http://logo.example/1.png", first.realmGet$logoUrl());
        assertEquals(0, first.getChannelCount());
        assertEquals(2, playlist("Second").getPlaylistId());
        assertTrue(store.hasPlaylist(2));
        assertFalse(store.hasPlaylist(3));
    }

    @Test
    public void saveChannelIntoNewThenExistingPlaylist() {
        // Playlist id 0 makes saveChannel create a new playlist named "Videos"; the test expects
        // that playlist's logoUrl to equal the group argument "YouTube".
        store.saveChannel(0, "Videos", "0", "0", "http://img.example/v.jpg", "YouTube", "Clip one",
                "https://www.youtube.com/watch?v=abc", "", "youtube");
        awaitAsync();
        Playlist videos = playlist("Videos");
        assertEquals("YouTube", videos.realmGet$logoUrl());
        assertEquals(1, videos.getChannelCount());

        // The same managed Playlist object shows the second channel once awaitAsync has run;
        // channel item ids follow 1, 2.
        store.saveChannel(videos.getPlaylistId(), "", "0", "0", "", "Group", "Clip two", "http://s.example/2", "d", "");
        awaitAsync();
        assertEquals(2, videos.getChannelCount());
        RealmList<Channel> channels = store.getChannels(videos.getPlaylistId());
        assertEquals(2, channels.size());
        assertEquals(1, channels.get(0).getItemId());
        // added through the managed list's add (copyOrUpdate): a stored row, read back
        Channel added = channels.get(1);
        assertTrue(added instanceof ChannelRealmProxy);
        assertEquals(2, added.getItemId());
        assertEquals("Clip two", added.getTitle());
        assertEquals("http://s.example/2", added.getSourcePath());
        assertEquals("Group", added.getGroup());
    }

    @Test
    public void importM3uReadsAttributesAndSkipsDirectives() throws Exception {
        // importPlaylist writes synchronously, so no awaitAsync is needed here.
        importText(M3U, "news", "#extm3u");
        Playlist news = playlist("news");
        assertEquals(2, news.getChannelCount());
        List<Channel> channels = store.getChannels(news.getPlaylistId());
        Channel first = channels.get(0);
        // inserted with the playlist: a stored row, read back
        assertTrue(first instanceof ChannelRealmProxy);
        // tvg-id goes to name, tvg-name to imageUrl and tvg-logo to localPath, and the title is
        // the text after the last comma ("News Live").
        assertEquals("news1", first.getName());
        assertEquals("News One", first.getImageUrl());
        assertEquals("http://logo.example/news.png", first.getLocalPath());
        assertEquals("News", first.getGroup());
        assertEquals("News Live", first.getTitle());
        assertEquals("http://stream.example/news.m3u8", first.getSourcePath());
        Channel second = channels.get(1);
        assertEquals("", second.getLocalPath());
        // A blank group becomes "General", and a missing tvg-name becomes the imageUrl "Channel".
        assertEquals("General", second.getGroup());
        assertEquals("Sports", second.getTitle());
        assertEquals("Channel", second.getImageUrl());
        assertEquals(second.getItemId(), first.getItemId() + 1);
    }

    @Test
    public void importTvlReadsHeaderAndMultiLineText() throws Exception {
        // Drops the #EXTTVL line, since the format is passed separately; the playlist is named
        // from #EXTFINFN ("My List"), not from the "file name" argument.
        importText(TVL.substring(TVL.indexOf('\n') + 1), "file name", "#exttvl");
        Playlist list = playlist("My List");
        assertEquals("First line\nsecond line", list.realmGet$description());
        assertEquals("http://logo.example/l.png", list.realmGet$logoUrl());
        Channel channel = store.getChannels(list.getPlaylistId()).get(0);
        assertEquals("Chan A", channel.getTitle());
        assertEquals("Movies", channel.getGroup());
        assertEquals("Detail one\nmore detail", channel.getDetails());
        // A TVC block has no name field, so the channel's name stays null.
        assertNull(channel.getName());
    }

    @Test
    public void importTvcDropsABrokenBlock() throws Exception {
        // The second block has no S., D. or #EXTE lines before the input ends, so only "Good" is
        // stored.
        importText("#EXTTVC\nN.Good\nG.G1\nL.\nS.http://s.example/good\nD.d\n#EXTE\n#EXTTVC\nN.Broken\nG.G2\n",
                "received", "#exttvc");
        RealmList<Channel> channels = store.getChannels(playlist("received").getPlaylistId());
        assertEquals(1, channels.size());
        assertEquals("Good", channels.get(0).getTitle());
    }

    @Test
    public void sortsInEachOrder() throws Exception {
        // Channel counts are b=1, A=3, c=2, and this is what the "large" and "small" orders sort
        // on.
        importText("#EXTM3U\n#EXTINF:-1,x\nhttp://a\n", "b", "#extm3u");
        importText("#EXTM3U\n#EXTINF:-1,x\nhttp://a\n#EXTINF:-1,y\nhttp://b\n#EXTINF:-1,z\nhttp://c\n", "A", "#extm3u");
        importText("#EXTM3U\n#EXTINF:-1,x\nhttp://a\n#EXTINF:-1,y\nhttp://b\n", "c", "#extm3u");
        Realm.getDefaultInstance().executeTransaction(realm -> {
            long day = 0;
            for (String name : new String[]{"b", "A", "c"}) {
                // Playlists are looked up by their "pf0" field, which holds the id. Adding
                // 86400000 ms (one day) each time gives b the earliest date, then A, then c.
                realm.where(Playlist.class).equalTo("pf0", playlistIdOf(name)).findFirst().setCreatedDate(new Date(day += 86400000L));
            }
        });
        // az and za ignore case ("A b c"), new puts c first and old puts b first, and large gives
        // A(3) c(2) b(1).
        String[][] expected = {{"az", "A b c"}, {"za", "c b A"}, {"new", "c A b"}, {"old", "b A c"},
                {"large", "A c b"}, {"small", "b c A"}};
        for (String[] order : expected) {
            // The order key is the assertion message, so a failure names the order that broke.
            assertEquals(order[0], order[1], names(store.getPlaylists(order[0])));
        }
    }

    long playlistIdOf(String name) {
        return playlist(name).getPlaylistId();
    }

    static String names(RealmResults<Playlist> playlists) {
        StringBuilder names = new StringBuilder();
        // Joins the names with single spaces, in result order.
        for (Playlist playlist : playlists) names.append(names.length() > 0 ? " " : "").append(playlist.getName());
        return names.toString();
    }

    @Test
    public void searchMatchesAChannelTitle() throws Exception {
        importText(M3U, "first", "#extm3u");
        store.createPlaylist("other", "", "", "");
        // "news live" only matches the channel title "News Live" in "first", and "OTH" matches the
        // name "other", so both searches ignore case.
        assertEquals("first", names(store.searchPlaylists("news live", "az")));
        assertEquals("other", names(store.searchPlaylists("OTH", "az")));
    }

    @Test
    public void selectPlaylistLeavesExactlyOneSelected() {
        store.createPlaylist("one", "", "", "");
        store.createPlaylist("two", "", "", "");
        store.selectPlaylist(1);
        // Selecting playlist 2 clears the flag on playlist 1.
        store.selectPlaylist(2);
        assertFalse(playlist("one").isSelected());
        assertTrue(playlist("two").isSelected());
    }

    @Test
    public void channelFavoriteAndRemoval() throws Exception {
        importText(M3U, "news", "#extm3u");
        long id = playlistIdOf("news");
        RealmList<Channel> channels = store.getChannels(id);
        long first = channels.get(0).getItemId();
        long second = channels.get(1).getItemId();
        // Selecting a channel marks it favorite and clears the channel selected before it;
        // channels is a live list, so it shows the change without a new query.
        store.selectChannel(first, id);
        store.selectChannel(second, id);
        assertFalse(channels.get(0).isFavorite());
        assertTrue(channels.get(1).isFavorite());

        // Removing a channel takes it out of the list, lowers the playlist's count and deletes the
        // Channel object itself, so the Realm holds 1 channel.
        store.removeChannel(first, id);
        assertEquals(1, channels.size());
        assertEquals(second, channels.get(0).getItemId());
        assertEquals(1, playlist("news").getChannelCount());
        assertEquals(1, Realm.getDefaultInstance().where(Channel.class).count());
    }

    @Test
    public void updatePlaylistIsAppliedInTheBackground() {
        store.createPlaylist("old name", "old", "", "");
        // The update runs in the background, so the renamed playlist only appears after
        // awaitAsync.
        store.updatePlaylist(1, "new name", "new description", "", "http://logo.example/n.png");
        awaitAsync();
        Playlist updated = playlist("new name");
        assertEquals("new description", updated.realmGet$description());
        assertEquals("http://logo.example/n.png", updated.realmGet$logoUrl());
    }
}
