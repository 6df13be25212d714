// Stand-in for LibVLC (a native media engine, not rebuilt here): holds its options and nothing
// else.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.options = options;
    }

    public void release() {
    }
}
