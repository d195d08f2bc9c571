/*
 * Holds the Dolby Atmos detail layout's two FitButtons and one TextView for data binding. The
 * subclass passes the views in the order buttonDolbyAtmosExperience, buttonDolbyAtmosExperienceEn,
 * textViewToUseDolby. Because the two buttons share a type, swapping them would compile but bind
 * each field to the other view.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.github.fenratra.button.FitButton;

public abstract class FragmentDolbyAtmosDetailBinding extends ViewDataBinding {
  @NonNull
  public final FitButton buttonDolbyAtmosExperience;

  @NonNull
  public final FitButton buttonDolbyAtmosExperienceEn;

  @NonNull
  public final TextView textViewToUseDolby;

  protected FragmentDolbyAtmosDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FitButton buttonDolbyAtmosExperience,
      FitButton buttonDolbyAtmosExperienceEn, TextView textViewToUseDolby) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDolbyAtmosExperience = buttonDolbyAtmosExperience;
    this.buttonDolbyAtmosExperienceEn = buttonDolbyAtmosExperienceEn;
    this.textViewToUseDolby = textViewToUseDolby;
  }
}
