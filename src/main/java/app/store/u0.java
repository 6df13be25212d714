package app.store;

import app.playlist.Channel;

import io.realm.RealmList;

import java.util.Date;

/**
 * Read side of a Playlist row, overridden by its proxy: m() name, t() logoUrl, r() description,
 * p() lockCode, e() channels, j() position, v() playlistId, f() type, g() selected, u()
 * createdDate.
 */
public interface u0 {
    String m();
    String t();
    String r();
    String p();
    RealmList<Channel> e();
    int j();
    long v();
    int f();
    boolean g();
    Date u();
}
