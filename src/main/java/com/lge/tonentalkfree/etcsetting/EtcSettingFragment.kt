/*
 * Builds a list of extra device settings and handles each row's clicks, which either change a
 * stored preference or send a request on RxBus. Rows exist only when BaseDeviceManager reports
 * ready, and each row type comes from its settingItems. Each row gets its own click handler and an
 * init step. The init step reads the row's starting state and subscribes to an RxBus reply that
 * updates the row later. The shared items list backs the adapter, and each row's orderIndex is its
 * position in that list, which targeted notifyItemChanged calls depend on. Turning on a
 * notification row needs the app's notification listener to be enabled, and the sound row also
 * needs READ_PHONE_STATE; if one is missing, the row asks for it through a dialog or a permission
 * request.
 */
package com.lge.tonentalkfree.etcsetting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.lge.tonentalkfree.activity.FitTestActivity
import com.lge.tonentalkfree.activity.NotificationSettingActivity
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.rx.RxMessage
import com.lge.tonentalkfree.databinding.FragmentEtcSettingBinding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandGaiaManager
import com.lge.tonentalkfree.dialog.AccessibilitySettingDialog
import com.lge.tonentalkfree.dialog.PopupItemDialog
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo
import com.lge.tonentalkfree.preference.EncryptedPreferences
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.voicenotification.util.SystemUtil
import com.lge.tonentalkplus.tonentalkfree.R

class EtcSettingFragment : BaseFragment() {

    companion object {
        /**
         * Request code used when opening the notification listener settings from the sound
         * notification row.
         */
        private const val CODE_NOTIFICATION_LISTENER_SETTINGS = 1000
        /**
         * Request code used when opening listener settings from any other row, and also for the
         * READ_PHONE_STATE request in applySoundNotificationSetting.
         */
        private const val CODE_VIBRATION_NOTIFICATION = 1001
    }

    lateinit var layoutBinding: FragmentEtcSettingBinding
    lateinit var adapter: EtcSettingItemAdapter

    /**
     * Backing list handed to the adapter by reference, so populateItems clears and refills this
     * same instance instead of replacing it.
     */
    private val items: ArrayList<EtcSettingItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_etc_setting, container, false)

        // The adapter is created only when a context is present, and populateItems runs inside
        // this block, so every click handler and init step that calls adapter runs after it is
        // initialized.
        context?.let {
            adapter = EtcSettingItemAdapter(items)
            // Stable ids are switched on before the adapter is attached to the RecyclerView.
            adapter.setHasStableIds(true)
            layoutBinding.recyclerViewEtcSetting.layoutManager = LinearLayoutManager(context)
            layoutBinding.recyclerViewEtcSetting.adapter = adapter
            populateItems()
        }

        return layoutBinding.root
    }

    private fun populateItems() {
        // Clearing first lets a repeat call rebuild the rows without duplicates; if the device
        // manager is not ready, the list stays empty.
        items.clear()

        if(BaseDeviceManager.getInstance()?.isReady() == true) {
            for (type: EtcSettingItem.Type in BaseDeviceManager.getInstance()!!.settingItems) {

                val item: EtcSettingItem = when (type) {
                    EtcSettingItem.Type.FIT_TEST -> {
                        EtcSettingItem(type, object : EtcSettingItem.OnClickListener {
                            override fun onClick(item: EtcSettingItem) {
                                val intent = Intent(context, FitTestActivity::class.java)
                                startActivityWithIntent(intent)
                            }
                        })
                    }

                    EtcSettingItem.Type.AUTO_PLAY -> EtcSettingItem(type, object : EtcSettingItem.OnClickListener {
                        override fun onClick(item: EtcSettingItem) {
                            // The flag is flipped before posting, so the request carries the new
                            // state: a row that was unchecked posts true.
                            item.checked = !item.checked
                            RxBus.getInstance().post(RxMessage(RxEvent.REQUEST_TOGGLE_AUTO_PLAY, item.checked))
                            adapter.notifyDataSetChanged()
                        }
                    })

                    EtcSettingItem.Type.INTELLIGENT_SORT -> EtcSettingItem(type, object : EtcSettingItem.OnClickListener {
                        override fun onClick(item: EtcSettingItem) {
                            item.checked = !item.checked
                            // Saves the new state before posting SMART_SORT, so anything that
                            // reacts to the event and reads the preference sees the new value.
                            Preference.getInstance().setSmartSort(requireContext(), item.checked)
                            RxBus.getInstance().postEvent(RxEvent.SMART_SORT)
                            adapter.notifyDataSetChanged()

                            // The state record is changed only if one exists, but it is written to
                            // encrypted preferences either way.
                            StateInfoManagementHelper.baseAndStateInfo?.run {
                                state.intelligent.intelligent =
                                        if (item.checked) StateLogInfo.OnOffState.ON else StateLogInfo.OnOffState.OFF
                            }
                            EncryptedPreferences
                                    .setStateInfo(requireActivity(), StateInfoManagementHelper.baseAndStateInfo)
                        }
                    })

                    EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING -> EtcSettingItem(type, object : EtcSettingItem.OnClickListener {
                        override fun onClick(item: EtcSettingItem) {
                            // After the flip, a row that is now checked stays checked even when
                            // the listener is off. In that case only the preference is set to
                            // false, and the dialog's close button is what unchecks the row.
                            item.checked = !item.checked
                            if (item.checked) {
                                if (isNotificationListenerEnabled()) {
                                    Preference.getInstance().setEnableNotificationVibration(requireContext(), true)
                                    item.checked = true
                                } else {
                                    Preference.getInstance().setEnableNotificationVibration(requireContext(), false)
                                    showAccessibilityDialog(item)
                                }
                            } else {
                                Preference.getInstance().setEnableNotificationVibration(requireContext(), false)
                            }
                            // Expansion follows the checked flag, so the row's detail part shows
                            // only while the row is on.
                            item.expanded = item.checked
                            adapter.notifyDataSetChanged()

                        }
                    }, object : EtcSettingItem.OnClickListener {
                        override fun onClick(item: EtcSettingItem) {
                            val intent = Intent(requireContext(), NotificationSettingActivity::class.java)
                            intent.putExtra("is_read_service_settings", 2)
                            startActivityWithIntent(intent)
                        }
                    })

                    EtcSettingItem.Type.HEADSET_LANGUAGE_SETTING -> EtcSettingItem(type, object : EtcSettingItem.OnClickListener {
                        override fun onClick(item: EtcSettingItem) {
                            // The order of these four labels fixes the index meaning used below: 0
                            // through 3 match item1Clicks through item4Clicks.
                            val headsetLanguage = arrayListOf(
                                getString(R.string.tone_n_talk_ios_english),
                                getString(R.string.tone_n_talk_ios_korean),
                                getString(R.string.tone_n_talk_ios_chinese),
                                getString(R.string.spanish)
                            )
                            // Opens with item.secondaryIndex preselected, which is the last value
                            // set by a dialog tap or by the device reply in
                            // initHeadsetLanguageSetting.
                            val dialog = PopupItemDialog(
                                requireContext(),
                                getString(R.string.guide_language),
                                headsetLanguage, item.secondaryIndex
                            )

                            dialog.show()

                            dialog.confirmClicks()
                                .subscribe {
                                    dialog.dismiss()
                                    // The language command is sent only to a NeckBandGaiaManager.
                                    // The follow-up requestVpLanguage causes a new
                                    // GET_VOICE_PROMPT_CURRENT_LANGUAGE reply that resets
                                    // secondaryIndex.
                                    if(BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance() is NeckBandGaiaManager){
                                        (BaseDeviceManager.getInstance() as NeckBandGaiaManager).run {
                                            sendSingleByteCommand(item.secondaryIndex)
                                            requestVpLanguage()
                                        }
                                    }
                                }

                            dialog.item1Clicks()
                                .subscribe {
                                    // Each item tap writes secondaryIndex right away, before
                                    // confirm, so the row keeps the tapped index even if the
                                    // dialog is left without confirming.
                                    item.secondaryIndex = 0
                                    dialog.selectItem(0)
                                }

                            dialog.item2Clicks()
                                .subscribe {
                                    item.secondaryIndex = 1
                                    dialog.selectItem(1)
                                }

                            dialog.item3Clicks()
                                .subscribe {
                                    item.secondaryIndex = 2
                                    dialog.selectItem(2)
                                }

                            dialog.item4Clicks()
                                .subscribe {
                                    item.secondaryIndex = 3
                                    dialog.selectItem(3)
                                }
                            adapter.notifyDataSetChanged()
                        }
                    })

                    else -> // EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING
                        EtcSettingItem(type, object : EtcSettingItem.OnClickListener {
                             override fun onClick(item: EtcSettingItem) {
                                 // Flips the flag, then records the new state and logs
                                 // VOICE_ALERT_ON or VOICE_ALERT_OFF, but only when a state record
                                 // exists.
                                 item.checked = !item.checked
                                 StateInfoManagementHelper.baseAndStateInfo?.run {
                                     state.voice.voices =
                                         if (item.checked) StateLogInfo.OnOffState.ON else StateLogInfo.OnOffState.OFF
                                     EncryptedPreferences
                                         .setStateInfo(requireActivity(), StateInfoManagementHelper.baseAndStateInfo)
                                     EventInfoManagementHelper.logEvent(
                                         requireActivity(),
                                         if (item.checked) EventName.VOICE_ALERT_ON else EventName.VOICE_ALERT_OFF
                                     )
                                 }
                                 // Turning on goes through applySoundNotificationSetting, which
                                 // checks the phone permission and the listener. Turning off just
                                 // stores false.
                                 if (item.checked) {
                                     applySoundNotificationSetting()
                                 } else {
                                     Preference.getInstance().setEnableNotification(requireContext(), false)
                                 }
                                 item.expanded = item.checked
                                 adapter.notifyDataSetChanged()
                             }
                        }, object : EtcSettingItem.OnClickListener {
                            override fun onClick(item: EtcSettingItem) {
                                val intent = Intent(requireContext(), NotificationSettingActivity::class.java)
                                // The flag value 1 is what tells this row's settings screen apart
                                // from the vibration row's, which uses 2.
                                intent.putExtra("is_read_service_settings", 1)
                                startActivityWithIntent(intent)
                            }
                        })
                }

                // Read before add, so it equals the row's final index: the first row gets 0, the
                // second 1, and so on.
                item.orderIndex = items.size
                //Init depending on type
                when (item.type) {
                    EtcSettingItem.Type.AUTO_PLAY -> initAutoPlay(item)
                    EtcSettingItem.Type.INTELLIGENT_SORT -> initIntelligentSort(item)
                    EtcSettingItem.Type.FIT_TEST -> {}
                    EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING -> initVibrationNotificationSetting(item)
                    EtcSettingItem.Type.HEADSET_LANGUAGE_SETTING -> initHeadsetLanguageSetting(item)
                    else -> // EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING
                        initSoundNotificationSetting(item)
                }
                items.add(item)
            }
            // One range notification after all rows are built, instead of one per added row.
            adapter.notifyItemRangeChanged(0, items.size)
        }
    }

    private fun initAutoPlay(item: EtcSettingItem) {
        // The request is posted only when the device is ready, but the reply listener below is set
        // up either way.
        if(BaseDeviceManager.getInstance()?.isReady() == true) {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_AUTO_PLAY)
        }
        // The subscription ends once resumeObservable emits, so it does not outlive that signal.
        RxBus.getInstance()
            .asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_AUTO_PLAY.asFilter())
                .subscribe {
                        val autoPlay = it.payload as Byte

                        // A payload byte of 1 leaves the row unchecked; any other value, for
                        // example 0, checks it.
                        item.checked = autoPlay.toInt() != 1
                        adapter.notifyDataSetChanged()
                    }
    }

    private fun initHeadsetLanguageSetting(item: EtcSettingItem) {
        // Only a NeckBandGaiaManager is asked for its current voice prompt language; for other
        // managers the listener waits for a reply that this method does not request.
        if(BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance() is NeckBandGaiaManager) {
            (BaseDeviceManager.getInstance() as NeckBandGaiaManager).requestVpLanguage()
        }
        RxBus.getInstance()
            .asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.GET_VOICE_PROMPT_CURRENT_LANGUAGE.asFilter())
            .subscribe {
                // The reply's integer is used directly as the dialog index, so a value of 2
                // preselects the third label in the language dialog.
                val language = it.payload as Int
                item.secondaryIndex = language
                adapter.notifyDataSetChanged()
            }
    }

    private fun initIntelligentSort(item: EtcSettingItem) {
        item.checked = Preference.getInstance().isSmartSort(requireContext())
    }

    private fun initSoundNotificationSetting(item: EtcSettingItem) {
        // The stored flag is forced off if either the listener or READ_PHONE_STATE is missing, so
        // a row saved as on but lacking either one shows as off.
        if (!isNotificationListenerEnabled() ||
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Preference.getInstance().setEnableNotification(requireContext(), false)
        }
        item.checked = Preference.getInstance().isEnableNotification(requireContext())
        item.expanded = item.checked

        RxBus.getInstance()
            .asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESULT_NOTIFICATION_LISTENER_SETTING.asFilter())
            .subscribe {
                // When the listener settings result event arrives, the listener state is read
                // again and both the preference and the row are set to that result.
                val enabled = SystemUtil.hasServiceEnabled(requireContext())
                Preference.getInstance().setEnableNotification(requireContext(), enabled)
                item.checked = enabled
                item.expanded = item.checked
                // Only this row is refreshed, at the position stored in orderIndex.
                adapter.notifyItemChanged(item.orderIndex)
            }
    }

    private fun initVibrationNotificationSetting(item: EtcSettingItem) {
        // Unlike the sound row, this row needs only the notification listener, not
        // READ_PHONE_STATE.
        if (!isNotificationListenerEnabled()) {
            Preference.getInstance().setEnableNotificationVibration(requireContext(), false)
        }
        item.checked = Preference.getInstance().isEnableNotificationVibration(requireContext())
        item.expanded = item.checked

        RxBus.getInstance()
            .asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESULT_NOTIFICATION_VIBRATION_LISTENER_SETTING.asFilter())
            .subscribe{
                // Same follow-up as the sound row, but it updates the vibration preference and
                // listens for the vibration result event.
                val enabled = SystemUtil.hasServiceEnabled(requireContext())
                Preference.getInstance().setEnableNotificationVibration(requireContext(), enabled)
                item.checked = enabled
                item.expanded = item.checked
                adapter.notifyItemChanged(item.orderIndex)
            }
    }

    private fun isNotificationListenerEnabled(): Boolean {
        // Returns true only if this app's package is among the enabled notification listener
        // packages; an empty set gives false.
        val enabledPackageNames = NotificationManagerCompat.getEnabledListenerPackages(requireContext())
        val selfPackageName = requireActivity().packageName
        for (packageName: String? in enabledPackageNames) {
            if (packageName == selfPackageName) {
                return true
            }
        }
        return false
    }

    private fun showAccessibilityDialog(item: EtcSettingItem) {
        // The second argument is true only for the vibration row, so the dialog knows which row
        // asked.
        val dialog = AccessibilitySettingDialog(
                requireContext(),
                item.type == EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING
        )

        dialog.show()

        dialog.closeClicks()
            .subscribe {
                dialog.dismiss()
                // Closing the dialog turns off both the sound and vibration preferences, whichever
                // row opened it, and unchecks and collapses the row.
                Preference.getInstance().setEnableNotification(requireContext(), false)
                Preference.getInstance().setEnableNotificationVibration(requireContext(), false)
                item.checked = false
                item.expanded = false
                adapter.notifyItemChanged(item.orderIndex)
            }

        dialog.settingClicks()
            .subscribe {
                dialog.dismiss()
                val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                // The request code depends on the row type: the sound row uses 1000, and any other
                // row uses 1001.
                startActivityForResultWithIntent(
                    intent,
                    if (item.type == EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING) CODE_NOTIFICATION_LISTENER_SETTINGS else CODE_VIBRATION_NOTIFICATION
                )
            }
    }

    /**
     * Applies only to the first SOUND_NOTIFICATION_SETTING row, then stops. If the list has no
     * such row, nothing changes.
     */
    fun applySoundNotificationSetting() {
        for (item: EtcSettingItem in items) {
            if (item.type != EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING) continue
            // If the permission is granted, the listener is checked next. If it is missing, the
            // row is turned off and the permission is requested, and the row is not turned back on
            // here.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (isNotificationListenerEnabled()) {
                    Preference.getInstance().setEnableNotification(requireContext(), true)
                    item.checked = true
                    item.expanded = true
                } else {
                    Preference.getInstance().setEnableNotification(requireContext(), false)
                    // Here the row's checked and expanded flags are left unchanged, so they keep
                    // whatever value they had before this call until the dialog closes.
                    showAccessibilityDialog(item)
                }
            } else {
                Preference.getInstance().setEnableNotification(requireContext(), false)
                item.checked = false
                item.expanded = false
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_PHONE_STATE), CODE_VIBRATION_NOTIFICATION)
            }
            adapter.notifyItemChanged(item.orderIndex)
            break
        }
    }
}
