package rk.com.funnyface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.graphics.Palette;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    /** The device's GPU, which the host stands for: GPUImage needs GLES 2.0. */
    @Before
    public void reportGles2() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    static Bitmap picture(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
        return Bitmap.createScaledBitmap(bitmap, 40 * colors.length, 40, false);
    }

    private FinalActivity open(Bitmap picture) {
        Data.setBackgroundImage(picture);
        return Robolectric.setupActivity(FinalActivity.class);
    }

    private int menuColorAfterPalette(FinalActivity activity) throws InterruptedException {
        View menu = activity.findViewById(R.id.main_menu);
        int layoutColor = ((ColorDrawable) menu.getBackground()).getColor();
        for (int i = 0; i < 200 && ((ColorDrawable) menu.getBackground()).getColor() == layoutColor; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((ColorDrawable) menu.getBackground()).getColor();
    }

    @Test
    public void opensOnThePictureAndColoursTheMenuWithItsVibrantSwatch() throws Exception {
        FinalActivity activity = open(picture(Color.RED, Color.rgb(200, 0, 0), Color.BLUE));
        int vibrant = Palette.from(Data.getBackgroundImage()).generate().getVibrantSwatch().getRgb();
        assertEquals(vibrant, menuColorAfterPalette(activity));
    }
}
