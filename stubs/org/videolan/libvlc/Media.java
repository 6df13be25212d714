// Stand-in for LibVLC's Media (a native media engine, not rebuilt here): the address to play.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public final Uri uri;

    public Media(LibVLC libVlc, Uri uri) {
        this.uri = uri;
    }

    public void release() {
    }
}
