/*
 * Exposes the app-update notice fragment's fifty views as public final fields, assigned once by
 * the protected constructor from views that a subclass finds in the inflated layout; nothing here
 * binds data or observes changes. Fields and parameters are grouped by kind: layouts,
 * descriptions, first sub texts, second sub texts, then titles. Each group is sorted as text, so
 * block 10 sorts between blocks 1 and 2 everywhere.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_app_update_notice binding: ten content blocks of title, description and two sub texts. */
public abstract class FragmentAppUpdateNoticeBinding extends ViewDataBinding {
  /**
   * Ten content LinearLayouts, one per block; layoutContent10 is declared right after
   * layoutContent1 because the numbers sort as text.
   */
  public final LinearLayout layoutContent1;

  public final LinearLayout layoutContent10;

  public final LinearLayout layoutContent2;

  public final LinearLayout layoutContent3;

  public final LinearLayout layoutContent4;

  public final LinearLayout layoutContent5;

  public final LinearLayout layoutContent6;

  public final LinearLayout layoutContent7;

  public final LinearLayout layoutContent8;

  public final LinearLayout layoutContent9;

  /**
   * The description text of each block, numbered to match its layoutContent.
   */
  public final TextView textViewDescription1;

  public final TextView textViewDescription10;

  public final TextView textViewDescription2;

  public final TextView textViewDescription3;

  public final TextView textViewDescription4;

  public final TextView textViewDescription5;

  public final TextView textViewDescription6;

  public final TextView textViewDescription7;

  public final TextView textViewDescription8;

  public final TextView textViewDescription9;

  /**
   * The first of the two sub texts in each block, in the same 1, 10, 2 to 9 order.
   */
  public final TextView textViewSub1Text1;

  public final TextView textViewSub1Text10;

  public final TextView textViewSub1Text2;

  public final TextView textViewSub1Text3;

  public final TextView textViewSub1Text4;

  public final TextView textViewSub1Text5;

  public final TextView textViewSub1Text6;

  public final TextView textViewSub1Text7;

  public final TextView textViewSub1Text8;

  public final TextView textViewSub1Text9;

  /**
   * The second sub text of each block, with the same numbering and order.
   */
  public final TextView textViewSub2Text1;

  public final TextView textViewSub2Text10;

  public final TextView textViewSub2Text2;

  public final TextView textViewSub2Text3;

  public final TextView textViewSub2Text4;

  public final TextView textViewSub2Text5;

  public final TextView textViewSub2Text6;

  public final TextView textViewSub2Text7;

  public final TextView textViewSub2Text8;

  public final TextView textViewSub2Text9;

  /**
   * The title of each block; the title group comes last, after both sub-text groups.
   */
  public final TextView textViewTitle1;

  public final TextView textViewTitle10;

  public final TextView textViewTitle2;

  public final TextView textViewTitle3;

  public final TextView textViewTitle4;

  public final TextView textViewTitle5;

  public final TextView textViewTitle6;

  public final TextView textViewTitle7;

  public final TextView textViewTitle8;

  public final TextView textViewTitle9;

  /**
   * Fifty views in five groups of ten: layouts, descriptions, first sub texts, second sub texts,
   * titles. Within each group the order is 1, 10, then 2 to 9, so the 11th parameter after
   * _localFieldCount is textViewDescription1 and the 12th is textViewDescription10. A caller
   * passing views by block number 1 to 10 would put the wrong view into every field from the
   * second one on.
   */
  protected FragmentAppUpdateNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutContent1,
      LinearLayout layoutContent10,
      LinearLayout layoutContent2,
      LinearLayout layoutContent3,
      LinearLayout layoutContent4,
      LinearLayout layoutContent5,
      LinearLayout layoutContent6,
      LinearLayout layoutContent7,
      LinearLayout layoutContent8,
      LinearLayout layoutContent9,
      TextView textViewDescription1,
      TextView textViewDescription10,
      TextView textViewDescription2,
      TextView textViewDescription3,
      TextView textViewDescription4,
      TextView textViewDescription5,
      TextView textViewDescription6,
      TextView textViewDescription7,
      TextView textViewDescription8,
      TextView textViewDescription9,
      TextView textViewSub1Text1,
      TextView textViewSub1Text10,
      TextView textViewSub1Text2,
      TextView textViewSub1Text3,
      TextView textViewSub1Text4,
      TextView textViewSub1Text5,
      TextView textViewSub1Text6,
      TextView textViewSub1Text7,
      TextView textViewSub1Text8,
      TextView textViewSub1Text9,
      TextView textViewSub2Text1,
      TextView textViewSub2Text10,
      TextView textViewSub2Text2,
      TextView textViewSub2Text3,
      TextView textViewSub2Text4,
      TextView textViewSub2Text5,
      TextView textViewSub2Text6,
      TextView textViewSub2Text7,
      TextView textViewSub2Text8,
      TextView textViewSub2Text9,
      TextView textViewTitle1,
      TextView textViewTitle10,
      TextView textViewTitle2,
      TextView textViewTitle3,
      TextView textViewTitle4,
      TextView textViewTitle5,
      TextView textViewTitle6,
      TextView textViewTitle7,
      TextView textViewTitle8,
      TextView textViewTitle9) {
    // Forwards the component, the root and the observed-field count to ViewDataBinding before any
    // field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment matches by name, so the text-sorted parameter order carries through
    // unchanged to the fields.
    this.layoutContent1 = layoutContent1;
    this.layoutContent10 = layoutContent10;
    this.layoutContent2 = layoutContent2;
    this.layoutContent3 = layoutContent3;
    this.layoutContent4 = layoutContent4;
    this.layoutContent5 = layoutContent5;
    this.layoutContent6 = layoutContent6;
    this.layoutContent7 = layoutContent7;
    this.layoutContent8 = layoutContent8;
    this.layoutContent9 = layoutContent9;
    // The descriptions follow the same 1, 10, 2 to 9 pattern as the layouts above.
    this.textViewDescription1 = textViewDescription1;
    this.textViewDescription10 = textViewDescription10;
    this.textViewDescription2 = textViewDescription2;
    this.textViewDescription3 = textViewDescription3;
    this.textViewDescription4 = textViewDescription4;
    this.textViewDescription5 = textViewDescription5;
    this.textViewDescription6 = textViewDescription6;
    this.textViewDescription7 = textViewDescription7;
    this.textViewDescription8 = textViewDescription8;
    this.textViewDescription9 = textViewDescription9;
    // The first sub-text group starts at the 21st parameter.
    this.textViewSub1Text1 = textViewSub1Text1;
    this.textViewSub1Text10 = textViewSub1Text10;
    this.textViewSub1Text2 = textViewSub1Text2;
    this.textViewSub1Text3 = textViewSub1Text3;
    this.textViewSub1Text4 = textViewSub1Text4;
    this.textViewSub1Text5 = textViewSub1Text5;
    this.textViewSub1Text6 = textViewSub1Text6;
    this.textViewSub1Text7 = textViewSub1Text7;
    this.textViewSub1Text8 = textViewSub1Text8;
    this.textViewSub1Text9 = textViewSub1Text9;
    // The second sub-text group takes parameters 31 to 40.
    this.textViewSub2Text1 = textViewSub2Text1;
    this.textViewSub2Text10 = textViewSub2Text10;
    this.textViewSub2Text2 = textViewSub2Text2;
    this.textViewSub2Text3 = textViewSub2Text3;
    this.textViewSub2Text4 = textViewSub2Text4;
    this.textViewSub2Text5 = textViewSub2Text5;
    this.textViewSub2Text6 = textViewSub2Text6;
    this.textViewSub2Text7 = textViewSub2Text7;
    this.textViewSub2Text8 = textViewSub2Text8;
    this.textViewSub2Text9 = textViewSub2Text9;
    // The titles are the last ten parameters, 41 to 50, with textViewTitle10 at position 42.
    this.textViewTitle1 = textViewTitle1;
    this.textViewTitle10 = textViewTitle10;
    this.textViewTitle2 = textViewTitle2;
    this.textViewTitle3 = textViewTitle3;
    this.textViewTitle4 = textViewTitle4;
    this.textViewTitle5 = textViewTitle5;
    this.textViewTitle6 = textViewTitle6;
    this.textViewTitle7 = textViewTitle7;
    this.textViewTitle8 = textViewTitle8;
    this.textViewTitle9 = textViewTitle9;
  }
}
