/*
 * Shows a guide dialog with a see-through window background. Its video button opens a fixed web
 * address through an ACTION_VIEW intent, and its confirm area dismisses it. A touch outside also
 * closes it. The click listeners exist only after onCreate has inflated the binding and set it as
 * content.
 */
package com.lge.tonentalkfree.dialog.selfsolution

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.lge.tonentalkfree.databinding.DialogSelfSolutionVoiceSub1GuideBinding
import com.lge.tonentalkfree.dialog.BaseDialog

class SelfSolutionVoiceSub1GuideDialog(
	context: Context
) : BaseDialog(context) {

	lateinit var layoutBinding: DialogSelfSolutionVoiceSub1GuideBinding

	private fun onCloseClick(view: View) {
		dismiss()
	}

	private fun openShortsVideo(view: View) {
		val youtubeShorts = "https://www.youtube.com/shorts/h_ZJQwXNJEE"
		val intent = Intent(Intent.ACTION_VIEW, Uri.parse(youtubeShorts))
		// The dialog is not dismissed here, so it is still showing when the viewer app returns.
		context.startActivity(intent)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		setCanceledOnTouchOutside(true)

		layoutBinding = DialogSelfSolutionVoiceSub1GuideBinding.inflate(layoutInflater, null, false)
		setContentView(layoutBinding.root)

		layoutBinding.videoGuideButton.setOnClickListener(::openShortsVideo)
		layoutBinding.confirmLayout.setOnClickListener(::onCloseClick)
	}
}
