// Stand-in for LibVLC's VLCEvent (a native media engine, not rebuilt here).
package org.videolan.libvlc;

public class VLCEvent {
    public final int type;

    public VLCEvent(int type) {
        this.type = type;
    }
}
