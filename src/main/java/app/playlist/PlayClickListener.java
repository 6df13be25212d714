package app.playlist;

import android.content.Intent;
import android.view.View;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.Player;

/**
 * Opens the Player for one video in the adapter's playlist.
 */
public class PlayClickListener implements View.OnClickListener{
    public final ChannelAdapter owner;
    public final Channel item;

    public PlayClickListener(ChannelAdapter owner, Channel item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The store records the selection before launch. Extras carry the playlist id and the
        // item's title, group, paths and details.
        MainActivity.playlistStore.selectChannel(item.getCf0(), owner.listId);
        Intent intent = new Intent(owner.context, Player.class);
        intent.putExtra("m_PlistID", owner.listId);
        intent.putExtra("m_Title", item.getCf6());
        intent.putExtra("m_Group", item.getCf5());
        intent.putExtra("m_LPath", item.getCf4());
        intent.putExtra("m_SPath", item.getCf7());
        intent.putExtra("m_Details", item.getCf8());
        owner.context.startActivity(intent);
    }
}
