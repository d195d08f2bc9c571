/*
 * Connects the touch pad settings layout to TouchPadSettingActivity. bind looks up each view by id
 * in source, casts it to the target field's type and stores it. For each tappable row it also
 * attaches a click listener that calls the activity method for that row. The returned
 * InnerUnbinder keeps the target and every view that received a listener. Every lookup is
 * required, so bind can only run once the activity's layout is in place, which is why the activity
 * binds right after setContentView.
 */
package com.lge.tonentalkfree.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * T is the activity type, so one binder serves TouchPadSettingActivity and any subclass. Fields
 * and methods are reached directly on target, so they must stay non-private in the activity.
 */
public class TouchPadSettingActivity$$ViewBinder<T extends TouchPadSettingActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView throws when the id is absent from source, and castView throws when the
   * view is not of the field's type. The quoted description string names the field or method in
   * that error, so a renamed field needs its string changed here too. Steps run in layout order,
   * and the first failure stops the rest.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.touch_pad_title, "field 'titleTouchPad'");
    target.titleTouchPad = finder.castView(view, R.id.touch_pad_title, "field 'titleTouchPad'");
    view = finder.findRequiredView(source, R.id.touch_once_title, "field 'titleTouchOnce'");
    target.titleTouchOnce = finder.castView(view, R.id.touch_once_title, "field 'titleTouchOnce'");
    view = finder.findRequiredView(source, R.id.touch_twice_title, "field 'titleTouchTwice'");
    target.titleTouchTwice = finder.castView(view, R.id.touch_twice_title, "field 'titleTouchTwice'");
    view = finder.findRequiredView(source, R.id.touch_three_title, "field 'titleTouchThree'");
    target.titleTouchThree = finder.castView(view, R.id.touch_three_title, "field 'titleTouchThree'");
    view = finder.findRequiredView(source, R.id.long_press_title, "field 'titleLongPress'");
    target.titleLongPress = finder.castView(view, R.id.long_press_title, "field 'titleLongPress'");
    // A row with both a field and a click method is looked up once. That one view is cast into the
    // field, recorded in the unbinder and given a listener.
    view = finder.findRequiredView(source, R.id.left_touch_once, "field 'leftTouchOnce' and method 'leftTouchOnce'");
    target.leftTouchOnce = finder.castView(view, R.id.left_touch_once, "field 'leftTouchOnce'");
    unbinder.leftTouchOnceView = view;
    // The listener captures the final target and forwards the tap with no arguments.
    // DebouncingOnClickListener drops a second tap that lands before the first has been handled,
    // so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leftTouchOnce();
      }
    });
    view = finder.findRequiredView(source, R.id.right_touch_once, "field 'rightTouchOnce' and method 'rightTouchOnce'");
    target.rightTouchOnce = finder.castView(view, R.id.right_touch_once, "field 'rightTouchOnce'");
    unbinder.rightTouchOnceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightTouchOnce();
      }
    });
    view = finder.findRequiredView(source, R.id.left_touch_twice, "field 'leftTouchTwice' and method 'leftTouchTwice'");
    target.leftTouchTwice = finder.castView(view, R.id.left_touch_twice, "field 'leftTouchTwice'");
    unbinder.leftTouchTwiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leftTouchTwice();
      }
    });
    view = finder.findRequiredView(source, R.id.right_touch_twice, "field 'rightTouchTwice' and method 'rightTouchTwice'");
    target.rightTouchTwice = finder.castView(view, R.id.right_touch_twice, "field 'rightTouchTwice'");
    unbinder.rightTouchTwiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightTouchTwice();
      }
    });
    view = finder.findRequiredView(source, R.id.left_touch_three, "field 'leftTouchThree' and method 'leftTouchThree'");
    target.leftTouchThree = finder.castView(view, R.id.left_touch_three, "field 'leftTouchThree'");
    unbinder.leftTouchThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leftTouchThree();
      }
    });
    view = finder.findRequiredView(source, R.id.right_touch_three, "field 'rightTouchThree' and method 'rightTouchThree'");
    target.rightTouchThree = finder.castView(view, R.id.right_touch_three, "field 'rightTouchThree'");
    unbinder.rightTouchThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightTouchThree();
      }
    });
    view = finder.findRequiredView(source, R.id.both_long_press, "field 'bothLongPress' and method 'bothLongPress'");
    target.bothLongPress = finder.castView(view, R.id.both_long_press, "field 'bothLongPress'");
    unbinder.bothLongPressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bothLongPress();
      }
    });
    // Layout containers are stored as plain View fields, so the result of findRequiredView is
    // assigned with no cast.
    view = finder.findRequiredView(source, R.id.long_press_container, "field 'longPressContainer'");
    target.longPressContainer = view;
    view = finder.findRequiredView(source, R.id.layout_long_touch_both, "field 'layoutLongPressBoth'");
    target.layoutLongPressBoth = view;
    view = finder.findRequiredView(source, R.id.layout_long_touch_left, "field 'layoutLongPressLeft'");
    target.layoutLongPressLeft = view;
    // Here the field name (leftLongTouchText) and the method name (leftLongPress) differ, unlike
    // the tap rows above, and both strings must match the activity.
    view = finder.findRequiredView(source, R.id.left_long_touch, "field 'leftLongTouchText' and method 'leftLongPress'");
    target.leftLongTouchText = finder.castView(view, R.id.left_long_touch, "field 'leftLongTouchText'");
    unbinder.leftLongTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leftLongPress();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_long_touch_right, "field 'layoutLongPressRight'");
    target.layoutLongPressRight = view;
    view = finder.findRequiredView(source, R.id.right_long_touch, "field 'rightLongTouchText' and method 'rightLongPress'");
    target.rightLongTouchText = finder.castView(view, R.id.right_long_touch, "field 'rightLongTouchText'");
    unbinder.rightLongTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightLongPress();
      }
    });
    view = finder.findRequiredView(source, R.id.long_touch_string, "field 'longTouchText'");
    target.longTouchText = finder.castView(view, R.id.long_touch_string, "field 'longTouchText'");
    view = finder.findRequiredView(source, R.id.touch_pad_reset, "field 'touchPadReset' and method 'touchPadReset'");
    target.touchPadReset = finder.castView(view, R.id.touch_pad_reset, "field 'touchPadReset'");
    unbinder.touchPadResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.touchPadReset();
      }
    });
    view = finder.findRequiredView(source, R.id.bg_touch_pad, "field 'bgTouchPad'");
    target.bgTouchPad = finder.castView(view, R.id.bg_touch_pad, "field 'bgTouchPad'");
    // back has a method binding only, so no field receives this view and the unbinder is its only
    // holder.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own InnerUnbinder subtype; bind fills
   * the view fields of whatever this returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target and one View per click-bound row, each filled in by bind as its
   * listener is attached.
   */
  protected static class InnerUnbinder<T extends TouchPadSettingActivity> implements Unbinder {
    private T target;

    View leftTouchOnceView;

    View rightTouchOnceView;

    View leftTouchTwiceView;

    View rightTouchTwiceView;

    View leftTouchThreeView;

    View rightTouchThreeView;

    View bothLongPressView;

    View leftLongTouchView;

    View rightLongTouchView;

    View touchPadResetView;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
    }
  }
}
