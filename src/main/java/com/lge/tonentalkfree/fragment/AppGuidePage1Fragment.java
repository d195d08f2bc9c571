/*
 * Builds the first guide page from the shared guide layout. It sets the title and body text, picks
 * a fit test image for the default locale's language, and sends the next button to position 1. The
 * left and close buttons are hidden because nothing comes before this page. Accessibility
 * delegates fix the screen reader order from the contents block through the image to the next
 * button.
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

public class AppGuidePage1Fragment extends AppGuidePageFragment {

    /**
     * Holds the inflated layout only while the view exists; onDestroyView clears it, and the
     * delegates' null checks depend on that.
     */
    FragmentAppGuidePageBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_app_guide_page, container, false);
        binding.textViewTitle.setText(R.string.app_guide_page_1_title);
        binding.textViewContents.setText(R.string.app_guide_page_1_contents);
        // With no previous page, GONE removes the left arrow from layout and from accessibility
        // focus, instead of leaving an inert control.
        binding.imageButtonLeft.setVisibility(View.GONE);
        binding.imageButtonRight.setOnClickListener(this::onNextClick);
        binding.buttonClose.setVisibility(View.GONE);

        // The locale is read each time the view is created, so a language change shows up once the
        // page is rebuilt.
        Language language = Language.Companion.fromLocale(Locale.getDefault());
        int imageId;
        // Any language without a case, ENGLISH among them, takes the default image; the order of
        // the cases has no effect because each one ends in break.
        switch (language) {
            default:
                imageId = R.drawable.app_guide_fit_test;
                break;
            case KOREAN:
                imageId = R.drawable.app_guide_fit_test_kor;
                break;
            case THAI:
                imageId = R.drawable.app_guide_fit_test_th;
                break;
            case DUTCH:
                imageId = R.drawable.app_guide_fit_test_nl;
                break;
            case FRENCH:
                imageId = R.drawable.app_guide_fit_test_fr;
                break;
            case GERMAN:
                imageId = R.drawable.app_guide_fit_test_de;
                break;
            case POLISH:
                imageId = R.drawable.app_guide_fit_test_pl;
                break;
            case ITALIAN:
                imageId = R.drawable.app_guide_fit_test_it;
                break;
            case RUSSIAN:
                imageId = R.drawable.app_guide_fit_test_ru;
                break;
            case SPANISH:
                imageId = R.drawable.app_guide_fit_test_es;
                break;
            case TURKISH:
                imageId = R.drawable.app_guide_fit_test_tr;
                break;
            case JAPANESE:
                imageId = R.drawable.app_guide_fit_test_ja;
                break;
            case UKRAINIAN:
                imageId = R.drawable.app_guide_fit_test_uk;
                break;
            case INDONESIAN:
                imageId = R.drawable.app_guide_fit_test_in;
                break;
            case PORTUGUESE:
                imageId = R.drawable.app_guide_fit_test_pt;
                break;
            case VIETNAMESE:
                imageId = R.drawable.app_guide_fit_test_vi;
                break;
            case CHINESE_SIMPLIFIED:
                imageId = R.drawable.app_guide_fit_test_zh_cn;
                break;
            case CHINESE_TRADITIONAL:
                imageId = R.drawable.app_guide_fit_test_zh_tw;
                break;
        }
        binding.imageViewInnerImage.setImageResource(imageId);

        // Reading order here is layoutContents, then this image area, then textViewCaution, then
        // the next button. Each delegate names only the view before it, so inserting a view means
        // repointing the link that follows it.
        binding.viewImageAccessibility.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The delegate reads the field at call time and can run after onDestroyView has
                // nulled it; returning early keeps the default node info instead of crashing.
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
     * Position 1 is the page after this one; page 2 sends its previous button back to 0, which
     * fits zero-based positions.
     */
    private void onNextClick(View view) {
        goToPage(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Makes a repeated call harmless by skipping unbind when there is no binding.
        if (binding == null) {
            return;
        }
        // Unbinding drops the binding's link to its views, and clearing the field lets the
        // delegates see that the view is gone.
        binding.unbind();
        binding = null;
    }
}
