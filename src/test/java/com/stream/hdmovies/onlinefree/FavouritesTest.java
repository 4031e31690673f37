/*
 * Follows one favourite from the detail screen to the movufavfav list and back. Marking the first
 * movie makes it the list's first cell. Unmarking it on a detail screen opened from that cell
 * empties the list and shows not-found once movufavfav comes back to the front.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import movieserver.MovieServer;
import movieserver.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void aMovieMarkedOnItsDetailIsListedUntilRemoved() throws Exception {
        MovieServer.start();
        movubra detail = DetailTest.openFirstMovie();
        detail.findViewById(R.id.bt_favourite).performClick();

        ActivityController<movufavfav> controller = Robolectric.buildActivity(movufavfav.class).setup();
        movufavfav favourites = controller.get();
        RecyclerView grid = favourites.findViewById(R.id.vertical_courses_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, favourites.findViewById(R.id.lyt_not_found).getVisibility());
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Red Harbor", ((TextView) cell.findViewById(R.id.text)).getText().toString());

        cell.findViewById(R.id.lyt_parent).performClick();
        Intent again = shadowOf(favourites).getNextStartedActivity();
        // The list is paused and stopped as if the detail screen covered it, so that the restart
        // and resume below take it through coming back to the front.
        controller.pause().stop();
        movubra second = Robolectric.buildActivity(movubra.class, again).setup().get();
        second.findViewById(R.id.bt_favourite).performClick();
        controller.restart().resume();
        // After resuming, the list is empty and its not-found view is shown.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.lyt_not_found).getVisibility());
    }
}
