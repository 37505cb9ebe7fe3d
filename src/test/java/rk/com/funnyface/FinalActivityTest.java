/*
 * Drives the editor activity under Robolectric. Each test opens the editor on a picture placed in
 * Data, with the device configuration reporting GLES 2.0. The tests check the menu color, panel
 * toggling, filter buttons, seek bar, the save-and-share flow and the back key. GPUImageView's
 * save is shadowed: the shadow records its arguments and answers at once. The FILTERS table ties
 * each button to its filter class, the private field FilterAdjuster sets and the value expected at
 * 25%, so each new filter needs a row there.
 */
package rk.com.funnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The config swaps in ShadowGPUImageView for every GPUImageView the activity creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FinalActivityTest.ShadowGPUImageView.class)
public class FinalActivityTest {

    /** Stands in for the GPU's capture on save, which Robolectric can't run: hands back a uri at once. */
    @Implements(GPUImageView.class)
    public static class ShadowGPUImageView extends ShadowViewGroup {
        /**
         * Static, so tests can read the last save's folder, file name and listener. Nothing here
         * clears it between tests.
         */
        static Object[] saved;

        @Implementation
        public void saveToPictures(String folderName, String fileName, GPUImageView.OnPictureSavedListener listener) {
            saved = new Object[]{folderName, fileName, listener};
            // Calls back synchronously, so the toast and share intent exist as soon as the click
            // returns.
            listener.onPictureSaved(Uri.parse("file:///Pictures/" + fileName));
        }
    }

    /** Each filter button, its filter's class, the private field the seek bar tunes and its value at 25%. */
    private static final Object[][] FILTERS = {
            {R.id.contrast, GPUImageContrastFilter.class, "mContrast", 0.5f},
            {R.id.brightness, GPUImageBrightnessFilter.class, "mBrightness", -0.5f},
            {R.id.light_shadow, GPUImageHighlightShadowFilter.class, "mShadows", 0.25f},
            {R.id.hue, GPUImageHueFilter.class, "mHue", 90f},
            {R.id.sepia, GPUImageSepiaFilter.class, "mIntensity", 0.5f},
            {R.id.monochrome, GPUImageMonochromeFilter.class, "mIntensity", 0.25f},
            {R.id.rgb, GPUImageRGBFilter.class, "mRed", 0.25f},
            {R.id.color_balance, GPUImageColorBalanceFilter.class, "midtones", -0.5f},
            {R.id.bulde_distoration, GPUImageBulgeDistortionFilter.class, "mScale", -0.5f},
            {R.id.glass_sphere, GPUImageGlassSphereFilter.class, "mRadius", 0.25f},
            {R.id.sphere_reflaction, GPUImageSphereRefractionFilter.class, "mRadius", 0.25f},
            {R.id.swirl, GPUImageSwirlFilter.class, "mAngle", 0.5f},
            {R.id.pixelation, GPUImagePixelationFilter.class, "mPixel", 25.75f},
    };

    private FinalActivity activity;

    /** Opens the editor on a grey picture, the device's GPU (which the host stands for) reporting GLES 2.0. */
    @Before
    public void openOnAGreyPicture() {
        ConfigurationInfo info = new ConfigurationInfo();
        // ConfigurationInfo keeps the major GLES version in the upper 16 bits and the minor in the
        // lower, so 0x20000 means 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        activity = open(picture(Color.GRAY));
    }

    /**
     * Builds a strip one pixel high of the given colors and scales it by 40 without filtering,
     * giving a solid 40 × 40 block per color. Three colors make a 120 × 40 bitmap.
     */
    static Bitmap picture(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
        return Bitmap.createScaledBitmap(bitmap, 40 * colors.length, 40, false);
    }

    /**
     * Sets the picture first, because setupActivity takes the activity through create, start and
     * resume before it returns.
     */
    private static FinalActivity open(Bitmap picture) {
        Data.setBackgroundImage(picture);
        return Robolectric.setupActivity(FinalActivity.class);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private GPUImageFilter filter() {
        return ((GPUImageView) activity.findViewById(R.id.gpuimage)).getFilter();
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s), while the menu still has the starting grey
     * 0xFF424242. Each round it idles the main looper so work posted back to the main thread can
     * run. It returns whatever color the menu has after that.
     */
    private static int menuColorAfterPalette(FinalActivity activity) throws InterruptedException {
        View menu = activity.findViewById(R.id.main_menu);
        for (int i = 0; i < 200 && ((ColorDrawable) menu.getBackground()).getColor() == 0xFF424242; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((ColorDrawable) menu.getBackground()).getColor();
    }

    @Test
    public void theMenuTakesTheVibrantSwatchOfAVividPictureOnly() throws Exception {
        // The test expects a flat grey picture to leave the menu grey.
        assertEquals(0xFF424242, menuColorAfterPalette(activity));
        Bitmap vivid = picture(Color.RED, Color.rgb(200, 0, 0), Color.BLUE);
        // A red, dark red and blue picture must turn the menu exactly the RGB of the vibrant
        // swatch that Palette itself computes for it.
        assertEquals(Palette.from(vivid).generate().getVibrantSwatch().getRgb(), menuColorAfterPalette(open(vivid)));
    }

    @Test
    public void eachMenuTogglesItsPanelAndClosesTheOthersAndTheImageClosesAll() {
        // Panels and menus are paired by index.
        int[] panels = {R.id.edit_list, R.id.color_list, R.id.cartoon_list};
        int[] menus = {R.id.edit_menu, R.id.color_menu, R.id.cartoon_effect};
        for (int i = 0; i < 3; i++) {
            click(menus[i]);
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, activity.findViewById(panels[j]).getVisibility());
            }
        }
        // A second click on the open menu must close its panel.
        click(R.id.cartoon_effect);
        assertEquals(View.GONE, activity.findViewById(R.id.cartoon_list).getVisibility());
        click(R.id.color_menu);
        // Tapping the image must close whichever panel is open.
        click(R.id.gpuimage);
        assertEquals(View.GONE, activity.findViewById(R.id.color_list).getVisibility());
    }

    @Test
    public void eachButtonPutsItsFilterOnTheViewAndResetPutsThePassThrough() {
        for (Object[] row : FILTERS) {
            click((Integer) row[0]);
            GPUImageFilter chosen = filter();
            assertEquals(row[1], chosen.getClass());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar).getVisibility());
            // Clicking the same button again must keep the same filter instance rather than build
            // a new one.
            click((Integer) row[0]);
            assertSame(chosen, filter());
        }
        // Reset must put back the plain pass-through filter, and a button must still work
        // afterwards.
        click(R.id.reset_filter);
        assertEquals(GPUImageFilter.class, filter().getClass());
        click(R.id.pixelation);
        assertEquals(GPUImagePixelationFilter.class, filter().getClass());
    }

    @Test
    public void theSeekBarTunesTheChosenFilterOnly() {
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        GPUImageFilter before = filter();
        // Moving the bar under the pass-through filter must not swap the filter object.
        seekBar.setProgress(50);
        assertSame(before, filter());
        for (Object[] row : FILTERS) {
            click((Integer) row[0]);
            // Going to 0 first makes 25 a real change, so the bar's change listener fires even if
            // the previous row left it at 25.
            seekBar.setProgress(0);
            seekBar.setProgress(25);
            // Reads the filter's private field by its name inside the library; a rename there
            // breaks this line.
            Object value = ReflectionHelpers.getField(filter(), (String) row[2]);
            // Color balance keeps its midtones as a float array, so its first entry is compared.
            // Pixelation at 25% gives 1 + 99 × 0.25 = 25.75. The 1e-4 tolerance absorbs float
            // rounding.
            assertEquals((Float) row[3], value instanceof float[] ? ((float[]) value)[0] : (Float) value, 1e-4f);
        }
        // The plain pass-through filter must have no adjustable value.
        assertFalse(new GPUImageFilterTools.FilterAdjuster(new GPUImageFilter()).canAdjust());
    }

    @Test
    public void saveHandsTheNameToTheViewAndSharesThePicture() {
        click(R.id.save_image);
        assertEquals("Funny Face", ShadowGPUImageView.saved[0]);
        // The file name must be "Funny Face", then digits, then ".jpg".
        assertTrue(((String) ShadowGPUImageView.saved[1]).matches("Funny Face\\d+\\.jpg"));
        // The activity itself must be the save listener.
        assertSame(activity, ShadowGPUImageView.saved[2]);
        // Rebuilds the uri the shadow handed back, to compare it with the toast and the share
        // intent.
        Uri uri = Uri.parse("file:///Pictures/" + ShadowGPUImageView.saved[1]);
        assertEquals("Saved: " + uri, ShadowToast.getTextOfLatestToast());
        // The started intent is expected to be a chooser whose EXTRA_INTENT holds the actual send.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text must end with a details link for the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=rk.com.funnyface"));
    }

    @Test
    public void backFinishes() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
