/*
 * Tests two screens without the local server: the quality list in movumov and the web page screen
 * movuwbview.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QualityAndWebTest {

    @Test
    public void theQualityListNamesItsRowsAndChecksTheTappedOneAlone() {
        // Built with no intent; the three rows come from the activity itself.
        movumov screen = Robolectric.buildActivity(movumov.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv2);
        String[] names = {"360", "720", "1080"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        // Tapping the third row's radio button and idling lets the adapter rebind, after which
        // only index 2 is checked.
        list.getChildAt(2).findViewById(R.id.rbQlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < names.length; i++) {
            assertEquals(i == 2, ((RadioButton) list.getChildAt(i).findViewById(R.id.rbQlt)).isChecked());
        }
    }

    @Test
    public void theWebPageOpensFullScreenWithItsVideoPosterAndBackFinishes() {
        // Robolectric's WebView only records the URL, so no server has to listen at this address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), movuwbview.class).putExtra("url", "http://127.0.0.1:18089/term.html");
        movuwbview screen = Robolectric.buildActivity(movuwbview.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        // The screen loads the URL from the "url" extra with JavaScript and DOM storage enabled.
        assertEquals("http://127.0.0.1:18089/term.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Entering full screen with a plain view and an empty callback must not fail, and the
        // client must then give a non-null video poster.
        chrome.onShowCustomView(new View(screen), () -> { });
        assertNotNull(chrome.getDefaultVideoPoster());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
