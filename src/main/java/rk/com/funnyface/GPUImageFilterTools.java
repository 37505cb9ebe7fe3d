/*
 * Turns one seek-bar percentage into a setting on a GPUImage filter. FilterAdjuster's constructor
 * tests the filter's class against a fixed chain of instanceof checks. On the first match it
 * stores a setter bound to that very filter, together with the values the bar spans at 0% and
 * 100%. adjust then sends each later percentage through that setter. Because the setter holds the
 * filter it was built from, an adjuster stays tied to one filter instance, and a newly chosen
 * filter needs a new adjuster.
 */
package rk.com.funnyface;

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

/**
 * Helpers for the editor's GPUImage filters.
 */
public class GPUImageFilterTools {

    /**
     * Maps the seek bar's 0..100 linearly onto the one value of the filter that the editor tunes.
     * A filter the editor doesn't offer has no such value: canAdjust() is false, adjust does nothing.
     */
    public static class FilterAdjuster {

        /**
         * Gives the constructor one target type for both method references and the color-balance
         * lambda, so every branch can be stored the same way.
         */
        private interface Setter {
            void set(float value);
        }

        /**
         * Stays null unless a constructor branch matches; canAdjust and adjust both depend on it.
         * start and end hold the values at 0% and 100%.
         */
        private Setter setter;
        private float start;
        private float end;

        /**
         * A filter of none of these classes, such as the plain pass-through GPUImageFilter, leaves
         * setter null and the adjuster inert.
         */
        public FilterAdjuster(final GPUImageFilter filter) {
            if (filter instanceof GPUImageContrastFilter) {
                // Contrast: 0% gives 0, 50% gives 1 and 100% gives 2.
                use(((GPUImageContrastFilter) filter)::setContrast, 0f, 2f);
            } else if (filter instanceof GPUImageBrightnessFilter) {
                use(((GPUImageBrightnessFilter) filter)::setBrightness, -1f, 1f);
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                use(((GPUImageHighlightShadowFilter) filter)::setShadows, 0f, 1f);
            } else if (filter instanceof GPUImageHueFilter) {
                // Hue spans 0 to 360, so 25% gives 90.
                use(((GPUImageHueFilter) filter)::setHue, 0f, 360f);
            } else if (filter instanceof GPUImageSepiaFilter) {
                use(((GPUImageSepiaFilter) filter)::setIntensity, 0f, 2f);
            } else if (filter instanceof GPUImageMonochromeFilter) {
                use(((GPUImageMonochromeFilter) filter)::setIntensity, 0f, 1f);
            } else if (filter instanceof GPUImageRGBFilter) {
                // Only the red channel follows the bar; green and blue keep whatever the filter
                // already holds.
                use(((GPUImageRGBFilter) filter)::setRed, 0f, 1f);
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                final GPUImageColorBalanceFilter colorBalance = (GPUImageColorBalanceFilter) filter;
                // Color balance takes its midtones as a three-value array. Only the first entry
                // follows the bar, and the other two are written as 0 on every call, so earlier
                // non-zero second or third midtone values are overwritten.
                use(value -> colorBalance.setMidtones(new float[]{value, 0f, 0f}), -1f, 1f);
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                use(((GPUImageBulgeDistortionFilter) filter)::setScale, -1f, 1f);
            } else if (filter instanceof GPUImageGlassSphereFilter) {
                use(((GPUImageGlassSphereFilter) filter)::setRadius, 0f, 1f);
            } else if (filter instanceof GPUImageSphereRefractionFilter) {
                use(((GPUImageSphereRefractionFilter) filter)::setRadius, 0f, 1f);
            } else if (filter instanceof GPUImageSwirlFilter) {
                use(((GPUImageSwirlFilter) filter)::setAngle, 0f, 2f);
            } else if (filter instanceof GPUImagePixelationFilter) {
                // Pixelation starts at 1, not 0, so 25% gives 1 + 99 × 0.25 = 25.75.
                use(((GPUImagePixelationFilter) filter)::setPixel, 1f, 100f);
            }
        }

        private void use(Setter setter, float start, float end) {
            this.setter = setter;
            this.start = start;
            this.end = end;
        }

        /**
         * False for any filter class the constructor has no branch for.
         */
        public boolean canAdjust() {
            return setter != null;
        }

        /**
         * Maps the percentage linearly onto the range. For brightness at 25% this is -1 + 2 × 25 /
         * 100 = -0.5. Dividing by 100f keeps the sum in float. The percentage is not clamped, so
         * values outside 0..100 fall outside the range. With no setter the call does nothing.
         */
        public void adjust(int percentage) {
            if (setter != null) {
                setter.set(start + (end - start) * percentage / 100f);
            }
        }
    }
}
