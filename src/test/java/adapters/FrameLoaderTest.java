/*
 * Checks the lock on frame items and provides the locked helper that DesignAdapterTest also uses.
 * A free user sees positions 0 to 9 unlocked and 10 onward locked; premium set afterwards unlocks
 * the existing loader at its next bind.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.Purchases;
import com.torrolin.babypics.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class FrameLoaderTest {

    private final BabyPicApplication app = (BabyPicApplication) RuntimeEnvironment.getApplication();


    /** Whether the lock shows on the item at that position. */
    static boolean locked(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        // A bare FrameLayout serves as the parent and view type 0 as the only type; a fresh holder
        // per call keeps positions from sharing state.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        // Reads the lock icon right after binding, so the answer reflects the premium state at
        // this bind, not when the adapter was built.
        return holder.itemView.findViewById(R.id.img_lock).getVisibility() == View.VISIBLE;
    }

    @After
    public void free() {
        Purchases.setPremium(app, false);
    }

    @Test
    public void itemsAboveTheFirstTenAreLockedForAFreeUserOnly() {
        String[] names = new String[12];
        // Twelve identical names, so only the position can decide the lock.
        java.util.Arrays.fill(names, "b0");
        FrameLoader loader = new FrameLoader(app, names, app);
        assertEquals(false, locked(loader, 9));
        assertEquals(true, locked(loader, 10));

        Purchases.setPremium(app, true);
        assertEquals(false, locked(loader, 10));
    }
}
