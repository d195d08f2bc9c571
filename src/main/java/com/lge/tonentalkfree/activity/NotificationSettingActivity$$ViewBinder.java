/*
 * Binds the notification settings screen's views from its layout into fields of the activity, and
 * routes clicks on five views to the activity's handler methods. bind looks up each view by id and
 * casts it to the field's type. For each clickable view it keeps the view in the returned unbinder
 * and attaches a debouncing click listener. Calling unbind once later removes those listeners and
 * nulls every bound field; a second call throws.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class NotificationSettingActivity$$ViewBinder<T extends NotificationSettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is a protected hook, so a subclass binder can supply its own InnerUnbinder
    // subclass.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the layout has no view with this id; the description string is
    // only used in that failure message.
    view = finder.findRequiredView(source, R.id.vibration_count_container, "field 'vibrationCountContainer' and method 'vibrationCount'");
    target.vibrationCountContainer = finder.castView(view, R.id.vibration_count_container, "field 'vibrationCountContainer'");
    // The unbinder keeps its own reference to the view, so unbind can still detach the listener
    // after it nulls the target's field.
    unbinder.vibrationCountContainerView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap does not open the
    // dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vibrationCount();
      }
    });
    // This text view gets no listener; only its container handles clicks, even though the field
    // and the handler method share the name vibrationCount.
    target.vibrationCount = finder.castView(finder.findRequiredView(source, R.id.vibration_count, "field 'vibrationCount'"), R.id.vibration_count, "field 'vibrationCount'");
    view = finder.findRequiredView(source, R.id.speech_rate_container, "field 'speechRateContainer' and method 'speechRate'");
    target.speechRateContainer = finder.castView(view, R.id.speech_rate_container, "field 'speechRateContainer'");
    unbinder.speechRateContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.speechRate();
      }
    });
    target.speechRate = finder.castView(finder.findRequiredView(source, R.id.speech_rate, "field 'speechRate'"), R.id.speech_rate, "field 'speechRate'");
    view = finder.findRequiredView(source, R.id.sound_notification_only_container, "field 'soundNotificationOnlyContainer' and method 'soundNotificationOnlyContainer'");
    target.soundNotificationOnlyContainer = finder.castView(view, R.id.sound_notification_only_container, "field 'soundNotificationOnlyContainer'");
    unbinder.soundNotificationOnlyContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundNotificationOnlyContainer();
      }
    });
    target.soundNotificationToggle = finder.castView(finder.findRequiredView(source, R.id.sound_notification_toggle, "field 'soundNotificationToggle'"), R.id.sound_notification_toggle, "field 'soundNotificationToggle'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.selected = finder.castView(finder.findRequiredView(source, R.id.selected, "field 'selected'"), R.id.selected, "field 'selected'");
    // The loading view is bound as a plain View, so it needs no cast.
    target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.notificationSettingTitle = finder.castView(finder.findRequiredView(source, R.id.notification_setting_title, "field 'notificationSettingTitle'"), R.id.notification_setting_title, "field 'notificationSettingTitle'");
    view = finder.findRequiredView(source, R.id.sound_notification_management_sort_imageView, "field 'soundNotificationManagementSortImageview' and method 'notificationSortImageView'");
    target.soundNotificationManagementSortImageview = finder.castView(view, R.id.sound_notification_management_sort_imageView, "field 'soundNotificationManagementSortImageview'");
    unbinder.sortImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notificationSortImageView();
      }
    });
    // The back view is looked up only for its click handler and is not stored in any field of the
    // target.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the clickable views so that unbind can reverse bind.
   */
  protected static class InnerUnbinder<T extends NotificationSettingActivity> implements Unbinder {
    private T target;

    View vibrationCountContainerView;

    View speechRateContainerView;

    View soundNotificationOnlyContainerView;

    View sortImageView;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // target is nulled at the end of unbind, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The listener is cleared before the reference is dropped, because the anonymous listener
      // captures the activity.
      vibrationCountContainerView.setOnClickListener(null);
      vibrationCountContainerView = null;
      target.vibrationCountContainer = null;
      target.vibrationCount = null;
      speechRateContainerView.setOnClickListener(null);
      speechRateContainerView = null;
      target.speechRateContainer = null;
      target.speechRate = null;
      soundNotificationOnlyContainerView.setOnClickListener(null);
      soundNotificationOnlyContainerView = null;
      target.soundNotificationOnlyContainer = null;
      target.soundNotificationToggle = null;
      target.recyclerView = null;
      target.selected = null;
      target.loading = null;
      target.notificationSettingTitle = null;
      sortImageView.setOnClickListener(null);
      sortImageView = null;
      target.soundNotificationManagementSortImageview = null;
      backView.setOnClickListener(null);
      backView = null;

      // Nulling target marks the bindings as cleared for the check at the top.
      target = null;
    }
  }
}
