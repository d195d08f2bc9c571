/*
 * Hosts the custom-profile sub-editor. It reads a profile index, a property type and an ambient
 * two-listen-mode flag from the launching intent, and titles the screen by the type. It then
 * places a CustomProfileEditSubFragment, built from those same three values, into R.id.container.
 * The companion keys are shared with the fragment, which reads them back from its arguments.
 */
package com.lge.tonentalkfree.profile.edit.sub

import android.os.Bundle
import com.lge.tonentalkfree.activity.SubActivity
import com.lge.tonentalkfree.profile.ProfileProperty
import com.lge.tonentalkplus.tonentalkfree.R
import timber.log.Timber

class CustomProfileEditSubActivity : SubActivity() {

    override fun getScreenName(): String {
        return "CustomProfileEditSubActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null) {
            // -1 marks a missing index; the fragment treats any negative or out-of-range index as
            // unloadable.
            val index = intent.getIntExtra(KEY_INDEX, -1)

            val type = intent.getSerializableExtra(KEY_PROPERTY_TYPE) as ProfileProperty.ProfileType
            val supportAmbientTwoListenMode =
                intent.getBooleanExtra(KEY_SUPPORT_AMBIENT_TWO_LISTEN_MODE, false)

            setTitle(
                when (type) {
                    ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL -> R.string.ambient_sounds_control
                    else -> R.string.equalizer
                }
            )

            val supportFragmentManager = getSupportFragmentManager()
            // Using replace means a recreated activity swaps out the restored fragment instead of
            // stacking a second one in the container.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    CustomProfileEditSubFragment.newInstance(index, type, supportAmbientTwoListenMode),
                    "CustomProfileEditSubFragment"
                )
                .commit()
        } else {
            Timber.e("intent is null")
            finish()
        }
    }

    companion object {

        const val KEY_PROPERTY_TYPE = "key_property_type"
        const val KEY_SUPPORT_AMBIENT_TWO_LISTEN_MODE = "key_support_ambient_two_listen_mode"
        const val KEY_INDEX = "key_profile_index"
    }
}
