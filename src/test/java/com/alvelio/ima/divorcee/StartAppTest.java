/*
 * Renders the launcher screen to a PNG once the top card's picture has loaded, so the image shows
 * what a user sees at start. It signs in the user named by the start.user property, karim by
 * default, and starts MainActivity. It then polls for the picture and draws the decor view into a
 * bitmap sized to that view.
 */
package com.alvelio.ima.divorcee;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.alvelio.ima.divorcee.Main.MainActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app started as its host starts it: the stub server with its sample data, a signed-in user,
 * and the launcher activity, drawn to target/screenshots/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherShowsTheSwipeScreen() throws Exception {
        signIn(System.getProperty("start.user", "karim"));
        MainActivity main = start(MainActivity.class);
        // the image loader works on its own threads: wait (10 s at most) for the top card's picture
        ImageView picture = ((SwipeFlingAdapterView) main.findViewById(R.id.frame)).getSelectedView().findViewById(R.id.image);
        // 1000 rounds of 10 ms make the 10 s limit. Idling each round runs what the loader threads
        // post to the main thread.
        for (int i = 0; i < 1000 && picture.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(picture.getDrawable());
        View root = main.getWindow().getDecorView();
        // The qualifiers give a 360×640 dp xhdpi screen, 720×1280 px. Native graphics mode is what
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG ignores the quality argument; compress returns false if writing fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
