/*
 * Shows a troubleshooting screen split into four sections (connection, voice, charge, function),
 * each a non-scrolling list. onCreateView inflates the binding and attaches one adapter per
 * section, each built over one of the four item lists. It then calls refreshItems, which fills
 * those lists with the SelfSolutionType values supported by the stored device name, notifies the
 * adapters and hides any empty section. Tapping an item opens SelfSolutionDetailActivity for that
 * type and, when state info is present, logs a matching event. The binding and adapters must exist
 * before refreshItems runs.
 */
package com.lge.tonentalkfree.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import com.lge.tonentalkfree.activity.SelfSolutionDetailActivity
import com.lge.tonentalkfree.databinding.FragmentSelfSolutionBinding
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionItem
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionItemAdapter
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionType
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.view.CustomDividerItemDecoration
import com.lge.tonentalkplus.tonentalkfree.R

/**
 * The fragment for showing Self Solution list
 */
class SelfSolutionFragment : BaseFragment() {
    companion object {}

    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var layoutBinding: FragmentSelfSolutionBinding
    /**
     * Null until onCreateView builds them, so refreshItems uses safe calls and skips notifying any
     * that are missing.
     */
    private var connectionAdapter: SelfSolutionItemAdapter? = null
    private var voiceAdapter: SelfSolutionItemAdapter? = null
    private var chargeAdapter: SelfSolutionItemAdapter? = null
    private var functionAdapter: SelfSolutionItemAdapter? = null
    /**
     * refreshItems clears and refills these same list objects in place rather than reassigning
     * them, and each adapter is constructed with one of them.
     */
    private var connectionItems = ArrayList<SelfSolutionItem>()
    private var voiceItems = ArrayList<SelfSolutionItem>()
    private var chargeItems = ArrayList<SelfSolutionItem>()
    private var functionItems = ArrayList<SelfSolutionItem>()

    /**
     * Rebuilds all four lists from scratch on every call, so calling it again does not duplicate
     * items.
     */
    private fun refreshItems() {
        connectionItems.clear()
        voiceItems.clear()
        chargeItems.clear()
        functionItems.clear()

        // One listener instance is shared by every item in all four sections.
        val onItemClickListener = object : SelfSolutionItem.OnClickListener {
            override fun onItemClick(item: SelfSolutionItem) {
                val intent = Intent(context, SelfSolutionDetailActivity::class.java)
                    .apply {
                        // The detail screen receives the type under "key_detail_type"; the reading
                        // side must use the same key.
                        this.putExtra("key_detail_type", item.type)
                    }
                startActivity(intent)

                // Events are logged only when baseAndStateInfo is non-null; the detail screen
                // opens either way, and any type not listed below logs nothing.
                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                    when (item.type) {
                        SelfSolutionType.CHARGE_SUB_1 -> {
                            // requireActivity throws IllegalStateException if the fragment is no
                            // longer attached when the click arrives.
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_CHARGING_ISSUE)
                        }
                        SelfSolutionType.CONNECTION_SUB_1 -> {
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_CONNECTION_ISSUE)
                        }
                        SelfSolutionType.CONNECTION_SUB_2 -> {
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_SINGLE_EAR_ISSUE)
                        }
                        SelfSolutionType.CONNECTION_SUB_3 -> {
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_PNW_FUNCTION_FAIL)
                        }
                        SelfSolutionType.VOICE_SUB_1 -> {
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_AUDIO_DISRUPTION)
                        }
                        SelfSolutionType.VOICE_SUB_2 -> {
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_MIC_ISSUE)
                        }
                        SelfSolutionType.VOICE_SUB_3 -> {
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_LOW_VOLUME)
                        }
                        SelfSolutionType.VOICE_SUB_4 -> {
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_AUDIO_BALANCE_ISSUE)
                        }
                        SelfSolutionType.FUNCTION_SUB_1 -> {
                            EventInfoManagementHelper.logEvent(requireActivity(), EventName.PCC_ANC_WEAK)
                        }
                    }
                }
            }
        }

        // isSupportType decides per type from this stored device name which entries appear.
        val deviceName = Preference.getInstance().getDeviceName(context)
        val types = SelfSolutionType.values()
        // Iterates in enum declaration order, so rows in each section keep that order.
        for (type in types) {
            if (type.isSupportType(deviceName)) {
                // A supported type not named in any branch is silently left out of every section.
                when (type) {
                    SelfSolutionType.CONNECTION_SUB_1, SelfSolutionType.CONNECTION_SUB_2,
                    SelfSolutionType.CONNECTION_SUB_3 -> connectionItems.add(SelfSolutionItem(type, onItemClickListener))
                    SelfSolutionType.VOICE_SUB_1, SelfSolutionType.VOICE_SUB_2,
                    SelfSolutionType.VOICE_SUB_3, SelfSolutionType.VOICE_SUB_4 -> voiceItems.add(
                        SelfSolutionItem(type, onItemClickListener)
                    )
                    SelfSolutionType.CHARGE_SUB_1 -> chargeItems.add(SelfSolutionItem(type, onItemClickListener))
                    SelfSolutionType.FUNCTION_SUB_1 -> functionItems.add(SelfSolutionItem(type, onItemClickListener))
                }
            }
        }

        // Each range is counted from the refilled list's new size, for example 0 to 3 when three
        // connection types are supported.
        connectionAdapter?.notifyItemRangeChanged(0, connectionItems.size)
        voiceAdapter?.notifyItemRangeChanged(0, voiceItems.size)
        chargeAdapter?.notifyItemRangeChanged(0, chargeItems.size)
        functionAdapter?.notifyItemRangeChanged(0, functionItems.size)

        // An empty section is set to GONE, removing its header and list from the layout; for
        // example, a device with no supported FUNCTION types shows no function block.
        layoutBinding.layoutConnection.visibility = if (connectionItems.size > 0) View.VISIBLE else View.GONE
        layoutBinding.layoutVoice.visibility = if (voiceItems.size > 0) View.VISIBLE else View.GONE
        layoutBinding.layoutCharge.visibility = if (chargeItems.size > 0) View.VISIBLE else View.GONE
        layoutBinding.layoutFunction.visibility = if (functionItems.size > 0) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Not attached to the container here; the fragment returns the root and the framework
        // attaches it. Each section below also sets its header's contentDescription by formatting
        // the header text with the title string.
        layoutBinding = FragmentSelfSolutionBinding.inflate(inflater, container, false)

        // Connection
        layoutBinding.textViewConnection.contentDescription =
                String.format(
                    "%s, %s 2", layoutBinding.textViewConnection.text,
                    getString(R.string.title)
                )
        layoutBinding.recyclerViewConnection.apply {
            // Disabling vertical scrolling stops the list from consuming scroll gestures or
            // scrolling its own rows.
            layoutManager = object : LinearLayoutManager(this@SelfSolutionFragment.context) {
                override fun canScrollVertically(): Boolean = false
            }
            // Adds a divider from the self_solution_divider drawable between rows.
            addItemDecoration(
                CustomDividerItemDecoration(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.self_solution_divider
                    )
                )
            )
            connectionAdapter = SelfSolutionItemAdapter(connectionItems).apply {
                // Stable IDs must be set before the adapter is attached, because RecyclerView
                // throws IllegalStateException if this changes once observers are registered.
                setHasStableIds(true)
            }
            adapter = connectionAdapter
        }

        // Voice
        layoutBinding.textViewVoice.contentDescription =
                String.format(
                    "%s, %s 2", layoutBinding.textViewVoice.text,
                    getString(R.string.title)
                )
        // Same setup as the connection section, bound to voiceAdapter and voiceItems.
        layoutBinding.recyclerViewVoice.apply {
            layoutManager = object : LinearLayoutManager(this@SelfSolutionFragment.context) {
                override fun canScrollVertically(): Boolean = false
            }
            addItemDecoration(
                CustomDividerItemDecoration(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.self_solution_divider
                    )
                )
            )
            voiceAdapter = SelfSolutionItemAdapter(voiceItems).apply {
                setHasStableIds(true)
            }
            adapter = voiceAdapter
        }

        // Charge
        layoutBinding.textViewCharge.contentDescription =
                String.format(
                    "%s, %s 2", layoutBinding.textViewCharge.text,
                    getString(R.string.title)
                )
        // Same setup as the connection section, bound to chargeAdapter and chargeItems.
        layoutBinding.recyclerViewCharge.apply {
            layoutManager = object : LinearLayoutManager(this@SelfSolutionFragment.context) {
                override fun canScrollVertically(): Boolean = false
            }
            addItemDecoration(
                CustomDividerItemDecoration(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.self_solution_divider
                    )
                )
            )
            chargeAdapter = SelfSolutionItemAdapter(chargeItems).apply {
                setHasStableIds(true)
            }
            adapter = chargeAdapter
        }

        // Function
        layoutBinding.textViewFunction.contentDescription =
                String.format(
                    "%s, %s 2", layoutBinding.textViewFunction.text,
                    getString(R.string.title)
                )
        // Same setup as the connection section, bound to functionAdapter and functionItems.
        layoutBinding.recyclerViewFunction.apply {
            layoutManager = object : LinearLayoutManager(this@SelfSolutionFragment.context) {
                override fun canScrollVertically(): Boolean = false
            }
            addItemDecoration(
                CustomDividerItemDecoration(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.self_solution_divider
                    )
                )
            )
            functionAdapter = SelfSolutionItemAdapter(functionItems).apply {
                setHasStableIds(true)
            }
            adapter = functionAdapter
        }

        // Must run after the binding and all four adapters exist; earlier, the visibility updates
        // would hit the uninitialized binding.
        refreshItems()

        return layoutBinding.root
    }
}
