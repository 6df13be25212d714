// Stand-in for LibVLC's IVLCVout (a native media engine, not rebuilt here).
package org.videolan.libvlc;

public interface IVLCVout {
    interface Callback {
        void onSurfacesCreated(IVLCVout vout);

        void onSurfacesDestroyed(IVLCVout vout);
    }
}
