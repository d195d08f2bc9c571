/*
 * Binds the views of the home battery layout to the fields of a HomeBatteryFragment, and later
 * releases them. bind finds each view by its layout id in the given source and casts it where the
 * field is narrower than View. It assigns each view to the fragment and returns an InnerUnbinder
 * holding that same fragment. Calling unbind on that object nulls every field bind filled, then
 * drops the fragment, so a second unbind fails. bind must run before the fragment touches any of
 * these fields, and unbind only once after it.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * The type bound lets a subclass of HomeBatteryFragment reuse this binder. The fields it writes
 * must stay non-private so this class, in the same package, can assign them.
 */
public class HomeBatteryFragment$$ViewBinder<T extends HomeBatteryFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so it refers to the same target. If a lookup below
    // throws, the unbinder is never returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from the source,
    // so the layout must contain every id used here. Lookups run in order and stop at the first
    // absent one.
    view = finder.findRequiredView(source, R.id.app_version, "field 'appVersion'");
    // castView converts the found view to the field's declared type, here TextView, and reports
    // the id and field if the view is of another class.
    target.appVersion = finder.castView(view, R.id.app_version, "field 'appVersion'");
    view = finder.findRequiredView(source, R.id.device_name, "field 'tvDeviceName'");
    target.tvDeviceName = finder.castView(view, R.id.device_name, "field 'tvDeviceName'");
    view = finder.findRequiredView(source, R.id.earbuds_image, "field 'earbudsImage'");
    target.earbudsImage = finder.castView(view, R.id.earbuds_image, "field 'earbudsImage'");
    view = finder.findRequiredView(source, R.id.left_battery_container, "field 'leftBatteryContainer'");
    // Container fields are declared as plain View, so the found view is assigned as is, with no
    // cast step.
    target.leftBatteryContainer = view;
    view = finder.findRequiredView(source, R.id.left_battery_icon, "field 'leftBatteryIcon'");
    target.leftBatteryIcon = finder.castView(view, R.id.left_battery_icon, "field 'leftBatteryIcon'");
    view = finder.findRequiredView(source, R.id.left_battery_percent, "field 'leftBatteryPercent'");
    target.leftBatteryPercent = finder.castView(view, R.id.left_battery_percent, "field 'leftBatteryPercent'");
    view = finder.findRequiredView(source, R.id.combine_battery_container, "field 'combineBatteryContainer'");
    target.combineBatteryContainer = view;
    view = finder.findRequiredView(source, R.id.combine_battery_icon, "field 'combineBatteryIcon'");
    target.combineBatteryIcon = finder.castView(view, R.id.combine_battery_icon, "field 'combineBatteryIcon'");
    view = finder.findRequiredView(source, R.id.combine_battery_percent, "field 'combineBatteryPercent'");
    target.combineBatteryPercent = finder.castView(view, R.id.combine_battery_percent, "field 'combineBatteryPercent'");
    view = finder.findRequiredView(source, R.id.right_battery_container, "field 'rightBatteryContainer'");
    target.rightBatteryContainer = view;
    view = finder.findRequiredView(source, R.id.right_battery_icon, "field 'rightBatteryIcon'");
    target.rightBatteryIcon = finder.castView(view, R.id.right_battery_icon, "field 'rightBatteryIcon'");
    view = finder.findRequiredView(source, R.id.right_battery_percent, "field 'rightBatteryPercent'");
    target.rightBatteryPercent = finder.castView(view, R.id.right_battery_percent, "field 'rightBatteryPercent'");
    // The fragment's cradle handlers toggle the no-cradle and cradle main views against each
    // other, so both must be bound.
    view = finder.findRequiredView(source, R.id.no_cradle_battery_main_view, "field 'noCradleBatteryMainView'");
    target.noCradleBatteryMainView = view;
    view = finder.findRequiredView(source, R.id.cradle_battery_main_view, "field 'cradleBatteryMainView'");
    target.cradleBatteryMainView = view;
    view = finder.findRequiredView(source, R.id.cradle_battery_view, "field 'cradleBatteryView'");
    target.cradleBatteryView = view;
    view = finder.findRequiredView(source, R.id.cradle_battery_container, "field 'cradleBatteryContainer'");
    target.cradleBatteryContainer = view;
    view = finder.findRequiredView(source, R.id.cradle_battery_light, "field 'cradleBatteryLight'");
    target.cradleBatteryLight = finder.castView(view, R.id.cradle_battery_light, "field 'cradleBatteryLight'");
    view = finder.findRequiredView(source, R.id.cradle_battery_percent, "field 'cradleBatteryPercent'");
    target.cradleBatteryPercent = finder.castView(view, R.id.cradle_battery_percent, "field 'cradleBatteryPercent'");
    view = finder.findRequiredView(source, R.id.cradle_main_img, "field 'cradleBatteryImage'");
    target.cradleBatteryImage = finder.castView(view, R.id.cradle_main_img, "field 'cradleBatteryImage'");
    // The original and new battery layouts are both bound even though the fragment shows only one
    // at a time. The handlers write to either set depending on the device.
    view = finder.findRequiredView(source, R.id.layout_battery_original, "field 'layoutBatteryOriginal'");
    target.layoutBatteryOriginal = view;
    view = finder.findRequiredView(source, R.id.layout_battery_new, "field 'layoutBatteryNew'");
    target.layoutBatteryNew = view;
    view = finder.findRequiredView(source, R.id.imageView_earbud, "field 'imageViewEarbud'");
    target.imageViewEarbud = finder.castView(view, R.id.imageView_earbud, "field 'imageViewEarbud'");
    view = finder.findRequiredView(source, R.id.imageView_cradle, "field 'imageViewCradle'");
    target.imageViewCradle = finder.castView(view, R.id.imageView_cradle, "field 'imageViewCradle'");
    view = finder.findRequiredView(source, R.id.layout_battery_container_new, "field 'layoutBatteryContainerNew'");
    target.layoutBatteryContainerNew = view;
    view = finder.findRequiredView(source, R.id.left_battery_container_new, "field 'leftBatteryContainerNew'");
    target.leftBatteryContainerNew = view;
    view = finder.findRequiredView(source, R.id.left_battery_icon_new, "field 'leftBatteryIconNew'");
    target.leftBatteryIconNew = finder.castView(view, R.id.left_battery_icon_new, "field 'leftBatteryIconNew'");
    view = finder.findRequiredView(source, R.id.left_battery_percent_new, "field 'leftBatteryPercentNew'");
    target.leftBatteryPercentNew = finder.castView(view, R.id.left_battery_percent_new, "field 'leftBatteryPercentNew'");
    view = finder.findRequiredView(source, R.id.right_battery_container_new, "field 'rightBatteryContainerNew'");
    target.rightBatteryContainerNew = view;
    view = finder.findRequiredView(source, R.id.right_battery_icon_new, "field 'rightBatteryIconNew'");
    target.rightBatteryIconNew = finder.castView(view, R.id.right_battery_icon_new, "field 'rightBatteryIconNew'");
    view = finder.findRequiredView(source, R.id.right_battery_percent_new, "field 'rightBatteryPercentNew'");
    target.rightBatteryPercentNew = finder.castView(view, R.id.right_battery_percent_new, "field 'rightBatteryPercentNew'");
    view = finder.findRequiredView(source, R.id.combine_battery_container_new, "field 'combineBatteryContainerNew'");
    target.combineBatteryContainerNew = view;
    view = finder.findRequiredView(source, R.id.combine_battery_icon_new, "field 'combineBatteryIconNew'");
    target.combineBatteryIconNew = finder.castView(view, R.id.combine_battery_icon_new, "field 'combineBatteryIconNew'");
    view = finder.findRequiredView(source, R.id.combine_battery_percent_new, "field 'combineBatteryPercentNew'");
    target.combineBatteryPercentNew = finder.castView(view, R.id.combine_battery_percent_new, "field 'combineBatteryPercentNew'");
    // The new-layout cradle panel and its icon, percent and container are bound last. The fragment
    // shows and hides this panel on its own, apart from the earbud views.
    view = finder.findRequiredView(source, R.id.layout_cradle_battery, "field 'layoutCradleBattery'");
    target.layoutCradleBattery = view;
    view = finder.findRequiredView(source, R.id.cradle_battery_icon_new, "field 'cradleBatteryIconNew'");
    target.cradleBatteryIconNew = finder.castView(view, R.id.cradle_battery_icon_new, "field 'cradleBatteryIconNew'");
    view = finder.findRequiredView(source, R.id.cradle_battery_percent_new, "field 'cradleBatteryPercentNew'");
    target.cradleBatteryPercentNew = finder.castView(view, R.id.cradle_battery_percent_new, "field 'cradleBatteryPercentNew'");
    view = finder.findRequiredView(source, R.id.cradle_battery_container_new, "field 'cradleBatteryContainerNew'");
    target.cradleBatteryContainerNew = view;
    // The returned unbinder is the only handle that can later clear these fields.
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can return its own unbinder type. bind calls it once
   * per binding, before any view is looked up.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the bound fragment so unbind can null the same fields. A null target doubles as the
   * already-unbound flag.
   */
  protected static class InnerUnbinder<T extends HomeBatteryFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A null target means unbind already ran, so a second call throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Fields are cleared in the same order bind set them. A field added to bind needs a matching
      // line here, or the fragment keeps a reference to its old view after unbinding.
      target.appVersion = null;
      target.tvDeviceName = null;
      target.earbudsImage = null;
      target.leftBatteryContainer = null;
      target.leftBatteryIcon = null;
      target.leftBatteryPercent = null;
      target.combineBatteryContainer = null;
      target.combineBatteryIcon = null;
      target.combineBatteryPercent = null;
      target.rightBatteryContainer = null;
      target.rightBatteryIcon = null;
      target.rightBatteryPercent = null;
      target.noCradleBatteryMainView = null;
      target.cradleBatteryMainView = null;
      target.cradleBatteryView = null;
      target.cradleBatteryContainer = null;
      target.cradleBatteryLight = null;
      target.cradleBatteryPercent = null;
      target.cradleBatteryImage = null;
      target.layoutBatteryOriginal = null;
      target.layoutBatteryNew = null;
      target.imageViewEarbud = null;
      target.imageViewCradle = null;
      target.layoutBatteryContainerNew = null;
      target.leftBatteryContainerNew = null;
      target.leftBatteryIconNew = null;
      target.leftBatteryPercentNew = null;
      target.rightBatteryContainerNew = null;
      target.rightBatteryIconNew = null;
      target.rightBatteryPercentNew = null;
      target.combineBatteryContainerNew = null;
      target.combineBatteryIconNew = null;
      target.combineBatteryPercentNew = null;
      target.layoutCradleBattery = null;
      target.cradleBatteryIconNew = null;
      target.cradleBatteryPercentNew = null;
      target.cradleBatteryContainerNew = null;
      // Dropping the fragment reference lets it be collected and arms the check at the top of
      // unbind.
      target = null;
    }
  }
}
