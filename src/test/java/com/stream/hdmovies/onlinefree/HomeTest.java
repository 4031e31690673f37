/*
 * Covers movudrop, the home screen that the launcher movugreat starts, including section loading,
 * the consent dialog, the settings alert, the exit dialog, the drawer, the tabs and search. home
 * idles the main looper for 1.1 seconds so the screen's delayed steps have run before any
 * assertion. agreedHome accepts consent once and starts the home again, relying on the choice
 * being remembered so no consent dialog is in the way. Dialogs are found through ShadowDialog, and
 * started activities through shadowOf(home).getNextStartedActivity().
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import movieserver.MovieServer;
import movieserver.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MovieServer server;

    @Before
    public void startServer() throws Exception {
        server = MovieServer.start();
    }

    /** Starts the app from its launcher and lets the home screen's delayed steps run. */
    private movudrop home() {
        movudrop home = Screens.next(Robolectric.buildActivity(movugreat.class).setup().get(), movudrop.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return home;
    }

    /** The consent dialog, or null when none was shown. */
    private static Dialog consent() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The consent dialog is recognised by its zwebView; no other shown dialog is expected
            // to have one.
            if (dialog.findViewById(R.id.zwebView) != null) {
                return dialog;
            }
        }
        return null;
    }

    private movudrop agreedHome() {
        home();
        // Accepting is remembered, so the second start below shows no consent dialog.
        consent().findViewById(R.id.bt_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home();
    }

    private static void clickOk(android.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closingTheScreenWhileItsSectionsLoadDismissesTheirDialogsAndDropsTheAnswers() {
        // The launcher is allowed to start but the home screen is built by hand, so background
        // tasks can be held before the home screen begins loading.
        Activity launcher = Robolectric.buildActivity(movugreat.class).setup().get();
        Screens.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        // Holds background tasks so that the sections' loads are still pending, with their
        // progress dialogs up, when the screen is destroyed. countDown in finally releases them
        // even if an assertion fails.
        CountDownLatch hold = Screens.holdTasks();
        try {
            ActivityController<movudrop> home = Robolectric.buildActivity(movudrop.class, shadowOf(launcher).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // Only the ProgressDialogs are kept, and the first one must be showing while the load
            // is held.
            List<Dialog> loading = ShadowDialog.getShownDialogs().stream().filter(ProgressDialog.class::isInstance).collect(Collectors.toList());
            assertTrue(loading.get(0).isShowing());
            // Destroying the screen must dismiss every loading dialog, not only the first.
            home.destroy();
            assertTrue(loading.stream().noneMatch(Dialog::isShowing));
        } finally {
            hold.countDown();
        }
        // Once released, the held home request still reaches the server. waitForTasks then lets
        // its answer return to the destroyed screen before the test ends.
        Screens.waitFor(() -> server.requests.stream().anyMatch(request -> request.startsWith("home?")));
        Screens.waitForTasks();
    }

    @Test
    public void selectingATabMovesThePager() {
        movudrop home = agreedHome();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Selecting tab 2 moves the pager to page 2.
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void noSectionsShowTheWarningWhoseOkFinishes() {
        // An empty answer gives no sections, and the warning is then the first dialog shown. Its
        // OK finishes the screen.
        server.empty = true;
        movudrop home = home();
        android.app.AlertDialog warning = (android.app.AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(home.getString(R.string.kipehang), shadowOf(warning).getMessage().toString());
        clickOk(warning);
        assertTrue(home.isFinishing());
    }

    @Test
    public void consentShowsThePrivacyTextAndItsLinksAndAcceptIsRemembered() throws Exception {
        movudrop home = home();
        Dialog gdpr = consent();
        WebView web = gdpr.findViewById(R.id.zwebView);
        // The gdpr text from the settings is loaded into the web view.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(server.settings().getString("gdpr")));

        // Links to term.html and index.html stay in the web view (false is returned) and load the
        // terms and index texts from the settings. Any other link returns true and is opened in
        // another activity with that address as its data.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MovieServer.BASE + "term.html"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(server.settings().getString("terms")));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MovieServer.BASE + "index.html"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(server.settings().getString("index")));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/about"));
        assertEquals("https://example.org/about", shadowOf(home).getNextStartedActivity().getDataString());

        gdpr.findViewById(R.id.bt_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gdpr.isShowing());
        // Clearing the record of shown dialogs lets consent() see only the dialogs from the next
        // start.
        ShadowDialog.reset();
        home();
        assertNull(consent());
    }

    @Test
    public void declineFinishes() {
        movudrop home = home();
        consent().findViewById(R.id.bt_decline).performClick();
        // Decline finishes the screen at once, without idling the looper.
        assertTrue(home.isFinishing());
    }

    @Test
    public void anAlertTitleShowsTheAlertWhoseOkOpensTheRateAddress() throws Exception {
        // A non-empty alert_title makes the home screen show an alert with that title and the exit
        // text.
        server.settings().put("alert_title", "News");
        movudrop home = home();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("News", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(home.getString(R.string.exit), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK opens the rate string followed by the package name.
        assertEquals(home.getString(R.string.rate) + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsFinish() {
        movudrop home = agreedHome();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.exit), ((TextView) exit.findViewById(R.id.content)).getText().toString());
        // Rate opens the rate address and also finishes the screen.
        exit.findViewById(R.id.bt_rate).performClick();
        assertEquals(home.getString(R.string.rate) + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());

        movudrop again = home();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog second = ShadowDialog.getLatestDialog();
        // Pausing dismisses the exit dialog, and the next back press shows a new one, whose exit
        // button finishes.
        again.onPause();
        assertFalse(second.isShowing());
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void drawerItemsRateOpenCategoriesAndFavouritesAndShare() {
        movudrop home = agreedHome();
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        // Each drawer item starts one activity, and they are read back in the same order.
        drawer.getMenu().performIdentifierAction(R.id.menu_go_rate, 0);
        assertEquals(home.getString(R.string.rate) + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.kamusocanti, 0);
        assertEquals(movugrid.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.urangjot, 0);
        assertEquals(movufavfav.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.kitapenga, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the inyodentapuak string followed by the package name.
        assertEquals(home.getString(R.string.inyodentapuak) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchOpensResultsAndLosingFocusClearsTheBox() {
        movudrop home = agreedHome();
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ibalpunsamo);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Submitting the query starts movutra with the text under "ibalpunsamo".
        search.setQuery("harbor", true);
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(movutra.class.getName(), results.getComponent().getClassName());
        assertEquals("harbor", results.getStringExtra("ibalpunsamo"));

        item.expandActionView();
        // The query is typed without submitting. Losing focus then collapses the search item and
        // empties the query.
        search.setQuery("coast", false);
        search.findViewById(R.id.search_src_text).requestFocus();
        search.findViewById(R.id.search_src_text).clearFocus();
        assertFalse(item.isActionViewExpanded());
        assertEquals("", search.getQuery().toString());
    }
}
