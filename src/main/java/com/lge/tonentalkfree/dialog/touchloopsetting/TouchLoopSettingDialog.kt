/*
 * Shows a dialog where the user picks one of three radio groups (ambient sound control items,
 * ambient sound items, or no action) and checks touch loop entries within the chosen group. All
 * choices are kept in the caller's checkedTouchLoopIndexList, which is shared by reference, so the
 * caller's own list object is edited in place. Item clicks and selectState write to that list, and
 * updateConfirmButton reads it. onCreate records a snapshot of the radio state and a copy of the
 * list. Confirm sends the list as bytes to BaseDeviceManager and takes a new snapshot, and dismiss
 * resets the list from the latest snapshot.
 */
package com.lge.tonentalkfree.dialog.touchloopsetting

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.lge.tonentalkfree.databinding.DialogTouchLoopSettingBinding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.dialog.BaseDialog
import com.lge.tonentalkfree.dialog.touchloopsetting.TouchLoopSettingRadioSelectState.*
import com.lge.tonentalkfree.view.CustomDividerItemDecoration
import com.lge.tonentalkplus.tonentalkfree.R

/**
 * isTouchLoopEnabled only chooses the first byte of the confirm payload, and
 * checkedTouchLoopIndexList is read and mutated for the whole life of the dialog.
 */
class TouchLoopSettingDialog(context: Context, private val isTouchLoopEnabled: Boolean, private val checkedTouchLoopIndexList: ArrayList<Int>) : BaseDialog(context) {


    /**
     * Assigned in onCreate, so selectState and updateConfirmButton must not run before it, or the
     * lateinit access throws.
     */
    lateinit var layoutBinding: DialogTouchLoopSettingBinding

    /**
     * These two lists back the two adapters and are filled by initTouchLoopItems, which clears
     * them first, so calling it again does not duplicate rows.
     */
    private val ambientSoundControlItems = ArrayList<TouchLoopItem>()
    private val ambientSoundItems = ArrayList<TouchLoopItem>()

    /**
     * Built in onCreate before initTouchLoopItems, because selectState notifies both adapters.
     */
    lateinit var ambientSoundControlAdapter: TouchLoopItemAdapter
    lateinit var ambientSoundAdapter: TouchLoopItemAdapter


    /**
     * Holds the radio state and an independent copy of the index list from the last open or
     * confirm; this initial value is replaced in onCreate before it is read.
     */
    private var selectionSnapshot = Pair(SELECT_AMBIENT_SOUND_CONTROL, ArrayList<Int>())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(true)
        layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_touch_loop_setting, null, false)
        setContentView(layoutBinding.root)

        layoutBinding.ambientSoundControlLayout.setOnClickListener(this::onAmbientSoundControlClicked)
        layoutBinding.ambientSoundLayout.setOnClickListener(this::onAmbientSoundClicked)
        layoutBinding.noActionLayout.setOnClickListener(this::onNoActionClicked)

        ambientSoundControlAdapter = TouchLoopItemAdapter(ambientSoundControlItems)
        ambientSoundControlAdapter.setHasStableIds(true)

        ambientSoundAdapter = TouchLoopItemAdapter(ambientSoundItems)
        ambientSoundAdapter.setHasStableIds(true)

        // Vertical scrolling is turned off in this list.
        layoutBinding.ambientSoundControlRecyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutBinding.ambientSoundControlRecyclerView.addItemDecoration(CustomDividerItemDecoration(AppCompatResources.getDrawable(context, R.drawable.checkbox_list_line_divider)))
        layoutBinding.ambientSoundControlRecyclerView.adapter = ambientSoundControlAdapter

        // Same non-scrolling setup as the control list.
        layoutBinding.ambientSoundRecyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutBinding.ambientSoundRecyclerView.addItemDecoration(CustomDividerItemDecoration(AppCompatResources.getDrawable(context, R.drawable.checkbox_list_line_divider)))
        layoutBinding.ambientSoundRecyclerView.adapter = ambientSoundAdapter

        // Radio state derivation gives any ambient sound index priority, then NO_ACTION, then the
        // control group; e.g. a list holding NO_ACTION.index and CONVERSATION_MODE.index yields
        // SELECT_AMBIENT_SOUND, and an empty list yields SELECT_AMBIENT_SOUND_CONTROL.
        // ArrayList(...) copies the list so later edits do not change the snapshot.
        selectionSnapshot = Pair(if (checkedTouchLoopIndexList.contains(TouchLoopInfo.LISTENING_MODE_MODERATED.index)
                || checkedTouchLoopIndexList.contains(TouchLoopInfo.LISTENING_MODE_NATURAL.index)
                || checkedTouchLoopIndexList.contains(TouchLoopInfo.CONVERSATION_MODE.index)) {
            SELECT_AMBIENT_SOUND
        } else if (checkedTouchLoopIndexList.contains(TouchLoopInfo.NO_ACTION.index)) {
            SELECT_NO_ACTION
        } else {
            SELECT_AMBIENT_SOUND_CONTROL
        }, ArrayList(checkedTouchLoopIndexList))
        selectionSnapshot = Pair(if (checkedTouchLoopIndexList.contains(TouchLoopInfo.LISTENING_MODE_MODERATED.index)
                || checkedTouchLoopIndexList.contains(TouchLoopInfo.LISTENING_MODE_NATURAL.index)
                || checkedTouchLoopIndexList.contains(TouchLoopInfo.CONVERSATION_MODE.index)) {
            SELECT_AMBIENT_SOUND
        } else if (checkedTouchLoopIndexList.contains(TouchLoopInfo.NO_ACTION.index)) {
            SELECT_NO_ACTION
        } else {
            SELECT_AMBIENT_SOUND_CONTROL
        }, ArrayList(checkedTouchLoopIndexList))

        // Must follow adapter creation and the snapshot, because it calls selectState with the
        // snapshot's state.
        initTouchLoopItems()

        layoutBinding.closeText.setOnClickListener(this::onCancelClicked)
        layoutBinding.confirmText.setOnClickListener(this::onConfirmClicked)
    }

    private fun initTouchLoopItems() {
        // One listener is shared by every row; it copies the row's isChecked into the index list,
        // adding the index only when absent and removing it otherwise.
        val onClickListener = object : TouchLoopItem.OnClickListener {
            override fun onClick(item: TouchLoopItem) {
                if (item.isChecked) {
                    if (checkedTouchLoopIndexList.contains(item.touchLoopInfo.index).not()) {
                        checkedTouchLoopIndexList.add(item.touchLoopInfo.index)
                        // Sorting keeps the list in ascending order, which is the order the
                        // indexes are written into the confirm payload.
                        checkedTouchLoopIndexList.sort()
                    }
                } else {
                    checkedTouchLoopIndexList.remove(item.touchLoopInfo.index)
                }

                // Unchecking the last checked row empties the list and so disables confirm.
                updateConfirmButton()
            }
        }

        ambientSoundControlItems.clear()
        ambientSoundControlItems.add(TouchLoopItem(TouchLoopInfo.ANC, onClickListener))
        ambientSoundControlItems.add(TouchLoopItem(TouchLoopInfo.OFF, onClickListener))
        ambientSoundControlItems.add(TouchLoopItem(TouchLoopInfo.AMBIENT_SOUND, onClickListener))

        ambientSoundItems.clear()
        ambientSoundItems.add(TouchLoopItem(TouchLoopInfo.LISTENING_MODE_MODERATED, onClickListener))
        ambientSoundItems.add(TouchLoopItem(TouchLoopInfo.LISTENING_MODE_NATURAL, onClickListener))
        ambientSoundItems.add(TouchLoopItem(TouchLoopInfo.CONVERSATION_MODE, onClickListener))

        // selectState runs before the check loop, so it first narrows the list to the chosen
        // group's indexes (or to just NO_ACTION), and only those remaining indexes mark rows as
        // checked below.
        selectState(selectionSnapshot.first)

        // Each index matches at most one row per group, so the inner loops stop at the first
        // match.
        for (index in checkedTouchLoopIndexList) {
            for (controlItem in ambientSoundControlItems) {
                if (index == controlItem.touchLoopInfo.index) {
                    controlItem.isChecked = true
                    break
                }
            }
            for (item in ambientSoundItems) {
                if (index == item.touchLoopInfo.index) {
                    item.isChecked = true
                    break
                }
            }
        }
    }

    /**
     * Sets exactly one radio button, removes indexes that do not belong to the chosen group,
     * enables only that group's rows, and refreshes the confirm button.
     */
    private fun selectState(targetSelectState: TouchLoopSettingRadioSelectState) {
        when (targetSelectState) {
            SELECT_AMBIENT_SOUND_CONTROL -> {
                layoutBinding.ambientSoundControlRadioButton.isSelected = true
                layoutBinding.ambientSoundControlRadioButton.isChecked = true

                layoutBinding.ambientSoundRadioButton.isSelected = false
                layoutBinding.ambientSoundRadioButton.isChecked = false

                layoutBinding.noActionRadioButton.isSelected = false
                layoutBinding.noActionRadioButton.isChecked = false

                // Removals are gathered first and applied afterwards, because removing from the
                // list while iterating it with for-each would throw
                // ConcurrentModificationException; remove here takes the Int as an element, not a
                // position.
                val removeTargetList = ArrayList<Int>()
                for (index in checkedTouchLoopIndexList) {
                    if (index != TouchLoopInfo.ANC.index && index != TouchLoopInfo.OFF.index && index != TouchLoopInfo.AMBIENT_SOUND.index) {
                        removeTargetList.add(index)
                    }
                }
                for (removeTarget in removeTargetList) {
                    checkedTouchLoopIndexList.remove(removeTarget)
                }

                for (item in ambientSoundControlItems) {
                    item.isEnabled = true

                    // Rows keep their isChecked while their group is disabled, so returning to a
                    // group restores its earlier checks; e.g. ANC checked, switch to ambient sound
                    // (ANC index removed), switch back, and ANC's index is re-added.
                    if (item.isChecked && checkedTouchLoopIndexList.contains(item.touchLoopInfo.index).not()) {
                        checkedTouchLoopIndexList.add(item.touchLoopInfo.index)
                        checkedTouchLoopIndexList.sort()
                    }
                }
                // Rows are redrawn so the changed enabled flags show.
                ambientSoundControlAdapter.notifyItemRangeChanged(0, ambientSoundControlItems.size)

                for (item in ambientSoundItems) {
                    item.isEnabled = false
                }
                ambientSoundAdapter.notifyItemRangeChanged(0, ambientSoundItems.size)
            }
            SELECT_AMBIENT_SOUND -> {
                layoutBinding.ambientSoundControlRadioButton.isSelected = false
                layoutBinding.ambientSoundControlRadioButton.isChecked = false

                layoutBinding.ambientSoundRadioButton.isSelected = true
                layoutBinding.ambientSoundRadioButton.isChecked = true

                layoutBinding.noActionRadioButton.isSelected = false
                layoutBinding.noActionRadioButton.isChecked = false

                // Mirror of the control branch, keeping only the two listening modes and
                // conversation mode.
                val removeTargetList = ArrayList<Int>()
                for (index in checkedTouchLoopIndexList) {
                    if (index != TouchLoopInfo.LISTENING_MODE_MODERATED.index && index != TouchLoopInfo.LISTENING_MODE_NATURAL.index && index != TouchLoopInfo.CONVERSATION_MODE.index) {
                        removeTargetList.add(index)
                    }
                }
                for (removeTarget in removeTargetList) {
                    checkedTouchLoopIndexList.remove(removeTarget)
                }

                for (item in ambientSoundItems) {
                    item.isEnabled = true

                    if (item.isChecked && checkedTouchLoopIndexList.contains(item.touchLoopInfo.index).not()) {
                        checkedTouchLoopIndexList.add(item.touchLoopInfo.index)
                        checkedTouchLoopIndexList.sort()
                    }
                }
                ambientSoundAdapter.notifyItemRangeChanged(0, ambientSoundItems.size)

                for (item in ambientSoundControlItems) {
                    item.isEnabled = false
                }
                ambientSoundControlAdapter.notifyItemRangeChanged(0, ambientSoundControlItems.size)
            }
            SELECT_NO_ACTION -> {
                layoutBinding.ambientSoundControlRadioButton.isSelected = false
                layoutBinding.ambientSoundControlRadioButton.isChecked = false

                layoutBinding.ambientSoundRadioButton.isSelected = false
                layoutBinding.ambientSoundRadioButton.isChecked = false

                layoutBinding.noActionRadioButton.isSelected = true
                layoutBinding.noActionRadioButton.isChecked = true

                // No action is exclusive: the list becomes exactly one entry, while row check
                // flags stay untouched for a later switch back.
                checkedTouchLoopIndexList.clear()
                checkedTouchLoopIndexList.add(TouchLoopInfo.NO_ACTION.index)

                for (item in ambientSoundControlItems) {
                    item.isEnabled = false
                }
                ambientSoundControlAdapter.notifyItemRangeChanged(0, ambientSoundControlItems.size)

                for (item in ambientSoundItems) {
                    item.isEnabled = false
                }
                ambientSoundAdapter.notifyItemRangeChanged(0, ambientSoundItems.size)
            }
            else -> {
                return
            }
        }

        updateConfirmButton()
    }

    /**
     * Confirm is enabled only while at least one index is checked, and it is dimmed to 0.3 alpha
     * otherwise.
     */
    private fun updateConfirmButton() {
        layoutBinding.confirmText.isEnabled = checkedTouchLoopIndexList.size > 0
        layoutBinding.confirmText.alpha = if (layoutBinding.confirmText.isEnabled) {
            1.0f
        } else {
            0.3f
        }
    }

    override fun dismiss() {
        super.dismiss()

        // Restore the last confirmed selection
        checkedTouchLoopIndexList.clear()
        // After cancel this discards unconfirmed edits; after confirm the snapshot has just been
        // replaced, so the list keeps the sent values.
        checkedTouchLoopIndexList.addAll(selectionSnapshot.second)
    }

    private fun onAmbientSoundControlClicked(v: View) {
        selectState(SELECT_AMBIENT_SOUND_CONTROL)
    }

    private fun onAmbientSoundClicked(v: View) {
        selectState(SELECT_AMBIENT_SOUND)
    }

    private fun onNoActionClicked(v: View) {
        selectState(SELECT_NO_ACTION)
    }

    private fun onCancelClicked(v: View) {
        dismiss()
    }

    private fun onConfirmClicked(v: View) {
        // Matches the enabled rule of the confirm button.
        if (checkedTouchLoopIndexList.size > 0) {
            // When the manager is missing or not ready, nothing is sent and the dialog stays open
            // with the current edits.
            if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady) {
                // Two header bytes followed by the checked indexes
                val rawData = ByteArray(checkedTouchLoopIndexList.size + 2)
                // The first byte is 0x01 when the dialog was opened with touch loop disabled and
                // 0x00 when it was enabled.
                rawData[0] = if (!isTouchLoopEnabled) {
                    0x01.toByte()
                } else {
                    0x00.toByte()
                }
                rawData[1] = 0x03.toByte()
                // Example: sorted list [1, 4] gives a four-byte array {header, 0x03, 1, 4}; toByte
                // keeps only the low eight bits of each index.
                val iterator = checkedTouchLoopIndexList.iterator()
                // The array has exactly two slots more than the list, so the iterator fills every
                // remaining slot and hasNext never fails here.
                for (index in 2 until rawData.size) {
                    if (iterator.hasNext()) {
                        rawData[index] = iterator.next().toByte()
                    }
                }
                BaseDeviceManager.getInstance().onRawReceived(rawData)

                // The snapshot is rebuilt from the confirmed list before dismiss, so the restore
                // in dismiss keeps these values instead of the ones from when the dialog opened.
                selectionSnapshot = Pair(if (checkedTouchLoopIndexList.contains(TouchLoopInfo.LISTENING_MODE_MODERATED.index)
                        || checkedTouchLoopIndexList.contains(TouchLoopInfo.LISTENING_MODE_NATURAL.index)
                        || checkedTouchLoopIndexList.contains(TouchLoopInfo.CONVERSATION_MODE.index)) {
                    SELECT_AMBIENT_SOUND
                } else if (checkedTouchLoopIndexList.contains(TouchLoopInfo.NO_ACTION.index)) {
                    SELECT_NO_ACTION
                } else {
                    SELECT_AMBIENT_SOUND_CONTROL
                }, ArrayList(checkedTouchLoopIndexList))

                dismiss()
            }
        }
    }

}
