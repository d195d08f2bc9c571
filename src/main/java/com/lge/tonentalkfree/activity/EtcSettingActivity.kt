/*
 * Hosts EtcSettingFragment and passes system results back to it. Activity results for request
 * codes 1000 and 1001 go out as RxBus events. A granted permission result for 1001 calls the
 * fragment directly, looked up by the tag it was added with.
 */
package com.lge.tonentalkfree.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar
import com.lge.tonentalkfree.etcsetting.EtcSettingFragment
import com.lge.tonentalkplus.tonentalkfree.R

class EtcSettingActivity : SubActivity() {

    override fun getScreenName(): String {
        return EtcSettingActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.etc_setting)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, EtcSettingFragment(), EtcSettingFragment::class.java.simpleName)
                .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1000: notification listener setting, 1001: vibration notification listener setting
        when (requestCode) {
            // Listeners subscribed to RxBus get the event; this activity does not read resultCode
            // or data, so the event is posted whether the user enabled the setting or not.
            1000 -> RxBus.getInstance().postEvent(RxEvent.RESULT_NOTIFICATION_LISTENER_SETTING)
            1001 -> RxBus.getInstance().postEvent(RxEvent.RESULT_NOTIFICATION_VIBRATION_LISTENER_SETTING)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the request is cancelled, is ignored.
        if (grantResults.isNotEmpty()) {
            when (requestCode) {
                1001 -> {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // This lookup only finds the fragment because the tag matches the one
                        // given in onCreate, so both must change together.
                        val fragment = supportFragmentManager.findFragmentByTag(EtcSettingFragment::class.java.simpleName) as EtcSettingFragment?
                        fragment?.run {
                            // The fragment is only called while it is still attached.
                            if (isAdded) {
                                applySoundNotificationSetting()
                            }
                        }
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        ToneFreeSnackbar.showPermissionSnackbar(this)
                    }
                }
            }
        }
    }
}
