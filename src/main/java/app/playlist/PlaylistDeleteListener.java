package app.playlist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import au.com.dalrelix.freewhatsuptv.MainActivity;

import io.realm.RealmQuery;

/**
 * Confirms deletion of one playlist by id, with a progress dialog until the transaction's
 * completion callback runs.
 */
public class PlaylistDeleteListener implements DialogInterface.OnClickListener
{
    public final ItemAdapter owner;
	public final long playlistId;
	public final Playlist playlist;
	
    public PlaylistDeleteListener(ItemAdapter owner, long playlistId, Playlist playlist)
    {
        this.owner = owner;
        this.playlistId = playlistId;
        this.playlist = playlist;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            dialog.dismiss();
            // The list refresh runs before the delete is started, not after it completes.
            owner.refresher.a();
            owner.progressDialog = ProgressDialog.show(owner.context, "", "Please wait…", true);
            f.a.y.s().a(new f.a.y.a() {
                @Override
                public void a(f.a.y y) {
                    RealmQuery<Playlist> realmQuery = b.b.a.a.a.a(y, y, Playlist.class);
                    // Matches on field pf0 equal to the given playlistId.
                    realmQuery.a("pf0", playlistId);
                    Playlist toDelete = realmQuery.c();
                    // The channel list is reached through toDelete before toDelete.y() runs on the
                    // record.
                    toDelete.e().e();
                    toDelete.y();
                }
            }, new f.a.y.a.b_2() {
                @Override
                public void a() {
                    owner.progressDialog.dismiss();
                    Toast.makeText(owner.context, "Delete successfully!!!", Toast.LENGTH_SHORT).show();
                }
            });

            // Runs right after the transaction call returns. A startTime equal to the deleted id
            // is reset to 0.
            if (MainActivity.startTime == playlist.v())
                MainActivity.startTime = 0;
        } catch (Exception e) {
        }
    }

}
