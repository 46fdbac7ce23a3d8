package com.telmelix.faceswap.facestealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import FaceSwap_utils.DefaultImages;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, outside the plain test run: opens the manifest's launcher activity under Robolectric
 * on the picture named by -Dimage, as the screen that opens the editor does (the picture in
 * DefaultImages.image, its path in the extra "image"), and writes a PNG of the window to
 * target/editor.png. Run: mvn -q test -Dtest=StartEditor -Dimage=PICTURE
 */
@RunWith(RobolectricTestRunner.class)
public class StartEditor {

    @Test
    public void start() throws Exception {
        String path = new File(System.getProperty("image")).getAbsolutePath();
        DefaultImages.image = BitmapFactory.decodeFile(path);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtra("image", path);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        View window = Robolectric.buildActivity(launcher, intent).setup().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/editor.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The editor's window is in target/editor.png");
    }
}
