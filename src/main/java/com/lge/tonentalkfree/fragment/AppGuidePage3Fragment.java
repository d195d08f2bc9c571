/*
 * Builds the third guide page on the shared guide layout. It fills in the title and body text,
 * chooses a touchpad setting image for the default locale's language, and points the arrows at
 * positions 1 and 3. The close button is hidden. Accessibility delegates chain screen reader order
 * from the left arrow through the title, contents, image, and caution text to the right arrow. The
 * binding exists only between onCreateView and onDestroyView, and each delegate checks it for null
 * first.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.common.Language;
import com.lge.tonentalkfree.databinding.FragmentAppGuidePageBinding;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

public class AppGuidePage3Fragment extends AppGuidePageFragment {

    /**
     * Populated in onCreateView and nulled in onDestroyView; the anonymous delegates read this
     * field directly and guard on it.
     */
    FragmentAppGuidePageBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_app_guide_page, container, false);
        // The title comes from the touchpad_setting string, not an app_guide_page string, so
        // changing that shared string also changes this page's title.
        binding.textViewTitle.setText(R.string.touchpad_setting);
        binding.textViewContents.setText(R.string.app_guide_page_3_contents);
        binding.imageButtonLeft.setOnClickListener(this::onPreviousClick);
        binding.imageButtonRight.setOnClickListener(this::onNextClick);
        binding.buttonClose.setVisibility(View.GONE);

        // Resolved on every view creation, so the chosen image follows the locale that is current
        // at that moment.
        Language language = Language.Companion.fromLocale(Locale.getDefault());
        int imageId;
        // Languages with no case, including ENGLISH, take the default image; each case ends in
        // break, so where default sits makes no difference.
        switch (language) {
            default:
                imageId = R.drawable.app_guide_touch_pad_setting;
                break;
            case KOREAN:
                imageId = R.drawable.app_guide_touch_pad_setting_kor;
                break;
            case THAI:
                imageId = R.drawable.app_guide_touch_pad_setting_th;
                break;
            case DUTCH:
                imageId = R.drawable.app_guide_touch_pad_setting_nl;
                break;
            case FRENCH:
                imageId = R.drawable.app_guide_touch_pad_setting_fr;
                break;
            case GERMAN:
                imageId = R.drawable.app_guide_touch_pad_setting_de;
                break;
            case POLISH:
                imageId = R.drawable.app_guide_touch_pad_setting_pl;
                break;
            case ITALIAN:
                imageId = R.drawable.app_guide_touch_pad_setting_it;
                break;
            case RUSSIAN:
                imageId = R.drawable.app_guide_touch_pad_setting_ru;
                break;
            case SPANISH:
                imageId = R.drawable.app_guide_touch_pad_setting_es;
                break;
            case TURKISH:
                imageId = R.drawable.app_guide_touch_pad_setting_tr;
                break;
            case JAPANESE:
                imageId = R.drawable.app_guide_touch_pad_setting_ja;
                break;
            case UKRAINIAN:
                imageId = R.drawable.app_guide_touch_pad_setting_uk;
                break;
            case INDONESIAN:
                imageId = R.drawable.app_guide_touch_pad_setting_in;
                break;
            case PORTUGUESE:
                imageId = R.drawable.app_guide_touch_pad_setting_pt;
                break;
            case VIETNAMESE:
                imageId = R.drawable.app_guide_touch_pad_setting_vi;
                break;
            case CHINESE_SIMPLIFIED:
                imageId = R.drawable.app_guide_touch_pad_setting_zh_cn;
                break;
            case CHINESE_TRADITIONAL:
                imageId = R.drawable.app_guide_touch_pad_setting_zh_tw;
                break;
        }
        binding.imageViewInnerImage.setImageResource(imageId);

        // Reading order: imageButtonLeft, textViewTitle, layoutContents, viewImageAccessibility,
        // textViewCaution, imageButtonRight. This is the same chain pages 2 and 4 use, so a layout
        // change needs the same edit in each of them.
        binding.textViewTitle.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Accessibility queries can arrive after onDestroyView has cleared the field;
                // returning after the super call keeps the default node info.
                if (binding == null) {
                    return;
                }

                AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
                wrapper.setTraversalAfter(binding.imageButtonLeft);
            }
        });

        // Keeps the body text after the title, whatever the view hierarchy order.
        binding.layoutContents.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (binding == null) {
                    return;
                }

                AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
                wrapper.setTraversalAfter(binding.textViewTitle);
            }
        });

        // The image area follows the body text; this separate view is what stands for the image in
        // the order.
        binding.viewImageAccessibility.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (binding == null) {
                    return;
                }

                AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
                wrapper.setTraversalAfter(binding.layoutContents);
            }
        });

        // The caution text comes after the image and before the next arrow.
        binding.textViewCaution.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (binding == null) {
                    return;
                }

                AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
                wrapper.setTraversalAfter(binding.viewImageAccessibility);
            }
        });

        // Ends the chain, so the next arrow is read after every piece of content.
        binding.imageButtonRight.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (binding == null) {
                    return;
                }

                AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
                wrapper.setTraversalAfter(binding.textViewCaution);
            }
        });

        return binding.getRoot();
    }

    /**
     * Goes back to position 1, which page 2 occupies; page 2's next button also targets 2's
     * successor here.
     */
    private void onPreviousClick(View view) {
        goToPage(1);
    }

    /**
     * Position 3 is where page 4 sits, since page 4's previous button returns to 2.
     */
    private void onNextClick(View view) {
        goToPage(3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Lets a repeated call pass without touching a null binding.
        if (binding == null) {
            return;
        }
        // Unbinding releases the views, and nulling the field is what the delegate guards test.
        binding.unbind();
        binding = null;
    }
}
