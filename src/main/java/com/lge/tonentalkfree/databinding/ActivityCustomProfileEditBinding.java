/*
 * Holds thirteen public final view references for an edit form layout. These are back and title
 * controls, a name EditText with its warning TextView, an icon image with its edit button, a
 * property RecyclerView, a save button, and the containers around them. A generated subclass
 * locates the views and passes them through the protected constructor.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityCustomProfileEditBinding extends ViewDataBinding {
	public final ImageView back;
	public final AppCompatButton iconEditButton;
	public final AppCompatButton saveButton;
	public final EditText nameEditText;
	public final ImageView iconImage;
	public final ScrollView mainScrollView;
	public final LinearLayout nameLayout;
	public final LinearLayout noticeLayout;
	public final LinearLayout titleLayout;
	public final LinearLayout topLayout;
	public final RecyclerView propertyRecyclerView;
	public final TextView nameWarningText;
	public final TextView titleText;
	/**
	 * Stores each argument unchanged, with no null check. Four LinearLayouts, two
	 * AppCompatButtons, two ImageViews and two TextViews share types, so swapped arguments compile
	 * but point fields at the wrong views.
	 */
	protected ActivityCustomProfileEditBinding(Object bindingComponent, View root, int localFieldCount, ImageView back, AppCompatButton iconEditButton, AppCompatButton saveButton, EditText nameEditText, ImageView iconImage, ScrollView mainScrollView, LinearLayout nameLayout, LinearLayout noticeLayout, LinearLayout titleLayout, LinearLayout topLayout, RecyclerView propertyRecyclerView, TextView nameWarningText, TextView titleText) {
		super(bindingComponent, root, localFieldCount);
		this.back = back;
		this.iconEditButton = iconEditButton;
		this.saveButton = saveButton;
		this.nameEditText = nameEditText;
		this.iconImage = iconImage;
		this.mainScrollView = mainScrollView;
		this.nameLayout = nameLayout;
		this.noticeLayout = noticeLayout;
		this.titleLayout = titleLayout;
		this.topLayout = topLayout;
		this.propertyRecyclerView = propertyRecyclerView;
		this.nameWarningText = nameWarningText;
		this.titleText = titleText;
	}
}
