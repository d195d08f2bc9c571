/*
 * Drives a voice self-check screen with a microphone check and a whisper mode toggle. The mic
 * button opens the mic check activity when RECORD_AUDIO is granted; otherwise it launches a
 * permission activity and tries again when that returns code 101 with the record-audio type. On
 * creation the fragment asks the device for the whisper state, and the answer arrives on the RxBus
 * and sets the toggle, the explanation panel and a model-specific image. Tapping the toggle flips
 * it locally and posts a set request with the new value.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.lge.tonentalkfree.activity.SelfSolutionMicCheckActivity
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.rx.RxMessage
import com.lge.tonentalkfree.databinding.FragmentVoiceSub2Binding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.permission.PermissionRequest
import com.lge.tonentalkfree.permission.PermissionRequestActivity
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionVoiceSub2Fragment : BaseFragment() {
    companion object {
    }

    lateinit var layoutBinding: FragmentVoiceSub2Binding

    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layoutBinding = FragmentVoiceSub2Binding.inflate(inflater, container, false)

        layoutBinding.buttonMicCheck.setOnClickListener { onBackClick(it) }
        layoutBinding.whisperModeContainer.setOnClickListener { onWhisperToggleClick(it) }

        // Registered inside onCreateView, before the fragment is started, as the Activity Result
        // API requires; results go to onPermissionResult.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onPermissionResult(it)
        }

        initRxBus()

        val deviceName = Preference.getInstance().getDeviceName(activity)
        // When the name contains TF7Q or TF8Q no query is sent, so the toggle keeps its layout
        // default unless a RESPONSE_GET_WHISPER_MODE message arrives.
        if (!deviceName.contains("TF7Q") && !deviceName.contains("TF8Q")) {
            BaseDeviceManager.getInstance()?.getWhisperMode()
        }

        return layoutBinding.root
    }

    private fun initRxBus() {
        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_WHISPER_MODE.asFilter())
            .subscribe { rxMessage ->
                if (rxMessage.payload is Byte) {
                    // Any nonzero byte counts as on. A value of 1 checks the toggle and shows
                    // layoutWhisperMode, while 0 unchecks it and hides the panel.
                    val whisperOn = (rxMessage.payload as Byte).toInt() != 0
                    layoutBinding.whisperMode.isChecked = whisperOn
                    layoutBinding.layoutWhisperMode.visibility = if (whisperOn) View.VISIBLE else View.GONE

                    val deviceName = Preference.getInstance().getDeviceName(activity)
                    // T90S / T80S models use their own whisper image
                    val whisperImg =
                        if (!deviceName.contains("T90S") && !deviceName.contains("T80S")) {
                            R.drawable.img_lab_whisper
                        } else {
                            R.drawable.img_lab_whisper_t90s
                        }
                    // The image is chosen again on each response, since the device name is read
                    // from Preference each time.
                    layoutBinding.whisperModeImage.setImageResource(whisperImg)
                }
            }
    }

    private fun onBackClick(view: View?) {
        startMicCheck()
    }

    /**
     * Click handler for the 'whisper mode' toggle button.
     */
    private fun onWhisperToggleClick(v: View?) {
        // update UI
        layoutBinding.whisperMode.isChecked = !layoutBinding.whisperMode.isChecked // toggle value

        // send request to device
        RxBus.getInstance().post(RxMessage(RxEvent.REQUEST_SET_WHISPER_MODE, if (layoutBinding.whisperMode.isChecked) 1 else 0))
    }

    /**
     * Acts only on result code 101 with a data Intent, and does nothing for any other code, a
     * missing extra or another permission type. For ACCESS_RECORD_AUDIO, startMicCheck runs again
     * and checks the permission itself.
     */
    private fun onPermissionResult(result: ActivityResult) {
        if(result.resultCode == 101 && result.data != null){
            val resultIntent = requireNotNull(result.data)

            (resultIntent.getSerializableExtra("key_permission_type") as PermissionRequest.Type?)?.let {
                when(it) {
                    PermissionRequest.Type.ACCESS_RECORD_AUDIO -> startMicCheck()
                    else -> {}
                }
            }
        }
    }

    /**
     * start mic check activity
     */
    private fun startMicCheck(){
        // The permission is checked on every call, so a grant made elsewhere skips the request
        // activity.
        if(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
            startActivity(Intent(activity, SelfSolutionMicCheckActivity::class.java))
        }else{
            // The type goes in under key_permission_type, the same key onPermissionResult reads
            // back.
            resultLauncher.launch(Intent(activity, PermissionRequestActivity::class.java)
                .putExtra("key_permission_type", PermissionRequest.Type.ACCESS_RECORD_AUDIO))
        }
    }
}
