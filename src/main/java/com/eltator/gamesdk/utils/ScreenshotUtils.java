package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * Saves a picture of an activity's window to the gallery.
 */
public class ScreenshotUtils {

    /**
     * Draws the activity's decor view into a bitmap and inserts it into MediaStore images.
     * Throws when the window has no size yet or the gallery refuses the picture.
     */
    public static void copytocustompicturelib(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            throw new IllegalStateException("window not laid out");
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String title = "eltator_" + System.currentTimeMillis();
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
        bitmap.recycle();
        if (uri == null) {
            throw new IllegalStateException("gallery insert failed");
        }
    }
}
