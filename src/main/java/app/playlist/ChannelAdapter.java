/*
 * Shows a list's channels from Realm results as cards, one row per channel. onCreateViewHolder
 * inflates each row and ChannelViewHolder finds its child views once. onBindViewHolder then fills
 * the texts and picks the card background and width from the favorite flag and the static
 * MainActivity.viewMode. For a YouTube source with no localPath it derives a thumbnail URL, stores
 * it on the channel, and loads the logo through Picasso. It gives each card click and long-click
 * listeners that read this adapter's context and listId.
 */
package app.playlist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.io.File;

public class ChannelAdapter extends RealmRecyclerViewAdapter {
    public Context context;
    /**
     * Passed to the store together with a channel's itemId by the long-click menu, for
     * selectChannel and removeChannel.
     */
    public long listId;

    public ChannelAdapter(final RealmResults<Channel> channels, final Context context, final long listId) {
        // The true argument turns on auto-update, so the list refreshes itself when the underlying
        // Realm results change.
        super(channels, true);
        this.context = context;
        this.listId = listId;
    }

    /**
     * Only builds a path and creates nothing on disk. An empty or null name or suffix is dropped,
     * so name "News" with suffix ".tvc" gives "News.tvc" inside the java.io.tmpdir folder.
     */
    public File createCacheFile(String name, String suffix) {
        String tempFolder = System.getProperty("java.io.tmpdir");
        String fName = (TextUtils.isEmpty(name) ? "" : name) + (TextUtils.isEmpty(suffix) ? "" : suffix);
        return new File(tempFolder, fName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_channel, parent, false);
        return new ChannelViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        Picasso picasso = Picasso.get();
        final Channel channel = (Channel) getItem(position);

        viewHolder.name.setText(channel.getTitle());
        // The title fills both name views. Only the name view is hidden, and only in list mode.
        viewHolder.nameDetail.setText(channel.getTitle());
        viewHolder.description.setText(channel.getDetails());

        viewHolder.logo.setVisibility(View.VISIBLE);

        if (channel.isFavorite()) {
            //selected
            viewHolder.card.setBackgroundResource(R.drawable.custom_border_ch_sel);
        } else {
            // A card that is not a favorite is transparent in grid mode and gets the plain border
            // in list mode.
            if (MainActivity.viewMode == "GRID") {
                viewHolder.card.setBackgroundResource(android.R.color.transparent);
            } else {
                viewHolder.card.setBackgroundResource(R.drawable.custom_border_ch_cu);
            }
        }

        if (MainActivity.viewMode == "GRID") {
            viewHolder.name.setVisibility(View.VISIBLE);
            // Both modes fill the parent's height. Only the width changes: it fills the parent in
            // grid mode and wraps the content in list mode.
            viewHolder.gridLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            viewHolder.gridLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.gridLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            viewHolder.gridLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Setting the edited params back on the view makes it lay out again with the new size.
        viewHolder.gridLayout.setLayoutParams(viewHolder.gridLayout.getLayoutParams());

        try { // try to obtain thumbnail for YouTube links
            // Only channels with no localPath and "youtu" within the first 25 characters of sourcePath get a
            // derived thumbnail. A sourcePath shorter than 25 characters throws and lands in the empty
            // catch.
            if (TextUtils.isEmpty(channel.getLocalPath()) &&
                    channel.getSourcePath().substring(0, 25).contains("youtu")) {
                String sourcePath = channel.getSourcePath();
                String videoId;
                if (!sourcePath.contains("v=")) {
                    videoId = Uri.parse(sourcePath).getLastPathSegment();
                }
                else {
                    videoId = sourcePath.split("v=")[1];
                    int ampersandPosition = videoId.indexOf('&');
                    if(ampersandPosition != -1) {
                        videoId = videoId.substring(0, ampersandPosition);
                    }
                }
                // Storing the URL as localPath means later binds of this channel see a non-empty
                // localPath and skip this step.
                channel.setLocalPath("https://img.youtube.com/vi/" + videoId + "/default.jpg");
            }
        } catch (Exception e) {
        }

        // An empty localPath is passed as null rather than "".
        final RequestCreator requestCreator = picasso.load(TextUtils.isEmpty(channel.getLocalPath()) ? null : channel.getLocalPath());
        // The same logo shows while the image loads and if loading fails, including when the path
        // is null.
        requestCreator.placeholder(R.drawable.logo_ch);
        requestCreator.error(R.drawable.logo_ch);
        // fit() waits until the ImageView has been measured, then resizes the image to its bounds.
        // centerInside keeps the whole image visible.
        requestCreator.fit();
        requestCreator.centerInside();
        requestCreator.into(viewHolder.logo, null);

        // New listeners are made on every bind, so a recycled card always acts on the channel now
        // shown in it.
        viewHolder.card.setOnClickListener(new PlayClickListener(this, channel));
        viewHolder.card.setOnLongClickListener(new ChannelMenuListener(this, channel));
    }
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView name;
        public TextView nameDetail;
        public TextView description;
        public CardView card;
        public LinearLayout gridLayout;

        public ChannelViewHolder(final View view) {
            super(view);
            this.logo = (ImageView) view.findViewById(R.id.img_ch_logo);
            this.name = (TextView) view.findViewById(R.id.txt_ch_name);
            this.nameDetail = (TextView) view.findViewById(R.id.txt_ch_name_d);
            this.description = (TextView) view.findViewById(R.id.txt_ch_description);
            this.card = (CardView) view.findViewById(R.id.ch_obj);
            this.gridLayout = (LinearLayout) view.findViewById(R.id.ll_channel_grid);
        }
    }
}
