/*
 * Renders one CustomProfile row and turns a tap on it into an RxBus message. It sets the icon, the
 * name, the check mark and an accessibility description from the profile's isSelected state. The
 * tap handler chooses between an edit event that carries the id and a select event that carries
 * the whole profile.
 */
package com.lge.tonentalkfree.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.rx.RxMessage
import com.lge.tonentalkfree.databinding.ItemCustomProfileBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class CustomProfileViewHolder constructor(itemView: View)
    : BindingViewHolder<ItemCustomProfileBinding, CustomProfile>(itemView) {

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
         */
        fun create(parent: ViewGroup): CustomProfileViewHolder {
            return CustomProfileViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_custom_profile, parent, false)
            )
        }
    }

    /**
     * When either binding or item is null, nothing is bound and the row keeps whatever it showed
     * before.
     */
    override fun bind(item: CustomProfile?) {
        binding?.run {
            item?.run {
                imageViewIcon.setImageResource(iconResId)
                val selectionStatus = context.getString(if (isSelected) {
                    R.string.text_selected
                } else {
                    R.string.text_not_selected
                })
                // The description is the selected or not-selected string followed by the profile
                // name, separated by a space.
                rootLayout.contentDescription = "$selectionStatus ${this.name}"
                rootLayout.setOnClickListener {
                    // An editable profile whose first property is not yet loaded posts
                    // EDIT_CUSTOM_PROFILE with its id. Every other tap announces the selection and
                    // posts SET_CUSTOM_PROFILE with the profile. properties[0] requires a
                    // non-empty list.
                    if (editable && !properties[0].valueLoaded) {
                        // edit
                        RxBus.getInstance().post(RxMessage(RxEvent.EDIT_CUSTOM_PROFILE, profileId))
                    } else {
                        // select
                        it.announceForAccessibility(context.getString(R.string.text_selected) + " " + this.name)
                        RxBus.getInstance().post(RxMessage(RxEvent.SET_CUSTOM_PROFILE, item))
                    }
                }
                // GONE also removes the check mark's space from the layout when the profile is not
                // selected.
                imageViewSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
                textViewName.text = this.name
            }
        }
    }
}
