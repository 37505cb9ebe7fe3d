/*
 * Drives the start screen under Robolectric. The tests cover the pick button's request and result,
 * the grid filled from the Funny Face pictures folder, and the intent a grid tap starts for the
 * viewer. Pictures are written as JPEGs on Robolectric's external storage through save, which
 * ViewImageTest also uses.
 */
package rk.com.funnyface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Creates the folder if needed and writes the bitmap as a quality-100 JPEG. It returns the
     * file so tests can compare paths and names.
     */
    static File save(File folder, String name, Bitmap picture) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Clicks pick, checks that the started request is a GET_CONTENT for any image, then hands the
     * given result back to the activity as the picker would. Because getNextStartedActivity
     * consumes the picker intent, the returned shadow's next started intent is whatever the result
     * handler launched.
     */
    private ShadowActivity pick(MainActivity activity, int resultCode, Intent data) {
        activity.findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadow.receiveResult(request, resultCode, data);
        return shadow;
    }

    @Test
    public void pickingAPictureOpensTheEditorOnIt() throws Exception {
        // Three colors give a picture 120 pixels wide.
        File file = save(Environment.getExternalStorageDirectory(), "photo.jpg",
                FinalActivityTest.picture(Color.RED, Color.BLUE, Color.GREEN));
        // Clears Data so the width check can pass only if the result handler filled it.
        Data.setBackgroundImage(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent started = pick(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)))
                .getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), started.getComponent().getClassName());
        // The decoded picture must keep its width of 120.
        assertEquals(120, Data.getBackgroundImage().getWidth());
    }

    @Test
    public void cancellingOpensNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A cancelled result with null data must start nothing.
        assertNull(pick(activity, Activity.RESULT_CANCELED, null).getNextStartedActivity());
    }

    @Test
    public void withNoFolderTheGridIsEmpty() {
        // With no Funny Face folder created in this test, the grid must still get an adapter,
        // holding zero items.
        GridView grid = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.grid);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aNewSaveShowsAndATapOpensTheViewerOnIt() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Funny Face");
        File first = save(folder, "Funny Face1.jpg", FinalActivityTest.picture(Color.RED));
        // setup() runs the first onResume while only the first file exists.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        File second = save(folder, "Funny Face2.jpg", FinalActivityTest.picture(Color.BLUE));
        // Pausing and resuming runs onResume again, which must pick up the second file.
        controller.pause().resume();

        GridView grid = controller.get().findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Taps position 1, the second file in sorted order.
        grid.performItemClick(null, 1, 1);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        // Both arrays must arrive in the grid's sorted order.
        assertArrayEquals(new String[]{first.getPath(), second.getPath()}, started.getStringArrayExtra("filepath"));
        assertArrayEquals(new String[]{first.getName(), second.getName()}, started.getStringArrayExtra("filename"));
    }
}
