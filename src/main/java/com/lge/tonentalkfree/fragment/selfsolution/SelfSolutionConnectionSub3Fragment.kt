/*
 * Builds a self-help screen about the plug-and-wireless connection. It picks a guide image from
 * the stored earbud info and shows the connection state from the cached state snapshot. It then
 * keeps that state current from bus events. A button opens the factory reset guide. onCreateView
 * must inflate the binding before updateViewState and initRxBus run, because both write into it.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.activity.SelfSolutionFactoryResetGuideActivity
import com.lge.tonentalkfree.bean.EarbudImageInfo
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.databinding.FragmentConnectionSub3Binding
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionConnectionSub3Fragment : BaseFragment() {
    companion object {
    }

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layoutBinding: FragmentConnectionSub3Binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = FragmentConnectionSub3Binding.inflate(inflater, container, false)

        layoutBinding.buttonFactoryResetGuide.setOnClickListener {
            startActivityWithIntent(
                Intent(
                    context,
                    SelfSolutionFactoryResetGuideActivity::class.java
                )
            )
        }

        // Draws the initial state from stored data first. Bus events arriving later overwrite the
        // same icon and text.
        updateViewState()
        initRxBus()

        return layoutBinding.root
    }

    /**
     * The subscription ends as soon as resumeObservable emits. Only UPDATE_PNW_CONNECT_INFO events
     * reach the handler.
     */
    private fun initRxBus() {
        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.UPDATE_PNW_CONNECT_INFO.asFilter())
            .subscribe {
                // A payload that is null or not a Boolean is skipped, so the icon and text keep
                // their current values.
                val isConnected = it.payload as? Boolean
                if (isConnected != null) {
                    layoutBinding.imageViewPnwDisconnectIcon.setImageResource(
                        if (isConnected) R.drawable.btn_check_box_s_sel else R.drawable.ic_battery_0
                    )
                    layoutBinding.textViewPnwConnectState.setText(
                        if (isConnected) R.string.universe_connected else R.string.disconnected
                    )
                }
            }
    }

    private fun updateViewState() {
        val earbudInfo = Preference.getInstance().getEarbudInfo(context)
        // With no stored earbud info, the FP9 guide image is used. Any imageInfo not listed falls
        // back to the T90S image.
        val imageRes = if (earbudInfo != null) {
            when (earbudInfo.imageInfo) {
                EarbudImageInfo.T90S_WHITE -> R.drawable.img_guide_plug_wireless_usb_c_t90s_white
                EarbudImageInfo.T90Q -> R.drawable.img_guide_01_ap_8_1
                EarbudImageInfo.TF8Q -> R.drawable.img_guide_03_tf_8_q
                else -> R.drawable.img_guide_plug_wireless_usb_c_t90s
            }
        } else {
            R.drawable.img_guide_03_fp_9
        }
        layoutBinding.imageViewPnw.setImageResource(imageRes)

        val baseAndStateInfo = StateInfoManagementHelper.baseAndStateInfo
        // The state row is set only when a snapshot exists and multipair is ON. Otherwise the
        // layout's own icon and text stay. For example, multipair ON with plugWireless OFF shows
        // ic_battery_0 and the disconnected text.
        if (baseAndStateInfo != null) {
            val multiPairState = baseAndStateInfo.state.multipair.multipair
            if (multiPairState == StateLogInfo.OnOffState.ON) {
                val isConnected =
                    (baseAndStateInfo.state.plugWireless.plugWireless == StateLogInfo.OnOffState.ON)
                layoutBinding.imageViewPnwDisconnectIcon.setImageResource(
                    if (isConnected) R.drawable.btn_check_box_s_sel else R.drawable.ic_battery_0
                )
                layoutBinding.textViewPnwConnectState.setText(
                    if (isConnected) R.string.universe_connected else R.string.disconnected
                )
            }
        }

        val deviceName = Preference.getInstance().getDeviceName(context)
        // This only ever makes the row visible. For a name containing FP9 or FP7, the visibility
        // is left as the layout defines it.
        if (!deviceName.contains("FP9") && !deviceName.contains("FP7")) {
            layoutBinding.layoutPlugAndWireless.visibility = View.VISIBLE
        }

    }
}
