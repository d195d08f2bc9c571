/*
 * Shows the earbud product image and, for each side, whether it is connected, driven by replies
 * that arrive over RxBus. onCreateView sets the image from the saved device name, then subscribes
 * to the battery, serial number and peer cradle replies. Only after that does it post the battery
 * and serial number requests, so the replies reach listeners that already exist. Every reply path
 * ends in updateBatteryLevel or updateEarbudIcon, both of which write to layoutBinding. Each
 * subscription stops when resumeObservable emits.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lge.tonentalkfree.activity.SelfSolutionFactoryResetGuideActivity
import com.lge.tonentalkfree.bean.BatteryInfo
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.rx.RxMessage
import com.lge.tonentalkfree.databinding.FragmentConnectionSub2Binding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionConnectionSub2Fragment : BaseFragment() {

    lateinit var layoutBinding: FragmentConnectionSub2Binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layoutBinding = FragmentConnectionSub2Binding.inflate(inflater, container, false)
        layoutBinding.buttonFactoryResetGuide.setOnClickListener {
            val intent = Intent(context, SelfSolutionFactoryResetGuideActivity::class.java)
            startActivityWithIntent(intent)
        }

        // Sets the image once before any reply arrives, from the device name already stored in
        // Preference.
        updateEarbudIcon()
        subscribeBatteryEvents()
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_BATTERY)
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_SERIAL_NUMBER)

        return layoutBinding.root
    }

    private fun updateEarbudIcon() {
        val deviceName = Preference.getInstance().getDeviceName(context)
        // T90 series names take the image from getProductImageRes and other names from
        // earbudsImage. When getInstance returns null, either branch falls back to
        // ic_main_earbuds_fn6.
        if (BaseDeviceManager.isT90SeriesModel(deviceName)) {
            layoutBinding.earbudsImage.setImageResource(BaseDeviceManager.getInstance()?.getProductImageRes(context) ?: R.drawable.ic_main_earbuds_fn6)
        } else {
            layoutBinding.earbudsImage.setImageResource(BaseDeviceManager.getInstance()?.earbudsImage ?: R.drawable.ic_main_earbuds_fn6)
        }
    }

    private fun subscribeBatteryEvents() {
        // All five streams have the same shape: filter one response event, check the payload type,
        // and silently ignore a payload of any other type.
        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_BATTERY.asFilter())
            .subscribe { message ->
                val batteryInfo = (message as RxMessage).payload
                // A BatteryInfo payload updates both sides at once, from leftLevel and rightLevel.
                if (batteryInfo is BatteryInfo) {
                    batteryInfo.let {
                        updateBatteryLevel(layoutBinding.leftBatteryIcon, layoutBinding.leftBatteryPercent, it.leftLevel, isLeft = true)
                        updateBatteryLevel(layoutBinding.rightBatteryIcon, layoutBinding.rightBatteryPercent, it.rightLevel, isLeft = false)
                    }
                }
            }

        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_BATTERY_LEFT.asFilter())
            .subscribe { message ->
                val leftBattery = (message as RxMessage).payload
                // Single-side replies carry a bare Int level and change only that side.
                if (leftBattery is Int) {
                    updateBatteryLevel(layoutBinding.leftBatteryIcon, layoutBinding.leftBatteryPercent, leftBattery, isLeft = true)
                }
            }

        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_BATTERY_RIGHT.asFilter())
            .subscribe { message ->
                val rightBattery = (message as RxMessage).payload
                if (rightBattery is Int) {
                    updateBatteryLevel(layoutBinding.rightBatteryIcon, layoutBinding.rightBatteryPercent, rightBattery, isLeft = false)
                }
            }

        // The payload is unused here; the reply only prompts a fresh read of the stored device
        // name, so the image follows any change to it.
        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_SERIAL_NUMBER.asFilter())
            .subscribe { message ->
                updateEarbudIcon()
            }

        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION.asFilter())
            .subscribe { message ->
                val crossCase = (message as RxMessage).payload
                if (crossCase is Int) {
                    // Only 0 and 1 are mapped directly. 0 passes 100 to the left and 0 to the
                    // right, so the left shows connected and the right disconnected, and 1 does
                    // the reverse. Any other Int posts a new battery request, whose reply comes
                    // back through the first stream.
                    if (crossCase != 0 && crossCase != 1) {
                        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_BATTERY)
                    } else {
                        updateBatteryLevel(layoutBinding.leftBatteryIcon, layoutBinding.leftBatteryPercent, if (crossCase == 0) 100 else 0, isLeft = true)
                        updateBatteryLevel(layoutBinding.rightBatteryIcon, layoutBinding.rightBatteryPercent, if (crossCase == 0) 0 else 100, isLeft = false)
                    }
                }
            }
    }

    /**
     * Only whether level is above 0 matters. Any value at or below 0, such as 0 or -1, shows the
     * empty battery icon and the disconnected text, while a value such as 37 shows the check icon
     * and connected. The percentage itself is never displayed.
     */
    private fun updateBatteryLevel(imageView: ImageView, textView: TextView, level: Int, isLeft: Boolean) {
        if (level <= 0) {
            val disconnected = getString(R.string.disconnected)
            val label = if (isLeft) getString(R.string.left) else getString(R.string.right)
            imageView.setImageResource(R.drawable.ic_battery_0)
            textView.setText(R.string.disconnected)
            if (isLeft) {
                // The spoken description joins the side label and the status, for example the left
                // label followed by the disconnected text. It is set on the side's container
                // rather than on the icon.
                layoutBinding.leftBatteryContainer.contentDescription = "$label $disconnected"
                return
            } else {
                layoutBinding.rightBatteryContainer.contentDescription = "$label $disconnected"
                return
            }
        }

        val connected = getString(R.string.universe_connected)
        val label = if (isLeft) getString(R.string.left) else getString(R.string.right)
        imageView.setImageResource(R.drawable.btn_check_box_s_sel)
        textView.setText(R.string.universe_connected)
        if (isLeft) {
            layoutBinding.leftBatteryContainer.contentDescription = "$label $connected"
            return
        } else {
            layoutBinding.rightBatteryContainer.contentDescription = "$label $connected"
            return
        }
    }

    companion object
}
