/*
 * Shows a dialog that cannot be cancelled and that sends the user to the system notification
 * listener settings. The fromSwitch flag picks the message text and hides the "do not show again"
 * row when true. When fromSwitch is false, both buttons store the inverse of that checkbox under
 * one preference key before dismissing, so ticking the box turns the request off. The positive
 * button then starts the settings screen.
 */
package com.lge.tonentalkfree.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.databinding.DialogNotificationListenerSettingBinding
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

/**
 * Dialog asking the user to open the notification listener settings.
 */
class NotificationListenerSettingDialog(
    context: Context,
    private val fromSwitch: Boolean
) : BaseDialog(context) {

    /**
     * Assigned in onCreate, and all three click handlers read it, so they rely on onCreate having
     * run first.
     */
    lateinit var layoutBinding: DialogNotificationListenerSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears the default window background so only the inflated layout is drawn.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
        // The back key and outside taps cannot close the dialog, so the user has to use one of the
        // two buttons below.
        setCancelable(false)

        layoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_notification_listener_setting,
            null,
            false
        )
        setContentView(layoutBinding.root)

        layoutBinding.contentText.setText(
            if (fromSwitch) R.string.notification_listener_setting_dialog_content_from_switch
            else R.string.notification_listener_setting_dialog_content
        )
        layoutBinding.doNotShowAgainLayout.visibility =
            if (fromSwitch) View.GONE else View.VISIBLE
        // Starts unchecked on each creation, so a button press stores true (keep asking) unless
        // the user ticks the box.
        layoutBinding.doNotShowAgainCheckBox.isChecked = false

        layoutBinding.negativeText.setOnClickListener(this::onDismissClicked)
        layoutBinding.positiveText.setOnClickListener(this::onOpenSettingsClicked)
        // A tap anywhere on the row flips the checkbox.
        layoutBinding.doNotShowAgainLayout.setOnClickListener(this::onToggleClicked)
    }

    private fun onToggleClicked(view: View) {
        layoutBinding.doNotShowAgainCheckBox.isChecked =
            !layoutBinding.doNotShowAgainCheckBox.isChecked
    }

    private fun onOpenSettingsClicked(view: View) {
        // Example: box ticked, so false is stored and the request stops; with fromSwitch true the
        // row is hidden and nothing is written.
        if (!fromSwitch) Preference.getInstance()
            .putBoolean(
                context,
                "show_notification_listener_allow_request",
                !layoutBinding.doNotShowAgainCheckBox.isChecked
            )

        dismiss()
        context.startActivity(
            Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
        )
    }

    private fun onDismissClicked(view: View) {
        // Same write as the open-settings path, so closing also records the checkbox choice.
        if (!fromSwitch) Preference.getInstance()
            .putBoolean(
                context,
                "show_notification_listener_allow_request",
                !layoutBinding.doNotShowAgainCheckBox.isChecked
            )

        dismiss()
    }
}
