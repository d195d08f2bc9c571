/*
 * Runs a configuration screen for one home-screen widget and shows a live preview of it. onCreate
 * reads the widget id, loads the saved style from the subclass, inflates the subclass's
 * RemoteViews into the preview container and wires the system-mode row, the dark-mode row and the
 * transparency seek bar. The fields appWidgetId, transparency, isDarkMode, isSystemMode and
 * widgetView hold the working state for every handler. Each change works the same way: pick a
 * background drawable, set it on getRemoteViews(), then reapply that RemoteViews onto widgetView.
 * Done saves and persists the settings, sends the provider an update broadcast and returns
 * RESULT_OK, while Cancel sends the broadcast without saving and returns RESULT_CANCELED.
 */
package com.lge.tonentalkfree.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.SeekBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.activity.BaseActivity
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper
import com.lge.tonentalkfree.applog.AppDebugLog
import com.lge.tonentalkfree.applog.type.WidgetStatus
import com.lge.tonentalkfree.common.util.CommonUtils
import com.lge.tonentalkfree.databinding.ActivityWidgetConfigureBinding
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.preference.EncryptedPreferences
import com.lge.tonentalkfree.view.CustomSeekBar
import com.lge.tonentalkplus.tonentalkfree.R

/**
 * Subclasses supply the provider class, the stored style, the RemoteViews and the save logic, and
 * this base class drives the shared screen flow around them.
 */
abstract class WidgetConfigureActivity : BaseActivity() {
    /**
     * Stays 0 if the launching intent carries no widget id, and 0 is the value of
     * AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    open var appWidgetId = 0
    /**
     * Assigned only in onCreate from RemoteViews.apply, and every later reapply targets this view,
     * so touching it before onCreate throws.
     */
    open lateinit var widgetView: View
    open lateinit var layoutBinding: ActivityWidgetConfigureBinding
    /**
     * Treated as a step where 10 means 100%, so the percent label is step × 10 and
     * getBackgroundResource maps steps 1 to 10 to drawables.
     */
    open var transparency = 0
    open var isDarkMode = false
    open var isSystemMode = false

    abstract fun getWidgetProviderClass(): Class<out AppWidgetProvider>
    abstract fun getWidgetStyle(): WidgetStyle
    abstract fun createRemoteViews(context: Context): RemoteViews
    abstract fun getRemoteViews(): RemoteViews
    abstract fun refreshWidgetState()
    abstract fun updateWidgetFrame()
    abstract fun saveConfiguration()
    abstract fun getWidgetType(): WidgetStatus.WidgetType

    /**
     * System mode takes precedence, and isDarkMode matters only when isSystemMode is false. Step n
     * selects the drawable whose suffix is 100 − 10n, and any other value, including 0, negatives
     * or 11, falls to the base drawable. For example, isSystemMode false, isDarkMode true and
     * transparency 3 give widget_bg_color_dark_alpha_70.
     */
    open fun getBackgroundResource(isDarkMode: Boolean, transparency: Int, isSystemMode: Boolean): Int {
        return if (isSystemMode) {
            when (transparency) {
                1 -> R.drawable.widget_bg_color_system_alpha_90
                2 -> R.drawable.widget_bg_color_system_alpha_80
                3 -> R.drawable.widget_bg_color_system_alpha_70
                4 -> R.drawable.widget_bg_color_system_alpha_60
                5 -> R.drawable.widget_bg_color_system_alpha_50
                6 -> R.drawable.widget_bg_color_system_alpha_40
                7 -> R.drawable.widget_bg_color_system_alpha_30
                8 -> R.drawable.widget_bg_color_system_alpha_20
                9 -> R.drawable.widget_bg_color_system_alpha_10
                10 -> R.drawable.widget_bg_color_system_alpha_0
                else -> R.drawable.widget_bg_color_system
            }
        } else if (isDarkMode) {
            when (transparency) {
                1 -> R.drawable.widget_bg_color_dark_alpha_90
                2 -> R.drawable.widget_bg_color_dark_alpha_80
                3 -> R.drawable.widget_bg_color_dark_alpha_70
                4 -> R.drawable.widget_bg_color_dark_alpha_60
                5 -> R.drawable.widget_bg_color_dark_alpha_50
                6 -> R.drawable.widget_bg_color_dark_alpha_40
                7 -> R.drawable.widget_bg_color_dark_alpha_30
                8 -> R.drawable.widget_bg_color_dark_alpha_20
                9 -> R.drawable.widget_bg_color_dark_alpha_10
                10 -> R.drawable.widget_bg_color_dark_alpha_0
                else -> R.drawable.widget_bg_color_dark
            }
        } else {
            when (transparency) {
                1 -> R.drawable.widget_bg_color_alpha_90
                2 -> R.drawable.widget_bg_color_alpha_80
                3 -> R.drawable.widget_bg_color_alpha_70
                4 -> R.drawable.widget_bg_color_alpha_60
                5 -> R.drawable.widget_bg_color_alpha_50
                6 -> R.drawable.widget_bg_color_alpha_40
                7 -> R.drawable.widget_bg_color_alpha_30
                8 -> R.drawable.widget_bg_color_alpha_20
                9 -> R.drawable.widget_bg_color_alpha_10
                10 -> R.drawable.widget_bg_color_alpha_0
                else -> R.drawable.widget_bg_color
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent or a missing extra leaves appWidgetId at 0.
        intent?.let { intent ->
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        }

        // The binding must exist before any listener or toggle below is touched, because
        // layoutBinding is lateinit.
        layoutBinding = DataBindingUtil.setContentView(this, R.layout.activity_widget_configure)
        layoutBinding.apply {
            buttonCancel.setOnClickListener(this@WidgetConfigureActivity::onCancelClick)
            buttonDone.setOnClickListener(this@WidgetConfigureActivity::onConfirmClick)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            layoutBinding.systemModeSelectLayout.visibility = View.VISIBLE
            layoutBinding.systemModeToggle.contentDescription = getString(R.string.widget_system_mode) + " " + getString(
                when (layoutBinding.systemModeToggle.isChecked) {
                    true -> R.string.accessibility_switch_on
                    false -> R.string.accessibility_switch_off
                }
            )
            // The listener is on the row, not the switch, so setting isChecked in code does not
            // fire onSystemModeClick.
            layoutBinding.systemModeSelectLayout.setOnClickListener(this@WidgetConfigureActivity::onSystemModeClick)
        } else {
            layoutBinding.systemModeSelectLayout.visibility = View.GONE
        }

        layoutBinding.darkModeToggle.contentDescription = getString(R.string.widget_dark_mode) + " " + getString(
            when (layoutBinding.darkModeToggle.isChecked) {
                true -> R.string.accessibility_switch_on
                false -> R.string.accessibility_switch_off
            }
        )
        layoutBinding.darkModeSelectLayout.setOnClickListener(this@WidgetConfigureActivity::onDarkModeClick)

        // The style is loaded after the listeners are wired, and the toggles are then set directly
        // from it without going through the click handlers.
        val widgetStyle = getWidgetStyle()
        isDarkMode = widgetStyle.isDarkModeAuto
        isSystemMode = widgetStyle.isSystemMode
        transparency = widgetStyle.transparency
        layoutBinding.systemModeToggle.isChecked = isSystemMode
        layoutBinding.darkModeToggle.isChecked = isDarkMode
        updateToggleDescriptions()
        // The dark-mode row is dimmed and disabled while system mode is on, because
        // getBackgroundResource ignores isDarkMode in that case.
        CommonUtils.setViewTreeEnabledWithAlpha(layoutBinding.darkModeSelectLayout, !isSystemMode)

        // The preview is built with the application context, and its frame is set before inflation
        // so the first render already shows the stored background.
        val previewRemoteViews = createRemoteViews(applicationContext)
        previewRemoteViews.setImageViewResource(R.id.widget_frame, getBackgroundResource(isDarkMode, transparency, isSystemMode))
        updateWidgetFrame()
        refreshWidgetState()

        // apply only inflates the view hierarchy without attaching it, so addView is what places
        // the preview in the container.
        widgetView = previewRemoteViews.apply(applicationContext, layoutBinding.layoutPreviewContainer)
        layoutBinding.layoutPreviewContainer.addView(widgetView)

        // The progress is set before the change listener is registered, so this initial value
        // produces no callback.
        layoutBinding.seekBarTransparency.progress = transparency
        layoutBinding.seekBarTransparency.contentDescription = getString(R.string.widget_transparency_title)
        layoutBinding.seekBarTransparency.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress changes made in code are ignored, and only drags by the user update
                // transparency, the preview and the log.
                if (fromUser) {
                    transparency = progress
                    getRemoteViews().setImageViewResource(
                        R.id.widget_frame,
                        getBackgroundResource(isDarkMode, progress, isSystemMode)
                    )
                    // reapply updates the existing widgetView in place instead of inflating a new
                    // one.
                    getRemoteViews().reapply(this@WidgetConfigureActivity, widgetView)
                    // The float division keeps the result exact: progress 3 gives 3 / 10f × 100 =
                    // 30, shown as "30%". Integer division would give 0.
                    layoutBinding.textViewTransparencyValue.text = "${(progress / 10f * 100).toInt()}%"
                    (layoutBinding.textViewTransparencyValue.layoutParams as LinearLayout.LayoutParams).let { params ->
                        params.leftMargin = measureValueTextOffset(seekBar as CustomSeekBar, layoutBinding.textViewTransparencyValue).toInt()
                        layoutBinding.textViewTransparencyValue.layoutParams = params
                    }
                    // The logged value is the same percentage that the label shows.
                    AppDebugFileLogHelper.writeLog(
                        this@WidgetConfigureActivity,
                        AppDebugLog(
                            localClassName,
                            "onProgressChanged",
                            WidgetStatus(
                                WidgetStatus.WidgetStatusMajorLog.WIDGET_SETTING_CHANGED,
                                getWidgetType(),
                                WidgetStatus.WidgetSettingType.TRANSPARENCY,
                                (progress / 10f * 100).toInt()
                            ),
                            "-"
                        )
                    )
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // Sizes are zero until the first layout pass. This listener waits for a nonzero width,
        // removes itself so it runs once, then reapplies the RemoteViews to the preview.
        layoutBinding.seekBarTransparency.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (layoutBinding.seekBarTransparency.width > 0) {
                    layoutBinding.seekBarTransparency.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    getRemoteViews().reapply(this@WidgetConfigureActivity, widgetView)
                }
            }
        })
        // The label can be positioned only after layout, when both the thumb bounds and the text
        // width are known. It runs once, with the stored transparency, because the user has not
        // dragged yet.
        layoutBinding.textViewTransparencyValue.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (layoutBinding.textViewTransparencyValue.width > 0) {
                    layoutBinding.textViewTransparencyValue.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    layoutBinding.textViewTransparencyValue.text = "${(transparency / 10f * 100).toInt()}%"
                    (layoutBinding.textViewTransparencyValue.layoutParams as LinearLayout.LayoutParams).let { params ->
                        params.leftMargin = measureValueTextOffset(layoutBinding.seekBarTransparency, layoutBinding.textViewTransparencyValue).toInt()
                        layoutBinding.textViewTransparencyValue.layoutParams = params
                    }
                }
            }
        })
    }

    // Horizontal offset that centers the value text over the seek bar thumb
    private fun measureValueTextOffset(seekBar: CustomSeekBar, textView: TextView): Float {
        // Thumb centre x minus half the measured text width, plus a fixed dimension adjustment.
        // For example, a thumb centre at 120 px and a 40 px wide label give 100 px plus the
        // adjustment.
        return seekBar.seekBarThumb.bounds.centerX() - textView.paint.measureText(textView.text.toString()) / 2 + resources.getDimensionPixelOffset(R.dimen.widget_configure_transparency_value_text_adjust)
    }

    // Describes each toggle with its current on/off state
    private fun updateToggleDescriptions() {
        layoutBinding.systemModeToggle.contentDescription = getString(R.string.widget_system_mode) + " " + getString(
            if (layoutBinding.systemModeToggle.isChecked) R.string.accessibility_switch_on else R.string.accessibility_switch_off
        )
        layoutBinding.darkModeToggle.contentDescription = getString(R.string.widget_dark_mode) + " " + getString(
            if (layoutBinding.darkModeToggle.isChecked) R.string.accessibility_switch_on else R.string.accessibility_switch_off
        )
    }

    /**
     * saveConfiguration is not called. The provider still receives an explicit update broadcast
     * for this id, and the host is told the configuration was cancelled.
     */
    private fun onCancelClick(view: View) {
        val cancelResultValue = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, getWidgetProviderClass())
        cancelResultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        sendBroadcast(cancelResultValue)

        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * The settings are saved before the update broadcast is sent. The widget state entry is
     * refreshed only when the whole baseAndStateInfo chain is non-null, while setStateInfo is
     * called either way.
     */
    private fun onConfirmClick(view: View) {
        saveConfiguration()
        StateInfoManagementHelper.baseAndStateInfo?.state?.widget?.updateState(this)
        EncryptedPreferences.setStateInfo(this, StateInfoManagementHelper.baseAndStateInfo)

        val resultValue = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, getWidgetProviderClass())
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        sendBroadcast(resultValue)

        // The result intent carries the widget id alongside RESULT_OK, which is what the app
        // widget host reads from a configuration activity.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        finish()
    }

    /**
     * The flag is flipped first, and the switch, the accessibility text, the background, the
     * subclass hooks and the dark-mode row's enabled state all derive from the new value. The
     * preview is reapplied after the hooks run so it shows their changes too.
     */
    private fun onSystemModeClick(view: View) {
        isSystemMode = !isSystemMode
        layoutBinding.systemModeToggle.isChecked = isSystemMode
        updateToggleDescriptions()
        view.announceForAccessibility(getString(R.string.widget_system_mode) + " " + getString(
            when (layoutBinding.systemModeToggle.isChecked) {
                true -> R.string.accessibility_switch_on
                false -> R.string.accessibility_switch_off
            }
        ))
        getRemoteViews().setImageViewResource(
            R.id.widget_frame,
            getBackgroundResource(isDarkMode, transparency, isSystemMode)
        )
        updateWidgetFrame()
        refreshWidgetState()
        getRemoteViews().reapply(this@WidgetConfigureActivity, widgetView)
        CommonUtils.setViewTreeEnabledWithAlpha(layoutBinding.darkModeSelectLayout, !isSystemMode)
        AppDebugFileLogHelper.writeLog(
            this@WidgetConfigureActivity,
            AppDebugLog(
                localClassName,
                "onClick",
                WidgetStatus(
                    WidgetStatus.WidgetStatusMajorLog.WIDGET_SETTING_CHANGED,
                    getWidgetType(),
                    WidgetStatus.WidgetSettingType.SYSTEM_MODE,
                    isSystemMode
                ),
                "-"
            )
        )
    }

    /**
     * It mirrors onSystemModeClick but leaves the system-mode row untouched. While system mode is
     * on, the flag still flips, but the chosen background does not change.
     */
    private fun onDarkModeClick(view: View) {
        isDarkMode = !isDarkMode
        layoutBinding.darkModeToggle.isChecked = isDarkMode
        updateToggleDescriptions()
        view.announceForAccessibility(getString(R.string.widget_dark_mode) + " " + getString(
            when (layoutBinding.darkModeToggle.isChecked) {
                true -> R.string.accessibility_switch_on
                false -> R.string.accessibility_switch_off
            }
        ))
        getRemoteViews().setImageViewResource(
            R.id.widget_frame,
            getBackgroundResource(isDarkMode, transparency, isSystemMode)
        )
        updateWidgetFrame()
        refreshWidgetState()
        // The RemoteViews is reapplied last so the background and any subclass updates land on
        // widgetView together.
        getRemoteViews().reapply(this@WidgetConfigureActivity, widgetView)
        AppDebugFileLogHelper.writeLog(
            this@WidgetConfigureActivity,
            AppDebugLog(
                localClassName,
                "onClick",
                WidgetStatus(
                    WidgetStatus.WidgetStatusMajorLog.WIDGET_SETTING_CHANGED,
                    getWidgetType(),
                    WidgetStatus.WidgetSettingType.DARK_MODE,
                    isDarkMode
                ),
                "-"
            )
        )
    }
}
