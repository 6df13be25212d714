/*
 * A base class for Robolectric UI tests. Before each test it clears FileProvider's cached roots,
 * makes an empty PlaylistStore, registers Picasso's provider, starts MainActivity and points
 * java.io.tmpdir at the activity's cache folder. After each test it runs the activity through its
 * teardown calls. The helpers drive the screens: idle runs the queued main-looper tasks, and
 * waitFor polls with idle for work on other threads. The click helpers end in idle, so their
 * effects are in place before the next assertion. find does the depth-first view search that
 * clickPopupItem uses.
 */
package app.playlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.R;

import com.squareup.picasso.PicassoProvider;

import io.realm.internal.OsResults;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the app as a user would and drives its screens: menus, dialogs, popups and rows. */
public abstract class UiTestBase {
    /**
     * Set in startApp and taken down in closeApp; activity is the instance it holds.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Made before the activity is built; tests read saved playlists and channels through it.
     */
    PlaylistStore store;

    @Before
    public void startApp() throws Exception {
        // FileProvider keeps the roots it read, and each test has another cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be opened and then read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        store = PlaylistStoreTest.emptyStore();
        // Registered before the activity is built, so that image loads during setup find Picasso's
        // provider under this authority.
        Robolectric.setupContentProvider(PicassoProvider.class, "au.com.dalrelix.freewhatsuptv.com.squareup.picasso");
        // setup() runs create, start, postCreate, resume and visible, in that order.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // On Android, java.io.tmpdir is the app's cache folder, which the FileProvider shares.
        System.setProperty("java.io.tmpdir", activity.getCacheDir().getPath());
        // Drains the tasks that setup and the first fragment transactions posted to the main
        // looper.
        idle();
    }

    @After
    public void closeApp() {
        // Walks the activity down through the lifecycle in its required order before the next test
        // builds a new one.
        controller.pause().stop().destroy();
        OsResults.reset();
        // Runs whatever the teardown posted, so it does not leak into the next test.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main Looper until the condition holds, for work on other threads. */
    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, () -> "");
    }

    static void waitFor(BooleanSupplier condition, java.util.function.Supplier<Object> what) {
        // Tries at most 500 rounds of idle plus a 10 ms sleep, about five seconds in all; a
        // condition that turns true after three rounds returns after about 30 ms.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle and check, so a condition that became true during the final sleep still
        // passes.
        idle();
        // The message supplier is called only on failure.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out " + what.get());
    }

    static void toastIs(String text) {
        // The latest toast text doubles as the failure message, so a timeout shows what was
        // actually toasted, or null.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
    }

    /** A file the user picks, as the content URI a document picker hands back. */
    Uri picked(String name, String text) throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = activity.getString(R.string.file_provider_authority);
        // FileProvider refuses to attach unless it grants URI permissions and is not exported, so
        // this flag must be true.
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        File file = new File(activity.getCacheDir(), name);
        // Writes the text as UTF-8 into the cache folder, replacing any earlier file of the same
        // name.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The file must lie under a root that the provider's paths declare, which is why startApp
        // clears the cached roots and moves tmpdir for each test.
        return FileProvider.getUriForFile(activity, info.authority, file);
    }

    Fragment fragment() {
        // Gives null when no fragment is in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Picks an item of an options menu, as the action bar does. */
    void clickOptionsItem(int menuRes, int itemId) {
        Menu menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(menuRes, menu);
        // Calls the fragment directly with a freshly inflated menu, so menu state that the
        // fragment's prepare step would set is absent; an id not in the resource gives a null
        // item.
        fragment().onOptionsItemSelected(menu.findItem(itemId));
        idle();
    }

    /** Picks an item of the popup menu on screen by its title. */
    static void clickPopupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list is found by searching its content view; the popup must have been shown,
        // or popup is null.
        ListView list = find(popup.getContentView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getTitle().toString().equals(title)) {
                // Clicks only the first item with a matching title, handing it a freshly made row
                // view.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    static Dialog dialog() {
        // The most recent dialog, which may be one from an earlier step if no newer one was shown.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * which is one of DialogInterface's BUTTON_ constants, and the latest dialog must be an
     * appcompat AlertDialog.
     */
    static void clickDialogButton(int which) {
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out at exactly 360 by 640 pixels makes the RecyclerView bind the
        // rows that fit; a position outside them has no holder, and the call then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order, with the root itself tested first; the first match wins, and
        // null means none was found.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
