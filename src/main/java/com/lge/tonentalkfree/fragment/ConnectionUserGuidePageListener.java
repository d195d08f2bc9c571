/*
 * Lets a guide page move its host pager to a zero-based page or close the guide.
 */
package com.lge.tonentalkfree.fragment;

public interface ConnectionUserGuidePageListener {
    void goToPage(int page);
    void close();
}
