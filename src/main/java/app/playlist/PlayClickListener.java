/*
 * Handles a tap on a channel row: it records the channel as selected through the shared playlist
 * store, then starts the Player activity with the owning list's id and the channel's fields as
 * intent extras.
 */
package app.playlist;

import android.content.Intent;
import android.view.View;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.Player;

public class PlayClickListener implements View.OnClickListener{
    public final ChannelAdapter owner;
    public final Channel item;

    /**
     * Keeps the adapter for its context and list id, and the row's channel whose fields become
     * extras.
     */
    public PlayClickListener(ChannelAdapter owner, Channel item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        MainActivity.playlistStore.selectChannel(item.getItemId(), owner.listId);
        Intent intent = new Intent(owner.context, Player.class);
        intent.putExtra("m_PlistID", owner.listId);
        intent.putExtra("m_Title", item.getTitle());
        intent.putExtra("m_Group", item.getGroup());
        intent.putExtra("m_LPath", item.getLocalPath());
        intent.putExtra("m_SPath", item.getSourcePath());
        intent.putExtra("m_Details", item.getDetails());
        owner.context.startActivity(intent);
    }
}
