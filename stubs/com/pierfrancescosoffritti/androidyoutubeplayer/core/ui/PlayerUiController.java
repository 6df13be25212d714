// Stand-in for android-youtube-player's PlayerUiController (a renderer, not rebuilt here).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.view.View;

public interface PlayerUiController {
    PlayerUiController addView(View view);
}
