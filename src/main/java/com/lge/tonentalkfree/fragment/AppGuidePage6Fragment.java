/*
 * Builds the sixth guide page on the same shared layout as page 5. Here the right arrow and the
 * caution text are hidden, and a close button ends the guide through close(). The picture is a
 * software update drawable chosen from the default locale. Accessibility delegates link the views
 * into a reading order. The binding field links onCreateView, the delegates and onDestroyView,
 * which releases it.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.common.Language;
import com.lge.tonentalkfree.databinding.FragmentAppGuidePageBinding;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

public class AppGuidePage6Fragment extends AppGuidePageFragment {
    /**
     * Non-null only between onCreateView and onDestroyView; the delegates below guard against the
     * null state.
     */
    FragmentAppGuidePageBinding binding;

    /**
     * Left-arrow handler. Its View parameter only fits the OnClickListener shape; it requests page
     * 4 from the host activity.
     */
    private void goToPage4(View v) {
        goToPage(4);
    }

    /**
     * close() asks the host activity to finish the guide, or does nothing if the fragment has no
     * activity.
     */
    private void onCloseClicked(View view) {
        close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_app_guide_page, container, false);

        binding.textViewTitle.setText(R.string.app_guide_page_6_title);
        binding.textViewContents.setText(R.string.app_guide_page_6_contents);

        binding.imageButtonLeft.setOnClickListener(this::goToPage4);
        // Neither hidden view keeps layout space, so the close button is the only control on the
        // right side of this page.
        binding.imageButtonRight.setVisibility(View.GONE);
        binding.buttonClose.setOnClickListener(this::onCloseClicked);
        binding.textViewCaution.setVisibility(View.GONE);

        Locale curLocale = Locale.getDefault();
        Language language = Language.Companion.fromLocale(curLocale);

        int resId;
        // Uses the same language cases as page 5 but with software update drawables. A language
        // without a case shows app_guide_software_update.
        switch (language) {
            case KOREAN:
                resId = R.drawable.app_guide_software_update_kor;
                break;
            case CHINESE_SIMPLIFIED:
                resId = R.drawable.app_guide_software_update_zh_cn;
                break;
            case CHINESE_TRADITIONAL:
                resId = R.drawable.app_guide_software_update_zh_tw;
                break;
            case JAPANESE:
                resId = R.drawable.app_guide_software_update_ja;
                break;
            case FRENCH:
                resId = R.drawable.app_guide_software_update_fr;
                break;
            case RUSSIAN:
                resId = R.drawable.app_guide_software_update_ru;
                break;
            case SPANISH:
                resId = R.drawable.app_guide_software_update_es;
                break;
            case ITALIAN:
                resId = R.drawable.app_guide_software_update_it;
                break;
            case PORTUGUESE:
                resId = R.drawable.app_guide_software_update_pt;
                break;
            case DUTCH:
                resId = R.drawable.app_guide_software_update_nl;
                break;
            case UKRAINIAN:
                resId = R.drawable.app_guide_software_update_uk;
                break;
            case VIETNAMESE:
                resId = R.drawable.app_guide_software_update_vi;
                break;
            case INDONESIAN:
                resId = R.drawable.app_guide_software_update_in;
                break;
            case TURKISH:
                resId = R.drawable.app_guide_software_update_tr;
                break;
            case POLISH:
                resId = R.drawable.app_guide_software_update_pl;
                break;
            case THAI:
                resId = R.drawable.app_guide_software_update_th;
                break;
            case GERMAN:
                resId = R.drawable.app_guide_software_update_de;
                break;
            default:
                resId = R.drawable.app_guide_software_update;
                break;
        }

        binding.imageViewInnerImage.setImageResource(resId);

        // The hints give the order left arrow, title, contents, image overlay, caution text. No
        // hint is set on the right arrow or the close button.
        binding.textViewTitle.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // binding becomes null in onDestroyView, and this check keeps a late accessibility
                // query from dereferencing it.
                if (binding != null) {
                    AccessibilityNodeInfoCompat nodeInfo = AccessibilityNodeInfoCompat.wrap(info);
                    nodeInfo.setTraversalAfter(binding.imageButtonLeft);
                }
            }
        });

        binding.layoutContents.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (binding != null) {
                    AccessibilityNodeInfoCompat nodeInfo = AccessibilityNodeInfoCompat.wrap(info);
                    nodeInfo.setTraversalAfter(binding.textViewTitle);
                }
            }
        });

        binding.viewImageAccessibility.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (binding != null) {
                    AccessibilityNodeInfoCompat nodeInfo = AccessibilityNodeInfoCompat.wrap(info);
                    nodeInfo.setTraversalAfter(binding.layoutContents);
                }
            }
        });

        binding.textViewCaution.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (binding != null) {
                    AccessibilityNodeInfoCompat nodeInfo = AccessibilityNodeInfoCompat.wrap(info);
                    nodeInfo.setTraversalAfter(binding.viewImageAccessibility);
                }
            }
        });


        // The root returned here carries every listener and delegate set above.
        return binding.getRoot();
    }

    /**
     * super first disposes BaseFragment's view subscriptions. The null check stops a repeat call
     * from unbinding twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }
}
