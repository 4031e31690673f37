/*
 * Launches the movutra search screen with its query in the "ibalpunsamo" extra and checks, against
 * MovieServer, the request sent, the result rows, the not-found layout, the loading and offline
 * dialogs and the screen's own search box. countedTaps sets ad counters that are static fields of
 * movudrop, so stopCounting clears them after every test. This stops one test's counts from
 * carrying into the next.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.CountDownLatch;

import movieserver.MovieServer;
import movieserver.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MovieServer server;

    @Before
    public void startServer() throws Exception {
        server = MovieServer.start();
    }

    @After
    public void stopCounting() {
        // Static fields outlive a test, so ads are switched off and the counter zeroed here.
        movudrop.statusAds = false;
        movudrop.adCounter = 0;
    }

    private static movutra search(String query) {
        return searching(query).get();
    }

    private static ActivityController<movutra> searching(String query) {
        // The query goes in the "ibalpunsamo" extra, and setup() starts the search at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), movutra.class).putExtra("ibalpunsamo", query);
        return Robolectric.buildActivity(movutra.class, intent).setup();
    }

    private static RecyclerView results(movutra screen) {
        RecyclerView list = screen.findViewById(R.id.vertical_courses_list);
        // The adapter is set only once an answer has arrived; idle() then lays out its rows so
        // getChildAt works.
        Screens.waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** How many counted taps the interstitials saw after tapping the first result. */
    private static int countedTaps(String searchAds) throws Exception {
        // Stores the search_ads setting on the server the app reaches before the search runs.
        MovieServer.start().settings().put("search_ads", searchAds);
        movudrop.statusAds = true;
        // Ads are enabled with a show limit of 100 and the counter zeroed, so the result reflects
        // this one tap.
        movudrop.showLimit = 100;
        movudrop.adCounter = 0;
        movutra screen = search("harbor");
        results(screen).getChildAt(0).findViewById(R.id.lyt_parent).performClick();
        // The tap must open movubra; the counter is read after that start.
        assertEquals(movubra.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        return movudrop.adCounter;
    }

    @Test
    public void aQueryListsTheMatchesAndItsAdSettingDecidesWhetherTapsCount() throws Exception {
        movutra screen = search("red harbor");
        RecyclerView list = results(screen);
        // The space in "red harbor" is sent as "*" in the q parameter.
        assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("search?q=red*harbor&")));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Red Harbor", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_not_found).getVisibility());

        // search_ads "true" makes the tap count once, and "false" leaves the counter at 0.
        assertEquals(1, countedTaps("true"));
        assertEquals(0, countedTaps("false"));
    }

    @Test
    public void closingTheScreenWhileItSearchesDismissesTheDialog() {
        // While the latch holds, the search task cannot finish, so the loading dialog is still
        // showing when the screen is destroyed.
        CountDownLatch hold = Screens.holdTasks();
        try {
            ActivityController<movutra> screen = searching("harbor");
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            screen.destroy();
            assertFalse(loading.isShowing());
        } finally {
            // Released in finally so a failed assertion does not leave the task blocked.
            hold.countDown();
        }
        // Lets the held search reach the server and finish before the next test starts.
        Screens.waitFor(() -> server.requests.stream().anyMatch(request -> request.startsWith("search?q=harbor&")));
        Screens.waitForTasks();
    }

    @Test
    public void noMatchOrAFailedAnswerShowsNotFound() {
        // "zebra" matches no movie, so the list is empty and lyt_not_found is shown.
        movutra none = search("zebra");
        results(none);
        assertEquals(View.VISIBLE, none.findViewById(R.id.lyt_not_found).getVisibility());

        // With failing set, the answer is an error, which also ends in the not-found layout.
        server.failing = true;
        movutra failed = search("harbor");
        Screens.waitFor(() -> failed.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutNetworkTheDialogsOkStartsTheSearchAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the screen show the probdet dialog instead of searching.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        movutra screen = search("harbor");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.probdet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK starts the search activity again with the same query.
        assertEquals("harbor", shadowOf(screen).getNextStartedActivity().getStringExtra("ibalpunsamo"));
    }

    @Test
    public void itsOwnSearchBoxStartsANewSearch() {
        movutra screen = search("harbor");
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ibalpunsamo);
        // The search box lives in the toolbar menu item and has to be expanded before a query can
        // be submitted.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("night", true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(movutra.class.getName(), next.getComponent().getClassName());
        assertEquals("night", next.getStringExtra("ibalpunsamo"));
    }
}
