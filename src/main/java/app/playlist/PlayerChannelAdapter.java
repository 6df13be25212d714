/*
 * Binds channel records from an auto-updating Realm result set to rows of the player's channel
 * list. Each bind shows the title, gives favourites an orange fade and, for YouTube sources
 * without a logo, stores a thumbnail address as the logo. It then loads the logo with Picasso and
 * attaches a ChannelClickListener carrying the channel and its position. ChannelClickListener
 * reads the adapter's playlist id and select listener on every tap.
 */
package app.playlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public class PlayerChannelAdapter extends RealmRecyclerViewAdapter
{

    public long playlistId = 0;
    /**
     * Must hold a Player.ChannelSelectHandler by the time a row is tapped, because
     * ChannelClickListener casts it.
     */
    public ChannelSelectListener selectListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Picasso picasso = Picasso.get();
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        Channel channel = (Channel) getItem(position);

        channelViewHolder.nameText.setText(channel.getTitle());

        channelViewHolder.logo.setVisibility(View.VISIBLE);

        // The background is set in both branches because rows are recycled; without the null
        // reset, a non-favourite could keep a previous favourite's gradient. The gradient fades
        // from opaque orange on the left to transparent on the right and replaces the flat colour
        // set just before it.
        if (channel.isFavorite())
        {
            channelViewHolder.card.setBackgroundColor(Color.parseColor("#FF9800"));
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0xFFFF9800,0});
            gd.setCornerRadius(0f);
            channelViewHolder.card.setBackground(gd);
        } else
            {
            channelViewHolder.card.setBackground(null);
            }

        try {
            // Runs only when the channel has no logo path. A source path under 25 characters makes
            // substring throw, and so does a path ending in "v=", because split drops the empty
            // tail. The empty catch then leaves the logo path empty. For example, "v=abc&t=10"
            // yields the id "abc" and a thumbnail path containing "/vi/abc/".
            if (TextUtils.isEmpty(channel.getLocalPath()) && channel.getSourcePath().substring(0, 25).contains("youtu")) {
                String vidId = ""; String vUrl = channel.getSourcePath();

                if (!vUrl.contains("v=")) {
                    Uri vUri = Uri.parse(vUrl);
                    vidId = vUri.getLastPathSegment();
                } else {
                    vidId = vUrl.split("v=")[1];
                    int ampersandPosition = vidId.indexOf('&');
                    if (ampersandPosition != -1) {
                        vidId = vidId.substring(0, ampersandPosition);
                    }
                }
                // Storing the thumbnail in the channel means later binds skip this step, and
                // ChannelClickListener loads the same path.
                channel.setLocalPath("https://img.youtube.com/vi/" + vidId + "/default.jpg");
            }
        } catch (Exception e) {}

        RequestCreator dir = picasso.load(
                TextUtils.isEmpty(channel.getLocalPath()) ? null : channel.getLocalPath());
        dir.placeholder(R.drawable.logo_ch);
        dir.error(R.drawable.logo_ch);
        dir.fit();
        dir.centerInside();
        dir.into(channelViewHolder.logo, null);

        channelViewHolder.card.setOnClickListener(
                new ChannelClickListener(PlayerChannelAdapter.this, channel, position)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_channel_player, parent, false);
        return new ChannelViewHolder(v);
    }

    public PlayerChannelAdapter(RealmResults<Channel> collection, Context context, long playlistId) {
        // true turns on auto-update, so the adapter follows changes to the Realm results.
        super(collection, true);
        this.playlistId = playlistId;
    }

    public interface ChannelSelectListener {
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public ImageView logo;
        public TextView nameText;
        public CardView card;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.logo = itemView.findViewById(R.id.img_ch_logo);
            this.nameText = itemView.findViewById(R.id.txt_ch_name);
            this.card = itemView.findViewById(R.id.ch_obj_player);
        }

    }

}
