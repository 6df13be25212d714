/*
 * Plays one channel full screen. The channel arrives through intent extras, and the stream path
 * decides whether a LibVLC player or an embedded YouTube view handles it. onCreate reads the
 * extras, wires the title-bar buttons, the channel drawer, the interstitial listeners and the VLC
 * event listener, then hands off to playYouTube or playStream. playStream works out the final URL,
 * sometimes by decrypting the path and fetching a playlist, before VLC plays it. VLC events then
 * drive the status line, the track buttons and the ad countdown kept in MainActivity. The shared
 * flags mediaStopped, resumeAfterStop, playing and backPressed coordinate auto-restart on Stopped,
 * resuming after onStop and the toast in onDestroy.
 */
package au.com.dalrelix.freewhatsuptv;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;
import com.google.android.material.navigation.NavigationView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;

import app.playlist.PlayerChannelAdapter;
import app.playlist.LiveMediaController;
import app.playlist.Channel;

import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Writer;
import java.nio.channels.Channels;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * The activity owns both players at once and toggles the visibility of videoLayout and
 * youTubePlayerView to show one of them. It registers as an IVLCVout.Callback, but both surface
 * callbacks are empty, so playback does not depend on surface events.
 */
public class Player extends AppCompatActivity
        implements IVLCVout.Callback
{
    /**
     * Set by playYouTube to the extracted video id. It becomes "111" when extraction yields an
     * empty string. Being static, it keeps its value after this activity instance is gone.
     */
    public static String currentVideoId = "";
    /**
     * Filled by loadTracks and reset to null at the start of every playStream. The language and
     * subtitle buttons read these arrays, and their menus fail silently inside a catch while the
     * arrays are still null.
     */
    public org.videolan.libvlc.MediaPlayer.TrackDescription[] audioTracks;
    public org.videolan.libvlc.MediaPlayer.TrackDescription[] subTracks;
    /**
     * LibVLC reads these options once, when onCreate constructs libVlc.
     */
    public ArrayList<String> vlcOptions = new ArrayList<String>();
    public VLCVideoLayout videoLayout = null;
    public LibVLC libVlc = null;
    /**
     * Holds exactly one of "Full Screen", "Best Fit", "16:9", "4:3" or "Crop". The screen menu
     * checks the matching item and compares clicked titles against these same literal strings, so
     * a new mode must use identical text in both places.
     */
    public String scaleMode;
    public MediaPlayer mediaPlayer = null;
    /**
     * playStream sets this to true. The Playing handler clears it only after it actually shows an
     * interstitial, which limits ad handling to one show per playStream call.
     */
    public boolean canRetry = true;
    public Long playlistId;
    public String channelTitle,group,logoPath,streamPath,details,streamUrl;
    /**
     * selectedChannelIndex is the row the channel list scrolls to. audioTrackId and subTrackId
     * hold the last VLC track ids chosen, either from ESSelected events or from the
     * default-language match. An id of 0 is treated as "nothing to mark" when the popup menus set
     * their check marks.
     */
    public int selectedChannelIndex,audioTrackId,subTrackId;
    public ImageButton backButton,ytBackButton,pipButton,ytPipButton,castButton,ytCastButton,shareButton,subButton,langButton,screenButton,navListButton,ytNavListButton,ytShareButton;
    public ImageView logoImage,videoImage,ytLogoImage;
    public TextView channelNameText,statusText,ytChannelNameText;
    public ProgressBar statusProgress;
    public LinearLayout titleLayout,ytTitleLayout;
    public NavigationView groupNav;
    public RecyclerView channelList;
    public RealmResults<Channel> channels;
    public PlayerChannelAdapter channelAdapter;
    /**
     * Both start as false in onCreate. The VLC Stopped event sets playing to true, the YouTube
     * back button clears it and onBackPressed sets backPressed. onDestroy shows its toast only
     * when both are true.
     */
    public Boolean playing,backPressed;
    /**
     * While mediaStopped is false, a VLC Stopped event replays streamUrl. The error handler,
     * onStop and playYouTube set it to true to suppress that replay, and playStream clears it
     * again. onStop sets resumeAfterStop when VLC video was on screen, so that onResume can
     * reattach and play.
     */
    public boolean mediaStopped,resumeAfterStop;
    public YouTubePlayerView youTubePlayerView;
    public YouTubePlayer ytPlayerInstance;
    public PlayerUiController ytUiController;
    /**
     * The last Media built by playStream. It is released right after being handed to the player,
     * and the ESAdded handler only checks that it is non-null before loading tracks.
     */
    public Media media;
    public AlertDialog errorDialog;
    public LiveMediaController mediaController;
    public AdView adView;

    /**
     * Copies VLC's current audio and subtitle track lists into the player's fields. The ESAdded
     * handler calls it whenever an audio or subtitle stream appears, and the button and menu code
     * reads these lists afterwards.
     */
    public static void loadTracks(Player player)
    {
        player.audioTracks = player.mediaPlayer.getAudioTracks();
        player.subTracks = player.mediaPlayer.getSpuTracks();
        player.mediaPlayer.getVideoTracks();
    }

    /**
     * Refreshes the track controls after the SeekableChanged and Vout events, and does nothing
     * while mediaController is null. The subtitle and language buttons appear only for non-empty
     * track arrays. Before the language button is shown, the method tries to select an audio track
     * whose name carries the device's display language in brackets. Finally it shows or hides the
     * live marker button inside the controller.
     */
    public static void updateTrackButtons(Player player)
    {
        if (player.mediaController != null)
        {
            if (player.subTracks == null || player.subTracks.length <= 0) {
                player.subButton.setVisibility(View.GONE);
            } else {
                player.subButton.setVisibility(View.VISIBLE);
            }
            if (player.audioTracks == null || player.audioTracks.length <= 0) {
                player.langButton.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < player.audioTracks.length; i++)
                {
                    try
                    {
                        // The track name is matched on the text between "[" and "]". For "Track 2
                        // [English]" the extracted text is "English", and it wins if the device's
                        // display language is also "English". A name without brackets makes
                        // substring(0, -1) throw, and the empty catch skips that track. The first
                        // match ends the search.
                        if (player.audioTracks[i].name.substring(player.audioTracks[i].name.indexOf("[") + 1, player.audioTracks[i].name.indexOf("]")).equals(Locale.getDefault().getDisplayLanguage()))
                        {
                            player.audioTrackId = player.audioTracks[i].id;
                            player.mediaPlayer.setAudioTrack(player.audioTracks[i].id);
                            break;
                        }
                    }
                    catch (Exception e) { }
                }
                player.langButton.setVisibility(View.VISIBLE);
            }

            // Walks the controller's direct children looking for an ImageButton tagged
            // "btnLiveTag". It is shown when the player reports a length of 0 or less, meaning no
            // known duration, and hidden for media with a positive length.
            int itemCount = player.mediaController.getChildCount();
            for (int i = 0; i < itemCount; i++)
            {
                View v = player.mediaController.getChildAt(i);
                if (v instanceof ImageButton)
                {
                    ImageButton btn = (ImageButton) v;
                    if (btn.getTag() == "btnLiveTag") {
                        if (player.playerControl.getDuration() <= 0) {
                            btn.setVisibility(View.VISIBLE);
                        } else {
                            btn.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records that the user left through back so that onDestroy can decide whether to show its
     * expiry toast. The back buttons and the error paths also come through here.
     */
    @Override
    public void onBackPressed()
    {
        backPressed = true;
        super.onBackPressed();
    }

    /**
     * Builds the whole screen in one pass. It reads the channel extras, creates LibVLC and its
     * MediaPlayer, and moves the YouTube title bar into the YouTube overlay. It then wires every
     * button, fills the channel drawer, installs the controller and the VLC event listener, and
     * configures the YouTube view. Only at the end does it choose a playback path. Everything the
     * listeners touch (mediaPlayer, adView, statusText, errorDialog) must exist before a VLC event
     * can arrive, which is why playback starts last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playing = backPressed = false;
        Intent intent = getIntent();
        // Without extras there is no channel to play. System.exit ends the process, so the
        // getExtras() calls further down never run on a null bundle.
        if (intent.getExtras() == null)
        {
            finish();
            System.exit(0);
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {@Override public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        adView = findViewById(R.id.adViewPlayerCenter);
        // The centre banner stays hidden until the Paused event loads and shows it. Every other
        // status event hides it again.
        adView.setVisibility(View.GONE);
        // The primary and backup interstitials share the same logic. VLC is muted while an ad is
        // open, the volume returns to 100 when the ad closes, and a fresh ad is requested right
        // away so the next show finds one loaded.
        MainActivity.interstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                mediaPlayer.setVolume(100);
                MainActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdOpened()
            {
                mediaPlayer.setVolume(0);
            }

            @Override public void onAdFailedToLoad(int i) {}

            @Override public void onAdLeftApplication() {}

            @Override public void onAdLoaded() {}

            @Override public void onAdClicked() {}
        });
        MainActivity.interstitialAdBackup.setAdListener(new AdListener() {

            public void onAdClosed() {
                mediaPlayer.setVolume(100);
                MainActivity.interstitialAdBackup.loadAd(new AdRequest.Builder().build());
            }

            public void onAdOpened()
            {
                mediaPlayer.setVolume(0);
            }

            @Override public void onAdFailedToLoad(int i) {}

            @Override public void onAdLeftApplication() {}

            @Override public void onAdLoaded() {}

            @Override public void onAdClicked() {}
        });

        final Picasso picasso = Picasso.get();
        resumeAfterStop = false;
        // These extra keys must match the ones set by the activity that launches the player. A
        // missing string extra stays null and is later concatenated as "null" into the share file.
        playlistId = intent.getExtras().getLong("m_PlistID");
        channelTitle = intent.getExtras().getString("m_Title");
        group = intent.getExtras().getString("m_Group");
        logoPath = intent.getExtras().getString("m_LPath");
        streamPath = intent.getExtras().getString("m_SPath");
        details = intent.getExtras().getString("m_Details");
        titleLayout = findViewById(R.id.ll_title);
        ytTitleLayout = findViewById(R.id.ll_title_yt);
        backButton = findViewById(R.id.btn_back);
        ytBackButton = findViewById(R.id.btn_back_yt);
        pipButton = findViewById(R.id.btn_pip);
        ytPipButton = findViewById(R.id.btn_pip_yt);
        castButton = findViewById(R.id.btn_cast);
        ytCastButton = findViewById(R.id.btn_cast_yt);
        shareButton = findViewById(R.id.btn_share);
        ytShareButton = findViewById(R.id.btn_share_yt);
        langButton = findViewById(R.id.btn_player_lang);
        subButton = findViewById(R.id.btn_player_sub);
        screenButton = findViewById(R.id.btn_player_screen);
        navListButton = findViewById(R.id.btn_nav_list);
        ytNavListButton = findViewById(R.id.btn_nav_list_yt);
        logoImage = findViewById(R.id.img_logo);
        ytLogoImage = findViewById(R.id.img_logo_yt);
        channelNameText = findViewById(R.id.txt_ch_name);
        ytChannelNameText = findViewById(R.id.txt_ch_name_yt);
        videoImage = findViewById(R.id.img_video);
        statusText = findViewById(R.id.txt_status);
        statusProgress = findViewById(R.id.pb_status);
        groupNav = findViewById(R.id.nav_group_player);
        // The drawer background fades from opaque black on the left edge to fully transparent on
        // the right.
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xff000000, 0x00000000});
        d.setCornerRadius(0f);
        groupNav.setBackground(d);
        vlcOptions.add("-vvv");
        vlcOptions.add(":avcodec-hw=2");
        // libVlc and mediaPlayer are created once per activity, and onDestroy releases them in
        // reverse order.
        libVlc = new LibVLC(this, vlcOptions);
        mediaPlayer = new MediaPlayer(libVlc);
        videoLayout = findViewById(R.id.video_layout);
        videoLayout.setKeepScreenOn(true);
        // The initial mode matches playStream, which always sets FLAG_FULLSCREEN before it calls
        // play.
        scaleMode = "Full Screen";
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        ytUiController = youTubePlayerView.getPlayerUiController();
        // A view can have only one parent, so the title bar is detached from its layout parent
        // before being added to the YouTube overlay. Without removeView, addView would throw
        // IllegalStateException.
        if (ytTitleLayout.getParent() != null)
            ((ViewGroup) ytTitleLayout.getParent()).removeView(ytTitleLayout);
        ytUiController.addView(ytTitleLayout);
        // The very large minimum width stretches the title bar across the full width of the
        // YouTube overlay.
        ytTitleLayout.setMinimumWidth(10000);
        // An empty logo path becomes null, because Picasso rejects an empty path string while null
        // just shows the placeholder. Each ImageView gets its own request, and logo_ch serves as
        // both placeholder and error image.
        RequestCreator tr = picasso.load(TextUtils.isEmpty(logoPath) ? null : logoPath);
        tr.placeholder(au.com.dalrelix.freewhatsuptv.R.drawable.logo_ch);
        tr.error(au.com.dalrelix.freewhatsuptv.R.drawable.logo_ch);
        tr.fit();
        tr.centerInside();
        tr.into(logoImage, null);
        RequestCreator tryt = picasso.load(TextUtils.isEmpty(logoPath) ? null : logoPath);
        tryt.placeholder(au.com.dalrelix.freewhatsuptv.R.drawable.logo_ch);
        tryt.error(au.com.dalrelix.freewhatsuptv.R.drawable.logo_ch);
        tryt.fit();
        tryt.centerInside();
        tryt.into(ytLogoImage, null);
        // videoImage shows the logo over the video area while a stream opens. The Vout event hides
        // it once VLC has video output.
        RequestCreator iv = picasso.load(TextUtils.isEmpty(logoPath) ? null : logoPath);
        iv.placeholder(au.com.dalrelix.freewhatsuptv.R.drawable.logo_ch);
        iv.error(au.com.dalrelix.freewhatsuptv.R.drawable.logo_ch);
        iv.fit();
        iv.centerInside();
        iv.into(videoImage, null);
        channelNameText.setText(channelTitle);
        ytChannelNameText.setText(channelTitle);
        // Picture-in-picture needs API 26, the version checked here. Below it both PiP buttons are
        // removed from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            pipButton.setVisibility(View.VISIBLE);
            ytPipButton.setVisibility(View.VISIBLE);
            pipButton.setOnClickListener(
                    new View.OnClickListener() {public void onClick(View v) {enterPictureInPictureMode();}}
            );
            ytPipButton.setOnClickListener(
                    new View.OnClickListener() {public void onClick(View v) {enterPictureInPictureMode();}}
            );
        }
        else
        {
            pipButton.setVisibility(View.GONE);
            ytPipButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(
                new View.OnClickListener() {public void onClick(View v) {onBackPressed();}}
        );
        // Clearing playing before leaving keeps onDestroy from showing its expiry toast when the
        // user quits YouTube playback.
        ytBackButton.setOnClickListener(
                new View.OnClickListener() {public void onClick(View v) {playing = false;onBackPressed();}}
        );

        castButton.setOnClickListener(
                new View.OnClickListener() {public void onClick(View v) {
                    Toast.makeText(Player.this, "\uD83D\uDD12 Only available in Full version\nand supported media types", Toast.LENGTH_LONG).show();
                }}
        );
        ytCastButton.setOnClickListener(
                new View.OnClickListener() {public void onClick(View v) {
                    Toast.makeText(Player.this, "\uD83D\uDD12 Only available in Full version\nand supported media types", Toast.LENGTH_LONG).show();
                }}
        );
        // Shares the channel as a small text file. The cache directory is emptied first. The
        // content is the title, group, logo, stream and details, one per line with the prefixes
        // N., G., L., S. and D., placed between the #EXTTVC and #EXTE marker lines. Any exception
        // while writing or sharing shows a short error toast.
        shareButton.setOnClickListener(
                new View.OnClickListener() {public void onClick(View v) {
                    if (getCacheDir().isDirectory()) {
                        for (File f : getCacheDir().listFiles()) {
                            if (f != null) {
                                f.delete();
                            }
                        }
                    }
                    String shareData = "#EXTTVC" + "\n" +
                            "N." + channelTitle + "\n" +
                            "G." + group + "\n" +
                            "L." + logoPath + "\n" +
                            "S." + streamPath + "\n" +
                            "D." + details + "\n" +
                            "#EXTE";
                    try {
                        // Characters that are not allowed in file names (\ / : * ? " < > |) are
                        // removed, so a title like "News: 24/7" becomes the file "News 247.tvc".
                        File f = buildTempFile(channelTitle.replaceAll("[\\\\/:*?\"<>|]", ""), ".tvc");
                        Writer output = Channels.newWriter(new FileOutputStream(f.getAbsoluteFile()).getChannel(), "UTF-8");
                        output.append(shareData);
                        output.close();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("application/tvc");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, channelTitle + ".tvc");
                        // FileProvider turns the file into a content URI for the receiving app.
                        // The authority string resource must match the provider declared in the
                        // manifest, or getUriForFile throws and the catch shows the error toast.
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Player.this, getString(R.string.file_provider_authority), f));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Watch this through WhatsUp TV app:\nhttps://play.google.com/store/apps/details?id=au.com.dalrelix.freewhatsuptv\n\nhttps://itunes.apple.com/app/idAPP_STORE_ID\n\n");
                        startActivity(Intent.createChooser(sharingIntent,"Share " + channelTitle.replaceAll("[\\\\/:*?\"<>|]", "") + ".tvc via:"));
                    } catch (Exception e) {
                        Toast.makeText(Player.this, "ERROR 10C!!!", Toast.LENGTH_SHORT).show();
                    }
                }}
        );
        // Performs the same share as shareButton, for the copy of the title bar shown inside the
        // YouTube overlay.
        ytShareButton.setOnClickListener(
                new View.OnClickListener() {public void onClick(View v) {
                    if (getCacheDir().isDirectory()) {
                        for (File f : getCacheDir().listFiles()) {
                            if (f != null) {
                                f.delete();
                            }
                        }
                    }
                    String shareData = "#EXTTVC" + "\n" +
                            "N." + channelTitle + "\n" +
                            "G." + group + "\n" +
                            "L." + logoPath + "\n" +
                            "S." + streamPath + "\n" +
                            "D." + details + "\n" +
                            "#EXTE";
                    try {
                        File f = buildTempFile(channelTitle.replaceAll("[\\\\/:*?\"<>|]", ""), ".tvc");
                        Writer output = Channels.newWriter(new FileOutputStream(f.getAbsoluteFile()).getChannel(), "UTF-8");
                        output.append(shareData);
                        output.close();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("application/tvc");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, channelTitle + ".tvc");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Player.this, getString(R.string.file_provider_authority), f));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Watch this through WhatsUp TV app:\nhttps://play.google.com/store/apps/details?id=au.com.dalrelix.freewhatsuptv\n\nhttps://itunes.apple.com/app/idAPP_STORE_ID\n\n");
                        startActivity(Intent.createChooser(sharingIntent,"Share " + channelTitle.replaceAll("[\\\\/:*?\"<>|]", "") + ".tvc via:"));
                    } catch (Exception e) {
                        Toast.makeText(Player.this, "ERROR 10C!!!", Toast.LENGTH_SHORT).show();
                    }
                }}
        );
        // Hidden until updateTrackButtons finds at least one audio track.
        langButton.setVisibility(View.GONE);
        langButton.setOnClickListener(
                new View.OnClickListener() {public void onClick(View v) {
                    try {
                        // The menu resource is inflated only to create the popup and is then
                        // cleared. Items are added at runtime with ids i + 1. With a single track
                        // nothing is added, so the popup shows empty. A null audioTracks throws
                        // here and the outer catch swallows it.
                        final PopupMenu popupMenu = new PopupMenu(Player.this, v);
                        popupMenu.getMenuInflater().inflate(au.com.dalrelix.freewhatsuptv.R.menu.menu_lang, popupMenu.getMenu());
                        popupMenu.getMenu().clear();
                        if (audioTracks.length > 1) {
                            for (int i = 0; i < audioTracks.length; i++) {
                                MenuItem menuItem = popupMenu.getMenu().add(au.com.dalrelix.freewhatsuptv.R.id.topItem, i + 1, 0, audioTracks[i].name);
                                menuItem.setCheckable(true);
                                if (audioTrackId != 0 && audioTracks[i].id == audioTrackId) {
                                    menuItem.setChecked(true);
                                }
                            }
                        }
                        PopupMenu.OnMenuItemClickListener itemListener = new PopupMenu.OnMenuItemClickListener() {@Override
                        public boolean onMenuItemClick(MenuItem item)
                        {
                            try
                            {
                                // Every item is unchecked first, so only the clicked one ends up
                                // checked. The track is found by comparing its name with the item
                                // title. If two tracks share a name, the first one is selected.
                                for (int ind = 0; ind < popupMenu.getMenu().size(); ind++) {
                                    popupMenu.getMenu().getItem(ind).setChecked(false);
                                }
                            }
                            catch (Exception e) { }
                            for (int i = 0; i < audioTracks.length; i++) {
                                if (TextUtils.equals(audioTracks[i].name,item.toString())) {
                                    int selectedTrackId = i;
                                    mediaPlayer.setAudioTrack(audioTracks[selectedTrackId].id);
                                    item.setChecked(true);
                                    break;
                                }
                            }
                            return true;
                        }};
                        popupMenu.setOnMenuItemClickListener(itemListener);
                        popupMenu.show();
                    }
                    catch (Exception e) { }

                }}
        );
        // Works like the language button, except that it lists subTracks, marks subTrackId and
        // switches the subtitle track through setSpuTrack.
        subButton.setVisibility(View.GONE);
        subButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            try
            {
                final PopupMenu popupMenu = new PopupMenu(Player.this, v);
                popupMenu.getMenuInflater().inflate(au.com.dalrelix.freewhatsuptv.R.menu.menu_lang, popupMenu.getMenu());
                popupMenu.getMenu().clear();
                if (subTracks.length > 1) {
                    for (int i = 0; i < subTracks.length; i++) {
                        MenuItem menuItem = popupMenu.getMenu().add(au.com.dalrelix.freewhatsuptv.R.id.topItem, i + 1, 0, subTracks[i].name);
                        menuItem.setCheckable(true);
                        if (subTrackId != 0 && subTracks[i].id == subTrackId) {
                            menuItem.setChecked(true);
                        }
                    }
                }
                PopupMenu.OnMenuItemClickListener itemListener = new PopupMenu.OnMenuItemClickListener() {@Override public boolean onMenuItemClick(MenuItem item_group_player) {
                    try
                    {
                        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
                            popupMenu.getMenu().getItem(i).setChecked(false);
                        }
                    }
                    catch (Exception e) { }
                    for (int i = 0; i < subTracks.length; i++) {
                        if (TextUtils.equals(subTracks[i].name,item_group_player.toString())) {
                            int selectedTrackId = i;
                            mediaPlayer.setSpuTrack(subTracks[selectedTrackId].id);
                            item_group_player.setChecked(true);
                            break;
                        }
                    }
                    return true;
                }
                };
                popupMenu.setOnMenuItemClickListener(itemListener);
                popupMenu.show();
            }
            catch (Exception e) { }

        }}
        );
        screenButton.setOnClickListener(
                new View.OnClickListener() {public void onClick(View v) {
                    // The menu is rebuilt on every click so the check mark follows the current
                    // scaleMode. The listener compares item titles, not ids, so the duplicated id
                    // 1 has no effect on which mode is chosen.
                    final PopupMenu popupMenu = new PopupMenu(Player.this, v);
                    popupMenu.getMenuInflater().inflate(au.com.dalrelix.freewhatsuptv.R.menu.menu_lang, popupMenu.getMenu());
                    popupMenu.getMenu().clear();
                    MenuItem menuItem = popupMenu.getMenu().add(au.com.dalrelix.freewhatsuptv.R.id.topItem, 1, 0, "Full Screen");
                    menuItem.setCheckable(true);
                    if (scaleMode.equals("Full Screen")) {
                        menuItem.setChecked(true);
                    }
                    menuItem = popupMenu.getMenu().add(au.com.dalrelix.freewhatsuptv.R.id.topItem, 1, 0, "Best Fit");
                    menuItem.setCheckable(true);
                    if (scaleMode.equals("Best Fit")) {
                        menuItem.setChecked(true);
                    }
                    menuItem = popupMenu.getMenu().add(au.com.dalrelix.freewhatsuptv.R.id.topItem, 2, 0, "16:9");
                    menuItem.setCheckable(true);
                    if (scaleMode.equals("16:9")) {
                        menuItem.setChecked(true);
                    }
                    menuItem = popupMenu.getMenu().add(au.com.dalrelix.freewhatsuptv.R.id.topItem, 3, 0, "4:3");
                    menuItem.setCheckable(true);
                    if (scaleMode.equals("4:3")) {
                        menuItem.setChecked(true);
                    }
                    menuItem = popupMenu.getMenu().add(au.com.dalrelix.freewhatsuptv.R.id.topItem, 4, 0, "Crop");
                    menuItem.setCheckable(true);
                    if (scaleMode.equals("Crop")) {
                        menuItem.setChecked(true);
                    }
                    PopupMenu.OnMenuItemClickListener itemListener = new PopupMenu.OnMenuItemClickListener() {@Override public boolean onMenuItemClick(MenuItem item_group_player) {
                        // "Full Screen" and "Best Fit" use the same VLC scale and differ only in
                        // the window's FLAG_FULLSCREEN. The other modes clear that flag as well.
                        // "Crop" maps to SURFACE_FIT_SCREEN, and the two ratio modes force 16:9 or
                        // 4:3.
                        if (item_group_player.toString().equals("Full Screen")) {
                            mediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            scaleMode = "Full Screen";
                            item_group_player.setChecked(true);
                        }
                        if (item_group_player.toString().equals("Best Fit")) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            mediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                            scaleMode = "Best Fit";
                            item_group_player.setChecked(true);
                        }
                        if (item_group_player.toString().equals("16:9")) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            mediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_16_9);
                            scaleMode = "16:9";
                            item_group_player.setChecked(true);
                        }
                        if (item_group_player.toString().equals("4:3")) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            mediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_4_3);
                            scaleMode = "4:3";
                            item_group_player.setChecked(true);
                        }
                        if (item_group_player.toString().equals("Crop")) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            mediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FIT_SCREEN);
                            scaleMode = "Crop";
                            item_group_player.setChecked(true);
                        }
                        return true;
                    }
                    };
                    popupMenu.setOnMenuItemClickListener(itemListener);
                    popupMenu.show();
                }}
        );
        // Opening the drawer also hides the playback controller, so the two don't overlap. Closing
        // it leaves the controller as it was.
        navListButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            if (groupNav.getVisibility() == View.VISIBLE) {
                groupNav.setVisibility(View.GONE);
            } else {
                groupNav.setVisibility(View.VISIBLE);
                mediaController.hide();
            }

        }}
        );
        // The YouTube overlay has no LiveMediaController, so this button only toggles the drawer.
        ytNavListButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            groupNav.setVisibility(groupNav.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }}
        );
        channelList = findViewById(R.id.rvChannels_player);
        channelList.setHasFixedSize(false);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the divider decoration below uses the
        // same vertical value.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        channelList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(this, 1);
        Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider_player);
        // A missing divider drawable is treated as a fatal setup error rather than leaving the
        // list without dividers.
        if (verticalDivider == null)
        {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        verticalDecoration.setDrawable(verticalDivider);
        channelList.addItemDecoration(verticalDecoration);
        // Loads every channel of the current playlist from the store. The adapter and the
        // favourite scan below both work on this result.
        channels = MainActivity.playlistStore.getChannels(playlistId).where().findAll();
        channelAdapter = new PlayerChannelAdapter(channels, this, playlistId);
        channelList.setAdapter(channelAdapter);
        channelAdapter.selectListener = new ChannelSelectHandler(this, picasso);
        selectedChannelIndex = 0;
        // Scrolls to the first favourite. If the favourites sit at positions 3 and 7 the list
        // scrolls to 3, and with none it stays at 0.
        for (int i = 0; i < channels.size(); i++)
        {
            if (channels.get(i).isFavorite())
            {
                selectedChannelIndex = i;
                break;
            }
        }
        try
        {
            channelList.getLayoutManager().scrollToPosition(selectedChannelIndex);
        }
        catch (Exception e)
        {
            channelList.getLayoutManager().scrollToPosition(0);
        }

        // The controller subclass ties the title bar to the controller's visibility, so every show
        // or hide path, including a timed auto-hide, also shows or hides the title.
        mediaController = new LiveMediaController(this)
        {
            @Override
            public void hide()
            {
                titleLayout.setVisibility(View.GONE);
                super.hide();
            }

            @Override
            public void show()
            {
                titleLayout.setVisibility(View.VISIBLE);
                titleLayout.bringToFront();
                super.show();
            }
        };
        // playerControl translates the controller's millisecond-based calls into VLC's fractional
        // positions.
        mediaController.setMediaPlayer(playerControl);
        mediaController.setAnchorView(videoLayout);
        // VLC renders into videoLayout from here on. onStop detaches the views and onResume
        // attaches them again before playing.
        mediaPlayer.attachViews(videoLayout, null, true, false);
        // A tap on the video toggles the controller, which shows for 5000 ms at a time. Any tap
        // also closes an open drawer.
        videoLayout.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            if (mediaController.isShowing()) {
                mediaController.hide();
                titleLayout.setVisibility(View.GONE);
            } else {
                try {
                    if (mediaController != null) {
                        mediaController.show(5000);
                        titleLayout.setVisibility(View.VISIBLE);
                        titleLayout.bringToFront();
                    }
                } catch (Exception e) {
                }
            }
            if (groupNav.getVisibility() == View.VISIBLE) {
                groupNav.setVisibility(View.GONE);
            }
        }}
        );
        // All on-screen playback feedback comes from this listener. It drives the status text and
        // spinner, the banner, the interstitial countdown, auto-restart after a stop, closing at
        // the end of the stream, and the track buttons.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {@Override public void onEvent(VLCEvent event) {
            switch (((MediaPlayer.Event) event).type)
            {
                case MediaPlayer.Event.Opening:
                    videoImage.setVisibility(View.VISIBLE);
                    statusText.setText("Opening…");
                    statusProgress.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.Event.Buffering:
                    statusText.setVisibility(View.VISIBLE);
                    statusProgress.setVisibility(View.VISIBLE);
                    // The buffering percentage is rounded to a whole number, so 42.7 shows as
                    // "Buffering…43%". The status hides only when buffering reaches exactly 100.
                    statusText.setText("Buffering…" + String.format("%.0f%%", ((MediaPlayer.Event) event).getBuffering()));
                    if (((MediaPlayer.Event) event).getBuffering() == 100)
                    {
                        statusText.setVisibility(View.GONE);
                        statusProgress.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    }
                    break;
                case MediaPlayer.Event.Playing:
                    // The ad countdown runs per Playing event while canRetry is true. At 5, an
                    // interstitial is shown if either slot has one loaded, and the count drops to
                    // 4. The count then falls to 3, 2, 1 and 0, and 0 resets it to 5. If no ad is
                    // loaded at 5, the early break leaves the count at 5 so the next Playing event
                    // tries again.
                    if (canRetry)
                    {
                        if (MainActivity.adCountdown == 5) {
                            if (MainActivity.interstitialAd.isLoaded()) {
                                MainActivity.interstitialAd.show();
                            } else if (MainActivity.interstitialAdBackup.isLoaded()) {
                                MainActivity.interstitialAdBackup.show();
                            } else {
                                statusText.setText("");
                                statusText.setVisibility(View.GONE);
                                statusProgress.setVisibility(View.GONE);
                                adView.setVisibility(View.GONE);
                                break;
                            }
                            canRetry = false;
                            MainActivity.adCountdown -= 1;
                            statusText.setText("");
                        } else {
                            MainActivity.adCountdown -= 1;
                            if (MainActivity.adCountdown == 0) {
                                MainActivity.adCountdown = 5;
                            }
                            statusText.setText("");
                        }
                    }
                    else
                    {
                        statusText.setText("");
                    }
                    statusText.setVisibility(View.GONE);
                    statusProgress.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    break;
                // While paused, a fresh banner request is loaded and the banner shown. Playing,
                // PositionChanged and full buffering hide it again.
                case MediaPlayer.Event.Paused:
                    statusText.setText("Paused");
                    statusText.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    adView.setVisibility(View.VISIBLE);
                    break;
                // Unless mediaStopped is set, a stop rebuilds the Media from streamUrl and plays
                // again, which restarts a dropped stream automatically. Setting playing here is
                // what lets onDestroy show the expiry toast if the user then backs out.
                case MediaPlayer.Event.Stopped:
                {
                    playing = true;
                    if (mediaStopped == false) {
                        Media media = new Media(libVlc, Uri.parse(streamUrl));
                        mediaPlayer.setMedia(media);
                        media.release();
                        mediaPlayer.play();
                    }
                    break;
                }
                // The end of a stream closes the player.
                case MediaPlayer.Event.EndReached:
                    try
                    {
                        onBackPressed();
                    }
                    catch (Exception e)
                    {
                        onBackPressed();
                    }
                    break;
                // With no network the blocking dialog is shown, and its Ok button closes the
                // player. Otherwise the failure message is shown and playback is stopped with
                // mediaStopped set first. Without that flag, the Stopped handler would reload the
                // failing URL again and again.
                case MediaPlayer.Event.EncounteredError:
                    if (!isNetworkAvailable())
                    {
                        errorDialog.show();
                    }
                    else
                    {
                        titleLayout.setVisibility(View.VISIBLE);
                        titleLayout.bringToFront();
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Media is expired or unavailable\nfrom broadcaster.Try different Channel or Playlist!");
                        statusProgress.setVisibility(View.GONE);
                        mediaStopped = true;
                        mediaPlayer.stop();
                    }
                    break;
                case MediaPlayer.Event.PositionChanged:
                    statusText.setText("");
                    statusText.setVisibility(View.GONE);
                    statusProgress.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    break;
                // VLC can report its tracks only after the media is parsed, so the buttons are
                // refreshed on SeekableChanged and again when video output starts.
                case MediaPlayer.Event.SeekableChanged:
                    updateTrackButtons(Player.this);
                    break;
                case MediaPlayer.Event.Vout:
                    videoImage.setVisibility(View.GONE);
                    updateTrackButtons(Player.this);
                    break;
                case MediaPlayer.Event.ESAdded:
                    // Track type 0 is audio and 2 is subtitles, matching the ESSelected handler
                    // below, which stores audio and subtitle ids for the same two values. Adding a
                    // video stream does not reload the lists.
                    if (mediaPlayer != null && media != null)
                    {
                        if (((MediaPlayer.Event) event).getEsChangedType() == 0 || ((MediaPlayer.Event) event).getEsChangedType() == 2) {
                            loadTracks(Player.this);
                        }
                    }
                    break;
                case MediaPlayer.Event.ESSelected:
                    if (mediaPlayer != null)
                    {
                        if (((MediaPlayer.Event) event).getEsChangedType() == 0) {
                            audioTrackId = mediaPlayer.getAudioTrack();
                        }
                        if (((MediaPlayer.Event) event).getEsChangedType() == 2) {
                            subTrackId = mediaPlayer.getSpuTrack();
                        }
                    }
                    break;
            }

        }}
        );
        // Registering the YouTube view as a lifecycle observer lets it follow this activity's
        // lifecycle.
        getLifecycle().addObserver(youTubePlayerView);
        // Keeps the player instance once the YouTube view is ready. Only the error whose ordinal
        // is 2 closes the activity, and every other error is left to the view.
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener()
        {
            @Override
            public void onReady(YouTubePlayer ytPlayer)
            {
                super.onReady(ytPlayer);
                ytPlayerInstance = ytPlayer;
            }

            @Override public void onPlaybackQualityChange(YouTubePlayer ytPlayer, PlayerConstants.PlaybackQuality error) {super.onPlaybackQualityChange(ytPlayer, error);}

            @Override
            public void onError(YouTubePlayer ytPlayer, PlayerConstants.PlayerError error)
            {
                super.onError(ytPlayer, error);
                if (error.ordinal() == 2)
                {
                    try
                    {
                        onBackPressed();
                    }
                    catch (Exception e)
                    {
                        onBackPressed();
                    }
                }
            }
        });
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            // The window's fullscreen flag follows the YouTube view entering and leaving full
            // screen, and the view enters full screen immediately.
            @Override public void onYouTubePlayerEnterFullScreen() {getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);}
            @Override public void onYouTubePlayerExitFullScreen() {getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);}
        });
        youTubePlayerView.enterFullScreen();
        // The dialog cannot be dismissed by back or by tapping outside it. Its Ok button is the
        // only way out, and it leaves the player.
        errorDialog = new AlertDialog.Builder(this).create();
        errorDialog.setCancelable(false);
        errorDialog.setTitle("Error");
        errorDialog.setMessage("Check your internet connection and try again!");
        TextView messageView = errorDialog.findViewById(android.R.id.message);
        if (messageView != null)
        {
            messageView.setText("Check your internet connection and try again!");
        }
        errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Ok", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {onBackPressed();}});


        // YouTube is chosen only when the path is longer than 25 characters and the text "youtu"
        // appears within its first 25. A path of 25 characters or fewer always goes to VLC.
        if (isNetworkAvailable() == false)
        {
            errorDialog.show();
        }
        else
        {
            if ((streamPath.length() > 25) && (streamPath.substring(0, 25).contains("youtu"))) {
                playYouTube();
            } else {
                playStream();
            }
        }
    }

    /**
     * Resolves streamPath into the URL VLC should play, then plays it. Plain paths are played as
     * given. Paths with the recognised prefix are decrypted, and the plaintext chooses between
     * direct play and a playlist fetch. An expired link or any failure plays the literal URL
     * "INVALID". The shared tail at the end sets the media, goes full screen and calls play.
     */
    public final void playStream()
    {
        canRetry = true;
        mediaStopped = false;
        audioTracks = null;
        subTracks = null;
        // The live button is hidden until the new media reports its length through
        // updateTrackButtons.
        if (mediaController != null) {
            int itemCount = mediaController.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View v = mediaController.getChildAt(i);
                if (v instanceof ImageButton) {
                    ImageButton btn = (ImageButton) v;
                    if (btn.getTag() == "btnLiveTag") {
                        btn.setVisibility(View.GONE);
                    }
                }
            }
        }
        videoLayout.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        streamUrl = streamPath;
        // Encrypted links: key and IV are derived from the URL prefix, the rest is the Base64 payload
        if (streamUrl.trim().startsWith("https://tvhosts.example/"))
        {
            try
            {
                // The recognised prefix is 24 characters long and the payload starts after it. The
                // key is those 24 characters reversed plus the first 8, which gives 32 ASCII bytes
                // and so a 256-bit AES key. The IV is the first 16 characters reversed, giving 16
                // bytes.
                String streamSource = streamPath.substring(24, streamPath.length());
                String streamKey = new StringBuilder(streamPath.substring(0, 24)).reverse().toString() + streamPath.substring(0, 8);
                String streamIV = new StringBuilder(streamPath.substring(0, 16)).reverse().toString();
                byte[] ciphermessageforarray = Base64.decode(streamSource, Base64.DEFAULT);
                final SecretKeySpec key = new SecretKeySpec(streamKey.getBytes("US-ASCII"), "AES");
                final IvParameterSpec iv = new IvParameterSpec(streamIV.getBytes("US-ASCII"));
                final Cipher aesCipherForEncryption = Cipher.getInstance("AES/CBC/PKCS7Padding");
                aesCipherForEncryption.init(Cipher.DECRYPT_MODE, key, iv);
                // The plaintext is split on "#". Fields 1, 2 and 3 are the expiry date (yyyyMMdd),
                // a type and an options string, and everything after the fourth "#" is the file.
                // For "#E#T#O#F" the offset is 1 + 1 + 1 + 4 = 7, which leaves "F". The offset
                // assumes field 0 is empty.
                byte[] deciphered = aesCipherForEncryption.doFinal(ciphermessageforarray);
                String streamLink = new String(deciphered, "UTF-8");
                String expireDate = streamLink.split("#")[1];
                String metaType = streamLink.split("#")[2];
                String vlcOptions = streamLink.split("#")[3];
                String streamFile = streamLink.substring(expireDate.length() + metaType.length() + vlcOptions.length() + 4, streamLink.length());
                Date sDate = new SimpleDateFormat("yyyyMMdd").parse(expireDate);
                Date currentDate = new Date();
                // The parsed expiry is midnight at the start of that day, so a link stops working
                // as soon as that day begins. After expiry the literal URL "INVALID" is played
                // instead.
                if ((currentDate.after(sDate))) {
                    streamUrl = "INVALID";
                    media = new Media(libVlc, Uri.parse(streamUrl));
                    mediaPlayer.setMedia(media);
                    media.release();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mediaPlayer.play();
                    return;
                } else {
                    // The type "delta" plays the decrypted file URL directly. Any other type
                    // treats it as a playlist to fetch first.
                    if (metaType.equals("delta")) {
                        streamUrl = streamFile;
                        media = new Media(libVlc, Uri.parse(streamUrl));
                        mediaPlayer.setMedia(media);
                        media.release();
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        mediaPlayer.play();
                        return;
                    }
                    else
                    {
                        // Method 0 is a Volley GET. The response callback runs later and starts
                        // playback on its own, so this branch returns without reaching the shared
                        // tail.
                        StringRequest stringRequest = new StringRequest(0, streamFile, new Response.Listener<String>() {@Override public void onResponse(String response){
                            String playLink = "";
                            boolean isFound = false;
                            try {
                                // The first line after an #EXTINF line becomes the URL. For the
                                // lines "#EXTM3U", "#EXTINF:-1,News" and "stream-line", playLink
                                // is "stream-line". If no #EXTINF line is present, playLink stays
                                // empty and an empty URI is played.
                                for (String line : response.split("\n")) {
                                    if (line.toUpperCase().contains("#EXTINF")) {
                                        isFound = true;
                                    } else if (isFound == true) {
                                        isFound = false;
                                        playLink = line.trim();
                                        break;
                                    }
                                }
                                streamUrl = playLink;
                                media = new Media(libVlc, Uri.parse(streamUrl));
                                mediaPlayer.setMedia(media);
                                media.release();
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                mediaPlayer.play();
                            } catch (Exception e) {
                            }
                        }}, new Response.ErrorListener() {@Override public void onErrorResponse(com.android.volley.VolleyError error) {}});
                        Volley.newRequestQueue(this).add(stringRequest);
                        return;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                streamUrl = "INVALID";
                media = new Media(libVlc, Uri.parse(streamUrl));
            }
        }
        else
        {
            media = new Media(libVlc, Uri.parse(streamUrl));
        }
        mediaPlayer.setMedia(media);
        // Each media is released right after setMedia, and the player keeps its own reference
        // while playing. The same set-release-play order is used in every branch of this method
        // and in the Stopped handler.
        media.release();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mediaPlayer.play();
    }

    /**
     * Builds a path in the JVM temp directory named prefix plus extension, with null parts treated
     * as empty, so ("News", ".tvc") gives "News.tvc" there. The file is not created here. Sharing
     * the same title twice reuses and overwrites that name.
     */
    public File buildTempFile(String prefix, String extension)
    {
        String tempDir = System.getProperty("java.io.tmpdir");
        String generatedName = (prefix == null ? "" : prefix) + (extension == null ? "" : extension);
        return new File(tempDir, generatedName);
    }

    /**
     * Empty callback: no action is taken when the video surfaces are destroyed.
     */
    @Override public void onSurfacesDestroyed(IVLCVout vout) { }

    /**
     * Empty callback: no action is taken when the video surfaces are created.
     */
    @Override public void onSurfacesCreated(IVLCVout vout) { }

    /**
     * Adapts VLC to the controller's interface. VLC reports length in milliseconds and position as
     * a fraction from 0 to 1, so the values are converted both ways. Buffer percent and audio
     * session id are fixed at 0, and pause and both seek directions are always allowed.
     */
    public MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl()
    {
        @Override public boolean canPause() { return true; }
        @Override public boolean canSeekBackward() { return true; }
        @Override public boolean canSeekForward() { return true; }
        @Override public int getAudioSessionId() { return 0; }
        @Override public int getBufferPercentage() { return 0; }

        public void pause() {mediaPlayer.pause(); }
        // Converts milliseconds to a fraction. With a 600000 ms length, seekTo(150000) sets
        // position 0.25.
        public void seekTo(int i) {mediaPlayer.setPosition((float) i / (float) getDuration());}
        public void start() { mediaPlayer.play(); }

        // Converts the fraction back to milliseconds, so position 0.5 of 600000 ms reports 300000.
        // It returns 0 while the player or LibVLC is missing.
        public int getCurrentPosition() { return (mediaPlayer != null && libVlc != null) ? (int) (mediaPlayer.getPosition() * (float) getDuration()) : 0; }

        public int getDuration() {return (mediaPlayer != null) ? (int) mediaPlayer.getLength() : 0;}

        public boolean isPlaying() {return mediaPlayer.isPlaying();}
    };

    /**
     * Any touch outside the drawer's on-screen rectangle closes the drawer. The event is still
     * passed on normally, so the same tap also reaches the views underneath.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent event)
    {
        Rect bodyRect = new Rect();
        groupNav.getGlobalVisibleRect(bodyRect);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (!bodyRect.contains(x, y)) {
            if (groupNav.getVisibility() == View.VISIBLE) {
                groupNav.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The expiry toast appears only when the user backed out after a VLC stop had set playing. The
     * media player is released before LibVLC because it was created from it.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (backPressed == true && playing == true)
        {
            Toast.makeText(getApplicationContext(), "Media is expired or unavailable!", Toast.LENGTH_SHORT).show();
        }
        mediaController.hide();
        mediaPlayer.release();
        libVlc.release();
    }

    /**
     * In picture-in-picture the title bar is hidden and resumeAfterStop is cleared. Leaving PiP
     * shows the title again.
     */
    @Override public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig)
    {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode)
        {
            titleLayout.setVisibility(View.GONE);
            resumeAfterStop = false;
        }
        else
        {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resumes only what onStop paused or stopped. Views are reattached before play because onStop
     * detached them.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (resumeAfterStop)
        {
            mediaPlayer.attachViews(videoLayout, null, true, false);
            mediaPlayer.play();
        }
    }

    /**
     * True only when an active network exists and reports itself connected. onCreate and the VLC
     * error handler use it to choose between the connection dialog and the media-error message.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Applies only while the VLC view is showing. Media with a positive length is paused, while
     * media with no known length, such as a live stream, is stopped outright. Both set
     * mediaStopped first so the Stopped handler does not restart playback in the background. With
     * YouTube showing, resumeAfterStop is cleared instead.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        resumeAfterStop = true;
        if (videoLayout.getVisibility() == View.VISIBLE) {
            if (mediaPlayer.getLength() > 0) {
                mediaPlayer.pause();
                mediaStopped = true;
            } else {
                mediaStopped = true;
                mediaPlayer.stop();
            }
            mediaPlayer.detachViews();
        } else {
            resumeAfterStop = false;
        }

    }

    /**
     * Stops VLC with mediaStopped set first, so its Stopped handler stays idle, then switches the
     * screen to the YouTube view.
     */
    public final void playYouTube()
    {
        final String yid;
        mediaStopped = true;
        mediaPlayer.stop();
        videoLayout.setVisibility(View.GONE);
        statusText.setText("");
        statusText.setVisibility(View.GONE);
        statusProgress.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        youTubePlayerView.setVisibility(View.VISIBLE);
        // Extracts the video id. Without "v=" the id is the last path segment, so a path ending
        // "/abc" gives "abc". With "v=", the text after the first "v=" is cut at the first "&", so
        // "…v=abc&t=5" gives "abc".
        if (!streamPath.contains("v="))
        {
            yid = Uri.parse(streamPath).getLastPathSegment();
        }
        else
        {
            String vid = streamPath.split("v=", -1)[1];
            int ampersandPosition = vid.indexOf('&');
            if(ampersandPosition != -1)
            {
                vid = vid.substring(0, ampersandPosition);
            }
            yid = vid;
        }
        currentVideoId = yid;
        // Only currentVideoId falls back to "111". The listener below still loads the extracted
        // yid, even when it is empty.
        if (currentVideoId.equalsIgnoreCase("")) currentVideoId = "111";
        titleLayout.setVisibility(View.GONE);
        // The video loads once the YouTube player reports ready. Each call adds another listener
        // alongside the one registered in onCreate.
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener()
        {
            @Override
            public void onReady(YouTubePlayer initializedYouTubePlayer)
            {
                super.onReady(initializedYouTubePlayer);
                ytPlayerInstance = initializedYouTubePlayer;
                ytPlayerInstance.loadVideo(yid, 0f);
            }
        });
    }

    /**
     * Handed to the channel list's adapter: a row click reaches this player and loads the logos
     * with its Picasso.
     */
    public static class ChannelSelectHandler implements PlayerChannelAdapter.ChannelSelectListener
    {
        /**
         * The activity that created this handler in onCreate. player and picasso are both fixed
         * when the handler is built.
         */
        public final Player player;
        /**
         * The same Picasso instance onCreate used for the title-bar logos.
         */
        public final Picasso picasso;

        public ChannelSelectHandler(Player player, Picasso picasso)
        {
            this.player = player;
            this.picasso = picasso;
        }
    }
}
