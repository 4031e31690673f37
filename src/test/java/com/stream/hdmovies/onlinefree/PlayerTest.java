/*
 * Drives the movugras player activity under Robolectric against a local MovieServer, which records
 * every path it serves in requests and the links the player reports in views and broken. The
 * helpers build the launch intent from pairs of server names and links. They then advance the main
 * looper in one of two ways: waitForRequest runs only tasks already due, and runUntil moves the
 * clock so that delayed retries and dialogs can fire. The tests check which server, quality and
 * subtitle load, the toast shown when the current choice is picked again, the move to the next
 * server when one breaks, the offline retry dialog and the result returned on exit.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.attribute.contris.Md5Hasher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import movieserver.MovieServer;
import movieserver.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Set by startServer before each test; tests read its requests, views and broken lists and set
     * its failing flag.
     */
    private MovieServer server;

    @Before
    public void startServer() throws Exception {
        server = MovieServer.start();
    }

    /** Opens the player as the detail screen does, with servers and their links (relative to the server). */
    private static movugras play(int prior, String... serversAndLinks) {
        // setup() takes the activity through create, start and resume, so the player has already
        // begun loading when this returns.
        return player(prior, serversAndLinks).setup().get();
    }

    /**
     * The arguments alternate between a server name and its link, so they must come in pairs; the
     * controller is returned without any lifecycle calls so a test can pause or stop it later.
     */
    private static ActivityController<movugras> player(int prior, String... serversAndLinks) {
        ArrayList<String> servers = new ArrayList<>();
        ArrayList<String> links = new ArrayList<>();
        for (int i = 0; i < serversAndLinks.length; i += 2) {
            servers.add(serversAndLinks[i]);
            // A link containing "/" is made absolute, so "media/movie.wav" becomes
            // MovieServer.BASE + "media/movie.wav"; a bare id such as "movie" for Vault is passed
            // unchanged.
            links.add(serversAndLinks[i + 1].contains("/") ? MovieServer.BASE + serversAndLinks[i + 1] : serversAndLinks[i + 1]);
        }
        // Subtitle names and URLs are given in the same order, so dialog item 0 is Indonesian
        // (subs/id.srt) and item 1 is English (subs/en.srt).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), movugras.class)
                .putExtra("unid", "1").putExtra("title", "Red Harbor")
                .putStringArrayListExtra("src", servers).putStringArrayListExtra("link", links)
                .putStringArrayListExtra("type", new ArrayList<>())
                .putStringArrayListExtra("subs", new ArrayList<>(Arrays.asList("Indonesian", "English")))
                .putStringArrayListExtra("subs_url", new ArrayList<>(Arrays.asList(MovieServer.BASE + "subs/id.srt", MovieServer.BASE + "subs/en.srt")))
                .putExtra("prior", prior);
        return Robolectric.buildActivity(movugras.class, intent);
    }

    /** Waits for the request without letting the player's clock run. */
    private void waitForRequest(String request) {
        // The ten-second limit is wall-clock time, because idle() below never moves the looper
        // clock.
        long end = System.currentTimeMillis() + 10000;
        while (!server.requests.contains(request)) {
            assertTrue("no request " + request + " in " + server.requests, System.currentTimeMillis() < end);
            // idle() runs only tasks that are already due, so delayed posts in the player stay
            // pending while the server thread answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Lets the player's clock run in large steps (a failed load is retried for some seconds) until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        // Twenty seconds of real time covers retries of a failed load; each pass moves the looper
        // clock 250 ms so delayed tasks come due.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                // The short real sleep gives background threads and the server time to progress
                // between clock steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of looping on.
                throw new AssertionError(e);
            }
        }
    }

    /** Picks the item of the dialog the button opens. */
    private static void choose(movugras screen, int button, int item) {
        screen.findViewById(button).performClick();
        // Takes the latest dialog, assumed to be the list the button just opened, and taps the
        // item at that index.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        // Runs the handlers the choice posted, such as a reload or a toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE; the
     * latest dialog must be an AlertDialog.
     */
    private static void clickButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstServerPlaysWithTheEnglishSubtitleAndTheViewIsReported() {
        // Both servers share one link, so currentServer is the only evidence of which one played.
        movugras screen = play(1, "Silver", "media/movie.wav", "Olive", "media/movie.wav");
        waitForRequest("media/movie.wav");
        // English is requested even though Indonesian is first in the subtitle list.
        waitForRequest("subs/en.srt");
        // A view report is stored as the link, a space, then "1".
        Screens.waitFor(() -> server.views.contains(MovieServer.BASE + "media/movie.wav 1"));
        assertEquals("Silver", screen.currentServer);
    }

    @Test
    public void eachServerNameGivesItsAddress() {
        // An itag=22 link on Photon gives the qualities 720p and 360p, with 720p selected.
        movugras photon = play(1, "Photon", "media/movie.wav?itag=22");
        waitForRequest("media/movie.wav?itag=22");
        assertEquals(Arrays.asList("720p", "360p"), photon.qualities);
        assertEquals("720p", photon.selectedQuality);

        movugras live = play(1, "Live TV", "media/movie.m3u8", "Olive", "media/movie.wav");
        // Waits until the loading spinner is hidden or the screen gives up, then checks that the
        // stream's media/movie.m4s segment was fetched without any broken report.
        runUntil(() -> live.findViewById(R.id.spin_kit).getVisibility() == View.INVISIBLE || live.isFinishing());
        assertEquals("Live TV", live.currentServer);
        assertTrue(server.requests.contains("media/movie.m4s") && server.broken.isEmpty());

        // With prior 0, Vault asks for hd?v=movie and signs it with the MD5 of that full URL,
        // computed here the same way.
        String signature = Md5Hasher.hash(MovieServer.BASE + "hd?v=movie", "MD5");
        play(0, "Vault", "movie");
        Screens.waitFor(() -> server.requests.contains("hd?v=movie&sig=" + signature));

        // With prior 1, Vault first fetches info?v=movie&hl=en and then plays the itag=22 link
        // from it; these qualities have no "p" suffix.
        movugras fetched = play(1, "Vault", "movie");
        waitForRequest("info?v=movie&hl=en");
        Screens.waitFor(() -> server.requests.contains("media/movie.wav?itag=22&v=movie"));
        assertEquals(Arrays.asList("720", "360"), fetched.qualities);
    }

    @Test
    public void anotherQualityReloadsAndTheCurrentOneSaysSo() {
        movugras screen = play(1, "Photon", "media/movie.wav?itag=22");
        // Item 1 of the quality list is 360p, which reloads the link with itag=18.
        choose(screen, R.id.iv_quality, 1);
        waitForRequest("media/movie.wav?itag=18");
        assertEquals("360p", screen.selectedQuality);
        // Picking the quality that is already selected only shows the selec toast.
        choose(screen, R.id.iv_quality, 1);
        assertEquals(screen.getString(R.string.selec), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherServerPlaysItsLinkAndTheCurrentOneSaysSo() {
        movugras screen = play(1, "Silver", "media/movie.wav", "Photon", "media/movie.wav?itag=22");
        // Item 1 is Photon, whose own link is then requested.
        choose(screen, R.id.iv_server, 1);
        waitForRequest("media/movie.wav?itag=22");
        assertEquals("Photon", screen.currentServer);
        choose(screen, R.id.iv_server, 1);
        assertEquals(screen.getString(R.string.selecser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherSubtitleReloadsAndTheCurrentOneSaysSo() {
        movugras screen = play(1, "Silver", "media/movie.wav");
        // Item 0 is Indonesian, so subs/id.srt is fetched.
        choose(screen, R.id.iv_cc, 0);
        waitForRequest("subs/id.srt");
        choose(screen, R.id.iv_cc, 0);
        assertEquals(screen.getString(R.string.selecsu), ShadowToast.getTextOfLatestToast());

        // picked while the player is not made yet, the subtitle is the one it then loads
        movugras waiting = play(0, "Vault", "movie");
        // Cleared so that only a request made after the choice can satisfy the wait.
        server.requests.clear();
        choose(waiting, R.id.iv_cc, 0);
        runUntil(() -> server.requests.contains("subs/id.srt"));
    }

    @Test
    public void withoutSubtitlesTheFirstServerPlaysAndTheListIsEmpty() {
        // Leaves out unid, type, prior and both subtitle extras, so the player must cope with
        // missing lists.
        ArrayList<String> servers = new ArrayList<>(Arrays.asList("Silver"));
        ArrayList<String> links = new ArrayList<>(Arrays.asList(MovieServer.BASE + "media/movie.wav"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), movugras.class)
                .putExtra("title", "Red Harbor").putStringArrayListExtra("src", servers).putStringArrayListExtra("link", links);
        movugras screen = Robolectric.buildActivity(movugras.class, intent).setup().get();
        waitForRequest("media/movie.wav");
        screen.findViewById(R.id.iv_cc).performClick();
        // The subtitle dialog opens with no rows.
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void aBrokenServerIsReportedAndTheNextPlaysUntilNoneIsLeft() {
        // Neither link exists on the server, so both servers fail in turn.
        movugras screen = play(1, "Silver", "media/missing.wav", "Olive", "media/gone.wav");
        // A broken report is stored as the link, a space, then "0"; after the first one, the
        // changeserz toast says the player moved on.
        runUntil(() -> server.broken.contains(MovieServer.BASE + "media/missing.wav 0"));
        assertEquals(screen.getString(R.string.changeserz), ShadowToast.getTextOfLatestToast());
        runUntil(() -> server.broken.contains(MovieServer.BASE + "media/gone.wav 0"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Once the last server fails, the brok dialog appears and its positive button closes the
        // screen.
        assertEquals(screen.getString(R.string.brok), shadowOf(dialog).getMessage().toString());
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutNetworkAnErrorOffersRetryOrExit() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        movugras screen = play(1, "Silver", "media/missing.wav");
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The probdet2 dialog comes only after the clock has run, because the failed load is
        // retried first.
        assertEquals(screen.getString(R.string.probdet2), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Cleared so that the wait sees only the request made by the retry.
        server.requests.clear();
        clickButton(DialogInterface.BUTTON_POSITIVE);
        waitForRequest("media/missing.wav");
        // Reset so the next wait needs a new dialog rather than matching the one already handled.
        ShadowDialog.reset();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());

        // stopped before the dialog comes, the screen still shows it
        ShadowDialog.reset();
        // This second screen gets past its failure, seen through the private playbackErrored flag,
        // and is then paused and stopped before the error dialog can show.
        ActivityController<movugras> stopped = player(1, "Silver", "media/missing.wav").setup();
        runUntil(() -> ReflectionHelpers.getField(stopped.get(), "playbackErrored"));
        stopped.pause().stop();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void backAsksAndYesFinishesWithTheResultAfterLongPlay() {
        movugras screen = play(1, "Silver", "media/movie.wav");
        // Moves the start of playback back 301 seconds, just over five minutes, which counts as
        // long play.
        ReflectionHelpers.setField(screen, "lastPlayStartTime", System.currentTimeMillis() - 301000);
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.exit), shadowOf(dialog).getMessage().toString());
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // After long play, the positive exit button sets RESULT_OK with "OK" under editTextValue.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("OK", shadowOf(screen).getResultIntent().getStringExtra("editTextValue"));
    }
}
