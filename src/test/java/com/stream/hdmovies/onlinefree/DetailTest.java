/*
 * Covers movubra, the movie detail screen, reached as a user would by tapping the first movie of
 * the first home section. Before each test, open starts the MovieServer, reaches the detail screen
 * and waits for its related-movies RecyclerView, so every test starts from a loaded screen. The
 * tests then check the shown fields, the intents sent by more and play, favourites stored through
 * DatabaseHelper, and that a rebuilt screen keeps its own related list while the server fails.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.db.DatabaseHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private MovieServer server;
    private movubra detail;

    /** Opens the first movie of the first home section, as a tap does. */
    static movubra openFirstMovie() {
        movudrop home = Screens.next(Robolectric.buildActivity(movugreat.class).setup().get(), movudrop.class);
        // 1.1 seconds of looper time lets the home screen's delayed steps run, as HomeTest.home
        // also does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The first fragment of the home pager holds the first section's grid.
        RecyclerView grid = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.vertical_courses_list);
        Screens.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyt_parent).performClick();
        return Screens.next(home, movubra.class);
    }

    @Before
    public void open() throws Exception {
        server = MovieServer.start();
        detail = openFirstMovie();
        // The related list's view only exists once the answer has arrived, so its presence marks a
        // loaded screen.
        Screens.waitFor(() -> detail.findViewById(R.id.recycleView) != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the failed answer's error dialog. */
    private static void waitForError(movubra screen) {
        Screens.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may not yet be the error dialog, so both that a message view
            // exists and its text are checked.
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return message != null && screen.getString(R.string.probdet).contentEquals(message.getText());
        });
    }

    private static List<String> related(movubra screen) {
        Screens.waitFor(() -> screen.findViewById(R.id.recycleView) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.texts(screen.findViewById(R.id.recycleView));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMoviesFields() {
        assertEquals("Red Harbor", text(R.id.text));
        assertEquals("7.9", text(R.id.detail_rating));
        assertEquals("13+", text(R.id.detail_age));
        assertEquals("Red Harbor is a film from 2019.", text(R.id.detail_description));
        assertEquals("900 views", text(R.id.detail_detail));
        assertEquals("2019 · action, 2019", text(R.id.detail_content));
        Screens.waitFor(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void relatedMoviesShowAndMoreListsThemWithoutARequest() {
        // The detail was fetched by the movie's id, 1.
        assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("detail?id=1&")));
        RecyclerView related = detail.findViewById(R.id.recycleView);
        assertEquals(3, related.getAdapter().getItemCount());
        assertEquals(3, related.getChildCount());
        // Each related cell is narrower than half the window, so more than one fits across.
        assertTrue(related.getChildAt(0).getWidth() < detail.getWindow().getDecorView().getWidth() / 2);
        TextView title = related.getChildAt(2).findViewById(R.id.text);
        // The title's height covers all of its lines, so no line is cut off.
        assertTrue(title.getHeight() >= title.getLineCount() * title.getLineHeight());

        detail.findViewById(R.id.bt_more).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals("09090909", more.getStringExtra("which"));
        assertEquals("Red Harbor", more.getStringExtra("title"));
        // Clearing the log means any category request made by the new list would be seen. The grid
        // must fill from the related movies alone.
        server.requests.clear();
        movuarea list = Robolectric.buildActivity(movuarea.class, more).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = list.findViewById(R.id.vertical_courses_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(server.requests.stream().noneMatch(request -> request.startsWith("category")));
    }

    @Test
    public void moreWithoutAnAnswerShowsNotFound() {
        // A fresh detail screen on the same intent gets no answer, so its more button leads to a
        // list with nothing to show.
        server.failing = true;
        movubra failed = Robolectric.buildActivity(movubra.class, detail.getIntent()).setup().get();
        waitForError(failed);
        failed.findViewById(R.id.bt_more).performClick();
        movuarea list = Robolectric.buildActivity(movuarea.class, shadowOf(failed).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_not_found).getVisibility());
    }

    @Test
    public void aScreenMadeAgainKeepsItsOwnRelatedMovies() {
        ActivityController<movubra> first = Robolectric.buildActivity(movubra.class, detail.getIntent()).setup();
        List<String> titles = related(first.get());
        ((RecyclerView) detail.findViewById(R.id.recycleView)).getChildAt(0).findViewById(R.id.lyt_parent).performClick();
        // Opening a related movie gives a different related list, so the list belongs to each
        // screen.
        assertNotEquals(titles, related(Screens.next(detail, movubra.class)));

        // The server fails during the recreate, so the rebuilt screen cannot have fetched its
        // list. It must still show the titles it had.
        server.failing = true;
        movubra again = first.recreate().get();
        waitForError(again);
        assertEquals(titles, related(again));
    }

    @Test
    public void playSendsTheSourcesToThePlayer() {
        detail.findViewById(R.id.bt_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(movugras.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("unid"));
        assertEquals("Red Harbor", play.getStringExtra("title"));
        // Five sources are sent; link, type, subs and subs_url are read at matching positions,
        // such as "English" at 1 with its en.srt file.
        assertEquals(Arrays.asList("Silver", "Photon", "Olive", "Live TV", "Vault"), play.getStringArrayListExtra("src"));
        assertEquals(MovieServer.BASE + "media/movie.wav", play.getStringArrayListExtra("link").get(0));
        assertEquals("hls", play.getStringArrayListExtra("type").get(3));
        assertEquals(Arrays.asList("Indonesian", "English"), play.getStringArrayListExtra("subs"));
        assertEquals(MovieServer.BASE + "subs/en.srt", play.getStringArrayListExtra("subs_url").get(1));
        assertEquals(1, play.getIntExtra("prior", -1));
    }

    @Test
    public void favouriteAddsAndRemovesTheMovie() {
        Button favourite = detail.findViewById(R.id.bt_favourite);
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The first click stores the movie and turns the label to unfavourite. The second click
        // removes id "1" again.
        favourite.performClick();
        assertEquals("Red Harbor", database.getFavourites().get(0).getTitle());
        assertEquals(detail.getString(R.string.unfavourite), favourite.getText().toString());
        favourite.performClick();
        assertFalse(database.isFavourite("1"));
        assertEquals(detail.getString(R.string.favourite), favourite.getText().toString());
    }
}
