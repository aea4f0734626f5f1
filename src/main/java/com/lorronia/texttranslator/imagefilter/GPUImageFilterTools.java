/*
 * Supplies the enhance filters and their slider control. createFilterForType builds a filter of a
 * FilterType in its starting state. FilterList pairs display names with types by index.
 * FilterAdjuster wraps one filter in a lambda that maps a 0..100 slider position linearly onto
 * that filter's parameter. adjust does nothing for filters whose canAdjust is false.
 */
package com.lorronia.texttranslator.imagefilter;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The enhance filters of the filter screen: their types, the named list shown there, and the
 * mapping of the 0..100 slider onto each filter's parameter.
 */
public class GPUImageFilterTools {

    /**
     * Each constant needs a case in createFilterForType; a constant without one reaches the
     * default branch and throws.
     */
    public enum FilterType {
        WHITE_BALANCE, CONTRAST, INVERT, GRAYSCALE, BRIGHTNESS, HUE, GAMMA, SHARPEN,
        SOBEL_EDGE_DETECTION, EMBOSS, SATURATION
    }

    /**
     * A new filter of the given type with its neutral setting (white balance at 5000 K, so the
     * "normal" item keeps the image).
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        // A null type throws NullPointerException at the switch, before any case is reached.
        switch (type) {
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            // The starting values sit at different slider positions. Contrast 1, brightness 0,
            // sharpen 0, saturation 1 and white balance 5000 all fall at slider 50 of their
            // ranges. Hue 0 falls at slider 0, gamma 1 at about 33 and emboss 1 at 25.
            case CONTRAST:
                return new GPUImageContrastFilter(1.0f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.0f);
            case HUE:
                return new GPUImageHueFilter(0.0f);
            case GAMMA:
                return new GPUImageGammaFilter(1.0f);
            case SHARPEN:
                return new GPUImageSharpenFilter(0.0f);
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetection();
            case EMBOSS:
                return new GPUImageEmbossFilter(1.0f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /** Names and types in list order; the index is the filter strip's item index. */
    public static class FilterList {
        /**
         * addFilter appends to both lists together, so index i in names labels index i in filters;
         * editing either public list directly breaks that pairing.
         */
        public List<String> names = new LinkedList<>();
        public List<FilterType> filters = new LinkedList<>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    /**
     * Maps a slider position (0..100) onto the filter's parameter. Filters without a parameter
     * (invert, grayscale) cannot be adjusted.
     */
    public static class FilterAdjuster {
        private final Adjuster adjuster;

        /**
         * Picks the mapping by the filter's runtime class. Each lambda captures the filter passed
         * in and casts it, so every later adjust call changes that same filter instance.
         */
        public FilterAdjuster(final GPUImageFilter filter) {
            if (filter instanceof GPUImageWhiteBalanceFilter) {
                // 50 gives 5000 K, the neutral point.
                adjuster = percent -> ((GPUImageWhiteBalanceFilter) filter)
                        .setTemperature(range(percent, 2000.0f, 8000.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                adjuster = percent -> ((GPUImageContrastFilter) filter)
                        .setContrast(range(percent, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                adjuster = percent -> ((GPUImageBrightnessFilter) filter)
                        .setBrightness(range(percent, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                adjuster = percent -> ((GPUImageHueFilter) filter)
                        .setHue(range(percent, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageGammaFilter) {
                adjuster = percent -> ((GPUImageGammaFilter) filter)
                        .setGamma(range(percent, 0.0f, 3.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                adjuster = percent -> ((GPUImageSharpenFilter) filter)
                        .setSharpness(range(percent, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSobelEdgeDetection) {
                // The line size runs from 0 at slider 0 to 5 at slider 100.
                adjuster = percent -> ((GPUImageSobelEdgeDetection) filter)
                        .setLineSize(range(percent, 0.0f, 5.0f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                adjuster = percent -> ((GPUImageEmbossFilter) filter)
                        .setIntensity(range(percent, 0.0f, 4.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                adjuster = percent -> ((GPUImageSaturationFilter) filter)
                        .setSaturation(range(percent, 0.0f, 2.0f));
            } else {
                // Invert, grayscale and any unlisted filter class end here. canAdjust then reports
                // false, and adjust ignores every call.
                adjuster = null;
            }
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(final int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        private static float range(final int percentage, final float start, final float end) {
            // Linear interpolation from start to end. For example, hue at 25 gives 360 * 25 / 100
            // + 0 = 90, and brightness at 75 gives 2 * 75 / 100 - 1 = 0.5. Values outside 0..100
            // are not clamped and extrapolate, so contrast at 120 gives 2.4.
            return (end - start) * percentage / 100.0f + start;
        }

        /**
         * A private single-method interface, so that each filter's mapping can be stored as a
         * lambda in the adjuster field.
         */
        private interface Adjuster {
            void adjust(int percentage);
        }
    }
}
