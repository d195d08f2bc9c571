package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkfree.activity.EtcSettingActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.earbud.GaiaEarbud;

/** J17: the other-settings card opens EtcSettingActivity; its rows reach the earbud and the preferences (the notification rows: NotificationSettingTest). */
@RunWith(RobolectricTestRunner.class)
public class EtcSettingTest {

    private static final int ETC_SETTING = 9;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    /** The home's other-settings card, tapped. */
    static EtcSettingActivity open() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        return SettingsHost.open(home.main, home.card(ETC_SETTING).findViewById(R.id.etc_setting_layout));
    }

    /** Scrolls the list, as the screen lays it out, to the row at position; returns the row, or null when it does not show. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Scrolls the settings list until the row holding the view shows; returns the view. */
    static View row(EtcSettingActivity etc, int id) {
        RecyclerView list = etc.findViewById(R.id.recycler_view_etc_setting);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            View view = row == null ? null : row.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no row holds " + etc.getResources().getResourceEntryName(id));
    }

    @Test
    public void autoPlayRowTurnsAutoPlayOnInEarbud() throws Exception {
        EtcSettingActivity etc = open();
        SettingsHost.click(row(etc, R.id.auto_play_container));
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        SettingsHost.until(() -> earbud.getValue(11)[0] == 0);
        // the earbud keeps auto play as 0 for on
        assertArrayEquals(new byte[]{0}, earbud.getValue(11));
        SettingsHost.until(() -> ((CompoundButton) row(etc, R.id.auto_play_switch)).isChecked());
    }

    @Test
    public void intelligentSortRowWritesPreference() throws Exception {
        EtcSettingActivity etc = open();
        boolean before = Preference.getInstance().isSmartSort(etc);
        SettingsHost.click(row(etc, R.id.toggle_smart_sort_container));
        SettingsHost.until(() -> Preference.getInstance().isSmartSort(etc) != before);
        assertTrue(((CompoundButton) row(etc, R.id.toggle_smart_sort)).isChecked() != before);
    }
}
