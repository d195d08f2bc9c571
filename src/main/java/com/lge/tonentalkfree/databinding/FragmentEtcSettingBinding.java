/*
 * Data-binding base for the etc setting layout, holding its single RecyclerView. The subclass
 * finds the view and passes it in after the component, root and observed-field count have gone to
 * ViewDataBinding.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentEtcSettingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerViewEtcSetting;

  protected FragmentEtcSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerViewEtcSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerViewEtcSetting = recyclerViewEtcSetting;
  }
}
