/*
 * Generic RecyclerView adapter base backed by entityList; subclasses must supply view holders and
 * binding, and a null list reports zero items.
 */
package com.realsil.sdk.support.base;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<D, VH extends RecyclerView.ViewHolder>
  extends RecyclerView.Adapter<VH>
{

  @Keep
  public List<D> entityList;

  @Override
  public void onViewRecycled(VH holder)
  {
    super.onViewRecycled(holder);
  }

  @Override
  public int getItemCount()
  {
    List<D> list = entityList;
    if (list == null) {
      return 0;
    }
    return list.size();
  }
}
