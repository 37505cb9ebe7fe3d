package rk.com.funnyface;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Intent intent(int... colors) throws Exception {
        String[] filepath = new String[colors.length];
        String[] filename = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            filename[i] = "Funny Face" + i + ".jpg";
            File file = new File(folder.getRoot(), filename[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                FinalActivityTest.picture(colors[i]).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            filepath[i] = file.getPath();
        }
        return new Intent(RuntimeEnvironment.getApplication(), ViewImage.class)
                .putExtra("filepath", filepath).putExtra("filename", filename);
    }

    @Test
    public void pagesFromTheChosenPicture() throws Exception {
        ViewImage activity = Robolectric.buildActivity(ViewImage.class,
                intent(Color.RED, Color.GREEN).putExtra("position", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
