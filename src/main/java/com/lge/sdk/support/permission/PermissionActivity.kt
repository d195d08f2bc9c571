/*
 * Shows a screen of system-setting cards, choosing which optional cards appear from bit flags and
 * a title in the launching intent. onCreate wires each button to a PermissionHelper call that
 * opens the matching settings screen. onResume refreshes the text and color of the location and
 * notification buttons. A receiver for location mode changes posts messages to a main-looper
 * handler, which relabels the location button while the display is on. onDestroy unregisters the
 * receiver and clears the handler's queue.
 */
package com.lge.sdk.support.permission

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.lge.sdk.core.logger.ZLogger
import com.lge.sdk.support.R
import com.lge.sdk.support.base.BaseActivity

class PermissionActivity : BaseActivity() {
    private var toolbar: Toolbar? = null
    /**
     * Bit mask from the intent: bit value 1 shows the background-running card and 2 shows the
     * battery optimization card; 0 shows neither.
     */
    private var indicatorFlags = 0

    /**
     * Created in onCreate and set to null in onDestroy; the location receiver dereferences it with
     * !!.
     */
    @Volatile
    private var clientHandler: ClientHandler? = null

    override fun onResume() {
        super.onResume()

        // Runs each time the screen returns to the foreground, so the labels catch up after the
        // user comes back from a settings screen.
        updateButtonStates()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 35 is handled: OK shows a granted toast, any other result shows a
        // denied toast and closes the screen. Every code still reaches the superclass.
        if (requestCode == 35) {
            if (resultCode == Activity.RESULT_OK) {
                showToast(R.string.permission_granted)
            } else {
                showToast(R.string.permission_denied)
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_permission)

        val intent = intent

        var title: String? = null
        if (intent != null) {
            // If the extras are missing, the flags stay 0 and the title stays null, which hides
            // both optional cards.
            indicatorFlags = intent.getIntExtra(EXTRA_INDICATOR, 0)
            title = intent.getStringExtra(EXTRA_TITLE)
        }

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            toolbar?.setTitle(title)
            setSupportActionBar(toolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            // The toolbar's navigation arrow acts like the back key.
            toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBackPressed()
                }
            })
        }

        // Each test masks a single bit, so flags 3 show both cards, 1 shows only this card and 2
        // shows only the battery card.
        if ((indicatorFlags and FLAG_INDICATOR_BACKGROUND_RUNNING) == FLAG_INDICATOR_BACKGROUND_RUNNING) {
            val backgroundRunningCardView = findViewById<MaterialCardView>(R.id.backgroundRunningCardView)!!
            backgroundRunningCardView.setVisibility(View.VISIBLE)

            val btnBackgroundRunning = findViewById<MaterialButton>(R.id.btnSetBackgroundRunning)!!
            btnBackgroundRunning.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    PermissionHelper.openAutoStartSettings(this@PermissionActivity)
                }
            })
        } else {
            val backgroundRunningCardView = findViewById<MaterialCardView>(R.id.backgroundRunningCardView)!!
            backgroundRunningCardView.setVisibility(View.GONE)
        }

        if ((indicatorFlags and FLAG_INDICATOR_BATTERY_OPTIMIZATION) == FLAG_INDICATOR_BATTERY_OPTIMIZATION) {
            val batteryCardView = findViewById<MaterialCardView>(R.id.batteryOptimizationCardView)!!
            batteryCardView.setVisibility(View.VISIBLE)
        } else {
            val batteryCardView = findViewById<MaterialCardView>(R.id.batteryOptimizationCardView)!!
            batteryCardView.setVisibility(View.GONE)
        }

        // The button is hidden once the app already ignores battery optimizations; otherwise it
        // asks for the exemption with request code 1.
        if (PermissionHelper.isIgnoringBatteryOptimizations(this)) {
            val batteryButton = findViewById<MaterialButton>(R.id.btnSetBatteryOptimize)!!
            batteryButton.setVisibility(View.GONE)
        } else {
            val batteryButton = findViewById<MaterialButton>(R.id.btnSetBatteryOptimize)!!
            batteryButton.setVisibility(View.VISIBLE)
            batteryButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    PermissionHelper.requestIgnoreBatteryOptimizations(this@PermissionActivity, 1)
                }
            })
        }

        val locationSettingsButton = findViewById<MaterialButton>(R.id.btnSetLocation)!!
        locationSettingsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PermissionHelper.openLocationSettings(this@PermissionActivity)
            }
        })

        val notificationSettingsButton = findViewById<MaterialButton>(R.id.btnSetNotification)!!
        notificationSettingsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PermissionHelper.openNotificationSettings(this@PermissionActivity)
            }
        })

        // The handler must exist before the receiver is registered below, because onReceive uses
        // it with !!.
        clientHandler = ClientHandler(mainLooper)

        val filter = IntentFilter()
        // This string is the value of LocationManager.MODE_CHANGED_ACTION, which onReceive checks
        // again.
        filter.addAction("android.location.MODE_CHANGED")
        registerReceiver(locationReceiver, filter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering throws if the receiver is not registered; the error is logged and
        // destruction goes on.
        try {
            unregisterReceiver(locationReceiver)
        } catch (e: Exception) {
            ZLogger.e(e.toString())
        }

        // A null token removes every queued message, so no label update runs after destroy.
        if (clientHandler != null) {
            clientHandler?.removeCallbacksAndMessages(null)
            clientHandler = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {

        }
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Sets text and color from the current system state for both buttons; the receiver path later
     * changes only the location text, not its color.
     */
    private fun updateButtonStates() {
        if (PermissionHelper.isLocationEnabled(this)) {
            findViewById<MaterialButton>(R.id.btnSetLocation)!!.setText(R.string.permission_enabled)
            findViewById<MaterialButton>(R.id.btnSetLocation)!!.setTextColor(ContextCompat.getColor(this, R.color.permission_enabled))
        } else {
            findViewById<MaterialButton>(R.id.btnSetLocation)!!.setText(R.string.permission_disabled)
            findViewById<MaterialButton>(R.id.btnSetLocation)!!.setTextColor(ContextCompat.getColor(this, R.color.permission_disabled))
        }

        if (PermissionHelper.isNotificationEnabled(this)) {
            findViewById<MaterialButton>(R.id.btnSetNotification)!!.setText(R.string.permission_enabled)
            findViewById<MaterialButton>(R.id.btnSetNotification)!!.setTextColor(ContextCompat.getColor(this, R.color.permission_enabled))
        } else {
            findViewById<MaterialButton>(R.id.btnSetNotification)!!.setText(R.string.permission_disabled)
            findViewById<MaterialButton>(R.id.btnSetNotification)!!.setTextColor(ContextCompat.getColor(this, R.color.permission_disabled))
        }
    }

    private val locationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (LocationManager.MODE_CHANGED_ACTION == action) {
                // Message 2 means location is on and 1 means it is off. Nothing is posted while
                // the display is off, so the label then waits for the next updateButtonStates call
                // in onResume.
                val locationEnabled = isLocationEnabled()
                val displayOn = isDisplayOn()
                if (displayOn) {
                    clientHandler!!.sendEmptyMessage(if (locationEnabled) 2 else 1)
                }
            }
        }
    }

    private inner class ClientHandler : Handler {
        constructor(looper: Looper) : super(looper) {
        }

        /**
         * Runs on the main looper, so it can update views directly; any other message code is
         * logged and ignored.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    findViewById<MaterialButton>(R.id.btnSetLocation)!!.setText(R.string.permission_disabled)
                }

                2 -> {
                    findViewById<MaterialButton>(R.id.btnSetLocation)!!.setText(R.string.permission_enabled)
                }

                else -> Log.e(TAG, "received an unkown message : " + msg.what)
            }
        }
    }

    companion object {
        private const val TAG = "PermissionActivity"

        private const val EXTRA_INDICATOR = "indicator"
        private const val EXTRA_TITLE = "title"

        /**
         * Bit values for EXTRA_INDICATOR, combined with OR; for example, 3 requests both cards.
         */
        private const val FLAG_INDICATOR_BACKGROUND_RUNNING = 1
        private const val FLAG_INDICATOR_BATTERY_OPTIMIZATION = 2
    }
}
