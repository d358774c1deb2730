/*
 * Runs the launcher start under Robolectric's native graphics, waits for every thumbnail to load,
 * then draws the whole window into a bitmap and writes it as a PNG. main runs the class through
 * JUnit so that it can be started as a program, with an exit code telling whether the start
 * succeeded.
 */
package com.mivorio.dev903914.app1050273;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher starts it, with Robolectric standing in for the device,
 * and saves what the screen shows to target/gallery.png: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    public static void main(String[] args) {
        // Exit code 0 only when the test passed, and 1 for any failure.
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Gallery223373 gallery = GalleryTest.launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each thumbnail must have its photo before the window is drawn, or the picture would
            // show empty cells.
            GalleryTest.awaitPhoto(grid.getChildAt(i).findViewById(R.id.thumbnail));
        }
        View screen = gallery.getWindow().getDecorView();
        // The decor view covers the whole window, action bar included, and ARGB_8888 keeps full
        // colour for the lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(gallery.getSupportActionBar().getTitle() + ": " + grid.getChildCount()
                + " photos shown; screen saved to target/gallery.png");
    }
}
