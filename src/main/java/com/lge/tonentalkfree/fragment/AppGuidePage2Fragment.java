/*
 * Builds the second guide page on the shared guide layout. It sets the title and body text, picks
 * a custom EQ image for the default locale's language, and wires the left and right arrows to
 * positions 0 and 2. The close button is hidden. Five accessibility delegates chain the screen
 * reader order from the left arrow through the title, contents, image, and caution text to the
 * right arrow. The binding lives only between onCreateView and onDestroyView, and each delegate
 * tolerates it being null.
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

public class AppGuidePage2Fragment extends AppGuidePageFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; the delegates capture the field rather
     * than a copy, so they see it become null.
     */
    FragmentAppGuidePageBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_app_guide_page, container, false);
        binding.textViewTitle.setText(R.string.app_guide_page_2_title);
        binding.textViewContents.setText(R.string.app_guide_page_2_contents);
        // Both arrows stay visible here, unlike page 1, because this page has neighbours on both
        // sides.
        binding.imageButtonLeft.setOnClickListener(this::onPreviousClick);
        binding.imageButtonRight.setOnClickListener(this::onNextClick);
        binding.buttonClose.setVisibility(View.GONE);

        // Evaluated on each view creation, so after a locale change the image updates when the
        // view is rebuilt.
        Language language = Language.Companion.fromLocale(Locale.getDefault());
        int imageId;
        // Languages with no case, including ENGLISH, fall to the default image; because every case
        // breaks, placing default first changes nothing.
        switch (language) {
            default:
                imageId = R.drawable.app_guide_custom_eq;
                break;
            case KOREAN:
                imageId = R.drawable.app_guide_custom_eq_kor;
                break;
            case THAI:
                imageId = R.drawable.app_guide_custom_eq_th;
                break;
            case DUTCH:
                imageId = R.drawable.app_guide_custom_eq_nl;
                break;
            case FRENCH:
                imageId = R.drawable.app_guide_custom_eq_fr;
                break;
            case GERMAN:
                imageId = R.drawable.app_guide_custom_eq_de;
                break;
            case POLISH:
                imageId = R.drawable.app_guide_custom_eq_pl;
                break;
            case ITALIAN:
                imageId = R.drawable.app_guide_custom_eq_it;
                break;
            case RUSSIAN:
                imageId = R.drawable.app_guide_custom_eq_ru;
                break;
            case SPANISH:
                imageId = R.drawable.app_guide_custom_eq_es;
                break;
            case TURKISH:
                imageId = R.drawable.app_guide_custom_eq_tr;
                break;
            case JAPANESE:
                imageId = R.drawable.app_guide_custom_eq_ja;
                break;
            case UKRAINIAN:
                imageId = R.drawable.app_guide_custom_eq_uk;
                break;
            case INDONESIAN:
                imageId = R.drawable.app_guide_custom_eq_in;
                break;
            case PORTUGUESE:
                imageId = R.drawable.app_guide_custom_eq_pt;
                break;
            case VIETNAMESE:
                imageId = R.drawable.app_guide_custom_eq_vi;
                break;
            case CHINESE_SIMPLIFIED:
                imageId = R.drawable.app_guide_custom_eq_zh_cn;
                break;
            case CHINESE_TRADITIONAL:
                imageId = R.drawable.app_guide_custom_eq_zh_tw;
                break;
        }
        binding.imageViewInnerImage.setImageResource(imageId);

        // The chain begins at the left arrow: imageButtonLeft, textViewTitle, layoutContents,
        // viewImageAccessibility, textViewCaution, imageButtonRight. Each delegate points only at
        // its predecessor, so removing one view breaks the link for the view after it.
        binding.textViewTitle.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The accessibility framework can query the node after the view is destroyed, when
                // the field is already null; leaving early keeps the default info.
                if (binding == null) {
                    return;
                }

                AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
                wrapper.setTraversalAfter(binding.imageButtonLeft);
            }
        });

        // Places the body text after the title, so the heading is read first.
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

        // Puts the image area after the body text; it is a separate view from imageViewInnerImage
        // and is what carries the image in this order.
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

        // Makes the next arrow the last stop, after the caution text.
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
     * Zero-based: position 0 is the first page, which itself moves forward to 1.
     */
    private void onPreviousClick(View view) {
        goToPage(0);
    }

    /**
     * Moves to position 2; page 3 sends previous back to 1, which matches this page sitting at 1.
     */
    private void onNextClick(View view) {
        goToPage(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Skips the cleanup when no binding exists, so a second call does not call unbind on null.
        if (binding == null) {
            return;
        }
        // Releasing the views through unbind and then nulling the field is what lets the delegate
        // guards detect the torn-down view.
        binding.unbind();
        binding = null;
    }
}
