/*
 * Builds the fifth guide page on the shared guide page layout. It sets this page's title and
 * contents strings, wires the left and right arrows to page changes through goToPage, and hides
 * the close button. It picks the picture from the default locale and adds accessibility hints that
 * link the views into one reading order. The binding field is shared by onCreateView, the
 * accessibility delegates and onDestroyView, which clears it.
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

public class AppGuidePage5Fragment extends AppGuidePageFragment {
    /**
     * Assigned in onCreateView and set to null in onDestroyView. The accessibility delegates read
     * it later, so each one checks it for null first.
     */
    FragmentAppGuidePageBinding binding;

    /**
     * Takes a View only so it fits View.OnClickListener as a method reference. It asks the host
     * activity for page 3 through goToPage, which does nothing once the fragment is detached.
     */
    private void goToPage3(View v) {
        goToPage(3);
    }

    /**
     * Right-arrow handler with the same shape as goToPage3; it requests page 5.
     */
    private void goToPage5(View v) {
        goToPage(5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment system adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_app_guide_page, container, false);

        binding.textViewTitle.setText(R.string.app_guide_page_5_title);
        binding.textViewContents.setText(R.string.app_guide_page_5_contents);

        binding.imageButtonLeft.setOnClickListener(this::goToPage3);
        binding.imageButtonRight.setOnClickListener(this::goToPage5);
        // GONE removes the close button from the layout entirely, so it takes no space and gets no
        // click listener on this page.
        binding.buttonClose.setVisibility(View.GONE);

        // The locale is read only here, so a change of default locale shows a new picture only
        // when the view is created again.
        Locale curLocale = Locale.getDefault();
        Language language = Language.Companion.fromLocale(curLocale);

        int resId;
        // Each listed language has its own drawable. Any value without a case falls to default and
        // shows app_guide_m_m.
        switch (language) {
            case KOREAN:
                resId = R.drawable.app_guide_m_m_kor;
                break;
            case CHINESE_SIMPLIFIED:
                resId = R.drawable.app_guide_m_m_zh_cn;
                break;
            case CHINESE_TRADITIONAL:
                resId = R.drawable.app_guide_m_m_zh_tw;
                break;
            case JAPANESE:
                resId = R.drawable.app_guide_m_m_ja;
                break;
            case FRENCH:
                resId = R.drawable.app_guide_m_m_fr;
                break;
            case RUSSIAN:
                resId = R.drawable.app_guide_m_m_ru;
                break;
            case SPANISH:
                resId = R.drawable.app_guide_m_m_es;
                break;
            case ITALIAN:
                resId = R.drawable.app_guide_m_m_it;
                break;
            case PORTUGUESE:
                resId = R.drawable.app_guide_m_m_pt;
                break;
            case DUTCH:
                resId = R.drawable.app_guide_m_m_nl;
                break;
            case UKRAINIAN:
                resId = R.drawable.app_guide_m_m_uk;
                break;
            case VIETNAMESE:
                resId = R.drawable.app_guide_m_m_vi;
                break;
            case INDONESIAN:
                resId = R.drawable.app_guide_m_m_in;
                break;
            case TURKISH:
                resId = R.drawable.app_guide_m_m_tr;
                break;
            case POLISH:
                resId = R.drawable.app_guide_m_m_pl;
                break;
            case THAI:
                resId = R.drawable.app_guide_m_m_th;
                break;
            case GERMAN:
                resId = R.drawable.app_guide_m_m_de;
                break;
            default:
                resId = R.drawable.app_guide_m_m;
                break;
        }

        binding.imageViewInnerImage.setImageResource(resId);

        // The hints link the views into the reading order left arrow, title, contents, image
        // overlay, caution text, right arrow. Each delegate names the view its host is read after.
        binding.textViewTitle.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // onDestroyView sets binding to null. A node-info request that arrives after that
                // skips the hint instead of throwing NullPointerException.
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

        // Last link: the right arrow is read after the caution text, which ends the chain.
        binding.imageButtonRight.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (binding != null) {
                    AccessibilityNodeInfoCompat nodeInfo = AccessibilityNodeInfoCompat.wrap(info);
                    nodeInfo.setTraversalAfter(binding.textViewCaution);
                }
            }
        });

        // The listeners and delegates set above stay attached to the views under this root.
        return binding.getRoot();
    }

    /**
     * super runs first, and BaseFragment disposes its view subscriptions there. Then the binding
     * is unbound and dropped, so the fragment keeps no views until the next onCreateView. The null
     * check makes a repeat call do nothing.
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
