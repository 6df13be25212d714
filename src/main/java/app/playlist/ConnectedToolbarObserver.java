/*
 * Refreshes ChannelsFragment when the Realm results it watches change, but only while
 * playlistStore still has the fragment's playlist. Outside search it rebuilds the group menu,
 * falls back to the first menu item if the last selected group is gone, reloads that group's
 * channels and checks its menu item. During search it rebuilds the menu and shows the playlist
 * name and channel count in red as the title.
 */
package app.playlist;

import android.text.Html;

import au.com.dalrelix.freewhatsuptv.MainActivity;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class ConnectedToolbarObserver implements RealmChangeListener {
    public final ChannelsFragment fragment;

    public ConnectedToolbarObserver(final ChannelsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onChange(final Object value) {
        final RealmResults playlists = (RealmResults) value;
        // Nothing runs unless playlistStore.hasPlaylist(playlistId) returns true. Otherwise the change is
        // ignored.
        if (MainActivity.playlistStore.hasPlaylist(this.fragment.playlistId)) {
            // only proceed if not search active
            if (!this.fragment.searchActive) {
                long id = this.fragment.playlistId;

                // if the item which was selected last time does not currently exist
                this.fragment.populateGroupMenu();
                // The fallback reads menu item 0, so the group menu must have at least one item
                // after it is rebuilt.
                if (this.fragment.groupNames.contains(this.fragment.selectedItem.getTitle())) {
                } else {
                    this.fragment.selectedItem = this.fragment.navigationView.getMenu().getItem(0);
                }

                id = this.fragment.playlistId;
                this.fragment.loadChannels(this.fragment.selectedItem.getTitle().toString());
                // getItem takes a position, so this relies on each group item's id being equal to
                // its position in the menu.
                this.fragment.navigationView.getMenu().getItem(this.fragment.selectedItem.getItemId()).setChecked(true);
            } else {
                long id = this.fragment.playlistId;
                this.fragment.populateGroupMenu();
                // A playlistName of "Sports" with 12 channels gives the red title "Sports (12)".
                this.fragment.getActivity().setTitle(Html.fromHtml("<font color='#ff0000'>" + this.fragment.playlistName + " (" + this.fragment.channels.size() + ")</font>"));
            }
        }
    }
}
