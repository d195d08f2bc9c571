/*
 * Shows a collapsible survey card filled from the NPSTextInfo saved in Preference. onCreateView
 * fills the title and content and wires three buttons. The participation and quit buttons both set
 * the quit flag, save the info back and post UPDATE_NPS_UI on RxBus; participation also opens the
 * info's web link. The arrow flips the expanded flag on the held object and redraws the card
 * through updateExpandedState.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.databinding.FragmentHomeNpsBinding;
import com.lge.tonentalkfree.network.NPSTextInfo;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

public class HomeNPSFragment  extends BaseFragment {

    FragmentHomeNpsBinding binding;
    NPSTextInfo npsInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_home_nps,
                container,
                false);

        // Without an activity or saved info, the bare layout is returned with no listeners
        // attached, so none of the click handlers can run.
        if(getActivity()  == null) return binding.getRoot();
        npsInfo = Preference.getInstance().getNPSTextInfo(getActivity());
        if(npsInfo == null) return binding.getRoot();
        binding.titleText.setText(npsInfo.getTitle());
        // The spoken label is the title text, a comma, the localized title word and " 1".
        binding.titleText.setContentDescription(binding.titleText.getText() + ", " + getString(R.string.title) + " 1");
        binding.contentText.setText(npsInfo.getContents());
        binding.participationButton.setOnClickListener(this::onOpenLinkClick);
        binding.quitButton.setOnClickListener(this::onDismissClick);
        binding.arrowImage.setOnClickListener(this::onExpandClick);

        updateExpandedState(npsInfo.isExpanded());

        return binding.getRoot();
    }


    private void onOpenLinkClick(View v) {
        if (npsInfo != null) {
            npsInfo.setQuitFlag(true);
            // The quit flag is saved before UPDATE_NPS_UI is posted, so anything that reads
            // Preference on that event already sees the card as quit.
            Preference.getInstance().setNPSTextInfo(getActivity(), npsInfo);

            RxBus.getInstance().postEvent(RxEvent.UPDATE_NPS_UI);

            CommonUtils.openUrl(getActivity(), npsInfo.getWebLink());
            Locale.getDefault().getLanguage();
        }
    }

    private void onDismissClick(View v) {
        if (npsInfo != null) {
            npsInfo.setQuitFlag(true);
            Preference.getInstance().setNPSTextInfo(getActivity(), npsInfo);
            RxBus.getInstance().postEvent(RxEvent.UPDATE_NPS_UI);
            Locale.getDefault().getLanguage();
        }
    }

    private void onExpandClick(View v) {
        if (npsInfo != null) {
            // Only the held npsInfo changes here. The change reaches Preference only if a later
            // participation or quit click saves the object.
            npsInfo.setExpanded(!npsInfo.isExpanded());
            updateExpandedState(npsInfo.isExpanded());
        }
    }


    /**
     * Sets the arrow icon, content visibility and the arrow's spoken label in one place. The label
     * is the title text followed by the localized hide or show word.
     */
    private void updateExpandedState(boolean expanded) {
        if (expanded) {
            binding.arrowImage.setImageResource(R.drawable.ic_up_arrow);
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.arrowImage.setContentDescription(binding.titleText.getText() + " " + getString(R.string.accessibility_hide));
        } else {
            binding.arrowImage.setImageResource(R.drawable.ic_down_arrow);
            binding.contentLayout.setVisibility(View.GONE);
            binding.arrowImage.setContentDescription(binding.titleText.getText() + " " + getString(R.string.accessibility_show));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding's view references once the view is destroyed. binding is still null
        // here if onCreateView never ran.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }
}
