/*
 * Lets the user swipe a playlist row left to delete it. The swipe opens a confirmation dialog
 * whose OK and Cancel buttons are handled by PlaylistDeleteListener and PlaylistDismissListener.
 * While the row slides, a red background and a delete icon are painted in the space it uncovers.
 */
package app.playlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.R;


public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public PlaylistAdapter adapter;
    public Drawable deleteIcon;
    public final ColorDrawable background;
    public SwipeDeleteCallback(PlaylistAdapter playlistAdapter, Context context)
    {
        // No drag directions and only leftward swipes are enabled; onMove returning false also
        // refuses any reordering.
        super(0, ItemTouchHelper.LEFT);
        adapter = playlistAdapter;
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_sw);
        background = new ColorDrawable(Color.RED);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The position is read once the swipe completes, and the item and its id are captured here
        // for the delete listener.
        int position = viewHolder.getAdapterPosition();
        Playlist del = (Playlist)adapter.getItem(position);
        long id = del.getPlaylistId();

        // ask for confirmation before deleting
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("Warning!!!");
        String message = new StringBuilder("Are you sure you want to delete:\n").append(del.getName().toString()).toString();
        builder.setMessage(message);
        PlaylistDeleteListener deleteListener = new PlaylistDeleteListener(adapter, id, del);
        builder.setPositiveButton("OK", deleteListener);
        PlaylistDismissListener dismissListener = new PlaylistDismissListener(adapter);
        builder.setNegativeButton("Cancel", dismissListener);
        builder.show();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;

        // The same gap centres the icon vertically and insets it from the right edge. A 120 px row
        // with a 48 px icon gives 36, so the icon spans right-84 to right-36 and top+36 to top+84.
        int iconMarginVertical =
                (viewHolder.itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;

        int iconTop = itemView.getTop() +
                (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

        if (dX < 0) {
            int iconLeft = itemView.getRight() - iconMarginVertical -
                    deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMarginVertical;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The red area runs from the row's shifted right edge, extended 20 px under the row,
            // to its original right edge. With right 1080 and dX -300 it covers 760 to 1080. The
            // icon is drawn afterwards so it appears on top.
            background.setBounds(itemView.getRight() + ((int) dX) - 20,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
            background.draw(c);
            deleteIcon.draw(c);
        } else {
            // Zero bounds leave the shared background empty while the row is at rest or moving
            // right.
            background.setBounds(0, 0, 0, 0);
        }
    }
}
