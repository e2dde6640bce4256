/*
 * Creates GPUImage filters from a FilterType and tunes their strength from a percentage.
 * createFilter makes a new filter for each type and presets the tone curve, the lookup table and
 * the levels minimum. FilterController then chooses a setter by the filter's runtime class, and
 * that setter maps 0..100 onto the filter's own parameter range. Filters with no matching setter
 * stay fixed and report isAdjustable as false.
 */
package com.torrolin.babypics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The editor's photo filters: one GPUImage filter per name of its filter list, and a controller that
 * sets a filter's strength from a 0..100 progress.
 */
public class FilterHelper {

    /**
     * Each constant yields one filter in createFilter; a constant added without a matching case
     * makes createFilter throw.
     */
    public enum FilterType {
        SEPIA, HUE, PIXELATION, GRAYSCALE, GAMMA, POSTERIZE, EMBOSS, HIGHLIGHT_SHADOW, RGB, MONOCHROME,
        WHITE_BALANCE, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, GAUSSIAN_BLUR, DILATION, KUWAHARA, RGB_DILATION,
        TOON, EXPOSURE, SWIRL, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN, BULGE_DISTORTION
    }

    /**
     * Returns a new filter on each call, so settings are never shared between callers. A null type
     * makes the switch throw NullPointerException.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case SEPIA: return new GPUImageSepiaToneFilter();
            case HUE: return new GPUImageHueFilter();
            case PIXELATION: return new GPUImagePixelationFilter();
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case GAMMA: return new GPUImageGammaFilter();
            case POSTERIZE: return new GPUImagePosterizeFilter();
            case EMBOSS: return new GPUImageEmbossFilter();
            case HIGHLIGHT_SHADOW: return new GPUImageHighlightShadowFilter();
            case RGB: return new GPUImageRGBFilter();
            case MONOCHROME: return new GPUImageMonochromeFilter();
            case WHITE_BALANCE: return new GPUImageWhiteBalanceFilter();
            case VIGNETTE: return new GPUImageVignetteFilter();
            case TONE_CURVE:
                GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                // Four control points run through both corners. 0.25 maps down to 0.18 and 0.75
                // maps up to 0.85, darkening the shadows and lifting the highlights in an S-curve
                // that raises contrast.
                curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.25f, 0.18f),
                        new PointF(0.75f, 0.85f), new PointF(1f, 1f)});
                return curve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // Builds the 512x512 table each time this case runs; the controller later scales
                // the lookup intensity.
                lookup.setBitmap(warmLookupTable());
                return lookup;
            case GAUSSIAN_BLUR: return new GPUImageGaussianBlurFilter();
            case DILATION: return new GPUImageDilationFilter();
            case KUWAHARA: return new GPUImageKuwaharaFilter();
            case RGB_DILATION: return new GPUImageRGBDilationFilter();
            case TOON: return new GPUImageToonFilter();
            case EXPOSURE: return new GPUImageExposureFilter();
            case SWIRL: return new GPUImageSwirlFilter();
            case FALSE_COLOR: return new GPUImageFalseColorFilter();
            case COLOR_BALANCE: return new GPUImageColorBalanceFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
                // The first argument starts at 0.0 and the other two at 1.0, the same values the
                // controller sets at progress 0, so a fresh filter matches a slider at zero.
                levels.setMin(0.0f, 1.0f, 1.0f);
                return levels;
            case BULGE_DISTORTION: return new GPUImageBulgeDistortionFilter();
        }
        // Reached only when a constant has no case above. Java also needs this path because the
        // switch returns nothing after its last case.
        throw new IllegalArgumentException("No filter of type " + type);
    }

    /** A 512x512 colour lookup table (8x8 tiles of 64x64: red across, green down, blue by tile), warmed. */
    private static Bitmap warmLookupTable() {
        int[] pixels = new int[512 * 512];
        for (int blue = 0; blue < 64; blue++) {
            // The tile column is blue mod 8 and the tile row is blue div 8. Blue 9 lands in column
            // 1, row 1, whose pixels start at offset (64, 64).
            int tileX = (blue % 8) * 64, tileY = (blue / 8) * 64;
            for (int green = 0; green < 64; green++) {
                for (int red = 0; red < 64; red++) {
                    // Red is raised by 16 and blue lowered by 16, each clamped, which warms the
                    // colours. Example: red 63, green 10, blue 9 writes index (64+10)*512+64+63 =
                    // 38015 with colour (255, 40, 20).
                    pixels[(tileY + green) * 512 + tileX + red] = Color.rgb(Math.min(255, red * 4 + 16),
                            green * 4, Math.max(0, blue * 4 - 16));
                }
            }
        }
        // Color.rgb gives fully opaque pixels, stored as ARGB_8888.
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
    }

    /** Sets the strength of a filter from a progress of 0..100; some filters have no strength. */
    public static class FilterController {
        /**
         * One setter per filter type, chosen once in the constructor so that adjust does no type
         * checks.
         */
        private interface Adjuster {
            void adjust(float fraction);
        }

        /**
         * Null when the filter has no strength setting here.
         */
        private final Adjuster adjuster;

        public FilterController(GPUImageFilter filter) {
            adjuster = adjusterFor(filter);
        }

        public boolean isAdjustable() {
            return adjuster != null;
        }

        /**
         * Clamped first: 150 becomes 100 and -20 becomes 0, so the fraction always lies within
         * 0..1.
         */
        public void adjust(int percentage) {
            if (adjuster != null) {
                adjuster.adjust(Math.max(0, Math.min(100, percentage)) / 100f);
            }
        }

        /**
         * Linear interpolation: range(0.5, 2000, 8000) = 5000. start may exceed end, which gives a
         * value that falls as the fraction rises.
         */
        private static float range(float fraction, float start, float end) {
            return start + (end - start) * fraction;
        }

        /**
         * Tested by instanceof in this order, and the first match wins. A class not listed, such
         * as grayscale, tone curve, dilation, RGB dilation or false colour, gets null.
         */
        private static Adjuster adjusterFor(GPUImageFilter filter) {
            if (filter instanceof GPUImageSepiaToneFilter) {
                return f -> ((GPUImageSepiaToneFilter) filter).setIntensity(range(f, 0f, 2f));
            } else if (filter instanceof GPUImageHueFilter) {
                return f -> ((GPUImageHueFilter) filter).setHue(range(f, 0f, 360f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                return f -> ((GPUImagePixelationFilter) filter).setPixel(range(f, 1f, 100f));
            } else if (filter instanceof GPUImageGammaFilter) {
                return f -> ((GPUImageGammaFilter) filter).setGamma(range(f, 0f, 3f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                // The cast truncates: progress 50 gives 25.5, so 25 colour levels, and progress 0
                // gives 1.
                return f -> ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(f, 1f, 50f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                return f -> ((GPUImageEmbossFilter) filter).setIntensity(range(f, 0f, 4f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                // Shadows rise from 0 to 1 while highlights fall from 1 to 0; at progress 25 the
                // shadows are 0.25 and the highlights 0.75.
                return f -> {
                    ((GPUImageHighlightShadowFilter) filter).setShadows(range(f, 0f, 1f));
                    ((GPUImageHighlightShadowFilter) filter).setHighlights(range(f, 1f, 0f));
                };
            } else if (filter instanceof GPUImageRGBFilter) {
                // Only the red channel moves; green and blue are left as they are.
                return f -> ((GPUImageRGBFilter) filter).setRed(range(f, 0f, 1f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                return f -> ((GPUImageMonochromeFilter) filter).setIntensity(range(f, 0f, 1f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                return f -> ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(f, 2000f, 8000f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                return f -> ((GPUImageVignetteFilter) filter).setVignetteStart(range(f, 0f, 1f));
            } else if (filter instanceof GPUImageLookupFilter) {
                return f -> ((GPUImageLookupFilter) filter).setIntensity(range(f, 0f, 1f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                return f -> ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(f, 0f, 1f));
            } else if (filter instanceof GPUImageKuwaharaFilter) {
                // Truncated like posterize: progress 50 gives 5.5, so radius 5.
                return f -> ((GPUImageKuwaharaFilter) filter).setRadius((int) range(f, 1f, 10f));
            } else if (filter instanceof GPUImageToonFilter) {
                return f -> ((GPUImageToonFilter) filter).setThreshold(range(f, 0f, 1f));
            } else if (filter instanceof GPUImageExposureFilter) {
                // Progress 50 gives exposure 0, the midpoint of -2..2.
                return f -> ((GPUImageExposureFilter) filter).setExposure(range(f, -2f, 2f));
            } else if (filter instanceof GPUImageSwirlFilter) {
                return f -> ((GPUImageSwirlFilter) filter).setAngle(range(f, 0f, 2f));
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                // Red midtones rise toward 0.6 and blue midtones fall toward -0.3, with green
                // untouched: progress 100 sets {0.6, 0, -0.3}.
                return f -> ((GPUImageColorBalanceFilter) filter).setMidtones(
                        new float[]{range(f, 0f, 0.6f), 0f, range(f, 0f, -0.3f)});
            } else if (filter instanceof GPUImageLevelsFilter) {
                // Only the first argument moves, from the 0.0 that createFilter set up to 0.5 at
                // progress 100.
                return f -> ((GPUImageLevelsFilter) filter).setMin(range(f, 0f, 0.5f), 1.0f, 1.0f);
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                // Progress 50 gives scale 0; below 50 the scale is negative.
                return f -> ((GPUImageBulgeDistortionFilter) filter).setScale(range(f, -1f, 1f));
            }
            // Null makes isAdjustable return false and adjust do nothing.
            return null;
        }
    }
}
