/*
 * Builds the settings screen: it inflates the layout, starts the Mobile Ads SDK and wires the
 * share, rate, purchase and autoplay controls, while the options menu shows the installed version
 * name. onCreateView stores rootView and adView, and onResume relies on adView being set there,
 * because the fragment lifecycle creates the view before resuming. The rate and purchase buttons
 * open store listings for two different package ids, falling back from the market scheme to a web
 * page.
 */
package app.playlist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.dalrelix.freewhatsuptv.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingsFragment extends Fragment {
    public View rootView;
    public AdView adView;

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // load the banner ad
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called for this fragment.
        super.setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        getActivity().setTitle("Free WhatsUp TV");

        // initialise; the completion callback does nothing
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)        {}
        });

        adView = (AdView)rootView.findViewById(R.id.adView);

        Button btn_share = (Button)rootView.findViewById(R.id.set_btn_share);
        btn_share.setPaintFlags(btn_share.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // add underline
        btn_share.setOnClickListener(new View.OnClickListener()       {
            @Override
            public void onClick(View view) {
                // Any exception while building or launching the share chooser is caught and
                // dropped, so a failure gives the user no feedback.
                try        {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Free WhatsUp TV");
                    String shareMessage = "\nLet me recommend you this app\n";
                    shareMessage = shareMessage+"https://play.google.com/store/apps/details?id="+ "au.com.example.freewhatsuptv" + "\n";
                    shareMessage = shareMessage+"https://itunes.apple.com/app/id0000000000\n\n";
                    share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // A chooser makes the user pick the target app each time instead of using a
                    // saved default.
                    startActivity(Intent.createChooser(share, "Share Free WhatsUp TV"));
                }        catch(Exception e)        {
                }
            }
        });

        Button btn_rate = (Button)rootView.findViewById(R.id.set_btn_rate);
        btn_rate.setPaintFlags(btn_rate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // add underline
        btn_rate.setOnClickListener(new View.OnClickListener()       {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=au.com.example.freewhatsuptv");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack once it is left, and
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task each time.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try        {
                    startActivity(goToMarket);
                } catch(ActivityNotFoundException e)        {
                    // no store app installed, fall back to the browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=au.com.example.freewhatsuptv")));
                }
            }
        });

        Button btn_purchase = (Button)rootView.findViewById(R.id.set_btn_purchase);
        btn_purchase.setPaintFlags(btn_purchase.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // add underline
        btn_purchase.setOnClickListener(new View.OnClickListener()       {
            @Override
            public void onClick(View view) {
                // Same flow as the rate button, but for the other package id.
                Uri uri = Uri.parse("market://details?id=au.com.example.whatsuptv");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try        {
                    startActivity(goToMarket);
                } catch(ActivityNotFoundException e)        {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=au.com.example.whatsuptv")));
                }
            }
        });

        final Switch switch_autoplay = (Switch)rootView.findViewById(R.id.sw_autoplay);
        switch_autoplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on shows a notice and turns it straight back off, so it never
                // stays on. The setChecked(false) call fires this listener again with isChecked
                // false, which does nothing.
                if(isChecked)        {
                    Toast.makeText(getActivity(), "\uD83D\uDD12 (Only available in Full version)", Toast.LENGTH_LONG).show();
                    switch_autoplay.setChecked(false);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)        {
        menuInflater.inflate(R.menu.menu_settings, menu);
        try
        {
            // Flag 0 asks only for basic package info; versionName comes from the app's manifest.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            // Assumes menu_settings has at least one item. If the package lookup fails, the first
            // item keeps the title from the menu resource.
            menu.getItem(0).setTitle("V. " + version);
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
