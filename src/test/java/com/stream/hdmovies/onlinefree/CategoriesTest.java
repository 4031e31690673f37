/*
 * Covers the category screens: the drawer's category list movugrid, the sortable and paged grid
 * movuarea, and the id-based grid movulra. Tests open screens with string extras. They poll with
 * Screens.waitFor until the MovieServer has logged an expected request or the RecyclerView shows
 * an expected title, because pages arrive off the main thread. Requests are matched only by how
 * they begin and end, so the middle of a query string may vary.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import movieserver.MovieServer;
import movieserver.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    private MovieServer server;

    @Before
    public void startServer() throws Exception {
        server = MovieServer.start();
    }

    /**
     * Extras come in key and value pairs. An odd count reads past the end of the array and throws.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(RecyclerView grid, int position) {
        // a page that arrives meanwhile may set a new adapter, which starts at the top again
        Screens.waitFor(() -> {
            // Scrolling brings the row into layout so that a holder exists for it. The check
            // repeats on each poll until it does.
            boolean shown = grid.findViewHolderForAdapterPosition(position) != null;
            if (!shown) {
                grid.scrollToPosition(position);
            }
            return shown;
        });
        // Reads the row's title from its R.id.text view, which is safe here because the wait above
        // guarantees a bound holder.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text)).getText().toString();
    }

    private boolean requested(String start, String end) {
        // True when any logged request begins with start and ends with end, for example
        // "category?w=drama&p=0&" and "&srt=rating".
        return server.requests.stream().anyMatch(request -> request.startsWith(start) && request.endsWith(end));
    }

    private void waitForRequest(String start, String end) {
        Screens.waitFor(() -> requested(start, end));
    }

    /** Scrolls down until the list asks for the page. */
    private void scrollFor(RecyclerView list, String start, String end) {
        Screens.waitFor(() -> {
            // Each poll scrolls another 500 pixels, so the list keeps moving until the next page
            // has been asked for.
            list.scrollBy(0, 500);
            return requested(start, end);
        });
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles the main looper so that the work the click posted, such as showing or hiding the
        // sort panel, is done before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDrawerOpensTheCategoryListAndATapOpensItsMovies() {
        movudrop home = Screens.next(Robolectric.buildActivity(movugreat.class).setup().get(), movudrop.class);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.kamusocanti, 0);
        movugrid list = Screens.next(home, movugrid.class);
        RecyclerView thumbs = list.findViewById(R.id.thumbs);
        RecyclerView labels = list.findViewById(R.id.labels);
        Screens.waitFor(() -> thumbs.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The same two categories appear in both lists: the thumbs by their title and the labels
        // by cat_text.
        assertEquals(2, thumbs.getAdapter().getItemCount());
        assertEquals("Action", title(thumbs, 0));
        assertEquals(2, labels.getAdapter().getItemCount());
        assertEquals("Comedy", ((TextView) labels.getChildAt(0).findViewById(R.id.cat_text)).getText().toString());

        // Tapping the second thumb opens movuarea with the category's key in "which" and its name
        // in "title"; a label tap sends its own key the same way.
        thumbs.getChildAt(1).performClick();
        Intent drama = shadowOf(list).getNextStartedActivity();
        assertEquals(movuarea.class.getName(), drama.getComponent().getClassName());
        assertEquals("drama", drama.getStringExtra("which"));
        assertEquals("Drama", drama.getStringExtra("title"));
        labels.getChildAt(1).performClick();
        assertEquals("2019", shadowOf(list).getNextStartedActivity().getStringExtra("which"));
    }

    @Test
    public void theCategoryGridSortsAndPagesKeepingTheSort() {
        movuarea grid = open(movuarea.class, "which", "drama", "title", "Drama");
        RecyclerView list = grid.findViewById(R.id.vertical_courses_list);
        // The first page is asked for with p=0.
        waitForRequest("category?w=drama&p=0&", "&cd=2&cd=2");
        Screens.waitFor(() -> "Blue Valley".equals(title(list, 0)));

        click(grid, R.id.fab_add);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.lyt_year).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.back_drop).getVisibility());
        click(grid, R.id.back_drop);
        assertEquals(View.GONE, grid.findViewById(R.id.back_drop).getVisibility());

        // Each row holds the sort key sent as srt, the first two titles after sorting, and the
        // title at position 7, read once the list holds 8 after the second page.
        String[][] sorts = {{"rating", "Silent Coast, Night Train", "Comet Kids"}, {"viewed", "Silent Coast, Glass River", "Desert Wind"},
                {"years", "Comet Kids, Blue Valley", "Silent Coast"}};
        // Two controls choose each sort, and each control is tried in turn with the same
        // expectations.
        int[][] controls = {{R.id.fab_rate, R.id.cr_rate}, {R.id.fab_view, R.id.cr_view}, {R.id.fab_year, R.id.cr_year}};
        for (int i = 0; i < sorts.length; i++) {
            for (int control : controls[i]) {
                String[] sort = sorts[i];
                // a page still on its way when the list restarts would count as its first page
                Screens.waitForPages(grid.getWindow().getDecorView());
                // Clearing the log means the request waited for next can only come from this sort.
                server.requests.clear();
                click(grid, R.id.fab_add);
                click(grid, control);
                // Choosing a sort restarts paging from p=0 and adds the sort key.
                waitForRequest("category?w=drama&p=0&", "&srt=" + sort[0]);
                Screens.waitForPages(grid.getWindow().getDecorView());
                Screens.waitFor(() -> sort[1].equals(title(list, 0) + ", " + title(list, 1)));
                // The next page, p=1, must carry the same srt, which shows that the sort survives
                // paging.
                scrollFor(list, "category?w=drama&p=1&", "&srt=" + sort[0]);
                // Lets one second of main-looper time pass, so delayed work that follows the
                // page's arrival has run before the count is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Screens.waitFor(() -> list.getAdapter().getItemCount() == 8);
                assertEquals(sort[2], title(list, 7));
                // Scrolling further asks for p=2, still with the sort.
                scrollFor(list, "category?w=drama&p=2&", "&srt=" + sort[0]);
            }
        }
    }

    @Test
    public void aShortTitleHidesTheYearSort() {
        // With the title "2019", the sort panel shows the rating row but hides the year row.
        movuarea grid = open(movuarea.class, "which", "2019", "title", "2019");
        click(grid, R.id.fab_add);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.lyt_rate).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.lyt_year).getVisibility());
    }

    @Test
    public void aFailedLoadShowsNotFoundAndTheDialogWhoseOkStartsAgain() {
        // Every request fails while this is set, so the grid shows its not-found view and the
        // probdet dialog.
        server.failing = true;
        movuarea grid = open(movuarea.class, "which", "drama", "title", "Drama");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.lyt_not_found).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(R.string.probdet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK starts movuarea again with the same "which".
        assertEquals("drama", shadowOf(grid).getNextStartedActivity().getStringExtra("which"));
    }

    @Test
    public void aCategoryByIdListsItsMoviesPageByPage() {
        // movulra reads "Id" and "name", shows the name in its toolbar and hides the rating sort
        // row.
        movulra grid = open(movulra.class, "Id", "drama", "name", "Drama");
        assertEquals("Drama", ((Toolbar) grid.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.GONE, grid.findViewById(R.id.lyt_rate).getVisibility());
        RecyclerView list = grid.findViewById(R.id.vertical_courses_list);
        waitForRequest("cat?id=drama&p=0&", "&cd=2");
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Scrolling to row 5 of the six or more loaded rows makes the grid ask for p=1.
        list.scrollToPosition(5);
        waitForRequest("cat?id=drama&p=1&", "&cd=2");
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 8);
        // the next page grows the shown list in place, so the grid keeps its place
        assertSame(adapter, list.getAdapter());
        assertEquals("Comet Kids", title(list, 7));
        list.scrollToPosition(7);
        // Reaching the last row, 7, asks for p=2.
        waitForRequest("cat?id=drama&p=2&", "&cd=2");
    }
}
