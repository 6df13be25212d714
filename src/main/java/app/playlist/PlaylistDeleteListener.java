/*
 * Confirm-button handler that deletes one playlist together with its channels. It closes the
 * dialog, refreshes the owning adapter and shows a progress dialog stored on the owner. It then
 * runs the delete in an asynchronous Realm transaction, whose success and error callbacks both
 * dismiss that dialog and show a toast. If MainActivity.startTime equals the deleted playlist's
 * id, it is reset to 0.
 */
package app.playlist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import au.com.dalrelix.freewhatsuptv.MainActivity;

import io.realm.Realm;

import io.realm.RealmQuery;

public class PlaylistDeleteListener implements DialogInterface.OnClickListener
{
    public final PlaylistAdapter owner;
	public final long playlistId;
	public final Playlist playlist;
	
    public PlaylistDeleteListener(PlaylistAdapter owner, long playlistId, Playlist playlist)
    {
        this.owner = owner;
        this.playlistId = playlistId;
        this.playlist = playlist;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            dialog.dismiss();
            owner.notifyDataSetChanged();
            // Kept on the owner so the asynchronous callbacks can dismiss it later.
            owner.progressDialog = ProgressDialog.show(owner.context, "", "Please wait…", true);
            Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<Playlist> realmQuery = realm.where(Playlist.class);
                    // Matches the "pf0" field against the id given at construction.
                    realmQuery.equalTo("pf0", playlistId);
                    Playlist toDelete = realmQuery.findFirst();
                    // The channel list is reached through toDelete before toDelete.deleteFromRealm() runs on the
                    // record.
                    toDelete.getChannels().deleteAllFromRealm();
                    toDelete.deleteFromRealm();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    owner.progressDialog.dismiss();
                    Toast.makeText(owner.context, "Delete successfully!!!", Toast.LENGTH_SHORT).show();
                }
            }, new Realm.Transaction.OnError() {
                // A failed delete closes the progress dialog too, and says so.
                @Override
                public void onError(Throwable error) {
                    owner.progressDialog.dismiss();
                    Toast.makeText(owner.context, "ERROR!!!", Toast.LENGTH_SHORT).show();
                }
            });

            // This check runs right after the transaction is scheduled, not after it finishes, so
            // startTime is reset even if the delete later fails. Any exception up to here is
            // swallowed by the empty catch.
            if (MainActivity.startTime == playlist.getPlaylistId())
                MainActivity.startTime = 0;
        } catch (Exception e) {
        }
    }

}
