/*
 * Shows a swipeable pager of image files passed in by path, opening at the position the caller
 * selected, and shares whichever page is showing. onCreate reads position, filepath and filename
 * from the launching intent, decodes every path into its own ImageView and hands the list to
 * ImagePagerAdapter. The share button decodes the current page's file again, writes it as a JPEG
 * into an Android/Share folder on external storage and offers it through a send chooser. An
 * interstitial ad is also loaded and shown once ready.
 */
package rk.com.funnyface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ViewImage extends Activity {

    /**
     * Shown from its listener as soon as it loads; any exception during ad setup is dropped by the
     * empty catch below.
     */
    private InterstitialAd interstitial;
    ImageView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(ViewImage.this);
            interstitial.setAdUnitId(Constant.INTRESTITIAL_AD_PUB_ID);
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });

        }

        catch (Exception e) {

        }

        share = (ImageView) findViewById(R.id.share);

        // Expects the launching intent to carry the position, filepath and filename extras.
        Intent i = getIntent();

        final int position = i.getExtras().getInt("position");

        final String[] filepath = i.getStringArrayExtra("filepath");

        final String filename[] = i.getStringArrayExtra("filename");

        // Here the adapter supplies only the item count and the path array. One ImageView is built
        // up front for each path, each decoded at once from the file.
        final GridViewAdapter imageAdapter = new GridViewAdapter(this, filepath, filename);

        List<ImageView> images = new ArrayList<ImageView>();

        for (int j = 0; j < imageAdapter.getCount(); j++) {
            ImageView imageView = new ImageView(this);

            imageView.setImageDrawable(Drawable.createFromPath(imageAdapter.filepath[j]));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            images.add(imageView);
        }

        // Creating adapter for pager
        ImagePagerAdapter pageradapter = new ImagePagerAdapter(images);

        final ViewPager viewpager = (ViewPager) findViewById(R.id.pager);
        viewpager.setAdapter(pageradapter);

        // Displaying selected image first
        viewpager.setCurrentItem(position);

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                File picDir = null;

                // Reads the page index from the pager at click time and decodes that file from
                // filepath again, so the index must line up with the order the pager was filled
                // in.
                int Current_Position = viewpager.getCurrentItem();

                Drawable drawable = Drawable.createFromPath(filepath[Current_Position]);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                String state = Environment.getExternalStorageState();

                // The share folder is created only while external storage is mounted.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    picDir = new File(Environment.getExternalStorageDirectory() + "/Android/Share");
                    if (!picDir.exists())
                        picDir.mkdir();

                }

                String first = "Cartoon Effect";
                Random rand_num = new Random();
                // nextInt can return a negative value, so a draw of -42 gives Cartoon
                // Effect-42.jpg; names are random rather than sequential.
                int rand_int = rand_num.nextInt();
                String last = ".jpg";
                String photoName = first + rand_int + last;
                File pictureFile = new File(picDir + "/" + photoName);

                try {

                    // Writes at JPEG quality 100; if creating or writing the file throws, the
                    // stack trace is printed and no share intent is sent.
                    pictureFile.createNewFile();
                    FileOutputStream oStream = new FileOutputStream(pictureFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
                    oStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Shares the written file by its file uri, with a store link built from the
                // package name as extra text.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pictureFile));
                share.setType("image/*");

                share.putExtra(Intent.EXTRA_TEXT,
                        "Download This App from this URL" + "https://play.google.com/store/apps/developer?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share Image File"));

            }

        });

    }

    /**
     * Overriding on back pressed
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
