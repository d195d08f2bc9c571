/*
 * Lets the user pick the voice prompt language of a neckband device. onCreateView subscribes to
 * language reports on the RxBus first, so a reply is not missed. When the active device manager is
 * a NeckBandGaiaManager, it then asks the device for its current language. Tapping the detail view
 * opens a list dialog seeded with the reported index, and item taps record an index from 0 to 3.
 * Confirming sends that index to the device and asks for the language again, which refreshes the
 * stored index.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandGaiaManager;
import com.lge.tonentalkfree.dialog.PopupItemDialog;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

import timber.log.Timber;

public class HomeVoicePromptFragment extends BaseFragment {

    /**
     * Stays -1 until the device reports its language; while it is -1 the dialog gets an empty
     * list.
     */
    private int voicePromptIndex = -1;
    /**
     * Each dialog opening starts this at the language the device reported, if any. Confirming
     * without tapping an item sends that value, which is 0 (English) before any report.
     */
    private int selectedLanguageIndex = 0;
    /**
     * Null unless the device manager was a NeckBandGaiaManager when the view was created; while
     * null, confirming only dismisses the dialog.
     */
    private NeckBandGaiaManager neckBandManager;

    void voicePromptDetailSetting() {
        Preference.getInstance().increaseHomeVoicePromptUseCount(getContext(), 1.0F);
        ArrayList<String> list = new ArrayList<>();
        // Items are offered only once the current language is known. The list order matches the
        // indices 0 to 3 that the item handlers record.
        if (voicePromptIndex != -1) {
            selectedLanguageIndex = voicePromptIndex;
            list.add(getString(R.string.tone_n_talk_ios_english));
            list.add(getString(R.string.tone_n_talk_ios_korean));
            list.add(getString(R.string.tone_n_talk_ios_chinese));
            list.add(getString(R.string.spanish));
        }
        PopupItemDialog popupItemDialog = new PopupItemDialog(getActivity(), getString(R.string.guide_language), list, voicePromptIndex);
        popupItemDialog.show();
        // Each tap builds a new dialog with new subscriptions; unlike the bus listener, they are
        // not tied to getResumeObservable.
        popupItemDialog.confirmClicks()
                .subscribe(unused -> onDialogConfirmed(popupItemDialog, unused));
        popupItemDialog.item1Clicks()
                .subscribe(unused -> onEnglishSelected(popupItemDialog, unused));
        popupItemDialog.item2Clicks()
                .subscribe(unused -> onKoreanSelected(popupItemDialog, unused));
        popupItemDialog.item3Clicks()
                .subscribe(unused -> onChineseSelected(popupItemDialog, unused));
        popupItemDialog.item4Clicks()
                .subscribe(unused -> onSpanishSelected(popupItemDialog, unused));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_voice_prompt, container, false);
        ButterKnife.bind(this, view);
        registerRxListeners();


        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance() instanceof NeckBandGaiaManager) {
            neckBandManager = (NeckBandGaiaManager) BaseDeviceManager.getInstance();
            neckBandManager.requestVpLanguage();
        }
        return view;
    }

    public void registerRxListeners() {
        // Listens until getResumeObservable emits; each GET_VOICE_PROMPT_CURRENT_LANGUAGE payload
        // must be an Integer for the cast in the handler.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GET_VOICE_PROMPT_CURRENT_LANGUAGE.asFilter())
                .subscribe(this::onVoicePromptIndexReceived);
    }

    private void onVoicePromptIndexReceived(RxMessage rxMessage) throws Exception {
        Timber.d("mCurrVoicePromptIndex: " + voicePromptIndex);
        // Unboxing cast: a payload that is not an Integer throws ClassCastException.
        voicePromptIndex = (int) rxMessage.payload;
    }

    private void onDialogConfirmed(PopupItemDialog dialog, Object unused) throws Exception {
        dialog.dismiss();

        if (neckBandManager != null) {
            // The language index itself is sent as the single-byte command. The device is then
            // queried again so that voicePromptIndex follows what it actually applied.
            neckBandManager.sendSingleByteCommand(selectedLanguageIndex);
            neckBandManager.requestVpLanguage();
        }
    }

    /**
     * Each item handler records its index and highlights that item; nothing is sent until confirm.
     */
    private void onEnglishSelected(PopupItemDialog dialog, Object unused) throws Exception {
        selectedLanguageIndex = 0;
        dialog.selectItem(0);
    }

    private void onKoreanSelected(PopupItemDialog dialog, Object unused) throws Exception {
        selectedLanguageIndex = 1;
        dialog.selectItem(1);
    }

    private void onChineseSelected(PopupItemDialog dialog, Object unused) throws Exception {
        selectedLanguageIndex = 2;
        dialog.selectItem(2);
    }

    private void onSpanishSelected(PopupItemDialog dialog, Object unused) throws Exception {
        selectedLanguageIndex = 3;
        dialog.selectItem(3);
    }

}
