/*
 * Checks the picture viewer, opened with the path and name arrays and the optional position that
 * the launcher's grid passes. The tests cover which page the pager starts on, what share writes
 * and offers, and that back finishes. Native graphics mode gives bitmaps real pixels, so the JPEG
 * written on share can be decoded and compared with the colors of the pages.
 */
package rk.com.funnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewImageTest {

    /**
     * Page i shows a solid picture of COLORS[i].
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Opens the viewer as the launcher's grid does, on three picture files. */
    private static ViewImage open(Integer position) throws Exception {
        String[] filepath = new String[3];
        String[] filename = new String[3];
        for (int i = 0; i < 3; i++) {
            filename[i] = "Funny Face" + i + ".jpg";
            // The files go to the external storage root; the viewer only receives their paths.
            filepath[i] = MainActivityTest.save(Environment.getExternalStorageDirectory(), filename[i], FinalActivityTest.picture(COLORS[i])).getPath();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImage.class)
                .putExtra("filepath", filepath).putExtra("filename", filename);
        // A null position leaves out the extra, to test the viewer's default page.
        if (position != null) {
            intent.putExtra("position", position);
        }
        return Robolectric.buildActivity(ViewImage.class, intent).setup().get();
    }

    /** Shares the current page and returns the ACTION_SEND intent of the chooser it opens. */
    private static Intent share(ViewImage activity) {
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser's title must be exactly this text.
        assertEquals("Share Image File", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Opens the shared file and checks that it lies in Android/Share under external storage and is
     * named "Cartoon Effect" plus a number that may be negative. It then reads the pixel at (20,
     * 20), which lies inside the first 40-pixel color block.
     */
    private static int sharedPixel(Intent share) throws Exception {
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/Share"), file.getParentFile());
        assertTrue(file.getName().matches("Cartoon Effect-?\\d+\\.jpg"));
        try (FileInputStream in = new FileInputStream(file)) {
            // Masking with 0xFFE0E0E0 drops the low five bits of each channel, so small JPEG
            // shifts such as 255 to 254 still compare equal. Red 0xFFFF0000 masks to 0xFFE00000.
            return BitmapFactory.decodeStream(in).getPixel(20, 20) & 0xFFE0E0E0;
        }
    }

    @Test
    public void pagesStartAtTheChosenPictureOrTheFirst() throws Exception {
        ViewPager pager = open(2).findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Without a position extra the pager must start on page 0.
        assertEquals(0, ((ViewPager) open(null).findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void shareWritesTheCurrentPageAsAJpegAndOffersIt() throws Exception {
        // Marks storage as mounted and creates the Android folder before sharing, the setup under
        // which the test expects the file in Android/Share.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Android").mkdir();
        ViewImage activity = open(0);
        Intent share = share(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=rk.com.funnyface"));
        assertEquals(Color.RED & 0xFFE0E0E0, sharedPixel(share));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        // After a jump to page 2 without animation, share must write the blue picture, so it
        // follows the current page.
        assertEquals(Color.BLUE & 0xFFE0E0E0, sharedPixel(share(activity)));
    }

    @Test
    public void backFinishes() throws Exception {
        ViewImage activity = open(0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
