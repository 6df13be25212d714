/*
 * Dismisses the dialog and calls notifyDataSetChanged on the owning PlaylistAdapter, so its rows
 * are bound again.
 */
package app.playlist;

import android.content.DialogInterface;

public class PlaylistDismissListener implements DialogInterface.OnClickListener
{
    public final PlaylistAdapter owner;

    public PlaylistDismissListener(PlaylistAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        owner.notifyDataSetChanged();
    }

}
