/*
 * Shows a countdown dialog that starts at 10 seconds and reports to a
 * SelfSolutionVoiceSub1Listener. onCreate inflates the layout, writes the starting time, wires the
 * confirm area to cancel and only then calls listener.onComplete(). updateCountdown reads the
 * lateinit layoutBinding, so it may be called only after onCreate has run. Both paths format the
 * seconds the same way.
 */
package com.lge.tonentalkfree.dialog.selfsolution

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.lge.tonentalkfree.databinding.DialogSelfSolutionVoiceSub1TimerBinding
import com.lge.tonentalkfree.dialog.BaseDialog
import com.lge.tonentalkfree.fragment.selfsolution.SelfSolutionVoiceSub1Listener
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionVoiceSub1TimerDialog(
	context: Context,
	private val listener: SelfSolutionVoiceSub1Listener
) : BaseDialog(context) {

	lateinit var layoutBinding: DialogSelfSolutionVoiceSub1TimerBinding

	private fun onCancelClick(view: View) {
		listener.cancel()
		dismiss()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		// Outside touches do not close this dialog. The confirm area is the path that both calls
		// listener.cancel() and dismisses it.
		setCanceledOnTouchOutside(false)

		layoutBinding = DialogSelfSolutionVoiceSub1TimerBinding.inflate(layoutInflater, null, false)
		setContentView(layoutBinding.root)

		// Initial countdown value of 10 seconds
		val initialTime = String.format("%02d", 10L)
		layoutBinding.timerText.text = context.getString(R.string.voice_sub_1_seconds, initialTime)
		layoutBinding.contentText.contentDescription = context.getString(R.string.voice_sub_1_time_count_popup_text_1_content_description, 10L)

		layoutBinding.confirmLayout.setOnClickListener(::onCancelClick)

		// This runs last, once the views are bound, so updateCountdown is usable from here on.
		listener.onComplete()
	}

	fun updateCountdown(countdown: Int) {
		// %02d pads to two digits: 7 becomes "07" and 10 stays "10". The content description gets
		// the plain number instead.
		val formattedTime = String.format("%02d", countdown)
		layoutBinding.timerText.text = context.getString(R.string.voice_sub_1_seconds, formattedTime)
		layoutBinding.contentText.contentDescription = context.getString(R.string.voice_sub_1_time_count_popup_text_1_content_description, countdown)
	}
}
