package rk.com.funnyface;

import android.graphics.Bitmap;

/**
 * Holds the picture the editor opens on; the launcher sets it before it starts FinalActivity.
 */
public final class Data {

    private static Bitmap backgroundImage;

    public static Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public static void setBackgroundImage(Bitmap image) {
        backgroundImage = image;
    }
}
