/*
 * Opens a popup menu for one playlist row and carries out the chosen action. A click first marks
 * the playlist selected in MainActivity.playlistStore and reads the row's id from the clicked
 * view's tag. The menu callback then shows a full-version notice, exports to a .tvl file and opens
 * a share chooser, edits details in a dialog, or confirms and deletes the playlist. Export and
 * delete both use the owner's progressDialog field, and export builds its text in
 * owner.exportBuffer.
 */
package app.playlist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.content.FileProvider;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;

import io.realm.Realm;

import io.realm.RealmQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Writer;
import java.nio.channels.Channels;
import java.util.List;

public class PlaylistMenuListener implements View.OnClickListener
{
	public final Playlist playlist;
	public final PlaylistAdapter owner;
	
	public PlaylistMenuListener(PlaylistAdapter owner, Playlist playlist)
	{
		this.owner = owner;
        this.playlist = playlist;
	}
	
    @Override
    public void onClick(View v)
	{
        // The store selection happens whenever the menu opens, before any item is chosen.
        MainActivity.playlistStore.selectPlaylist(playlist.getPlaylistId());
        // The tag must hold a boxed long, or the cast throws. Edit and delete use this id, while
        // the store selection and export use playlist.getPlaylistId().
        final long playlistId = (long)v.getTag();
		
        MenuBuilder menu = new MenuBuilder(owner.context);
        MenuInflater inflater = new MenuInflater(owner.context);
		inflater.inflate(R.menu.menu_plist, menu);
		
        // Anchored to the clicked view; false means it is not an overflow-only popup, and forcing
        // icons makes the menu items' icons visible.
        MenuPopupHelper popup = new MenuPopupHelper(owner.context, menu, v, false, androidx.appcompat.R.attr.popupMenuStyle, 0);
        popup.setForceShowIcon(true);
        menu.setCallback(new MenuBuilder.Callback(){
            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }

            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
				
                // Each handled item returns true; any other id reaches default and returns false.
                switch (item.getItemId()) {

                    // Only a notice is shown and the rows refreshed; nothing is stored.
                    case R.id.mu_plist_default_set:
                        Toast.makeText(owner.context, "\uD83D\uDD12 (Only available in Full version)", Toast.LENGTH_LONG).show();
                        owner.notifyDataSetChanged();
                        return true;
					
                    case R.id.mu_plist_share:
                        // Share file as .tvl (txt) format
						
                        // Delete cached files
                        if (owner.context.getCacheDir().isDirectory())
                            for (File file : (new File(owner.context.getCacheDir().toString())).listFiles())
                                if (file != null)
                                    file.delete();

                        // The loop above deletes every file directly in the cache directory, not
                        // only earlier exports; a subdirectory is removed only if it is already
                        // empty.
                        owner.progressDialog = ProgressDialog.show(owner.context, "", "Loading…", true);

                        // Export layout: "#EXTTVL", then "#EXTFINFN:", "#EXTFINFD:" and
                        // "#EXTFINFL:" lines for the name, description and logo URL. Each channel
                        // follows as an "#EXTTVC" line, five lines prefixed N., G., L., S. and D.,
                        // and an "#EXTE" line. Two channels give 4 + 2 × 7 = 18 lines. A null
                        // field is written as the text "null", because StringBuilder appends null
                        // that way.
                        owner.exportBuffer = new StringBuilder();
                        owner.exportBuffer.append("#EXTTVL");
                        owner.exportBuffer.append("\n");
                        owner.exportBuffer.append(new StringBuilder().append("#EXTFINFN:").append(playlist.getName()).toString());
                        owner.exportBuffer.append("\n");		
                        owner.exportBuffer.append(new StringBuilder().append("#EXTFINFD:").append(playlist.realmGet$description()).toString());
                        owner.exportBuffer.append("\n");
                        owner.exportBuffer.append(new StringBuilder().append("#EXTFINFL:").append(playlist.realmGet$logoUrl()).toString());
                        owner.exportBuffer.append("\n");

                        // Channels are read from the store by playlist id, not from
                        // playlist.getChannels().
                        List<Channel> channels = MainActivity.playlistStore.getChannels(playlist.getPlaylistId());
                        Channel channel;

                        for (int i = 0; i < channels.size(); i++) {
                            channel = channels.get(i);

                            owner.exportBuffer.append("#EXTTVC");
                            owner.exportBuffer.append("\n");
                            owner.exportBuffer.append(new StringBuilder().append("N.").append(channel.getTitle()).toString());
                            owner.exportBuffer.append("\n");
                            owner.exportBuffer.append(new StringBuilder().append("G.").append(channel.getGroup()).toString());
                            owner.exportBuffer.append("\n");
                            owner.exportBuffer.append(new StringBuilder().append("L.").append(channel.getLocalPath()).toString());
                            owner.exportBuffer.append("\n");
                            owner.exportBuffer.append(new StringBuilder().append("S.").append(channel.getSourcePath()).toString());
                            owner.exportBuffer.append("\n");							
                            owner.exportBuffer.append(new StringBuilder().append("D.").append(channel.getDetails()).toString());
                            owner.exportBuffer.append("\n");
                            owner.exportBuffer.append("#EXTE");
                            owner.exportBuffer.append("\n");
                        }

                        try {
                            // The characters \ / : * ? " < > | are removed from the name before it
                            // becomes the file name, so "News: 24/7" becomes "News 247".
                            File file = owner.createShareFile(playlist.getName().replaceAll("[\\\\/:*?\"<>|]", ""), ".tvl");

                            // The buffer is encoded as UTF-8 through the file's channel; close()
                            // flushes it before the file is shared.
                            Writer writer = Channels.newWriter(
                                    new FileOutputStream(file.getAbsoluteFile()).getChannel(),
                                    "UTF-8"
                            );
                            writer.append(owner.exportBuffer);
                            writer.close();

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("application/tvl");
                            // Subject Line
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, playlist.getName());
                            // File Path
                            Uri uri = FileProvider.getUriForFile(
                                    owner.context,
                                    owner.context.getString(R.string.file_provider_authority),
                                    file
                            );
                            // FileProvider turns the file into a content URI under the authority
                            // in R.string.file_provider_authority. It throws if that provider's
                            // configured paths do not cover the file createShareFile returned.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    "Watch this TV List through WhatsUp TV app:\n" +
                                            "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME\n" +
                                            "\nhttps://itunes.apple.com/app/idYOUR_APP_ID\n\n");
                            owner.context.startActivity(
                                    Intent.createChooser(shareIntent, "Share " + playlist.getName() + " Playlist via:")
                            );

                            // Dismissed here when sharing succeeds. Any exception in the block
                            // ends at the toast below, which dismisses it too.
                            owner.progressDialog.dismiss();
                        }
                        catch (Exception e) {
                            // Any failure in writing the file, building the URI or starting the
                            // chooser ends here. The progress dialog is closed and "ERROR 103!!!"
                            // is shown.
                            owner.progressDialog.dismiss();
                            Toast.makeText(owner.context, "ERROR 103!!!", Toast.LENGTH_SHORT).show();
                        }		

                        return true;						

                    case R.id.mu_plist_edit:
                        // Edit playlist details

                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                        // Inflated with a null parent because the dialog supplies its own
                        // container through setView.
                        final View view = LayoutInflater.from(owner.context)
                                .inflate(R.layout.dlg_edit_plist, null);

                        builder.setTitle("Edit playlist:");
                        // The null listeners only create the buttons. The real Ok handler is
                        // attached in onShow, because a listener set on the builder always closes
                        // the dialog, while this one keeps it open when the name is empty.
                        builder.setPositiveButton("Ok", null);
                        builder.setNegativeButton("Dismiss", null);

                        final EditText nameEdit, descEdit, logoEdit, lockEdit;
                        nameEdit = view.findViewById(R.id.et_plist_name);
                        descEdit = view.findViewById(R.id.et_plist_desc);
                        logoEdit = view.findViewById(R.id.et_plist_logo);
                        lockEdit = view.findViewById(R.id.et_plist_lock);

                        nameEdit.setText(playlist.getName());
                        descEdit.setText(playlist.realmGet$description());
                        logoEdit.setText(playlist.realmGet$logoUrl());
                        // The lock field is cleared and disabled, so every save passes an empty
                        // lock code to both the store and setLockCode.
                        lockEdit.setText("");
                        lockEdit.setEnabled(false);

                        builder.setView(view);
						
                        final AlertDialog dialog = builder.create();
						
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {

                                // getButton only returns the button once the dialog is shown,
                                // hence the OnShowListener.
                                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A blank or whitespace-only name sets an error on the
                                        // field and returns without dismissing, leaving the dialog
                                        // open for correction.
                                        if ( TextUtils.isEmpty(
                                                nameEdit.getText().toString().trim() )
                                        ) {
                                            nameEdit.setError("Playlist name cannot be empty!");
                                            return;
                                        }

                                        try {
                                            // The store is updated under the tag id. The same
                                            // trimmed values are then copied onto the in-memory
                                            // playlist, so the row shows them after
                                            // notifyDataSetChanged. An exception from either step
                                            // is swallowed, and the dialog is still dismissed
                                            // below.
                                            MainActivity.playlistStore.updatePlaylist(
                                                    playlistId,
                                                    nameEdit.getText().toString().trim(),
                                                    descEdit.getText().toString().trim(),
                                                    lockEdit.getText().toString().trim(),
                                                    logoEdit.getText().toString().trim()
                                            );
                                            playlist.setName(nameEdit.getText().toString().trim());
                                            playlist.setDescription(descEdit.getText().toString().trim());
                                            playlist.setLockCode(lockEdit.getText().toString().trim());
                                            playlist.setLogoUrl(logoEdit.getText().toString().trim());
                                            owner.notifyDataSetChanged();
                                        }
                                        catch (Exception e) { }

                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                        dialog.show();

                        return true;

                    case R.id.mu_plist_delete:
                        // Delete Playlist
                        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(owner.context);

                        // These delete steps repeat PlaylistDeleteListener's inline, but use the
                        // tag id captured when the menu opened.
                        deleteDialog.setTitle("Warning!!!");
                        deleteDialog.setMessage(new StringBuilder()
                                .append("Are you sure you want to delete:\n")
                                .append(playlist.getName().toString())
                                .toString());
						
                        DialogInterface.OnClickListener okayListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        dialog.dismiss();
                                        // Stored on the owner so the asynchronous callbacks can
                                        // dismiss it.
                                        owner.progressDialog = ProgressDialog.show(owner.context, "", "Please wait…", true);
                                        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                RealmQuery<Playlist> realmQuery = realm.where(Playlist.class);
                                                realmQuery.equalTo("pf0", playlistId);
                                                Playlist toDelete = realmQuery.findFirst();
                                                // The channel list is reached through toDelete
                                                // before toDelete.deleteFromRealm() runs on the record.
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

                                        // Runs as soon as the transaction is scheduled, before it
                                        // completes, so startTime is reset to 0 even if the delete
                                        // later fails. Exceptions up to here are swallowed.
                                        if (MainActivity.startTime == playlist.getPlaylistId())
                                            MainActivity.startTime = 0;
                                    } catch (Exception e) {
                                    }
                                }

                            };
                        deleteDialog.setPositiveButton("OK", okayListener);
						
                        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Cancel only closes the prompt; unlike
                                    // PlaylistDismissListener, it does not refresh the rows.
                                    dialog.dismiss();
                                }

                            };
                        deleteDialog.setNegativeButton("Cancel", cancelListener);
						
                        deleteDialog.show();						


					   
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Shown after the callback is set, so the first selection is already handled.
        popup.show();
	}
}
