/*
 * Runs a Bluetooth check screen in which device bytes from the RxBus event
 * NOTIFICATION_BLUETOOTH_CHECK are kept in a rolling buffer, and only the newest byte becomes a
 * coloured state icon and an accessibility description. The check button turns on low latency,
 * shows a spinner and opens a timer dialog that gets this fragment as its listener. onComplete
 * runs a countdown into that dialog and, at zero, closes it and draws the result, while cancel
 * stops the countdown and restores the icon.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.databinding.FragmentVoiceSub1Binding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.dialog.selfsolution.SelfSolutionVoiceSub1GuideDialog
import com.lge.tonentalkfree.dialog.selfsolution.SelfSolutionVoiceSub1TimerDialog
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkplus.tonentalkfree.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import timber.log.Timber

class SelfSolutionVoiceSub1Fragment : BaseFragment(), SelfSolutionVoiceSub1Listener {
    companion object {}

    lateinit var layoutBinding: FragmentVoiceSub1Binding

    private var timerDialog: SelfSolutionVoiceSub1TimerDialog? = null

    private var guideDialog: SelfSolutionVoiceSub1GuideDialog? = null

    /**
     * Holds the most recent check values with the newest last, and addToBuffer caps it at 60. It
     * belongs to the fragment rather than the view, so it survives a recreated view.
     */
    private val valueBuffer = ArrayDeque<Int>(60)

    private var timerDisposable: Disposable? = null

    /**
     * Evicts the oldest entry before appending when 60 are already held, so the 61st value pushes
     * out the first. The logged "current max" is the value just appended.
     */
    private fun addToBuffer(value: Int) {
        if (valueBuffer.size >= 60) { // 최대 60개 저장 가능
            valueBuffer.removeFirst() // 가장 오래된 값 제거
        }
        valueBuffer.addLast(value) // 새 값 추가

        Timber.d("addToBuffer, size : ${valueBuffer.size}, add value : $value, current max : ${valueBuffer.lastOrNull() ?: -1}")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layoutBinding = FragmentVoiceSub1Binding.inflate(inflater, container, false)

        layoutBinding.buttonBluetoothCheck.setOnClickListener { onTimerButtonClick(it) }
        layoutBinding.buttonSolutionGuide.setOnClickListener { onGuideButtonClick(it) }

        // With an empty buffer this shows the grey unavailable state; if values were buffered
        // earlier, it shows the last of them.
        displayResult()

        initRxBus()

        return layoutBinding.root
    }

    /**
     * Click handler for the bluetooth check button: enables low latency and opens the timer dialog
     */
    private fun onTimerButtonClick(v: View) {
        val baseDeviceManager = BaseDeviceManager.getInstance()
        baseDeviceManager?.setLowLatency(true)

        // The spinner replaces the icon until displayResult or cancel restores it, even when the
        // dialog is already open and the method returns early.
        layoutBinding.imageViewBluetoothCheckState.visibility = View.INVISIBLE
        layoutBinding.progressLoading.visibility = View.VISIBLE

        if (timerDialog?.isShowing == true) {
            return
        }
        timerDialog = SelfSolutionVoiceSub1TimerDialog(requireContext(), this)
        timerDialog?.show()
    }

    /**
     * Click handler for the solution guide button: opens the guide dialog
     */
    private fun onGuideButtonClick(v: View) {
        if (guideDialog?.isShowing == true) {
            return
        }
        guideDialog = SelfSolutionVoiceSub1GuideDialog(requireContext())
        guideDialog?.show()
    }

    /**
     * Uses only the newest buffered value. If there is one, the text is fully opaque and the icon
     * follows that value. If there is none, the text is drawn at alpha 77 of 255 with the unable
     * icon. Both branches hide the spinner and set the description on the whole check layout.
     */
    fun displayResult(){
        var contentDesc = ""
        if (valueBuffer.lastOrNull() != null){
            Timber.d("displayResult : ${valueBuffer.lastOrNull()}")
            layoutBinding.textViewBluetoothCheck.setTextColor(
                Color.argb(255, 46, 46, 46)
            )

            layoutBinding.imageViewBluetoothCheckState.visibility = View.VISIBLE
            layoutBinding.progressLoading.visibility = View.GONE

            // 0 is shown as green, 2 as red, anything else as yellow
            layoutBinding.imageViewBluetoothCheckState.setImageResource(
                when (valueBuffer.lastOrNull() ?: -1) {
                    0 -> R.drawable.ic_battery_green
                    2 -> R.drawable.ic_battery_red
                    else -> R.drawable.ic_battery_yellow
                }
            )

            contentDesc = getString(
                R.string.accessibility_voice_sub_1_result, when (valueBuffer.lastOrNull() ?: -1) {
                    0 -> getString(R.string.accessibility_green)
                    2 -> getString(R.string.accessibility_red)
                    else -> getString(R.string.accessibility_yellow)
                }
            )
        }else{
            layoutBinding.textViewBluetoothCheck.setTextColor(
                Color.argb(77, 46, 46, 46)
            )

            layoutBinding.imageViewBluetoothCheckState.visibility = View.VISIBLE
            layoutBinding.progressLoading.visibility = View.GONE

            layoutBinding.imageViewBluetoothCheckState.setImageResource(R.drawable.unable)

            contentDesc = getString(R.string.accessibility_voice_sub_1_result, getString(R.string.accessibility_grey))

        }


        layoutBinding.layoutBluetoothCheck.contentDescription = contentDesc
    }

    private fun initRxBus() {
        // Listens until resumeObservable emits and ignores any payload that is not a Byte. A Byte
        // is widened as a signed value, so 0xFF is stored as -1 and shows yellow.
        RxBus.getInstance().asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.NOTIFICATION_BLUETOOTH_CHECK.asFilter())
            .subscribe { rxMessage ->
                if(rxMessage.payload is Byte){
                    addToBuffer((rxMessage.payload as Byte).toInt())
                }
            }
    }

    /**
     * Runs a 10 second countdown and shows the check result when it ends
     */
    override fun onComplete() {
        // stop timer
        stopTimeCount()

        Timber.d("test value : 0")
        // After stopTimeCount has dropped any earlier countdown, intervalRange emits 0 through 9,
        // the first after one second. The dialog therefore shows 9, 8, down to 0, and at value 9
        // the remaining count is 10 - 10 = 0, so the finish branch runs.
        timerDisposable = Observable.intervalRange(0,10, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { value ->
                Timber.d("test value : ${value+1}")

                (10-(value+1)).let {
                    timerDialog?.updateCountdown(it.toInt())
                    // At zero the countdown is dropped, the dialog is closed and the result is
                    // drawn. The focus event follows 2 s later, after the dismissal.
                    if((10-(value+1))<=0){
                        stopTimeCount()

                        timerDialog?.dismiss()

                        displayResult()
                        Observable.timer(2000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                layoutBinding.layoutBluetoothCheck.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                            }.addDisposable()
                    }
                }

            }.also { it.addDisposable() }
    }

    /**
     * Restores the icon without redrawing it, so the previously shown state stays.
     */
    override fun cancel() {
        stopTimeCount()

        layoutBinding.imageViewBluetoothCheckState.visibility = View.VISIBLE
        layoutBinding.progressLoading.visibility = View.GONE
    }

    /**
     * Does something only while timerDisposable is live, and the field keeps its reference
     * afterwards.
     */
    fun stopTimeCount(){
        timerDisposable?.let {
            if(!it.isDisposed){
                it.removeDisposable()
            }
        }
    }

    /**
     * Both the countdown and the delayed focus timer are registered in stopDisposables from
     * BaseFragment.
     */
    private fun Disposable.addDisposable() {
        stopDisposables.add(this)
    }

    private fun Disposable.removeDisposable() {
        stopDisposables.remove(this)
    }
}
