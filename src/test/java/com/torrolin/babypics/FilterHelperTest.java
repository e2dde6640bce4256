/*
 * Checks that every filter the editor lists can be built and driven. Each name goes through
 * valueOf, which throws for an unknown name and so fails the test, and createFilter must return a
 * filter for it. A FilterController wrapped around that filter must report adjustable exactly when
 * the name is not in WITHOUT_STRENGTH. Adjusting to 0 and to 100, the two ends of the range, must
 * not throw.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterHelperTest {

    /** The editor's filter list, after its "" (no filter) entry. */
    private static final String[] EDITOR_FILTERS = {"SEPIA", "HUE", "PIXELATION", "GRAYSCALE", "GAMMA", "POSTERIZE",
            "EMBOSS", "HIGHLIGHT_SHADOW", "RGB", "MONOCHROME", "WHITE_BALANCE", "VIGNETTE", "TONE_CURVE",
            "LOOKUP_AMATORKA", "GAUSSIAN_BLUR", "DILATION", "KUWAHARA", "RGB_DILATION", "TOON", "EXPOSURE", "SWIRL",
            "FALSE_COLOR", "COLOR_BALANCE", "LEVELS_FILTER_MIN", "BULGE_DISTORTION"};

    /**
     * Filters the controller must report as having no strength to adjust.
     */
    private static final List<String> WITHOUT_STRENGTH =
            Arrays.asList("GRAYSCALE", "TONE_CURVE", "DILATION", "RGB_DILATION", "FALSE_COLOR");

    @Test
    public void everyNameOfTheEditorsListGivesAFilterAndTheAdjustableOnesTakeAStrength() {
        for (String name : EDITOR_FILTERS) {
            GPUImageFilter filter = FilterHelper.createFilter(RuntimeEnvironment.getApplication(),
                    FilterHelper.FilterType.valueOf(name));
            // The filter name is the assertion message, so a failure names the filter that broke.
            assertNotNull(name, filter);
            FilterHelper.FilterController controller = new FilterHelper.FilterController(filter);
            assertEquals(name, !WITHOUT_STRENGTH.contains(name), controller.isAdjustable());
            controller.adjust(0);
            controller.adjust(100);
        }
    }
}
