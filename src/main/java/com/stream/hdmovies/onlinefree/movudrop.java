/*
 * Runs the home screen: it reads ad switches from the launching intent, reads ad unit ids and a
 * show limit from the local database, and reads display text from movugreat.configs or from string
 * resources. It then builds one MovieListFragment tab per section row stored in the database. Ad
 * state lives in public static fields, and the static methods loadBannerAds and
 * showInterstitialAds read and replace it, so they can be called with any Context. These fields
 * are only filled once onCreate has run. When a startup alert title is present, onCreate shows
 * only that alert and skips the toolbar, drawer and tab setup. A consent dialog appears until the
 * "agreed" flag is saved, and the back key opens a custom exit dialog.
 */
package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OneSignal;

import app.core.db.DatabaseHelper;
import app.model.ConfigModel;
import app.model.Movie;
import app.movies.MovieListFragment;
import com.attribute.contris.Md5Hasher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class movudrop extends androidx.appcompat.app.AppCompatActivity {


    /**
     * Number of counted events needed before an interstitial is shown. onCreate parses it from the
     * "IDS" row. For example, with showLimit 3 the third counted call to showInterstitialAds is
     * the first that tries to show an ad.
     */
    public static int showLimit = 0;
    /**
     * Raised by one on each counted call to showInterstitialAds. It is set back to 0 only right
     * after a show() call. If no ad is ready, it keeps growing past showLimit, so every later call
     * tries again.
     */
    public static int adCounter = 0;
    @SuppressLint("StaticFieldLeak")
    public static com.facebook.ads.InterstitialAd fbInterstitial;
    public static InterstitialAd admobInterstitial;
    public static com.facebook.ads.AdView fbBanner;
    public static AdView admobBanner;
    /**
     * Both flags come from intent extras and default to false. statusAds gates the interstitial
     * logic and statusBanner gates the banner logic.
     */
    static Boolean statusAds = false;
    static Boolean statusBanner = false;
    /**
     * Both default to true, and each onCreate overwrites them from the "admo" and "fbad" extras.
     * When one network is off, every priority check falls through to the other.
     */
    public static Boolean admobEnabled = true;
    public static Boolean fbEnabled = true;
    public static String appId;
    public static String bannerId;
    public static String bannerFbId;
    public static String interstitialId;
    public static String interstitialFbId;
    public static String showLimitText;
    /**
     * Read from the "STATUS" row. When both networks are on, "0" tries Facebook first and any
     * other value tries AdMob first.
     */
    public static String adPriority;
    /**
     * Holds the same list object as movugreat.configs when that list is non-empty. Only element 0
     * is read.
     */
    public ArrayList<ConfigModel> configs;
    /**
     * Section rows from the database. Each row becomes one tab, with getPoster supplying the tab
     * title and getYear supplying the section id passed to the fragment.
     */
    ArrayList<Movie> menuItems;
    SharedPreferences prefs;
    /**
     * Copied from the "agreed" preference in onCreate. saveAgreed writes only the preference and
     * does not change this field.
     */
    boolean agreed;
    boolean showInterstitialOnHome = false;
    Dialog exitDialog;
    TextView contentText;
    /**
     * The value "*" is a placeholder that onCreate replaces with the R.string.rate text followed
     * by the package name.
     */
    String rateUrl;
    /**
     * Used by both the exit dialog and the startup alert. The value "*" is replaced by
     * R.string.exit in onCreate.
     */
    String alertMessage;
    /**
     * Filled in step with sectionIds, so index i of one list matches index i of the other.
     */
    List<String> titles = new ArrayList<>();
    List<Integer> sectionIds = new ArrayList<>();
    DatabaseHelper dbHelper;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private String packageName;
    private String termsHtml;
    private String indexHtml;
    private String gdprHtml;
    private String alertTitle;
    /**
     * Built only when AdMob banners are enabled. The same request object is reused by both the
     * primary and the fallback AdMob load.
     */
    public static AdRequest bannerAdRequest;
    public static AdRequest interstitialAdRequest;

    /**
     * Builds a new dialog on every call and stores it in exitDialog, which replaces any earlier
     * one. onPause therefore dismisses only the most recent exit dialog.
     */
    private void showExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialogalert);

        // The exit button is made visible explicitly, whatever visibility the layout gives it.
        exitDialog.findViewById(R.id.bt_exit).setVisibility(View.VISIBLE);

        //set desc
        contentText = exitDialog.findViewById(R.id.content);
        contentText.setText(alertMessage);

        // requireNonNull throws a NullPointerException if the dialog has no window.
        android.view.Window window = Objects.requireNonNull(exitDialog.getWindow());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setCancelable(true);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // Starts from the window's current attributes, so only the width, height and animation set
        // below change. They are applied at the setAttributes call, just before show().
        windowParams.copyFrom(exitDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // Both branches finish the activity. With rateUrl set to "*" it only closes; otherwise it
        // first opens rateUrl with an ACTION_VIEW intent.
        exitDialog.findViewById(R.id.bt_rate).setOnClickListener(v -> {
            if (rateUrl != null && rateUrl.equals("*")) {
                exitDialog.dismiss();
                finish();
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse((rateUrl)));
                startActivity(i);
                exitDialog.dismiss();
                finish();
            }
        });


        exitDialog.findViewById(R.id.bt_exit).setOnClickListener(v -> {
            exitDialog.dismiss();
            finish();
        });
        windowParams.windowAnimations = R.style.dialogstyle;

        exitDialog.getWindow().setAttributes(windowParams);

        exitDialog.show();
    }

    /**
     * Opens rateUrl with ACTION_VIEW. If no app claims the intent directly, it retries through a
     * system chooser.
     */
    private void openRateLink() {
        Uri uri = Uri.parse(rateUrl);
        if (uri != null) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null));
            }
        }
    }

    /**
     * The shared text is the inyodentapuak string resource with the package name appended
     * directly, with no separator. It is sent as plain text without a chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.inyodentapuak) + packageName);

        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Click handler for the OK button of the startup alert. A "*" rateUrl does nothing beyond
     * dismissing, and any other value is opened with ACTION_VIEW.
     */
    class RateDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (rateUrl != null && rateUrl.equals("*")) {
                dialog.dismiss();
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse((rateUrl)));
                startActivity(i);
            }
        }
    }


    /**
     * The alert cannot be cancelled, so its OK button is the only way to dismiss it. onCreate
     * calls this instead of building the toolbar, drawer and tabs.
     */
    private void showAlert() {

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        builder.setTitle(alertTitle);
        builder.setMessage(alertMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new RateDialogClickListener());
        // The Handler is bound to the looper of the calling thread, which is the main thread when
        // called from onCreate. The alert therefore appears 1000 ms later on the UI thread.
        new Handler().postDelayed(builder::show, 1000);
    }

    /**
     * The pager must already have its adapter before setupWithViewPager, which creates one tab per
     * adapter page using getPageTitle. The listener set afterwards makes a tab tap move the pager
     * to that tab's position.
     */
    private void setupTabs() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(createTabSelectedListener(viewPager));
    }

    /**
     * Does nothing unless statusBanner is set. With adPriority "0", the FB banner loads first and
     * AdMob is tried only after an FB error. With any other value the order is reversed. A network
     * that is off is passed over for the other. Each parent is made visible only when its own ad
     * loads and hidden when it fails.
     */
    public static void loadBannerAds(Context c, LinearLayout admobBannerParent, LinearLayout fbBannerParent) {

        if (statusBanner) {
            if (fbEnabled) {
                // Each enabled network's view is created and added to its parent before any load
                // starts. The fallback code in the listeners relies on the other network's view
                // already existing.
                fbBanner = new com.facebook.ads.AdView(c, bannerFbId, AdSize.BANNER_HEIGHT_50);
                fbBannerParent.addView(fbBanner);
            }

            if (admobEnabled) {
                admobBanner = new AdView(c);
                admobBanner.setAdUnitId(bannerId);
                admobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

                bannerAdRequest = new AdRequest.Builder().build();
                admobBannerParent.addView(admobBanner);


            }
            // cek priority status
            if (fbEnabled && (adPriority.equals("0") || !admobEnabled)) {

                //FB setAds

                fbBanner.loadAd();
                // The listener is attached right after loadAd is called. Its onError callback is
                // the only path to the AdMob fallback in this branch.
                fbBanner.setAdListener(new com.facebook.ads.AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // The FB parent is hidden before the fallback starts. If AdMob then also
                        // fails, both parents end up hidden.
                        fbBannerParent.setVisibility(View.GONE);
                        // Ad error callback

                        if (admobEnabled) {
                            admobBanner.loadAd(bannerAdRequest);
                            admobBanner.setAdListener(new AdListener() {


                                @Override
                                public void onAdLoaded() {

                                    admobBannerParent.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onAdFailedToLoad(int i) {

                                    admobBannerParent.setVisibility(View.GONE);

                                }

                            });
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        fbBannerParent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else if (admobEnabled) {


                // This branch runs when AdMob is on and either adPriority is not "0" or FB is off.
                // FB is tried only from onAdFailedToLoad.
                admobBanner.loadAd(bannerAdRequest);
                admobBanner.setAdListener(new AdListener() {


                    @Override
                    public void onAdLoaded() {

                        admobBannerParent.setVisibility(View.VISIBLE);


                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                        admobBannerParent.setVisibility(View.GONE);
                        // Here FB is the last resort. Its onError only hides its parent and
                        // triggers no further fallback.
                        if (fbEnabled) {
                            fbBanner.loadAd();
                            fbBanner.setAdListener(new com.facebook.ads.AdListener() {

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                    fbBannerParent.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                    fbBannerParent.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        }


                    }

                });
            }
        }

    }

    /**
     * Does nothing but log unless both statusAds and showOnEvent are true. Worked example with
     * showLimit 3: call 1 sets the counter to 1; call 2 sets it to 2, which equals nSlotReq, so
     * any ad that is missing or not loaded is requested again; call 3 reaches 3 and an ad is shown
     * by priority. With showLimit 0 or 1, nSlotReq is -1 or 0 and never matches a counter of at
     * least 1, so the refresh step never runs.
     */
    public static void showInterstitialAds(Context c, Boolean showOnEvent) {

        Log.w("act", "adsforload: id interstitial " + interstitialId);
        Log.w("act", "adsforload: jumlah show " + showLimit);
        Log.w("act", "adsforload: jumlah count" + adCounter);

        int nSlotReq = showLimit - 1;

        // The value adCounter is reset to after any successful show() call.
        int mulai = 0;

        // check if show interstitial is active
        if (statusAds && showOnEvent) {

            // The counter is raised before both checks below, so the refresh check and the show
            // check see the new value.
            adCounter++;

            //Req ulang iklan sebelum tayang
            if (adCounter == nSlotReq) {

                // Only instances that are null or not yet loaded are replaced, so an ad that is
                // already loaded is kept for the show step.
                if (admobEnabled) {
                    // Cara manggil Iklan Admob
                    if (admobInterstitial == null || !admobInterstitial.isLoaded()) {

                        admobInterstitial = new InterstitialAd(c);

                        // sesuaikan id iklan admob
                        admobInterstitial.setAdUnitId(interstitialId);
                        interstitialAdRequest = new AdRequest.Builder().build();
                        // meload interstitialAdRequest
                        admobInterstitial.loadAd(interstitialAdRequest);
                        Log.w("act", "adsforload: req ulang interstitial admob");
                    }
                }
                if (fbEnabled) {
                    //Sending Request FB Interstitials Ads
                    if (fbInterstitial == null || !fbInterstitial.isAdLoaded()) {
                        fbInterstitial = new com.facebook.ads.InterstitialAd(c, interstitialFbId);
                        fbInterstitial.loadAd();
                        Log.w("act", "adsforload: req ulang interstitial fb");

                    }


                }
            }

            // The check is >= rather than ==, so a counter that overshot the limit after failed
            // attempts still tries to show on every counted call.
            if (adCounter >= showLimit) {

                Log.w("act", "adsforload: eksekusi");

                // CEK PRIORITAS IKLON TAYANG (ADMOB/FB) DULU
                // a network that is off is passed over for the other
                if (fbEnabled && (Objects.equals(adPriority, "0") || !admobEnabled)) {

                    // FB is first here when adPriority is "0" or AdMob is off.
                    Log.w("act", "adsforload: priority FB");
                    //TAYAKAN IKLON FB DULU SAK ENGKEN
                    if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                        // The counter is reset only when show() is actually called.
                        fbInterstitial.show();
                        adCounter = mulai;

                    } else {
                        // JAJAL REQ IKLAN FB

                        if (fbEnabled) {
                            // No ready FB ad, so a new one starts loading. This call shows nothing
                            // and the counter stays above the limit.
                            fbInterstitial = new com.facebook.ads.InterstitialAd(c, interstitialFbId);
                            fbInterstitial.loadAd();

                        }

                    }

                    // The listener goes on whichever instance is now in fbInterstitial, after its
                    // load has started. Its onError callback is where the AdMob fallback happens.
                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            Log.e("act", "Interstitial ad displayed.");

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Log.e("act", "Interstitial ad dismissed.");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("act", "Interstitial FB ad failed to load: " + adError.getErrorMessage());
                            // The failed FB instance is destroyed before the AdMob fallback. A
                            // later call then sees it as not loaded and creates a new one.
                            fbInterstitial.destroy();


                            // TAYANGKA IKAN ADMOB SAK JEDE

                            if (admobEnabled) {
                                Log.w("act", "gagal admob, req FB");
                                // Check if interstitialAd has been loaded successfully
                                if (admobInterstitial != null && admobInterstitial.isLoaded()) {

                                    // A ready AdMob ad is shown from inside the FB error callback,
                                    // and the shared counter is reset just as in the direct path.
                                    admobInterstitial.show();
                                    adCounter = mulai;

                                } else {

                                    //JAJAL REQ IKLAN BALEN

                                    admobInterstitial = new InterstitialAd(c);
                                    admobInterstitial.setAdUnitId(interstitialId);
                                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                                    admobInterstitial.loadAd(interstitialAdRequest);
                                    Log.w("act", "adsforload: req ulang lagi interstitial admob");

                                }

                                // Every callback here is empty, so this replaces any earlier
                                // listener on that AdMob instance with one that does nothing.
                                Objects.requireNonNull(admobInterstitial).setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClicked() {

                                    }

                                    @Override
                                    public void onAdLoaded() {

                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {

                                    }

                                    @Override
                                    public void onAdOpened() {

                                    }

                                    @Override
                                    public void onAdLeftApplication() {

                                    }

                                    @Override
                                    public void onAdClosed() {

                                    }
                                });

                            }


                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Log.d("act", "Interstitial ad is loaded and ready to be displayedx`");

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            Log.d("act", "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            Log.d("act", "Interstitial ad impression logged!");
                        }
                    });

                    // ADMOB PRIORITAS MASTE
                } else if (admobEnabled) {

                    // This branch runs when AdMob is on and either adPriority is not "0" or FB is
                    // off.
                    Log.w("act", "adsforload: priority ADMOB");

                    // Check if interstitialAd has been loaded successfully
                    if (admobInterstitial.isLoaded()) {

                        // Shows the preloaded AdMob ad and resets the counter. Otherwise a new
                        // request starts and this call shows nothing.
                        admobInterstitial.show();
                        adCounter = mulai;

                    } else {

                        //JAJAL REQ IKLAN BALEN

                        if (admobEnabled) {
                            // Cara manggil Iklan Admob
                            admobInterstitial = new InterstitialAd(c);

                            // sesuaikan id iklan admob
                            admobInterstitial.setAdUnitId(interstitialId);
                            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                            // meload interstitialAdRequest
                            admobInterstitial.loadAd(interstitialAdRequest);
                            Log.w("act", "adsforload: req ulang interstitial admob");

                        }


                    }

                    // The listener is attached after any new load starts. A load failure triggers
                    // one FB attempt: show if loaded, otherwise start a new FB load.
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdLoaded() {


                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // TAYAKAN IKLAN FB dulu

                            if (fbEnabled) {
                                Log.w("act", "gagal admob, req FB");
                                // The same rule as the direct path applies: the counter resets
                                // only when FB show() is called here.
                                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {

                                    fbInterstitial.show();
                                    adCounter = mulai;


                                } else {


                                    fbInterstitial = new com.facebook.ads.InterstitialAd(c, interstitialFbId);
                                    fbInterstitial.loadAd();
                                    Log.w("act", "adsforload: req ulang lagi interstitial FB");
                                }
                                fbInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        // Interstitial ad displayed callback
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Interstitial dismissed callback
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // Ad error callback
                                        Log.w("act", "Interstitial fb failed to load: " + adError.getErrorMessage());
                                        // In this fallback, an FB error only destroys the
                                        // instance. There is no return to AdMob.
                                        fbInterstitial.destroy();

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // Interstitial ad is loaded and ready to be displayed

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        // Ad clicked callback
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                        // Ad impression logged callback
                                    }
                                });
                            }


                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {
                            // Nothing else happens on close. Any reload waits for a later counted
                            // call to reach the refresh or show step.
                            super.onAdClosed();
                        }
                    });
                }


            }
        }

    }

    /**
     * The toggle links the drawer to the toolbar's navigation button. syncState runs after the
     * listener is added so the indicator matches the drawer's current open or closed state.
     */
    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        androidx.appcompat.app.ActionBarDrawerToggle actionBarDrawerToggle =
                new androidx.appcompat.app.ActionBarDrawerToggle(
                        this, drawerLayout, toolbar, R.string.bukodraw, R.string.drawttup) {

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                    }
                };


        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);

        // Replaces the toggle's home-as-up icon with the ic_menus drawable, loaded with the
        // current theme.
        actionBarDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menus, getTheme()));

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();


        // Every item first closes the drawer. The handler returns true for known and unknown ids
        // alike, so any tapped item is treated as handled.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            drawerLayout.closeDrawers();

            switch (menuItem.getItemId()) {

                // The rate item goes through openRateLink, which has the chooser fallback. The
                // exit dialog's rate button does not use that fallback.
                case R.id.menu_go_rate:
                    openRateLink();
                    return true;
                // Opens the movugrid screen. The activity stays on the back stack because finish()
                // is not called.
                case R.id.kamusocanti:


                    Intent i = new Intent(this, movugrid.class);
                    startActivity(i);
                    return true;

                // Opens the movufavfav screen, again keeping this activity on the back stack.
                case R.id.urangjot:
                    Intent fv = new Intent(this, movufavfav.class);
                    startActivity(fv);



                    return true;
                // Starts the plain-text share built in shareApp.
                case R.id.kitapenga:


                    shareApp();

                    return true;

            }
            return true;
        });
    }

    /**
     * Handles tab-to-page movement. The page-change listener added in setupViewPager handles the
     * reverse direction, so swipes and taps stay in step.
     */
    private TabLayout.OnTabSelectedListener createTabSelectedListener(final ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's position equals its page index, because both come from the same adapter
                // order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    /**
     * Adds one fragment per index of titles and sectionIds, so both lists must have the same
     * length. With no sections, the adapter has zero pages and no tabs are shown.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < titles.size(); i++) {
            adapter.addFragment(MovieListFragment.newInstance(sectionIds.get(i)), titles.get(i));
        }
        viewPager.setAdapter(adapter);
        // Moves the tab indicator when the user swipes pages. This is the counterpart of the tab
        // listener in setupTabs.
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * The dialog cannot be cancelled and appears only while agreed is false. Accept stores the
     * flag and closes the dialog; decline closes it and finishes the activity.
     */
    private void showGdprDialog() {


        if (!agreed) {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.gdpr);
            dialog.setCancelable(false);
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Logs the raw consent HTML before it is wrapped.
            Log.w("act", "showCustomDialog: " + gdprHtml);
            WebView wv = dialog.findViewById(R.id.zwebView);

            // Used only for the first page load. The link handler below passes null MIME and
            // encoding, which WebView treats as text/html.
            String mime = "text/html;charset=UTF-8";
            String encoding = "utf-8";


            // Wraps the consent HTML in a dark-themed page that uses a font from the app's assets.
            String htmlViewPrivacy = "<html><head>" +
                    "<style type=\"text/css\">" +
                    "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}" +
                    "body {font-family: MyFont;color: #ffffff;text-align:left;background: #282828} " +
                    "a{color:#f12c7a; text-decoration:none; font-weight:bold;}" +
                    "</style></head>" +
                    "<body>"

                    + gdprHtml
                    + "</body></html>";

            // URL checks run in order and the first match wins. For example, a link ending in
            // "/term.html" shows the terms text, "/index.html" shows the index text, and a
            // youtube.com link shows the consent text again. Any other URL opens outside the app.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                @SuppressLint("NewApi")
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains("/term.html")) {
                        String htmlViewTerm = "<html><head>" +
                                "<style type=\"text/css\">" +
                                "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}" +
                                "body{font-family: MyFont;color: #ffffff;text-align:justify;background: #282828} " +
                                "a{color:#f12c7a; text-decoration:none; font-weight:bold;" +
                                "</style></head>" +
                                "<body>"

                                + termsHtml
                                + "</body></html>";
                        // A null base URL means relative links inside this text have no base to
                        // resolve against.
                        view.loadDataWithBaseURL(null, htmlViewTerm, null, null, null);

                    } else if (url.contains("/index.html")) {
                        String htmlViewIndex = "<html><head>" +
                                "<style type=\"text/css\">" +
                                "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}" +
                                "body{font-family: MyFont;color: #ffffff;text-align:justify;background: #282828} " +
                                "a{color:#f12c7a; text-decoration:none; font-weight:bold;" +
                                "</style></head>" +
                                "<body>"

                                + indexHtml
                                + "</body></html>";
                        view.loadDataWithBaseURL(null, htmlViewIndex, null, null, null);
                    } else if (url.contains("youtube.com")) {
                        String htmlViewGdpr = "<html><head>" +
                                "<style type=\"text/css\">" +
                                "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}" +
                                "body{font-family: MyFont;color: #ffffff;text-align:justify;background: #282828} " +
                                "a{color:#f12c7a; text-decoration:none; font-weight:bold;" +
                                "</style></head>" +
                                "<body>"

                                + gdprHtml
                                + "</body></html>";
                        view.loadDataWithBaseURL(null, htmlViewGdpr, null, null, null);

                    } else {
                        // other links open outside the app
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        // Returning true tells WebView not to load the URL itself, because an
                        // external app was asked to open it.
                        return true;
                    }
                    return false;
                }
            });


            // set clickable html embad
            wv.loadDataWithBaseURL(null, htmlViewPrivacy, mime, encoding, null);
            // The preference is saved before dismissing, so the next onCreate reads agreed as true
            // and builds the tabs without the dialog.
            dialog.findViewById(R.id.bt_accept).setOnClickListener(view -> {
                saveAgreed();
                dialog.dismiss();
            });
            // Finishing here closes the screen, but the saved flag stays false, so the dialog
            // returns on the next launch.
            dialog.findViewById(R.id.bt_decline).setOnClickListener(view -> {
                dialog.dismiss();
                finish();
            });
            windowParams.windowAnimations = R.style.dialogstyle;
            dialog.getWindow().setAttributes(windowParams);
            dialog.show();
        }
    }

    /**
     * Written to the same "prefs" file that onCreate reads. apply() saves asynchronously.
     */
    private void saveAgreed() {
        SharedPreferences.Editor editor = getSharedPreferences("prefs",

                MODE_PRIVATE).edit();
        editor.putBoolean("agreed", true);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Order matters here: the ad ids and flags must be in the static fields before any ad object
     * is created. The config text must be resolved before showAlert or the drawer handlers can use
     * it.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Takes the single character at index 22 of the hash string for the package name.
        // finishAffinity is called unless that character is "1". requireNonNull throws if the hash
        // comes back null.
        String cek = Objects.requireNonNull(Md5Hasher.hash(getApplicationContext().getPackageName(), "MD5"));
        cek = cek.substring(22, 23);
        if (cek.compareTo("1") != 0) {
            // finishAffinity does not return early, so the rest of onCreate still runs.
            this.finishAffinity();
        }

        setContentView(R.layout.home_lay);


        // Starts OneSignal with this activity as context. Pushes that arrive while the app is in
        // front appear as system notifications.
        OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this);


        oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        oneSignalBuilder.init();

        // Defaults used when an extra is missing: ads and banners off, home interstitial off, both
        // networks on.
        Intent i = getIntent();
        statusAds = i.getBooleanExtra("statusads", false);
        statusBanner = i.getBooleanExtra("statusbanner", false);
        showInterstitialOnHome = i.getBooleanExtra("intrhome", false);
        admobEnabled = i.getBooleanExtra("admo", true);
        fbEnabled = i.getBooleanExtra("fbad", true);

        menuItems = new ArrayList<>();


        //Get data from Local Database
        dbHelper = new DatabaseHelper(getBaseContext());
        // Replaces the empty list created just above with the rows read from the database.
        menuItems = dbHelper.getMovies();

        Log.w("act", "movudrop, cek : " + menuItems);

        // Ambil Row ADS
        // Each ad value is fetched by its row name. If the IDS value is null or empty, showLimit
        // keeps its earlier static value (0 on a fresh process). A non-numeric value makes
        // parseInt throw NumberFormatException.
        showLimitText = dbHelper.getAdValue("IDS");
        bannerId = dbHelper.getAdValue("BANNER");
        bannerFbId = dbHelper.getAdValue("BANNERFB");
        appId = dbHelper.getAdValue("ID");
        interstitialId = dbHelper.getAdValue("INTERSTITIAL");
        interstitialFbId = dbHelper.getAdValue("INTERSTITIALFB");
        // Must be set before loadBannerAds or showInterstitialAds runs, because both call equals
        // on it.
        adPriority = dbHelper.getAdValue("STATUS");

        if (showLimitText != null && !showLimitText.equals("")) {
            showLimit = Integer.parseInt(showLimitText);
        }


        // Creates and starts loading the first AdMob interstitial. It is the instance that
        // showInterstitialAds later checks with isLoaded.
        if (admobEnabled) {
            MobileAds.initialize(this,
                    appId);

            // buat iklan interstitial admob
            admobInterstitial = new InterstitialAd(this);

            admobInterstitial.setAdUnitId(interstitialId);


            interstitialAdRequest = new AdRequest.Builder().build();


            admobInterstitial.loadAd(interstitialAdRequest);


        }

        // Creates and starts loading the first FB interstitial. It is the instance the FB-first
        // path shows when it is ready.
        if (fbEnabled) {

            AudienceNetworkAds.initialize(this);
            //FB set instances Ad
            fbInterstitial = new com.facebook.ads.InterstitialAd(this, interstitialFbId);

            //Sending Request FB Interstitials Ads


            fbInterstitial.loadAd();


        }


        //Set Default Counter Interstitial Ads
        if (showInterstitialOnHome) {
            // Presets the counter to the limit. For example, with showLimit 3 the counter starts
            // at 3 and the first counted call raises it to 4, so it tries to show right away.
            adCounter = showLimit;
        }

        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        agreed = prefs.getBoolean("agreed", false);
        // Only the first config entry is used. In the else branch, alertTitle and alertMessage
        // stay null, so the startup alert is skipped and the index page reuses the R.string.term
        // text.
        if (movugreat.configs != null && !movugreat.configs.isEmpty()) {
            configs = movugreat.configs;
            ConfigModel configModel = configs.get(0);
            alertTitle = configModel.getAlertTitle();
            rateUrl = configModel.getRateUrl();
            alertMessage = configModel.getAlertMessage();
            gdprHtml = configModel.getGdprHtml();
            termsHtml = configModel.getTermsHtml();
            indexHtml = configModel.getIndexHtml();


        } else {
            rateUrl = getResources().getString(R.string.rate) + getPackageName();

            termsHtml = getResources().getString(R.string.term);
            indexHtml = getResources().getString(R.string.term);
            gdprHtml = getResources().getString(R.string.gdpr_privacy_policy);


        }
        // Turns the "*" placeholder into the default store link: the R.string.rate text followed
        // by the package name.
        if (rateUrl.equals("*")) {
            rateUrl = getResources().getString(R.string.rate) + getPackageName();
        }

        if (alertMessage != null && alertMessage.equals("*")) {
            alertMessage = getString(R.string.exit);
        }

        Log.w("act", "title alert: " + alertTitle);
        // A non-empty title leads to the alert only. None of the setup below runs in that case.
        if (alertTitle != null && !alertTitle.isEmpty()) {

            showAlert();
        } else {


            // mulai konten disini
            if (!menuItems.isEmpty()) {

                // titles and sectionIds are filled in step, so index i of one matches index i of the
                // other in setupViewPager.
                for (int i1 = 0; i1 < menuItems.size(); i1++) {

                    Movie section = menuItems.get(i1);
                    // getPoster supplies the tab title and getYear supplies the section id passed
                    // to MovieListFragment.
                    titles.add(section.getPoster());
                    sectionIds.add(section.getYear());

                }


            } else {
                // With no sections, a warning appears that cannot be cancelled, and its OK button
                // finishes the activity. The setup below still runs, with zero tabs.
                Log.w("act", "movudrop: " + menuItems);


                AlertDialog.Builder
                        builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                builder.setTitle(getString(R.string.warn));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.kipehang));
                builder.setPositiveButton("OK",
                        (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });

                builder.create().show();


            }

            // finish() does not stop onCreate, so the toolbar and drawer are still set up after a
            // LOGOUT extra.
            if (getIntent().getBooleanExtra("LOGOUT", false)) {

                finish();
            }

            // Needed by shareApp. It is assigned only on this path.
            packageName = getPackageName();

            toolbar = findViewById(R.id.toolbar);
            // Sets the toolbar title color from the merah color resource before the toolbar
            // becomes the action bar.
            toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                // Shows the navigation button with the ic_menus icon. setupDrawer then attaches
                // the toggle to the same toolbar.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menus);
            }
            setupDrawer();
            // Without consent, the tabs are built after 500 ms and the dialog opens after 1000 ms,
            // so the tabs already exist behind the dialog.
            if (agreed) {
                setupTabs();
            } else {
                new Handler().postDelayed(this::showGdprDialog, 1000);
                new Handler().postDelayed(this::setupTabs, 500);
            }


        }
    }


    /**
     * The search box collapses and clears itself once it loses focus. Submitting opens movutra
     * with the query under the "ibalpunsamo" extra.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manuutamo, menu);


        MenuItem searchItem = menu.findItem(R.id.ibalpunsamo);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                // Collapsing the action view and clearing the query leaves an empty search box the
                // next time the item is expanded.
                MenuItemCompat.collapseActionView(searchItem);
                searchView.setQuery("", false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // The query text is passed unchanged, including an empty or whitespace-only
                // string.
                Intent i = new Intent(movudrop.this, movutra.class);
                i.putExtra("ibalpunsamo", query);
                startActivity(i);

                // tutup keyboard lur
                searchView.clearFocus();

                // Returning false leaves the SearchView's own submit handling in place after
                // movutra has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Destroys and clears the static FB banner and interstitial. The AdMob objects are not
     * touched. The database helper is closed before the superclass call.
     */
    @Override
    public void onDestroy() {
        // Destroy an AdView before Activity is gone
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }

        dbHelper.close();


        super.onDestroy();
    }

    /**
     * The back key is consumed here and opens the exit dialog. Every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        showExitDialog();
        return true;
    }

    /**
     * Dismisses the latest exit dialog, so it is not left on screen when the activity leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (exitDialog != null)
            exitDialog.dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so position i of one
     * list matches position i of the other. Its titles list is separate from the activity's list
     * of the same name.
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Returns the fragment created in setupViewPager for that position, rather than
            // building a new one on each request.
            return fragments.get(position);
        }

        void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the text that setupWithViewPager puts on the tab at this position.
            return titles.get(position);
        }
    }
}
