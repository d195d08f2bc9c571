/*
 * Shows and edits the earbuds' talk-detect setting, which is an on/off toggle plus a stepped seek
 * bar with a label positioned under the chosen step. All traffic goes through RxBus. A screen
 * refresh, a BT connection or an already ready device posts a GAIA get request, and this fragment
 * shows loading when it sees that request. The response payload then sets the toggle from byte 0
 * and the step from byte 1. User changes post GAIA_TOGGLE_TALK_DETECT_MODE with both values, and
 * detectDisposable's 500 ms timer keeps responses from moving the bar during a drag. Each
 * subscription ends once resumeObservable emits.
 */
package com.lge.tonentalkfree.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.rx.RxMessage
import com.lge.tonentalkfree.databinding.FragmentHomeTalkDetectModeBinding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class HomeTalkDetectFragment : BaseFragment() {
    /**
     * Inflated in onCreateView and unbound in onDestroyView, so listeners must not touch it after
     * the view is destroyed.
     */
    lateinit var layoutBinding: FragmentHomeTalkDetectModeBinding

    /**
     * Holds the 500 ms timer restarted on each user drag step. While it is non-null and not
     * disposed, responses leave the bar's progress and label alone.
     */
    var detectDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layoutBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_talk_detect_mode, container, false)

        // 화면 진입
        RxBus.getInstance().asObservable().takeUntil(resumeObservable).filter(RxEvent.REFRESH_SCREEN.asFilter()).subscribe {
            RxBus.getInstance().postEvent(RxEvent.GAIA_REQUEST_GET_TALK_DETECT_MODE)
        }

        // BT 연결된 경우
        RxBus.getInstance().asObservable().takeUntil(resumeObservable).filter(RxEvent.BT_CONNECTED.asFilter()).subscribe {
            RxBus.getInstance().postEvent(RxEvent.GAIA_REQUEST_GET_TALK_DETECT_MODE)
        }

        // Gaia Command 요청
        RxBus.getInstance().asObservable().takeUntil(resumeObservable).filter(RxEvent.GAIA_REQUEST_GET_TALK_DETECT_MODE.asFilter()).subscribe {
            // This fragment also receives the requests it posts itself, so every get request shows
            // loading until a response hides it.
            layoutBinding.loading.visibility = View.VISIBLE
        }

        // Gaia Command 전송 응답 처리
        RxBus.getInstance().asObservable().takeUntil(resumeObservable).filter(RxEvent.GAIA_TOGGLE_TALK_DETECT_MODE.asFilter()).subscribe {
            // Only the get-response handler below hides loading again.
            layoutBinding.loading.visibility = View.VISIBLE
        }

        // Gaia Command Response
        RxBus.getInstance().asObservable().takeUntil(resumeObservable).filter(RxEvent.GAIA_RESPONSE_GET_TALK_DETECT_MODE.asFilter()).subscribe {
            // Reports talk-detect UI data as received before the payload is checked, so a short
            // payload still counts.
            sendUiDataStatusCheck()
            layoutBinding.loading.visibility = View.GONE

            // Any payload that is not a ByteArray makes this cast throw.
            val payload = it.payload as ByteArray
            // A payload shorter than 2 bytes hides loading but leaves the toggle and seek bar
            // unchanged.
            if (payload.size >= 2)
            {
                // Any nonzero first byte counts as on.
                layoutBinding.toggleTalkDetect.isChecked = payload[0].toInt() != 0

                if (layoutBinding.toggleTalkDetect.isChecked) {
                    // Disposable 이 돌고 있는 경우에는 무시한다. (0.5초 애니메이션 대기)
                    if (detectDisposable == null || detectDisposable!!.isDisposed) {
                        // Byte 1 is used directly as the step. For example, 2 selects the long
                        // label and the right-aligned margin. Setting progress in code reports
                        // fromUser false, so the change listener does not echo it back to the
                        // device.
                        layoutBinding.seekBarTalkDetectTime.progress = payload[1].toInt()
                        layoutBinding.textViewTalkDetectTime.setText(getTimeStringRes(layoutBinding.seekBarTalkDetectTime.progress))
                        layoutBinding.seekBarTalkDetectTime.contentDescription = getString(getTimeStringRes(layoutBinding.seekBarTalkDetectTime.progress))
                        val layoutParams: LinearLayout.LayoutParams = layoutBinding.textViewTalkDetectTime.layoutParams as LinearLayout.LayoutParams
                        // Runs after the new text is set because the margin measures the label's
                        // current text.
                        layoutParams.leftMargin = measureLabelMargin(layoutBinding.seekBarTalkDetectTime, layoutBinding.textViewTalkDetectTime)
                        layoutBinding.textViewTalkDetectTime.layoutParams = layoutParams
                    }
                    // Enabled state and alpha are updated even while the drag timer runs. Only
                    // position and label are skipped.
                    layoutBinding.seekBarTalkDetectTime.isEnabled = true
                    layoutBinding.imageViewSeekbarMin.alpha = 1.0f
                    layoutBinding.imageViewSeekbarMax.alpha = 1.0f
                } else {
                    // When off, the bar is dimmed and disabled but keeps its last step.
                    layoutBinding.seekBarTalkDetectTime.isEnabled = false
                    layoutBinding.imageViewSeekbarMin.alpha = 0.5f
                    layoutBinding.imageViewSeekbarMax.alpha = 0.5f
                }
            }
        }

        // 토글 Default 설정
        if (BaseDeviceManager.getInstance()?.isReady == true) {
            // Posted after the subscriptions above exist, so a device that is ready at creation
            // gets the same loading and response path as a refresh.
            RxBus.getInstance().postEvent(RxEvent.GAIA_REQUEST_GET_TALK_DETECT_MODE)
        }

        layoutBinding.toggleTalkDetectContainer.setOnClickListener {
            // Flips locally at once. The device's view is sent in the message below.
            layoutBinding.toggleTalkDetect.isChecked = !layoutBinding.toggleTalkDetect.isChecked

            Preference.getInstance().increaseHomeTalkDetectUseCount(context, 1.0f)

            // 기어에 토글 on/off 요청
            RxBus.getInstance().post(RxMessage(RxEvent.GAIA_TOGGLE_TALK_DETECT_MODE, if (layoutBinding.toggleTalkDetect.isChecked) 1 else 0, layoutBinding.seekBarTalkDetectTime.progress))

            // Analytics are logged only when baseAndStateInfo is set, and the event is chosen from
            // the new toggle state.
            if(StateInfoManagementHelper.baseAndStateInfo != null) {
                EventInfoManagementHelper.logEvent( requireActivity(), if(layoutBinding.toggleTalkDetect.isChecked) EventName.DIALOG_DETECTION_MODE_ON else EventName.DIALOG_DETECTION_MODE_OFF)
            }
        }

        layoutBinding.seekBarTalkDetectTime.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set in code, by the response handler or the layout listener, is ignored
                // here, so only real drags reach the device.
                if (fromUser) {
                    // A still-running timer is taken out of stopDisposables before the new one
                    // replaces it.
                    if (detectDisposable != null && !detectDisposable!!.isDisposed) {
                        stopDisposables.remove(detectDisposable!!)
                    }
                    // Each drag step restarts the window, so responses are held off until 500 ms
                    // after the last step.
                    detectDisposable = Observable.timer(500L, TimeUnit.MILLISECONDS).subscribe()
                    stopDisposables.add(detectDisposable!!)

                    // Textview Align Left 에 맞게 조절
                    layoutBinding.textViewTalkDetectTime.setText(getTimeStringRes(progress))
                    layoutBinding.seekBarTalkDetectTime.contentDescription = getString(getTimeStringRes(progress))
                    val layoutParams: LinearLayout.LayoutParams = layoutBinding.textViewTalkDetectTime.layoutParams as LinearLayout.LayoutParams
                    layoutParams.leftMargin = measureLabelMargin(seekBar!!, layoutBinding.textViewTalkDetectTime)
                    layoutBinding.textViewTalkDetectTime.layoutParams = layoutParams

                    // 기어에 슬라이더 변경 요청
                    RxBus.getInstance().post(RxMessage(RxEvent.GAIA_TOGGLE_TALK_DETECT_MODE, if (layoutBinding.toggleTalkDetect.isChecked) 1 else 0, progress))

                    if(StateInfoManagementHelper.baseAndStateInfo != null) {
                        EventInfoManagementHelper.logEvent( requireActivity(),
                                when(progress) {
                                    1 -> { EventName.DIALOG_DETECTION_TIME_10s}
                                    2 -> { EventName.DIALOG_DETECTION_TIME_15s}
                                    else -> { EventName.DIALOG_DETECTION_TIME_5s}
                                })
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // layout 크기 정해지고 나서 slider 초기 위치 구해서 조정해야 함
        layoutBinding.textViewTalkDetectTime.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes can report width 0, so the listener stays registered until the
                // label has a real width. It then removes itself and runs once.
                if (layoutBinding.textViewTalkDetectTime.width > 0)
                {
                    layoutBinding.textViewTalkDetectTime.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // The initial step comes from the toggle's state at that moment: step 1 if on,
                    // 0 if off. A later response overwrites it.
                    if (layoutBinding.toggleTalkDetect.isChecked) {
                        layoutBinding.seekBarTalkDetectTime.progress = 1
                        layoutBinding.seekBarTalkDetectTime.isEnabled = true
                        layoutBinding.imageViewSeekbarMin.alpha = 1.0f
                        layoutBinding.imageViewSeekbarMax.alpha = 1.0f
                    } else {
                        layoutBinding.seekBarTalkDetectTime.progress = 0
                        layoutBinding.seekBarTalkDetectTime.isEnabled = false
                        layoutBinding.imageViewSeekbarMin.alpha = 0.5f
                        layoutBinding.imageViewSeekbarMax.alpha = 0.5f
                    }
                    layoutBinding.textViewTalkDetectTime.setText(getTimeStringRes(layoutBinding.seekBarTalkDetectTime.progress))
                    layoutBinding.seekBarTalkDetectTime.contentDescription = getString(getTimeStringRes(layoutBinding.seekBarTalkDetectTime.progress))
                    val layoutParams: LinearLayout.LayoutParams = layoutBinding.textViewTalkDetectTime.layoutParams as LinearLayout.LayoutParams
                    // Margins depend on the seek bar's x and width, which is why this waits for
                    // layout.
                    layoutParams.leftMargin = measureLabelMargin(layoutBinding.seekBarTalkDetectTime, layoutBinding.textViewTalkDetectTime)
                    layoutBinding.textViewTalkDetectTime.layoutParams = layoutParams
                }
            }
        })

        return layoutBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        layoutBinding.unbind()
    }

    /**
     * Maps a step to its label: 1 gives normal, 2 gives long, and any other value gives short.
     */
    private fun getTimeStringRes(position: Int): Int {
        return when(position) {
            1 -> { R.string.talk_detect_time_normal}
            2 -> { R.string.talk_detect_time_long}
            else -> { R.string.talk_detect_time_short}
        }
    }

    /**
     * Computes the label's left margin from the bar's current step and the label's measured text.
     * With x=40, width=600 and text width 80, step 1 gives (640/2)-40=280, step 2 gives
     * 640-80=560, and any other step gives 40 plus the short-text adjust dimen.
     */
    private fun measureLabelMargin(seekBar: SeekBar, label: TextView): Int {
        return when(seekBar.progress) {
            // Centres the label under the middle of the bar.
            1 -> {
                ((seekBar.x + seekBar.width) / 2 - (label.paint.measureText(label.text.toString()) / 2)).toInt()
            }
            // Right-aligns the label with the bar's end.
            2 -> {
                (seekBar.x + seekBar.width - label.paint.measureText(label.text.toString())).toInt()
            }
            else -> {
                // Aligns the label with the bar's start plus a fixed adjustment.
                seekBar.x.toInt() + resources.getDimensionPixelOffset(R.dimen.talk_detect_time_short_text_adjust)
            }
        }
    }

    /**
     * Called on every get response, before the payload is checked.
     */
    private fun sendUiDataStatusCheck() {
        RxBus.getInstance().post(RxMessage(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK,
                ConnectedHomeUiDataReceivedCheck.MenuType.TALK_DETECT.constants))
    }
}
