/*
 * Shows a bitmap taken from Data in a GPUImageView and lets the user apply one GPU filter at a
 * time, tune it with a single seek bar, then save and share the result. One click handler serves
 * every button. Menu buttons toggle three mutually exclusive option panels, and filter buttons go
 * through switchFilterTo, which keeps mFilter, mFilterAdjuster and the seek bar's visibility in
 * step. Seek bar moves feed the current adjuster and trigger a re-render. Saving is handed to the
 * library, which calls back onPictureSaved to open a share chooser; an interstitial ad is also
 * loaded and shown once ready.
 */
package rk.com.funnyface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as its own click, seek bar and save-completion listener, so every view registered with
 * "this" routes into the methods below.
 */
public class FinalActivity extends Activity implements GPUImageView.OnPictureSavedListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Loaded in onCreate and shown from its own listener as soon as loading completes.
     */
    private InterstitialAd interstitial;
    /**
     * Filter currently on the view; it is null at start and after reset, which lets switchFilterTo
     * accept the next filter even if it has the same class as the last one.
     */
    private GPUImageFilter mFilter;
    /**
     * Adjuster built for mFilter; it stays null until the first filter is chosen, which
     * onProgressChanged checks before using it.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageView mGPUImageView;
    FrameLayout main_layout;
    /**
     * The three option panels; each menu click hides the other two, so at most one stays open
     * after such a click.
     */
    RelativeLayout edit_list;
    RelativeLayout color_list;
    RelativeLayout cartoon_list;
    ImageView edit_menu;
    ImageView color_menu;
    ImageView resetfilter;
    ImageView cartoon;
    ImageView save_image;
    ImageView contrast;
    ImageView brightness;
    ImageView lightshadow;
    ImageView hue;
    ImageView sepia;
    ImageView monochrome;
    ImageView rgb;
    ImageView color_balance;
    ImageView bulde_distoration;
    ImageView glass_sphere;
    ImageView sphere_reflaction;
    ImageView swirl;
    ImageView pixelation;
    /**
     * Bar whose background takes the image's vibrant colour once Palette finishes.
     */
    LinearLayout main_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        // Ad setup sits in a try block with an empty catch, so any exception it throws is dropped
        // and the rest of onCreate still wires up the screen.
        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(FinalActivity.this);
            interstitial.setAdUnitId(Constant.INTRESTITIAL_AD_PUB_ID);
            interstitial.loadAd(adRequest);
            // Shows the ad the moment it finishes loading, with isLoaded guarding show; a failed
            // load is ignored.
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
        ((SeekBar) findViewById(R.id.seekBar)).setOnSeekBarChangeListener(this);

        // Each widget below is looked up and, except main_layout and main_menu, registered with
        // this activity as its click listener; onClick tells them apart by id.
        main_layout = (FrameLayout) findViewById(R.id.main_layout);
        edit_list = (RelativeLayout) findViewById(R.id.edit_list);
        edit_list.setOnClickListener(this);

        color_list = (RelativeLayout) findViewById(R.id.color_list);
        color_list.setOnClickListener(this);

        cartoon_list = (RelativeLayout) findViewById(R.id.cartoon_list);
        cartoon_list.setOnClickListener(this);

        edit_menu = (ImageView) findViewById(R.id.edit_menu);
        edit_menu.setOnClickListener(this);

        color_menu = (ImageView) findViewById(R.id.color_menu);
        color_menu.setOnClickListener(this);

        cartoon = (ImageView) findViewById(R.id.cartoon_effect);
        cartoon.setOnClickListener(this);

        save_image = (ImageView) findViewById(R.id.save_image);
        save_image.setOnClickListener(this);

        resetfilter = (ImageView) findViewById(R.id.reset_filter);
        resetfilter.setOnClickListener(this);

        contrast = (ImageView) findViewById(R.id.contrast);
        contrast.setOnClickListener(this);

        brightness = (ImageView) findViewById(R.id.brightness);
        brightness.setOnClickListener(this);

        lightshadow = (ImageView) findViewById(R.id.light_shadow);
        lightshadow.setOnClickListener(this);

        hue = (ImageView) findViewById(R.id.hue);
        hue.setOnClickListener(this);

        sepia = (ImageView) findViewById(R.id.sepia);
        sepia.setOnClickListener(this);

        monochrome = (ImageView) findViewById(R.id.monochrome);
        monochrome.setOnClickListener(this);

        rgb = (ImageView) findViewById(R.id.rgb);
        rgb.setOnClickListener(this);

        color_balance = (ImageView) findViewById(R.id.color_balance);
        color_balance.setOnClickListener(this);

        bulde_distoration = (ImageView) findViewById(R.id.bulde_distoration);
        bulde_distoration.setOnClickListener(this);

        glass_sphere = (ImageView) findViewById(R.id.glass_sphere);
        glass_sphere.setOnClickListener(this);

        sphere_reflaction = (ImageView) findViewById(R.id.sphere_reflaction);
        sphere_reflaction.setOnClickListener(this);

        swirl = (ImageView) findViewById(R.id.swirl);
        swirl.setOnClickListener(this);

        pixelation = (ImageView) findViewById(R.id.pixelation);
        pixelation.setOnClickListener(this);

        main_menu = (LinearLayout) findViewById(R.id.main_menu);

        // The picture itself is clickable, so a tap on it closes any open panel.
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        mGPUImageView.setOnClickListener(this);

        // The same bitmap feeds both the GPU view and the colour extraction below.
        Bitmap backgroundImage = Data.getBackgroundImage();

        mGPUImageView.setImage(backgroundImage);

        // Palette works in the background and calls onGenerated later, so the menu colour can
        // change after the screen first appears.
        Palette.from(backgroundImage).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette palette) {

                Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                // An image without a vibrant swatch leaves the menu bar with its layout
                // background.
                if (vibrantSwatch != null) {
                    main_menu.setBackgroundColor(vibrantSwatch.getRgb());

                }
            }
        });
    }

    /**
     * Dispatches on view id; an id with no case is ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Panel toggle: GONE becomes VISIBLE, VISIBLE becomes GONE, and an INVISIBLE panel is
            // left as it is; the other two panels are hidden in every case, so opening one closes
            // any other.
            case R.id.edit_menu:
                if (edit_list.getVisibility() == View.GONE)
                    edit_list.setVisibility(View.VISIBLE);
                else if (edit_list.getVisibility() == View.VISIBLE)
                    edit_list.setVisibility(View.GONE);
                color_list.setVisibility(View.GONE);
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.color_menu:
                if (color_list.getVisibility() == View.GONE)
                    color_list.setVisibility(View.VISIBLE);
                else if (color_list.getVisibility() == View.VISIBLE)
                    color_list.setVisibility(View.GONE);
                edit_list.setVisibility(View.GONE);
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.cartoon_effect:
                if (cartoon_list.getVisibility() == View.GONE)
                    cartoon_list.setVisibility(View.VISIBLE);
                else if (cartoon_list.getVisibility() == View.VISIBLE)
                    cartoon_list.setVisibility(View.GONE);
                color_list.setVisibility(View.GONE);
                edit_list.setVisibility(View.GONE);
                break;

            // Tapping the picture closes all three panels.
            case R.id.gpuimage:
                edit_list.setVisibility(View.GONE);
                color_list.setVisibility(View.GONE);
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.save_image:
                saveImage();
                break;
            case R.id.reset_filter:

                // Reset puts a pass-through shader pair on the view and clears mFilter, so the
                // next filter button is applied even if it matches the filter shown before the
                // reset.
                mGPUImageView.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                        GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
                mFilter = null;
                break;
            // Each filter button builds a fresh filter of its type and requests a redraw;
            // switchFilterTo discards the new instance when a filter of the same class is already
            // active, so repeated taps keep the current setting.
            case R.id.contrast:
                switchFilterTo(new GPUImageContrastFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.brightness:
                switchFilterTo(new GPUImageBrightnessFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.light_shadow:
                switchFilterTo(new GPUImageHighlightShadowFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.hue:
                switchFilterTo(new GPUImageHueFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.sepia:
                switchFilterTo(new GPUImageSepiaFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.monochrome:
                switchFilterTo(new GPUImageMonochromeFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.rgb:
                switchFilterTo(new GPUImageRGBFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.color_balance:
                switchFilterTo(new GPUImageColorBalanceFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.bulde_distoration:

                switchFilterTo(new GPUImageBulgeDistortionFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.glass_sphere:

                switchFilterTo(new GPUImageGlassSphereFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.sphere_reflaction:

                switchFilterTo(new GPUImageSphereRefractionFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.swirl:

                switchFilterTo(new GPUImageSwirlFilter());
                mGPUImageView.requestRender();
                break;
            case R.id.pixelation:

                switchFilterTo(new GPUImagePixelationFilter());
                mGPUImageView.requestRender();
                break;

        }
    }

    /**
     * Called back by saveToPictures once the file is written. It shows the resulting uri in a
     * toast and opens a share chooser with the image as EXTRA_STREAM and a store link, built from
     * the package name, as EXTRA_TEXT.
     */
    @Override
    public void onPictureSaved(final Uri uri) {
        Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT,
                "Download This App from this URL" + "http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share Image Via"));

    }

    /**
     * Names the file with the current time in milliseconds, so saves at different moments get
     * distinct names; a save at 1000 ms, for instance, produces Funny Face1000.jpg. The save
     * itself runs in the library, which reports back through onPictureSaved on this activity.
     */
    private void saveImage() {
        String fileName = "Funny Face" + System.currentTimeMillis() + ".jpg";
        mGPUImageView.saveToPictures("Funny Face", fileName, this);
    }

    /**
     * Replaces the active filter only when none is set or the new one has a different class. For
     * example, with a contrast filter active, another contrast tap changes nothing, while a sepia
     * tap swaps it in. On a swap it rebuilds the adjuster for the new filter and shows the seek
     * bar only if that adjuster can adjust it. A null argument is ignored once a filter is active.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            findViewById(R.id.seekBar).setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes the raw progress to the current adjuster, whose mapping to a filter value lives in
     * GPUImageFilterTools; the redraw is requested even when no filter has been chosen yet.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }

        mGPUImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void handleImage(final Uri selectedImage) {
        mGPUImageView.setImage(selectedImage);
    }

    /**
     * Overriding on back pressed
     */
    @Override
    public void onBackPressed() {
        // Ends this activity directly instead of going through the default back handling.
        finish();
    }

}
