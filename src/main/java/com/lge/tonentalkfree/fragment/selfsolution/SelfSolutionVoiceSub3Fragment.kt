/*
 * Shows one self-solution voice page with a title and an earbud cleaning picture; tapping either
 * picture opens EarbudCleaningActivity. A flag set at creation picks one of two title strings and
 * is kept across recreation in the saved state bundle. Which of two layouts shows, and its
 * picture, come from the earbud info stored in Preference. The view asks BaseDeviceManager for
 * device info and redraws the picture on each serial number response from RxBus until
 * resumeObservable emits.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.lge.tonentalkfree.activity.EarbudCleaningActivity
import com.lge.tonentalkfree.bean.EarbudImageInfo
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.databinding.FragmentVoiceSub3Binding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionVoiceSub3Fragment : BaseFragment() {
    /**
     * Picks the title in onCreateView: true shows voice_sub_3, false shows voice_sub_4.
     */
    private var isSub3 = true
    /**
     * Set in onCreateView; updateCleaningImage and the RxBus callback read it, so neither may run
     * before inflation.
     */
    lateinit var layoutBinding: FragmentVoiceSub3Binding
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_SUB_3, isSub3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the saved state wins, reading true if the key is absent. On first creation
        // the arguments must exist, else requireArguments throws, and a missing key there reads as
        // false.
        isSub3 = savedInstanceState?.getBoolean(KEY_IS_SUB_3, true) ?: requireArguments().getBoolean(
            KEY_IS_SUB_3
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutBinding = FragmentVoiceSub3Binding.inflate(inflater, container, false)
        layoutBinding.textViewTitle.setText(
            if (isSub3) R.string.voice_sub_3 else R.string.voice_sub_4
        )
        layoutBinding.imageViewEarbudCleaning.setOnClickListener(this::onCleaningButtonClick)
        layoutBinding.imageViewEarbudCleaningT90s.setOnClickListener(this::onCleaningGuideClick)
        // Draws from whatever earbud info is already stored; the subscription below redraws it
        // when a serial number response arrives.
        updateCleaningImage()
        subscribeRxBus()
        BaseDeviceManager.getInstance()?.requestInfo(context)
        return layoutBinding.root
    }

    /**
     * Each call adds a new subscription, and it ends when resumeObservable emits; only
     * RESPONSE_GET_SERIAL_NUMBER events reach the callback.
     */
    private fun subscribeRxBus() {
        RxBus.getInstance()
            .asObservable()
            .takeUntil(resumeObservable)
            .filter(RxEvent.RESPONSE_GET_SERIAL_NUMBER.asFilter())
            .subscribe {
                updateCleaningImage()
            }
    }

    private fun updateCleaningImage() {
        val earbudInfo = Preference.getInstance().getEarbudInfo(context)
        val imageView: ImageView
        // Stays the generic cleaning drawable for any model outside the four T90S/T80S cases and
        // when no earbud info is stored.
        @DrawableRes var imageResource = R.drawable.bg_main_user_guide_earbud_cleaning
        if (earbudInfo != null) {
            // T80S models reuse the T90S layout and drawables. For example, T80S_WHITE shows
            // layoutCleaningT90s, hides layoutCleaning and sets
            // bg_main_user_guide_earbud_cleaning_t90s_white on imageViewEarbudCleaningT90s.
            when (earbudInfo.imageInfo) {
                EarbudImageInfo.T90S_BLACK -> {
                    layoutBinding.layoutCleaningT90s.visibility = View.VISIBLE
                    layoutBinding.layoutCleaning.visibility = View.GONE
                    imageView = layoutBinding.imageViewEarbudCleaningT90s
                    imageResource = R.drawable.bg_main_user_guide_earbud_cleaning_t90s
                }
                EarbudImageInfo.T90S_WHITE -> {
                    layoutBinding.layoutCleaningT90s.visibility = View.VISIBLE
                    layoutBinding.layoutCleaning.visibility = View.GONE
                    imageView = layoutBinding.imageViewEarbudCleaningT90s
                    imageResource = R.drawable.bg_main_user_guide_earbud_cleaning_t90s_white
                }
                EarbudImageInfo.T80S_BLACK -> {
                    layoutBinding.layoutCleaningT90s.visibility = View.VISIBLE
                    layoutBinding.layoutCleaning.visibility = View.GONE
                    imageView = layoutBinding.imageViewEarbudCleaningT90s
                    imageResource = R.drawable.bg_main_user_guide_earbud_cleaning_t90s
                }
                EarbudImageInfo.T80S_WHITE -> {
                    layoutBinding.layoutCleaningT90s.visibility = View.VISIBLE
                    layoutBinding.layoutCleaning.visibility = View.GONE
                    imageView = layoutBinding.imageViewEarbudCleaningT90s
                    imageResource = R.drawable.bg_main_user_guide_earbud_cleaning_t90s_white
                }
                else -> {
                    layoutBinding.layoutCleaningT90s.visibility = View.GONE
                    layoutBinding.layoutCleaning.visibility = View.VISIBLE
                    imageView = layoutBinding.imageViewEarbudCleaning
                }
            }
        } else {
            layoutBinding.layoutCleaningT90s.visibility = View.GONE
            layoutBinding.layoutCleaning.visibility = View.VISIBLE
            imageView = layoutBinding.imageViewEarbudCleaning
        }
        imageView.setImageResource(imageResource)
    }

    private fun onCleaningButtonClick(view: View) {
        startActivity(Intent(context, EarbudCleaningActivity::class.java))
    }

    /**
     * Both pictures lead to the same activity, and only one of their layouts is visible at a time.
     */
    private fun onCleaningGuideClick(view: View) {
        startActivity(Intent(context, EarbudCleaningActivity::class.java))
    }

    companion object {
        private const val KEY_IS_SUB_3 = "key_is_sub_3"
    }
}
