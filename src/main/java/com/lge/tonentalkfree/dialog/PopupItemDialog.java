/*
 * Shows a single-choice list of up to seven labelled rows with radio-style check icons, and
 * reports row and confirm taps to callers as RxJava streams. The constructor stores the items and
 * the preselected value, and sets one mode flag by comparing the title with known string
 * resources. onCreate inflates the layout, binds the fixed row views and calls showItems, which
 * reveals one row per item and marks the preselected row in a way that depends on the mode.
 * Callers subscribe to the click streams and call selectItem to move the check mark, which also
 * updates the accessibility descriptions and announces the selection.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Objects;

import timber.log.Timber;

public class PopupItemDialog extends BaseDialog {

    TextView tvTitle;

    /**
     * The seven fixed rows each have a clickable container, a label and a check icon. The view
     * binder fills them in during onCreate, so they are null before that.
     */
    View item1Container;
    TextView name1;
    ImageView check1;

    View item2Container;
    TextView name2;
    ImageView check2;

    View item3Container;
    TextView name3;
    ImageView check3;

    View item4Container;
    TextView name4;
    ImageView check4;

    View item5Container;
    TextView name5;
    ImageView check5;

    View item6Container;
    TextView name6;
    ImageView check6;

    View item7Container;
    TextView name7;
    ImageView check7;

    View confirm;

    /**
     * The context is kept for the resource lookups in showItems and for the accessibility
     * announcement in selectItem.
     */
    private Context context;
    private String title;
    private ArrayList<String> items;
    /**
     * This is the caller's stored value, not necessarily a row position; how it maps to a row
     * depends on the mode flag, as showItems shows.
     */
    private int selectedIndex;

    /**
     * The constructor's else-if chain sets at most one of these flags. If the title matches none,
     * all stay false and showItems marks no row.
     */
    private boolean speedMode = false;
    private boolean languageMode = false;
    private boolean vibrationMode = false;
    private boolean sortMode = false;
    private boolean touchMode = false;

    /**
     * These are static, so each constructed dialog overwrites them with strings from its own
     * context. They serve as the content descriptions of the check icons.
     */
    private static String selectedDescription;
    private static String unselectedDescription;

    /**
     * The items list is only read, in showItems. Only its first seven entries can ever appear.
     */
    public PopupItemDialog(Context context, String title, ArrayList<String> items, int selectedIndex) {
        super(context);
        this.context = context;
        this.title = title;
        this.items = items;
        this.selectedIndex = selectedIndex;

        // The title is compared with localized strings from the same context, so a mode applies
        // only when the caller passes exactly one of these resource strings. A null title throws
        // here.
        if (title.equals(context.getString(R.string.speech_rate))) {
            speedMode = true;
        } else if (title.equals(context.getString(R.string.touchpad_setting))
                || title.equals(context.getString(R.string.touch_once))
                || title.equals(context.getString(R.string.touch_twice))
                || title.equals(context.getString(R.string.touch_three_times))
                || title.equals(context.getString(R.string.long_touch))) {
            touchMode = true;
        } else if (title.equals(context.getString(R.string.guide_language))) {
            languageMode = true;
        } else if (title.equals(context.getString(R.string.tone_n_talk_ios_vib_count))) {
            vibrationMode = true;
        } else if (title.equals(context.getString(R.string.notification_setting_sort))) {
            sortMode = true;
        }
        // These are loaded in the constructor because both resetDescriptions and the selection
        // code read them once the views exist.
        selectedDescription = context.getString(R.string.text_selected);
        unselectedDescription = context.getString(R.string.text_not_selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is made transparent so that only the layout's own drawing shows.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the other dialogs here, a touch outside this one dismisses it.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_popup_item);
        // Binding has to follow setContentView, because the binder looks views up in the inflated
        // layout. It has to precede showItems, which uses every bound field.
        ButterKnife.bind(this);
        showItems();
    }

    /**
     * Rows beyond the item count stay as the layout defines them. Items past the seventh are
     * ignored, because the switch has no case for them.
     */
    private void showItems() {
        tvTitle.setText(title);
        // Every icon starts out described as unselected. The cases below only ever switch an icon
        // on, so the off image comes from the layout.
        resetDescriptions();
        for (int i = 0; i < items.size(); i++) {
            switch (i) {
                case 0:
                    // A row becomes visible only when an item exists for its position; with three
                    // items, rows four to seven keep their layout visibility.
                    item1Container.setVisibility(View.VISIBLE);
                    name1.setText(items.get(i));
                    // In language and sort mode the stored value equals the row position. Speed
                    // and vibration modes compare against integer resources instead, so row one is
                    // checked when the value equals the fast-speed value or the once-vibration
                    // value.
                    if (languageMode && selectedIndex == 0 ||
                            speedMode && selectedIndex == context.getResources().getInteger(R.integer.speed_fast_value) ||
                            sortMode && selectedIndex == 0 ||
                            vibrationMode && selectedIndex == context.getResources().getInteger(R.integer.vibration_once_value)) {
                        check1.setImageResource(R.drawable.btn_radio_on);
                        check1.setContentDescription(selectedDescription);
                    } else if (touchMode && (selectedIndex == 1 || selectedIndex == 7) ) {
                        check1.setImageResource(R.drawable.btn_radio_on);
                        check1.setContentDescription(selectedDescription);
                    }
                    break;

                case 1:
                    item2Container.setVisibility(View.VISIBLE);
                    name2.setText(items.get(i));
                    if (languageMode && selectedIndex == 1 ||
                            speedMode && selectedIndex == context.getResources().getInteger(R.integer.speed_normal_value) ||
                            sortMode && selectedIndex == 1 ||
                            vibrationMode && selectedIndex == context.getResources().getInteger(R.integer.vibration_twice_value)) {
                        check2.setImageResource(R.drawable.btn_radio_on);
                        check2.setContentDescription(selectedDescription);
                    } else if (touchMode && (selectedIndex == 2 || selectedIndex == 8)) {
                        check2.setImageResource(R.drawable.btn_radio_on);
                        check2.setContentDescription(selectedDescription);
                    }
                    break;

                case 2:
                    item3Container.setVisibility(View.VISIBLE);
                    name3.setText(items.get(i));
                    if (languageMode && selectedIndex == 2 ||
                            speedMode && selectedIndex == context.getResources().getInteger(R.integer.speed_slow_value) ||
                            sortMode && selectedIndex == 2 ||
                            vibrationMode && selectedIndex == context.getResources().getInteger(R.integer.vibration_third_times_value)) {
                        check3.setImageResource(R.drawable.btn_radio_on);
                        check3.setContentDescription(selectedDescription);
                    } else if (touchMode && (selectedIndex == 3 || selectedIndex == 9)) {
                        check3.setImageResource(R.drawable.btn_radio_on);
                        check3.setContentDescription(selectedDescription);
                    }
                    break;

                case 3:
                    item4Container.setVisibility(View.VISIBLE);
                    name4.setText(items.get(i));
                    // From row four on, only language and touch modes can mark a row. In speed,
                    // sort or vibration mode, only the first three rows can show as preselected.
                    if (languageMode && selectedIndex == 3) {
                        check4.setImageResource(R.drawable.btn_radio_on);
                        check4.setContentDescription(selectedDescription);
                    } else if (touchMode && (selectedIndex == 4 || selectedIndex == 10)) {
                        check4.setImageResource(R.drawable.btn_radio_on);
                        check4.setContentDescription(selectedDescription);
                    }
                    break;

                case 4:
                    item5Container.setVisibility(View.VISIBLE);
                    name5.setText(items.get(i));
                    if (touchMode && selectedIndex == 5) {
                        check5.setImageResource(R.drawable.btn_radio_on);
                        check5.setContentDescription(selectedDescription);
                    }
                    break;

                case 5:
                    item6Container.setVisibility(View.VISIBLE);
                    name6.setText(items.get(i));
                    if (touchMode && selectedIndex == 6) {
                        check6.setImageResource(R.drawable.btn_radio_on);
                        check6.setContentDescription(selectedDescription);
                    }
                    break;

                case 6:
                    item7Container.setVisibility(View.VISIBLE);
                    name7.setText(items.get(i));
                    // In touch mode a stored value of 0 lands on the last row. For example,
                    // selectedIndex 0 checks check7, not check1.
                    if (touchMode && selectedIndex == 0) {
                        check7.setImageResource(R.drawable.btn_radio_on);
                        check7.setContentDescription(selectedDescription);
                    }
                    break;
            }
        }
    }

    /**
     * Sets the description of all seven icons, including icons in rows left hidden when there are
     * fewer items.
     */
    private void resetDescriptions() {
        check1.setContentDescription(unselectedDescription);
        check2.setContentDescription(unselectedDescription);
        check3.setContentDescription(unselectedDescription);
        check4.setContentDescription(unselectedDescription);
        check5.setContentDescription(unselectedDescription);
        check6.setContentDescription(unselectedDescription);
        check7.setContentDescription(unselectedDescription);
    }

    /**
     * Every icon except the one at row position except is reset, so selectItem can then set that
     * one to selected. A value outside 0 to 6, such as 9, matches none of the tests and so resets
     * all seven.
     */
    private void resetDescriptionsExcept(int except){
        if (except != 0) {
            check1.setContentDescription(unselectedDescription);
        }
        if (except != 1) {
            check2.setContentDescription(unselectedDescription);
        }
        if (except != 2) {
            check3.setContentDescription(unselectedDescription);
        }
        if (except != 3) {
            check4.setContentDescription(unselectedDescription);
        }
        if (except != 4) {
            check5.setContentDescription(unselectedDescription);
        }
        if (except != 5) {
            check6.setContentDescription(unselectedDescription);
        }
        if (except != 6) {
            check7.setContentDescription(unselectedDescription);
        }
    }

    /**
     * The stream completes once detachEvents emits. RxView.clicks installs its own click listener
     * on the view, replacing any listener already set there.
     */
    public Observable<Object> confirmClicks() {
        return RxView.clicks(confirm).takeUntil(detachEvents());
    }

    /**
     * Package-private so that the view binder's debounced listener on the close view can call it.
     */
    void close() {
        dismiss();
    }

    /**
     * Each row stream emits for taps anywhere on the row container. A tap does not move the check
     * mark; that happens only through selectItem.
     */
    public Observable<Object> item1Clicks() {
        return RxView.clicks(item1Container).takeUntil(detachEvents());
    }

    public Observable<Object> item2Clicks() {
        return RxView.clicks(item2Container).takeUntil(detachEvents());
    }

    public Observable<Object> item3Clicks() {
        return RxView.clicks(item3Container).takeUntil(detachEvents());
    }

    public Observable<Object> item4Clicks() {
        return RxView.clicks(item4Container).takeUntil(detachEvents());
    }

    public Observable<Object> item5Clicks() {
        return RxView.clicks(item5Container).takeUntil(detachEvents());
    }

    public Observable<Object> item6Clicks() {
        return RxView.clicks(item6Container).takeUntil(detachEvents());
    }

    public Observable<Object> item7Clicks() {
        return RxView.clicks(item7Container).takeUntil(detachEvents());
    }

    /**
     * Here selectedIdx is a row position from 0 to 6, unlike the mode-dependent value given to the
     * constructor. All icons are switched off first and then the chosen one on, so exactly one
     * shows as checked, or none for a value outside that range.
     */
    public void selectItem(int selectedIdx) {
        check1.setImageResource(R.drawable.btn_radio_off);
        check2.setImageResource(R.drawable.btn_radio_off);
        check3.setImageResource(R.drawable.btn_radio_off);
        check4.setImageResource(R.drawable.btn_radio_off);
        check5.setImageResource(R.drawable.btn_radio_off);
        check6.setImageResource(R.drawable.btn_radio_off);
        check7.setImageResource(R.drawable.btn_radio_off);
        // Only the other rows' descriptions are reset here; the chosen row receives the selected
        // description in the switch below.
        resetDescriptionsExcept(selectedIdx);
        Timber.d("custom selectedIdx : " + selectedIdx);
        switch (selectedIdx) {
            case 0:
                check1.setImageResource(R.drawable.btn_radio_on);
                check1.setContentDescription(selectedDescription);
                break;
            case 1:
                check2.setImageResource(R.drawable.btn_radio_on);
                check2.setContentDescription(selectedDescription);
                break;
            case 2:
                check3.setImageResource(R.drawable.btn_radio_on);
                check3.setContentDescription(selectedDescription);
                break;
            case 3:
                check4.setImageResource(R.drawable.btn_radio_on);
                check4.setContentDescription(selectedDescription);
                break;
            case 4:
                check5.setImageResource(R.drawable.btn_radio_on);
                check5.setContentDescription(selectedDescription);
                break;
            case 5:
                check6.setImageResource(R.drawable.btn_radio_on);
                check6.setContentDescription(selectedDescription);
                break;
            case 6:
                check7.setImageResource(R.drawable.btn_radio_on);
                check7.setContentDescription(selectedDescription);
                break;
        }
        // The selected text is announced on every call, even when selectedIdx matched no row.
        SystemUtil.announceForAccessibility(context, selectedDescription);
    }
}
