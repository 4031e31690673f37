package movieserver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.stream.hdmovies.onlinefree.R;
import com.stream.hdmovies.onlinefree.movudrop;
import com.stream.hdmovies.onlinefree.movugreat;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the movie server, starts the app from its launcher screen under
 * Robolectric, prints the texts the reached screen shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MovieServer.start();
        movugreat launcher = Robolectric.buildActivity(movugreat.class).setup().get();
        Activity screen = Screens.next(launcher, movudrop.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Screens.waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.vertical_courses_list);
            return list != null && list.getChildCount() > 0;
        });
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the first drawing starts the lists' layout animation; the second shows it ended (a drawing
        // outside the view root takes its time from the attach info, set here as the root would)
        for (int frame = 0; frame < 2; frame++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
                    android.os.SystemClock.uptimeMillis());
            root.draw(new android.graphics.Canvas(bitmap));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(root)) {
            System.out.println("  " + text);
        }
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");

    }
}
