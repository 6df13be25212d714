/*
 * A MediaController that, each time it is anchored, adds an image button showing the ic_live
 * drawable to its own frame, pinned to the top right corner. The button is kept in liveButton and
 * tagged "btnLiveTag" so it can be found by tag.
 */
package app.playlist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import au.com.dalrelix.freewhatsuptv.R;

public class LiveMediaController extends MediaController {

    public ImageButton liveButton;
    public Context context;

    public LiveMediaController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setAnchorView(View view) {
        // The superclass call rebuilds the controller's content, so the button is added after it.
        // The 20 margins are in pixels.
        super.setAnchorView(view);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.TOP | Gravity.RIGHT;
        frameParams.topMargin = 20;
        frameParams.rightMargin = 20;

        liveButton = new ImageButton(context);
        liveButton.setTag("btnLiveTag");
        liveButton.setImageResource(R.drawable.ic_live);
        // Colour 0 is fully transparent, leaving only the icon visible.
        liveButton.setBackgroundColor(0);

        addView(liveButton, frameParams);
    }

}
