package au.com.dalrelix.freewhatsuptv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.playlist.ChannelsFragment;
import app.playlist.PlaylistStore;
import app.playlist.PlaylistsFragment;
import app.playlist.SettingsFragment;
import app.playlist.YouTubeSearchFragment;
import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start: a bottom navigation over the Playlists, Channels, YouTube and Settings tabs.
 * Each tab's fragment is created once and kept.
 */
public class MainActivity extends AppCompatActivity {
    public static PlaylistStore playlistStore;
    public static BottomNavigationView navigationView;
    // The playlist opened on the Playlists tab: its id, its name, and whether one was clicked.
    public static long startTime = 0;
    public static String currentUrl = "";
    public static boolean ready = false;
    // Set to a non-empty value to scroll the playlists to the top once.
    public static String pendingScroll = "";
    // The Player's full-screen ads: one shows when the countdown is at 5 as a stream starts.
    public static InterstitialAd interstitialAd;
    public static InterstitialAd interstitialAdBackup;
    public static int adCountdown = 5;
    // How the Channels tab shows its list: "GRID" or "LIST".
    public static String viewMode = "GRID";
    public final Map<Integer, Fragment> fragments = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        playlistStore = new PlaylistStore(Realm.getDefaultInstance());
        interstitialAd = new InterstitialAd(this);
        interstitialAdBackup = new InterstitialAd(this);
        navigationView = findViewById(R.id.main_nav);
        navigationView.setOnNavigationItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        showTab(R.id.nav_playlists);
    }

    public void showTab(int itemId) {
        Fragment fragment = fragments.get(itemId);
        if (fragment == null) {
            if (itemId == R.id.nav_playlists) {
                fragment = new PlaylistsFragment();
            } else if (itemId == R.id.nav_channels) {
                fragment = new ChannelsFragment();
                fragment.setArguments(new Bundle());
            } else if (itemId == R.id.nav_youtube) {
                fragment = new YouTubeSearchFragment();
            } else {
                fragment = new SettingsFragment();
            }
            fragments.put(itemId, fragment);
        }
        if (itemId == R.id.nav_channels) {
            // The playlist opened on the Playlists tab, once per click.
            fragment.getArguments().putLong("PLIST_ID", startTime);
            fragment.getArguments().putString("PLIST_NAME", currentUrl);
            fragment.getArguments().putBoolean("PLIST_CLICKED", ready);
            ready = false;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
