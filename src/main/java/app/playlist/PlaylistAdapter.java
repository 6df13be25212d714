/*
 * Shows Realm playlists in a RecyclerView, one row per playlist with its name, description,
 * channel count and logo. The RealmResults passed to the constructor drive the rows.
 * onCreateViewHolder inflates row_playlist, and onBindViewHolder fills it and hands clicks on the
 * row, the logo and the menu button to three separate listener objects. Each listener gets this
 * adapter and the bound playlist. createShareFile gives a file in the app cache for exporting.
 */
package app.playlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.R;

import com.squareup.picasso.Picasso;

import io.realm.RealmResults;
import io.realm.RealmRecyclerViewAdapter;

import java.io.File;

/**
 * Binds playlists to rows: name, description, channel count and logo. Every view that opens a
 * listener carries the playlist id as its tag.
 */
public class PlaylistAdapter extends RealmRecyclerViewAdapter {
    public Context context;
    public ProgressDialog progressDialog;
    public StringBuilder exportBuffer;
    public OnPlaylistClickListener clickListener;

    public PlaylistAdapter(RealmResults<Playlist> playlists, Context context) {
        // The second argument to RealmRecyclerViewAdapter turns on auto-update, so the adapter
        // refreshes its rows when the results change.
        super(playlists, true);
        this.context = context;
    }

    public interface OnPlaylistClickListener {
        void onPlaylistClick(long playlistId, String playlistUri);
    }

    /**
     * A file in the cache directory, which the FileProvider shares, e.g. ("News", ".tvl") gives
     * cache/News.tvl.
     */
    public File createShareFile(String name, String suffix) {
        // The name and suffix are joined with no separator, so the suffix must carry its own dot.
        return new File(context.getCacheDir(), name + suffix);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
        Playlist playlist = (Playlist) getItem(position);
        viewHolder.name.setText(playlist.getName());
        // Description and logo are read through the realmGet$ accessors, which read the stored
        // columns on a managed row.
        viewHolder.description.setText(playlist.realmGet$description());
        // The count is concatenated onto a fixed word, so a playlist with 2 channels shows "2
        // channels".
        viewHolder.count.setText(playlist.getChannelCount() + " channels");
        // An empty or null logo url becomes a null load, and Picasso then shows logo_ch. logo_ch
        // is also shown while loading and on error. fit with centerInside scales the image to fit
        // inside the view.
        Picasso.get().load(TextUtils.isEmpty(playlist.realmGet$logoUrl()) ? null : playlist.realmGet$logoUrl())
                .placeholder(R.drawable.logo_ch).error(R.drawable.logo_ch).fit().centerInside()
                .into(viewHolder.logo);

        // The tags are set again on every bind because rows are recycled, and a reused row would
        // otherwise keep the previous playlist's id.
        viewHolder.itemView.setTag(playlist.getPlaylistId());
        viewHolder.logo.setTag(playlist.getPlaylistId());
        viewHolder.menu.setTag(playlist.getPlaylistId());
        // New listener objects are made on each bind, so each one holds the playlist bound at this
        // moment rather than one from an earlier bind.
        viewHolder.itemView.setOnClickListener(new PlaylistOpenListener(this, playlist));
        viewHolder.logo.setOnClickListener(new PlaylistSelectListener(this, playlist));
        viewHolder.menu.setOnClickListener(new PlaylistMenuListener(this, playlist));
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView name;
        public TextView description;
        public TextView count;
        public Button menu;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            this.logo = itemView.findViewById(R.id.img_plist_logo);
            this.name = itemView.findViewById(R.id.txt_plist_name);
            this.description = itemView.findViewById(R.id.txt_plist_desc);
            this.count = itemView.findViewById(R.id.txt_plist_count);
            this.menu = itemView.findViewById(R.id.btn_plist_menu);
        }
    }
}
