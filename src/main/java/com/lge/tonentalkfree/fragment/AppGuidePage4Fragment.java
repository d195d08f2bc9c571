/*
 * Builds the fourth guide page on the shared guide layout. It uses fixed title and body text and a
 * single image that does not depend on the locale, and it wires the arrows to positions 2 and 4.
 * The close button is hidden. Accessibility delegates chain the screen reader order from the left
 * arrow through the title, contents, image, and caution text to the right arrow, and each one
 * checks for a null binding.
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

import com.lge.tonentalkfree.databinding.FragmentAppGuidePageBinding;
import com.lge.tonentalkplus.tonentalkfree.R;

public class AppGuidePage4Fragment extends AppGuidePageFragment {

    /**
     * Valid only between onCreateView and onDestroyView; the delegates read it at call time and
     * stop when it is null.
     */
    FragmentAppGuidePageBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_app_guide_page, container, false);
        binding.textViewTitle.setText(R.string.app_guide_page_4_title);
        binding.textViewContents.setText(R.string.app_guide_page_4_contents);
        binding.imageButtonLeft.setOnClickListener(this::onPreviousClick);
        binding.imageButtonRight.setOnClickListener(this::onNextClick);
        binding.buttonClose.setVisibility(View.GONE);
        // Unlike pages 1 to 3, this page sets one drawable for every language and never reads the
        // locale.
        binding.imageViewInnerImage.setImageResource(R.drawable.app_guide_find_my_earbud);

        // Order: imageButtonLeft, textViewTitle, layoutContents, viewImageAccessibility,
        // textViewCaution, imageButtonRight. Each delegate names only the view before it.
        binding.textViewTitle.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // A node query can come after onDestroyView; the early return keeps the default
                // info instead of dereferencing null.
                if (binding == null) {
                    return;
                }

                AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(info);
                wrapper.setTraversalAfter(binding.imageButtonLeft);
            }
        });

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
     * Goes back to position 2, where page 3's own buttons place it.
     */
    private void onPreviousClick(View view) {
        goToPage(2);
    }

    /**
     * Position 4 comes after this page's position 3.
     */
    private void onNextClick(View view) {
        goToPage(4);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Skips cleanup when no binding exists, so a repeated call does nothing.
        if (binding == null) {
            return;
        }
        // Unbind releases the views, and clearing the field signals the delegates that the view is
        // gone.
        binding.unbind();
        binding = null;
    }
}
