/*
 * Runs after the import task adds a channel, to update the fragment that owns it. It scrolls the
 * list to the last row, rebuilds the group menu, dismisses the progress dialog and shows a toast
 * naming the channel. Its calls touch views and dialogs, which Android allows only on the main
 * thread.
 */
package app.playlist;

import android.widget.Toast;

public class ChannelAddedRunnable implements Runnable {
        public final ChannelsFragment.ImportChannelsTask parent;
        public final String channelName;
        public ChannelAddedRunnable(final ChannelsFragment.ImportChannelsTask parent, final String channelName) {
            this.parent = parent;
            this.channelName = channelName;
        }

        @Override
        public void run() {
            // update screen to show extra entry
            final ChannelsFragment parentFragment = this.parent.owner;
            // The newly added channel is expected at the end of the list, at index size() - 1.
            parentFragment.channelsRecycler.scrollToPosition(parentFragment.channels.size() - 1);
            long id = parentFragment.playlistId;
            parentFragment.populateGroupMenu();

            ChannelsFragment channelsFragment = this.parent.owner;
            // The dialog is dismissed only after the list and group menu are updated.
            channelsFragment.progressDialog.dismiss();

            Toast.makeText(this.parent.owner.getActivity(), channelName + " has been added.", Toast.LENGTH_SHORT).show();
        }
    }
