/*
 * Base for guide pages. It forwards page changes and closing to the host, cast to
 * AppGuideActivity, and skips the call when the fragment has no activity.
 */
package com.lge.tonentalkfree.fragment;

import com.lge.tonentalkfree.activity.AppGuideActivity;

public class AppGuidePageFragment extends BaseFragment {

    protected void goToPage(int num) {
        if (getActivity() != null) {
            ((AppGuideActivity) getActivity()).goToPage(num);
        }
    }

    protected void close() {
        if (getActivity() != null) {
            ((AppGuideActivity) getActivity()).finishGuide();
        }
    }
}
