/*
 * Checks which design items show the lock. For a free user, positions 0 to 14 are unlocked and
 * later ones locked; designs under "userTemplate" are never locked. Setting premium unlocks the
 * same adapter without rebuilding it.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.Purchases;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import editor.OverlayLayer;

@RunWith(RobolectricTestRunner.class)
public class DesignAdapterTest {

    private final BabyPicApplication app = (BabyPicApplication) RuntimeEnvironment.getApplication();

    /**
     * Resets premium after each test so a purchase set here does not reach other tests through the
     * shared application.
     */
    @After
    public void free() {
        Purchases.setPremium(app, false);
    }

    @Test
    public void designsAboveTheFirstFifteenAreLockedForAFreeUserOutsideOwnDesigns() {
        List<OverlayLayer> designs = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            OverlayLayer design = new OverlayLayer();
            // All seventeen designs share one image source, so only position and category can
            // decide the lock.
            design.setImageSource("rnone");
            designs.add(design);
        }
        DesignAdapter adapter = new DesignAdapter(app, designs, "birthday", app);
        assertEquals(false, FrameLoaderTest.locked(adapter, 14));
        assertEquals(true, FrameLoaderTest.locked(adapter, 15));
        assertEquals(false, FrameLoaderTest.locked(new DesignAdapter(app, designs, "userTemplate", app), 16));

        Purchases.setPremium(app, true);
        assertEquals(false, FrameLoaderTest.locked(adapter, 15));
    }
}
