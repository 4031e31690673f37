/*
 * Starts the server, follows the launcher to the home screen and expects one tab per section,
 * named Popular, Latest and Classics in that order.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import movieserver.MovieServer;
import movieserver.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startStoresTheServersSectionsAndOpensHomeWithATabEach() throws Exception {
        MovieServer.start();
        movugreat launcher = Robolectric.buildActivity(movugreat.class).setup().get();
        movudrop home = Screens.next(launcher, movudrop.class);
        // The 600 ms of clock time passes before the tabs are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Popular", tabs.getTabAt(0).getText());
        assertEquals("Latest", tabs.getTabAt(1).getText());
        assertEquals("Classics", tabs.getTabAt(2).getText());
    }
}
