/*
 * Shows the earbuds' charging help screen: a title chosen by a saved or passed flag, product and
 * charging images picked from the stored device name, and live left and right battery indicators.
 * onCreateView binds the layout, subscribes to several RxBus response events, then posts battery
 * and serial number requests. The handlers feed incoming levels and charge states into
 * applyBatteryState, which sets icon, text and accessibility description for one side. Charge
 * states from the per-side responses are stored in Preference, whose stored levels are read back
 * when a cradle notification arrives.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.rx.RxMessage
import com.lge.tonentalkfree.databinding.FragmentChargeSub1Binding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionChargeSub1Fragment : BaseFragment() {
    /**
     * Set in onCreateView; every handler and applyBatteryState reads it, so none of them may run
     * before the view is created.
     */
    lateinit var layoutBinding: FragmentChargeSub1Binding

    /**
     * Picks the title string; restored from saved state or the fragment arguments in onCreate.
     */
    private var isSub1: Boolean = true

    /**
     * Renders one earbud: a level of zero or less means disconnected regardless of the charging
     * flag; otherwise charging wins over the level icon. isLeft only selects which container gets
     * the spoken description.
     */
    private fun applyBatteryState(batteryIcon: ImageView, percentText: TextView, batteryLevel: Int, isLeft: Boolean, isCharging: Boolean) {
        if (batteryLevel <= 0) {
            batteryIcon.setImageResource(R.drawable.ic_battery_0)
            percentText.setText(R.string.disconnected)

            if (isLeft) {
                layoutBinding.leftBatteryContainer.contentDescription = getString(R.string.left) + ' ' + percentText.text
            } else {
                layoutBinding.rightBatteryContainer.contentDescription = getString(R.string.right) + ' ' + percentText.text
            }
        } else {
            if (isCharging) {
                batteryIcon.setImageResource(R.drawable.icon_battery_charging)
                percentText.setText(R.string.charging)

                if (isLeft) {
                    layoutBinding.leftBatteryContainer.contentDescription = getString(R.string.left) + ' ' + percentText.text
                } else {
                    layoutBinding.rightBatteryContainer.contentDescription = getString(R.string.right) + ' ' + percentText.text
                }
            } else {
                // Five buckets of 20 points each: for example 65 fails the >= 80 test, takes the
                // >= 60 branch and shows ic_battery_4 with the text 65%, while 19 shows
                // ic_battery_1.
                batteryIcon.setImageResource(if (batteryLevel >= 80) {
                    R.drawable.ic_battery_5
                } else if (batteryLevel >= 60) {
                    R.drawable.ic_battery_4
                } else if (batteryLevel >= 40) {
                    R.drawable.ic_battery_3
                } else if (batteryLevel >= 20) {
                    R.drawable.ic_battery_2
                } else {
                    R.drawable.ic_battery_1
                })
                percentText.text = String.format("%d%%", batteryLevel)

                if (isLeft) {
                    layoutBinding.leftBatteryContainer.contentDescription = getString(R.string.accessibility_left_battery_level) + ' ' + percentText.text
                } else {
                    layoutBinding.rightBatteryContainer.contentDescription = getString(R.string.accessibility_right_battery_level) + ' ' + percentText.text
                }
            }
        }
    }

    private fun subscribeBatteryEvents() {
        // Each subscription ends when resumeObservable, inherited from BaseFragment, emits.
        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_BATTERY_LEFT.asFilter())
            .subscribe { rxMessage: RxMessage ->
                val payload = rxMessage.payload
                val extra = rxMessage.extra

                // Messages whose payload or extra is not an Int are dropped; otherwise payload is
                // the level and extra the charge state, with 1 meaning charging.
                if (payload !is Int || extra !is Int) {
                    return@subscribe
                }

                val batteryLevel = payload as Int
                val chargeState = extra as Int

                applyBatteryState(layoutBinding.leftBatteryIcon, layoutBinding.leftBatteryPercent, batteryLevel, true, chargeState == 1)
                // The raw charge state, not only the charging flag, is stored for this earbud.
                Preference.getInstance().setLeftEarbudChargeState(context, chargeState)
            }

        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_BATTERY_RIGHT.asFilter())
            .subscribe { rxMessage: RxMessage ->
                val payload = rxMessage.payload
                val extra = rxMessage.extra

                if (payload !is Int || extra !is Int) {
                    return@subscribe
                }

                val batteryLevel = payload as Int
                val chargeState = extra as Int

                applyBatteryState(layoutBinding.rightBatteryIcon, layoutBinding.rightBatteryPercent, batteryLevel, false, chargeState == 1)
                Preference.getInstance().setRightEarbudChargeState(context, chargeState)
            }

        // A serial number response only redraws the images from the stored device name; the
        // message itself is not read.
        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_SERIAL_NUMBER.asFilter())
            .subscribe { rxMessage: RxMessage ->
                updateDeviceImages()
            }

        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION.asFilter())
            .subscribe { rxMessage ->
                val payload = rxMessage.payload
                if (payload !is Int) {
                    return@subscribe
                }

                val inCharge = payload
                // Only states 0 and 1 are shown from the stored levels; any other state asks the device again
                if (inCharge != 0 && inCharge != 1) {
                    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_BATTERY)
                } else {
                    // State 0 shows the stored left level and forces right to 0, which renders as
                    // disconnected; state 1 does the reverse. Both sides are drawn as not
                    // charging.
                    applyBatteryState(layoutBinding.leftBatteryIcon, layoutBinding.leftBatteryPercent, if (inCharge == 0) {
                        Preference.getInstance().getLeftEarbudBatteryLevel(context).toInt()
                    } else {
                        0
                    }, true, false)
                    applyBatteryState(layoutBinding.rightBatteryIcon, layoutBinding.rightBatteryPercent, if (inCharge != 0) {
                        Preference.getInstance().getRightEarbudBatteryLevel(context).toInt()
                    } else {
                        0
                    }, false, false)
                }
            }

        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.GAIA_BATTERY_CHARGE_NOTIFICATION.asFilter())
            .subscribe { rxMessage ->
                val payload = rxMessage.payload
                if (payload !is ByteArray) {
                    return@subscribe
                }

                // Payload: [left charging flag, left level, right charging flag, right level]
                applyBatteryState(layoutBinding.leftBatteryIcon, layoutBinding.leftBatteryPercent, payload[1].toInt(), true, payload[0].toInt() == 0x01)
                applyBatteryState(layoutBinding.rightBatteryIcon, layoutBinding.rightBatteryPercent, payload[3].toInt(), false, payload[2].toInt() == 0x01)
            }
    }

    /**
     * The product image comes from the device manager, falling back to ic_main_earbuds_fn6 when no
     * manager instance exists or it returns null; T90 series models use the context-based product
     * image, others the earbuds image.
     */
    private fun updateDeviceImages() {
        val deviceName = Preference.getInstance().getDeviceName(context)
        when {
            BaseDeviceManager.isT90SeriesModel(deviceName) -> {
                layoutBinding.earbudsImage.setImageResource(BaseDeviceManager.getInstance()?.getProductImageRes(context)
                    ?: R.drawable.ic_main_earbuds_fn6)
            }
            else -> {
                layoutBinding.earbudsImage.setImageResource(BaseDeviceManager.getInstance()?.getEarbudsImage()
                    ?: R.drawable.ic_main_earbuds_fn6)
            }
        }

        when {
            // Substring checks run in order, so a name containing both T90S and TF8Q gets the
            // first image; names matching neither group get the fp_9 image.
            deviceName.contains("T90S") || deviceName.contains("T80S") -> {
                layoutBinding.imageViewCharging.setImageResource(R.drawable.img_self_8_9)
            }
            deviceName.contains("TF8Q") || deviceName.contains("TF7Q") -> {
                layoutBinding.imageViewCharging.setImageResource(R.drawable.img_self_8_9_tf_7)
            }
            else -> {
                layoutBinding.imageViewCharging.setImageResource(R.drawable.img_self_8_9_fp_9)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saved so a recreated fragment keeps its title without needing the arguments again.
        outState.putBoolean("key_is_sub_1", isSub1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins, defaulting to true if the key is absent; on first creation the flag
        // must come from arguments, since requireArguments throws when none were set.
        isSub1 = savedInstanceState?.getBoolean("key_is_sub_1", true)
                ?: requireArguments().getBoolean("key_is_sub_1")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layoutBinding = FragmentChargeSub1Binding.inflate(inflater, container, false)
        layoutBinding.textViewTitle.setText(if (isSub1) {
            R.string.charge_sub_1
        } else {
            R.string.charge_sub_2
        })

        updateDeviceImages()
        // Subscribing before posting the requests means responses delivered at once still reach a
        // handler; the images are drawn first from the stored name and redrawn when the serial
        // number reply arrives.
        subscribeBatteryEvents()
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_BATTERY)
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_SERIAL_NUMBER)

        return layoutBinding.root
    }

    companion object
}
