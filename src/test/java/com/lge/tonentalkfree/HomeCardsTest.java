package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.csr.gaia.android.library.StandInNeckband;
import com.lge.sdk.bbpro.internal.RtkEarbud;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkfree.fragment.DeviceConnectedFragment;

import standin.earbud.GaiaEarbud;

/**
 * J9-J15: the connected home of a GAIA earbud (volume: a Realtek earbud; voice prompt: a GAIA neckband). Each card job is done on the card's own views and
 * must reach the earbud stand-in, whose answer the card then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    private static final int NOISE_CANCELLING = 2;
    private static final int EQUALIZER = 4;
    private static final int TOUCH_PAD = 5;
    private static final int VOLUME = 6;
    private static final int VOICE_PROMPT = 7;
    private static final int SW_UPDATE = 12;
    // earbud commands: read battery, EQ preset, custom EQ, ANC mode, ambient detail, touch pad lock
    private static final int BATTERY = 1, EQ = 2, CUSTOM_EQ = 3, ANC = 4, AMBIENT = 5, TOUCH_LOCK = 17;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    @Test
    public void batteryCardShowsTheEarbudsLevels() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        home.until(() -> "60%".equals(text(home.main.findViewById(R.id.cradle_battery_percent))));
        // left 80 and right 70 combine to their average; the case reports 60
        assertEquals("75%", text(home.main.findViewById(R.id.combine_battery_percent)));
        assertEquals("60%", text(home.main.findViewById(R.id.cradle_battery_percent)));
    }

    /** Scrolled down, the home slides in "Scroll to top"; a tap on it takes the list back to its top and the bar away. */
    @Test
    public void scrollToTopBarTakesTheListBackToItsTop() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        home.card(TOUCH_PAD);
        View scroller = home.main.findViewById(R.id.nested_scroll_view);
        View bar = home.main.findViewById(R.id.scroll_top_view);
        home.until(() -> bar.getTop() == 0);

        home.tap(bar);
        // the smooth scroll moves on with each frame the screen draws
        home.until(() -> {
            scroller.computeScroll();
            return scroller.getScrollY() == 0 && bar.getBottom() <= 0;
        });
    }

    @Test
    public void ancButtonTurnsNoiseCancellingOn() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(NOISE_CANCELLING);
        View anc = card.findViewById(R.id.noise_cancelling);
        assertTrue(card.findViewById(R.id.off).isSelected());

        home.tap(anc);
        home.until(() -> anc.isSelected());
        assertArrayEquals(new byte[]{1, 0, 0, 0}, home.earbud.getValue(ANC));
        assertFalse(card.findViewById(R.id.off).isSelected());
    }

    @Test
    public void ambientSoundThenConversationModeReachTheEarbud() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(NOISE_CANCELLING);
        View ambient = card.findViewById(R.id.ambient_sound);

        home.tap(ambient);
        home.until(() -> ambient.isSelected());
        assertArrayEquals(new byte[]{1, 1, 0, 0}, home.earbud.getValue(ANC));

        home.tap(card.findViewById(R.id.talk_thru_apt_area));
        // the card marks the mode once the earbud's answer is back
        View conversation = card.findViewById(R.id.conversation_radio_btn);
        home.until(() -> home.earbud.getValue(AMBIENT)[0] == 1 && conversation.isSelected());
        assertArrayEquals(new byte[]{1}, home.earbud.getValue(AMBIENT));
    }

    @Test
    public void eqPresetReachesTheEarbud() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(EQUALIZER);
        View preset3 = card.findViewById(R.id.meridian3);

        home.tap(preset3);
        home.until(() -> preset3.isSelected());
        assertArrayEquals(new byte[]{2}, home.earbud.getValue(EQ));
        assertFalse(card.findViewById(R.id.meridian1).isSelected());
    }

    @Test
    public void eqPresetTappedJustBeforeLeavingTheHomeFailsNothing() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(EQUALIZER);
        List<Throwable> failures = home.tapAndLeave(card.findViewById(R.id.meridian3));
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void customBandsReachTheEarbud() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(EQUALIZER);
        View custom1 = card.findViewById(R.id.custom1);
        View loading = card.findViewById(R.id.loading);
        home.tap(custom1);
        home.until(() -> custom1.isSelected() && loading.getVisibility() == View.GONE);
        assertArrayEquals(new byte[]{5}, home.earbud.getValue(EQ));

        View edit = card.findViewById(R.id.editAndSave);
        home.tap(edit);
        SeekBar band3 = card.findViewById(R.id.seek_bar3);
        assertTrue(band3.isEnabled());
        drag(band3, 8);
        home.until(() -> loading.getVisibility() == View.GONE);
        home.tap(edit);
        home.until(() -> !band3.isEnabled() && loading.getVisibility() == View.GONE);
        // slot byte, then the gains of bands 2 to 9
        assertArrayEquals(new byte[]{0, 0, 3, 0, 0, 0, 0, 0, 0}, home.earbud.getValue(CUSTOM_EQ));
        assertEquals("+3", text(card.findViewById(R.id.value3)));
    }

    @Test
    public void touchPadToggleLocksTheEarbudsTouchPad() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(TOUCH_PAD);
        CompoundButton toggle = card.findViewById(R.id.touch_pad_toggle);
        View detail = card.findViewById(R.id.touch_pad_detail_setting);
        assertTrue(toggle.isChecked());
        assertTrue(detail.isEnabled());

        home.tap(card.findViewById(R.id.touch_pad_toggle_container));
        home.until(() -> !detail.isEnabled());
        assertArrayEquals(new byte[]{1}, home.earbud.getValue(TOUCH_LOCK));
        assertFalse(toggle.isChecked());
    }

    @Test
    public void volumeBarSetsTheEarbudsVolume() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG HBS-FN6");
        RtkEarbud earbud = (RtkEarbud) EarbudHost.earbud;
        home.card(VOLUME);
        // the card's fragment, wherever the list keeps its view
        SeekBar bar = ((androidx.fragment.app.FragmentActivity) home.main).getSupportFragmentManager()
                .findFragmentById(R.id.home_volume_fragment).requireView().findViewById(R.id.seek_bar);
        // the bar shows the earbud's level out of its maximum
        home.until(() -> bar.getMax() == 15 && bar.getProgress() == 8);

        drag(bar, 12);
        home.until(() -> earbud.volume == 12);
        assertEquals(12, bar.getProgress());
    }

    @Test
    public void voicePromptLanguageChoiceReachesTheNeckband() throws Exception {
        ConnectedHome home = ConnectedHome.start("LGHBS-XL7");
        StandInNeckband neckband = (StandInNeckband) EarbudHost.earbud;
        View setting = home.card(VOICE_PROMPT).findViewById(R.id.voice_prompt_detail_setting);

        home.tap(setting);
        Dialog languages = ShadowDialog.getLatestDialog();
        assertEquals(home.main.getString(R.string.text_selected),
                languages.findViewById(R.id.check1).getContentDescription());
        languages.findViewById(R.id.item2_container).performClick();
        languages.findViewById(R.id.confirm).performClick();
        home.until(() -> neckband.getTtsLanguage() == 1);
        assertFalse(languages.isShowing());

        // opened again, the list marks the language the neckband reports
        home.tap(setting);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(home.main.getString(R.string.text_selected), again.findViewById(R.id.check2).getContentDescription());
        assertEquals(home.main.getString(R.string.text_not_selected), again.findViewById(R.id.check1).getContentDescription());
    }

    @Test
    public void gaiaHomeStaysConnectedWithNoUserAction() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-TFP9");
        // the home's polls give up on an earbud that leaves a read unanswered for about 10 s
        for (int second = 0; second < 30; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(500);
        }
        Fragment shown = ((FragmentActivity) home.main).getSupportFragmentManager().findFragmentById(R.id.main_view);
        assertTrue(String.valueOf(shown), shown instanceof DeviceConnectedFragment);
    }

    @Test
    public void naturalNoiseCancellingShowsNatural() throws Exception {
        // an earbud on firmware 1.13.0, which offers the noise-cancelling levels
        ConnectedHome home = ConnectedHome.start("LG-TONE-TFP7",
                () -> ((GaiaEarbud) EarbudHost.earbud).setValue(31, 1, 0, 13, 0, 0, 0, 1, 0, 13, 0, 0, 0, 0, 0));
        View card = home.card(NOISE_CANCELLING);
        View anc = card.findViewById(R.id.noise_cancelling);
        home.tap(anc);
        home.until(() -> anc.isSelected() && home.earbud.getValue(ANC)[0] == 1);
        View natural = card.findViewById(R.id.noise_cancelling_natural_area);
        home.until(natural::isShown);

        home.tap(natural);
        home.until(() -> home.earbud.getValue(19)[0] == 2);
        // the card shows the level the earbud answers back
        for (int step = 0; step < 20; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(card.findViewById(R.id.natural_btn).isSelected());
        assertFalse(card.findViewById(R.id.immersive_btn).isSelected());
    }

    /**
     * The home shown again while the first list's card fragments stay in the activity: the list then
     * inflates a card's "_2" layout, which shows the same card at its own height.
     */
    @Test
    public void cardInflatedWhileItsFirstFragmentStaysShowsItsTexts() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        String shown = text(home.card(SW_UPDATE).findViewById(R.id.textView_sw_update_description));
        assertFalse(shown.isEmpty());
        RecyclerView cards = home.cards();
        View again = cards.getAdapter().onCreateViewHolder(cards, SW_UPDATE).itemView;

        assertEquals(shown, text(again.findViewById(R.id.textView_sw_update_description)));
        again.measure(View.MeasureSpec.makeMeasureSpec(cards.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.AT_MOST));
        assertTrue(again.getMeasuredHeight() < 10_000);
    }

    /** A user's drag of the bar's thumb to progress. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static String text(TextView view) {
        return view == null ? "" : String.valueOf(view.getText());
    }
}
