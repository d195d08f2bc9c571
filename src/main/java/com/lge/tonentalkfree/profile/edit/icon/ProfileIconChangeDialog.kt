/*
 * Lets the user pick an icon for a custom profile from a three-column grid of nine icons. Tapping
 * a cell writes that icon's index straight into the passed profile's type, re-marks every item and
 * redraws the grid. The profile object therefore changes as soon as a cell is tapped, before
 * confirm. The confirm text then tells the listener and dismisses. Because the dialog cannot be
 * cancelled by the back key or by an outside tap, confirm is its way out.
 */
package com.lge.tonentalkfree.profile.edit.icon

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.lge.tonentalkfree.databinding.DialogProfileIconChangeBinding
import com.lge.tonentalkfree.dialog.BaseDialog
import com.lge.tonentalkfree.profile.CustomProfile
import com.lge.tonentalkfree.view.GridSpaceItemDecoration
import com.lge.tonentalkplus.tonentalkfree.R

class ProfileIconChangeDialog(
    context: Context,
    private val selectedProfile: CustomProfile,
    private val listener: ProfileIconChangeListener
): BaseDialog(context), ProfileIconItem.OnClickListener {

    lateinit var layoutBinding: DialogProfileIconChangeBinding
    /**
     * The list leaves out DEFAULT (index 0), so a profile whose type is 0 starts with no cell
     * marked.
     */
    private val iconItems: List<ProfileIconItem> = listOf(
        ProfileIconItem(ProfileIconItem.Icon.ICON_01, this),
        ProfileIconItem(ProfileIconItem.Icon.ICON_02, this),
        ProfileIconItem(ProfileIconItem.Icon.ICON_03, this),
        ProfileIconItem(ProfileIconItem.Icon.ICON_04, this),
        ProfileIconItem(ProfileIconItem.Icon.ICON_05, this),
        ProfileIconItem(ProfileIconItem.Icon.ICON_06, this),
        ProfileIconItem(ProfileIconItem.Icon.ICON_07, this),
        ProfileIconItem(ProfileIconItem.Icon.ICON_08, this),
        ProfileIconItem(ProfileIconItem.Icon.ICON_09, this),
    )
    /**
     * Assigned in onCreate. onItemClick depends on it, which works because taps only come from
     * cells that this adapter created.
     */
    lateinit var adapter: ProfileIconItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window!!.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT))

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // Marks the cell whose index equals the profile's current type; for example, type 4 marks
        // ICON_04.
        iconItems.forEach { iconItem ->
            iconItem.isSelected = iconItem.icon.index == selectedProfile.type
        }

        layoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_profile_icon_change,
            null,
            false
        )
        setContentView(layoutBinding.root)

        layoutBinding.iconRecyclerView.layoutManager = GridLayoutManager(context, 3)
        layoutBinding.iconRecyclerView.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                context.resources.getDimensionPixelOffset(R.dimen.profile_icon_item_horizontal_spacing),
                context.resources.getDimensionPixelOffset(R.dimen.profile_icon_item_vertical_spacing),
                false,
                false
            )
        )

        adapter = ProfileIconItemAdapter(iconItems)
        // ProfileIconItemAdapter takes its ids from positions, which fits here because this list
        // never changes.
        adapter.setHasStableIds(true)
        layoutBinding.iconRecyclerView.adapter = adapter

        layoutBinding.positiveText.setOnClickListener {
            onConfirmClick(this, it)
        }
    }

    private fun onConfirmClick(dialog: ProfileIconChangeDialog, view: View) {
        dialog.listener.onIconChanged()
        dialog.dismiss()
    }

    override fun onItemClick(item: ProfileIconItem) {
        selectedProfile.type = item.icon.index
        // Re-marks every item so that exactly one cell is selected. notifyDataSetChanged then
        // rebinds all cells, which refreshes their marks and their spoken descriptions.
        iconItems.forEach { iconItem ->
            iconItem.isSelected = iconItem.icon.index == selectedProfile.type
        }
        adapter.notifyDataSetChanged()
    }
}
