/*
 * Boots the app under Robolectric with native graphics at a fixed phone size and checks that the
 * application object is a ChessApplication. It then launches MainActivity, checks that its five
 * home buttons are visible and actually shown, renders the window's decor view into a bitmap and
 * writes that bitmap out as a PNG.
 */
package com.solvotix.chinesechess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvotix.chinesechess.activities.MainActivity;
import com.solvotix.chinesechess.application.ChessApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as its host runs it: the manifest's application and launcher activity, then a
 * picture of the home screen on a 360-dp phone (the file named by -Dscreenshot,
 * target/home-screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherOpensHomeScreenUnderChessApplication() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChessApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] homeButtons = {R.id.btnChoiTrucTuyen, R.id.btnChoiVSMay, R.id.btnChoi2Nguoi,
                R.id.btnCoThe, R.id.btnCatDat};
        for (int id : homeButtons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            assertTrue(activity.findViewById(id).isShown());
        }

        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the 360 by 640 dp screen of the qualifiers at xhdpi's factor of 2;
        // measure and layout have to run before draw so every view has a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/home-screen.png"));
        // The parent is taken from the absolute path, so a bare file name still has a directory to
        // create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that compress wrote the image.
        assertTrue(file.length() > 0);
    }
}
