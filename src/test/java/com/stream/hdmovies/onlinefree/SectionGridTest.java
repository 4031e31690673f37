/*
 * Reaches the home screen through the launcher and checks the grid in its first section: the
 * first-page request, the detail intent a tap sends, the sort menu, sorts and later pages.
 * openFirstSection waits until the grid holds at least six items. Scrolling to the last item then
 * loads the next page, so six items grow to twelve after page p=1, and scrolling to item 11 asks
 * for p=2. Screens.waitForPages is called before requests are cleared, so a page still loading
 * cannot be counted against the next check.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import movieserver.MovieServer;
import movieserver.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionGridTest {

    private MovieServer server;
    private movudrop home;
    private View page;
    private RecyclerView grid;

    @Before
    public void openFirstSection() throws Exception {
        server = MovieServer.start();
        // Screens.next gives the movudrop screen that the launcher leads to.
        home = Screens.next(Robolectric.buildActivity(movugreat.class).setup().get(), movudrop.class);
        // Moves the clock 1100 ms before the first fragment's view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        page = home.getSupportFragmentManager().getFragments().get(0).getView();
        grid = page.findViewById(R.id.vertical_courses_list);
        Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 6);
    }

    private String title(int position) {
        // Scrolling and idling make sure a holder exists for the position; without them
        // findViewHolderForAdapterPosition could return null.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text)).getText().toString();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForRequest(String part) {
        Screens.waitFor(() -> server.requests.stream().anyMatch(request -> request.contains(part)));
    }

    @Test
    public void firstPageShowsTheSectionsMoviesAndATapOpensTheDetail() {
        // The first page sends an empty p and ends with e=0, the app's package name, cd=2 and s=1.
        assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("home?p=&j=")
                && request.endsWith("&e=0&pk=com.stream.hdmovies.onlinefree&cd=2&s=1")));
        assertEquals("Red Harbor", title(0));
        assertEquals(View.GONE, page.findViewById(R.id.progrez).getVisibility());
        // Waits for the poster to be set on the first row's image.
        Screens.waitFor(() -> ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image)).getDrawable() != null);

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyt_parent).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(movubra.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the id, title, poster URL, age rating and score of the tapped
        // movie.
        assertEquals("1", detail.getStringExtra("unid"));
        assertEquals("Red Harbor", detail.getStringExtra("unmee"));
        assertEquals(MovieServer.BASE + "poster/1.png", detail.getStringExtra("unthum"));
        assertEquals("13+", detail.getStringExtra("yago"));
        assertEquals("7.9", detail.getStringExtra("ratun"));
    }

    @Test
    public void theMenuOpensAndClosesAndEachSortRestartsTheList() {
        // fab_add opens the menu, showing lyt_rate with a backdrop behind it.
        click(R.id.fab_add);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_rate).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.back_drop).getVisibility());
        click(R.id.back_drop);
        // Tapping the backdrop closes the menu, but both views are gone only after a second of
        // clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, page.findViewById(R.id.lyt_rate).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.back_drop).getVisibility());

        // Pairs each sort's name in the request with the two titles expected first.
        String[][] sorts = {{"rating", "Silent Coast, Night Train"}, {"viewed", "Silent Coast, Paper Moon Club"},
                {"years", "Comet Kids, Paper Moon Club"}};
        // Each sort is reached both by its fab_ button and by its cr_ button, and both must give
        // the same order.
        int[][] controls = {{R.id.fab_rate, R.id.cr_rate}, {R.id.fab_view, R.id.cr_view}, {R.id.fab_year, R.id.cr_year}};
        for (int i = 0; i < sorts.length; i++) {
            for (int control : controls[i]) {
                // a page still on its way when the list restarts would count as its first page
                Screens.waitForPages(page);
                server.requests.clear();
                click(R.id.fab_add);
                click(control);
                // A sort restarts from the first page, s=1, with srt set to its name.
                waitForRequest("&s=1&srt=" + sorts[i][0]);
                String order = sorts[i][1];
                Screens.waitFor(() -> order.equals(title(0) + ", " + title(1)));
            }
        }
    }

    @Test
    public void laterPagesKeepTheSortAndGrowTheGrid() {
        // Position 5 is the last of the first six items, so reaching it requests page p=1 and the
        // grid grows to 12.
        grid.scrollToPosition(5);
        Screens.waitFor(() -> grid.getAdapter().getItemCount() == 12);
        assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("home?p=1&") && request.endsWith("&s=1")));

        Screens.waitForPages(page);
        server.requests.clear();
        click(R.id.fab_add);
        click(R.id.cr_year);
        Screens.waitFor(() -> "Comet Kids".equals(title(0)));
        grid.scrollToPosition(5);
        Screens.waitFor(() -> grid.getAdapter().getItemCount() == 12);
        // The next page keeps srt=years after the list restarts.
        assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("home?p=1&") && request.endsWith("&s=1&srt=years")));
        assertEquals("Silent Coast", title(11));
        grid.scrollToPosition(11);
        // The last item of twelve triggers page p=2.
        waitForRequest("home?p=2&");
    }

    @Test
    public void aSortWhileAPageLoadsStartsCleanAndAFailedPageIsAskedAgain() {
        // With tasks held, the page that position 5 asks for stays pending and the progrez spinner
        // shows while a sort is chosen.
        CountDownLatch hold = Screens.holdTasks();
        try {
            grid.scrollToPosition(5);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, page.findViewById(R.id.progrez).getVisibility());
            click(R.id.fab_add);
            click(R.id.cr_rate);
        } finally {
            hold.countDown();
        }
        // Once released, the grid holds only the six sorted items, so the held page was not
        // appended.
        Screens.waitForPages(page);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Silent Coast, Night Train", title(0) + ", " + title(1));
        grid.scrollToPosition(5);
        Screens.waitFor(() -> grid.getAdapter().getItemCount() == 12);

        Screens.waitForPages(page);
        // The p=2 request fails while failing is set.
        server.failing = true;
        grid.scrollToPosition(11);
        waitForRequest("home?p=2&");
        Screens.waitForPages(page);
        server.failing = false;
        server.requests.clear();
        // Scrolling away and back to item 11 asks for p=2 again, so a failed page is not treated
        // as loaded.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.scrollToPosition(11);
        waitForRequest("home?p=2&");
    }
}
