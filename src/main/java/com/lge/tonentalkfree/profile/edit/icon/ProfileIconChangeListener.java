package com.lge.tonentalkfree.profile.edit.icon;

/**
 * A single method, so callers may pass a lambda.
 */
public interface ProfileIconChangeListener {

    /**
     * 프로필 아이콘을 변경한다.
     */
    void onIconChanged();
}
