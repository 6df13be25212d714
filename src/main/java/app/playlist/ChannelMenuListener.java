/*
 * Handles a long press on a channel card. It marks the channel as selected in the playlist store,
 * then opens a popup menu with icons anchored to the pressed card. Copy, move, edit and info only
 * show a locked-feature toast. Share writes the channel to a .tvc text file and opens a share
 * chooser through a FileProvider URI. Delete asks for confirmation and only on OK removes the
 * channel from the store, using the adapter's listId.
 */
package app.playlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Writer;
import java.nio.channels.Channels;

/**
 * The adapter and channel are fixed when the card is bound and stay the same for every menu action
 * from this listener.
 */
public class ChannelMenuListener implements View.OnLongClickListener {
    public final ChannelAdapter adapter;
    public final Channel channel;
    public ChannelMenuListener(final ChannelAdapter adapter, final Channel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Runs on every long press, before the menu opens, with the channel's itemId and the
        // adapter's list id.
        MainActivity.playlistStore.selectChannel(this.channel.getItemId(), this.adapter.listId);
        Realm.getDefaultInstance();
        final MenuBuilder menuBuilder = new MenuBuilder(this.adapter.context);
        new MenuInflater(this.adapter.context).inflate(R.menu.menu_channel, menuBuilder);
        // The popup is anchored to the long-pressed view and uses the standard popup menu style.
        final MenuPopupHelper mp = new MenuPopupHelper(this.adapter.context, menuBuilder, v, false, androidx.appcompat.R.attr.popupMenuStyle, 0);
        // Popup menus hide item icons unless forced, so this makes the menu's icons show.
        mp.setForceShowIcon(true);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem item) {
                Toast toast;
                // Returning true marks the item as handled. Items not listed here fall to default
                // and return false.
                switch (item.getItemId()) {
                    case R.id.mu_channel_copy:
                    case R.id.mu_channel_move:
                    case R.id.mu_channel_edit:
                    case R.id.mu_channel_info:
                        Toast.makeText(adapter.context, "\ud83d\udd12 (Only available in Full version)", Toast.LENGTH_LONG).show();
                        return true;
                    case R.id.mu_channel_share:
                        // Empties the app's cache directory of the files directly inside it before
                        // a new share file is written.
                        if (adapter.context.getCacheDir().isDirectory()) {
                            for (final File file: adapter.context.getCacheDir().listFiles()) {
                                if (file != null) {
                                    file.delete();
                                }
                            }
                        }
                        // Five tagged lines between the #EXTTVC and #EXTE markers: N. is title (the
                        // name shown in the row), then G. group, L. localPath, S. sourcePath and D. details.
                        final CharSequence tvc = "#EXTTVC" + "\n"
                                + "N." + channel.getTitle() + "\n"
                                + "G." + channel.getGroup() + "\n"
                                + "L." + channel.getLocalPath() + "\n"
                                + "S." + channel.getSourcePath() + "\n"
                                + "D." + channel.getDetails() + "\n"
                                + "#EXTE";
                        try {
                            // Removes \ / : * ? " < > | from the title before using it as a file
                            // name, so the title "News: 24/7" becomes "News 247.tvc".
                            final String fileName = channel.getTitle().replaceAll("[\\\\/:*?\"<>|]", "");
                            final File sharing = adapter.createCacheFile(fileName, ".tvc");
                            // The text is written as UTF-8, and close() flushes it to the file
                            // before the file is shared.
                            final Writer writer = Channels.newWriter(new FileOutputStream(sharing.getAbsoluteFile()).getChannel(), "UTF-8");
                            writer.append(tvc);
                            writer.close();
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("application/tvc");
                            intent.putExtra(Intent.EXTRA_SUBJECT, (channel.getTitle() + ".tvc"));
                            Uri fileURI;
                            // The authority comes from a string resource. FileProvider throws if
                            // the file is outside the paths it is set up for, and the catch below
                            // turns that into the error toast.
                            fileURI = FileProvider.getUriForFile(adapter.context, adapter.context.getString(R.string.file_provider_authority), sharing);
                            intent.putExtra(Intent.EXTRA_STREAM, fileURI);
                            intent.putExtra(Intent.EXTRA_TEXT, "Watch this through WhatsUp TV app:\n" +
                                    "https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID" + "\n" +
                                    "\n" +
                                    "https://itunes.apple.com/app/idAPP_STORE_APP_ID" + "\n"+
                                    "\n");
                            // The chooser title uses the same cleaned name as the file, while the
                            // subject above uses the raw title.
                            adapter.context.startActivity(Intent.createChooser(intent, "Share " + channel.getTitle().replaceAll("[\\\\/:*?\"<>|]", "") + ".tvc via:"));
                            return true;
                        } catch (final Exception ex) {
                            // The toast is only created here and is shown after the break. This
                            // failure is the only path that reaches the show call below.
                            toast = Toast.makeText(adapter.context, "ERROR 10C!!!", Toast.LENGTH_SHORT);
                        }
                        break;
                    case R.id.mu_channel_delete:
                        final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                        builder.setTitle("Warning!!!");
                        builder.setMessage("Are you sure you want to delete:\n" + channel.getTitle().toString());
                        final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                try {
                                    // Runs only when OK is pressed. Any exception from the store
                                    // is shown as an error toast instead of reaching the dialog.
                                    MainActivity.playlistStore.removeChannel(channel.getItemId(), adapter.listId);
                                    Toast.makeText(adapter.context, "Delete successfully!!!", Toast.LENGTH_SHORT).show();
                                } catch (final Exception ex) {
                                    Toast.makeText(adapter.context, "ERROR!!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        builder.setPositiveButton("OK", okListener);
                        final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        };
                        builder.setNegativeButton("Cancel", cancelListener);
                        builder.show();
                        // Returns as soon as the dialog is shown. The deletion happens later, in
                        // the OK handler.
                        return true;
                    default:
                        return false;
                }
                toast.show();
                return true;
            }
            @Override
            public void onMenuModeChange(final MenuBuilder menu) {
            }
        });
        mp.show();
        // Consuming the long press stops the card's normal click from firing as well.
        return true;
    }
}
