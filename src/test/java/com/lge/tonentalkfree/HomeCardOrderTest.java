/*
 * Starts the connected home for a GAIA model with the smart sort setting on or off, reads the card
 * order as menu ids, and calls the drag and drop adapter the way its manager would during a drag.
 * With smart sort on, use counts set before the start decide the order and dragging is refused.
 * With it off, a move changes the list and the order saved in Preference.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lge.tonentalkfree.adapter.DragAndDropAdapter;
import com.lge.tonentalkfree.bean.HomeMenu;
import com.lge.tonentalkfree.preference.Preference;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23 card order: intelligent sort by use, and drag and drop once it is off. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardOrderTest {

    /**
     * Menu ids as carried by the home list and by Preference's HomeMenu entries; these are the
     * ones the order checks name.
     */
    private static final int BATTERY = 0, USER_GUIDE = 1, NOISE_CANCELLING = 2, EQUALIZER = 4, TOUCH_PAD = 5;

    @After
    public void leaveHome() {
        // Each test starts its own home, and leaving it after each test lets the next one start
        // fresh.
        ConnectedHome.leave();
    }

    @Test
    public void intelligentSortPutsTheMostUsedCardFirstAndLocksDragging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9",
                () -> {
                    Preference.getInstance().setSmartSort(app, true);
                    // Raises the touch pad's use count by 2 before the start, enough to lift it
                    // above the user guide while the other cards keep their usual order.
                    Preference.getInstance().increaseHomeTouchPadSettingUseCount(app, 2f);
                });
        List<Integer> order = home.order();
        // Battery stays first whatever the counts are.
        assertEquals(BATTERY, (int) order.get(0));
        assertTrue(order.toString(), order.indexOf(TOUCH_PAD) < order.indexOf(USER_GUIDE));
        assertTrue(order.indexOf(USER_GUIDE) < order.indexOf(NOISE_CANCELLING));
        assertTrue(order.indexOf(NOISE_CANCELLING) < order.indexOf(EQUALIZER));

        @SuppressWarnings({"rawtypes", "unchecked"})
        DraggableItemAdapter adapter = adapter(home);
        int equalizer = order.indexOf(EQUALIZER);
        // Under smart sort no card may start a drag; the equalizer at its own position is the case
        // checked.
        assertFalse(adapter.onCheckCanStartDrag(holder(home, EQUALIZER), equalizer, 0, 0));
    }

    @Test
    public void dragAndDropMovesACardAndSavesTheOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9",
                () -> Preference.getInstance().setSmartSort(app, false));
        List<Integer> order = home.order();
        int from = order.indexOf(EQUALIZER);
        int to = order.indexOf(USER_GUIDE);
        assertTrue(to < from);

        @SuppressWarnings({"rawtypes", "unchecked"})
        DraggableItemAdapter adapter = adapter(home);
        assertTrue(adapter.onCheckCanStartDrag(holder(home, EQUALIZER), from, 0, 0));
        // Position 0 takes no drop, while the user guide's position, above the equalizer, does.
        assertFalse(adapter.onCheckCanDrop(from, 0));
        assertTrue(adapter.onCheckCanDrop(from, to));
        // Moving up inserts the equalizer at to and shifts the user guide and the cards after it
        // down one; for example, from 5 to 2 puts the equalizer at 2 and the guide at 3.
        adapter.onMoveItem(from, to);

        assertEquals(EQUALIZER, (int) home.order().get(to));
        assertEquals(USER_GUIDE, (int) home.order().get(to + 1));
        List<Integer> saved = new ArrayList<>();
        for (HomeMenu menu : Preference.getInstance().getHomeMenuList(app)) {
            saved.add(menu.menuId);
        }
        // The saved menu ids must equal the shown order, which shows the move was stored.
        assertEquals(home.order(), saved);
    }

    /** The adapter under the drag and drop manager's wrapper: the manager asks it during a drag. */
    @SuppressWarnings("rawtypes")
    private static DraggableItemAdapter adapter(ConnectedHome home) {
        // The list's adapter is the drag manager's wrapper; this unwraps it to the
        // DragAndDropAdapter the manager queries.
        return WrapperAdapterUtils.findWrappedAdapter(home.cards().getAdapter(), DragAndDropAdapter.class);
    }

    private static RecyclerView.ViewHolder holder(ConnectedHome home, int menuId) {
        // The view holder for the card with that menu id, which onCheckCanStartDrag needs.
        return home.cards().getChildViewHolder(home.card(menuId));
    }
}
