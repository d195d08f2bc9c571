/*
 * Shows the choices for one property of a stored custom profile as a single-select list and writes
 * the chosen value back into that profile object. onCreateView loads the profile list from
 * Preference, picks the entry at the argument index, and builds items via populateItems before
 * binding them to the RecyclerView. Each item's click calls applyValue, which updates the matching
 * property, moves the selection flag across the items and sets an activity result with the
 * property type name and the new value. items is the same list the adapter holds, so it is changed
 * first and the adapter is notified afterwards.
 */
package com.lge.tonentalkfree.profile.edit.sub

import android.content.Intent
import android.media.MediaCodecList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.lge.tonentalkfree.databinding.FragmentCustomProfileEditSubBinding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.profile.CustomProfile
import com.lge.tonentalkfree.profile.ProfileProperty
import com.lge.tonentalkfree.profile.ProfileProperty.ProfileValue
import com.lge.tonentalkfree.view.CustomDividerItemDecoration
import com.lge.tonentalkplus.tonentalkfree.R
import timber.log.Timber

class CustomProfileEditSubFragment : BaseFragment() {

    lateinit var adapter: ProfilePropertySubAdapter
    lateinit var layoutBinding: FragmentCustomProfileEditSubBinding

    lateinit var selectedProfile: CustomProfile
    lateinit var type: ProfileProperty.ProfileType
    /**
     * Chooses between the two ambient value sets in populateItems; it has no effect for other
     * types.
     */
    private var ambientTwoListenMode = false

    /**
     * Shared by reference with the adapter, so edits here appear once the adapter is notified.
     */
    private val items = ArrayList<ProfilePropertySubItem>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layoutBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_custom_profile_edit_sub, container, false
        )

        // Both values come from newInstance; a fragment created without arguments throws in
        // requireArguments.
        type =
            requireArguments().getSerializable(CustomProfileEditSubActivity.KEY_PROPERTY_TYPE) as ProfileProperty.ProfileType
        ambientTwoListenMode = requireArguments().getBoolean(CustomProfileEditSubActivity.KEY_SUPPORT_AMBIENT_TWO_LISTEN_MODE)

        if (null != getActivity()) {
            val customProfiles = Preference.getInstance().getCustomProfileList(getActivity())
            val index = requireArguments().getInt(CustomProfileEditSubActivity.KEY_INDEX,-1)
            // Example: with three saved profiles, indices 0 to 2 load. Index -1 (the default when
            // the key is absent) or 3 takes the error branch and leaves the list without an
            // adapter.
            if (customProfiles == null || index < 0 || index >= customProfiles.size) {

                Timber.e("selectedProfile can't load")
                resetActivityState()
            } else {
                selectedProfile = customProfiles[index]
                populateItems()
                adapter = ProfilePropertySubAdapter(items)
                adapter.setHasStableIds(true)
                layoutBinding.recyclerViewPropertyValue.layoutManager =
                    LinearLayoutManager(getActivity())
                layoutBinding.recyclerViewPropertyValue.addItemDecoration(
                    CustomDividerItemDecoration(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.sub_list_line_divider
                        )!!
                    )
                )
                layoutBinding.recyclerViewPropertyValue.setAdapter(adapter)
            }
        }
        return layoutBinding.getRoot()
    }

    private fun populateItems() {
        val deviceManager = BaseDeviceManager.getInstance()
        // Without a ready device manager the list stays empty, since the secondary-feature checks
        // below depend on it.
        if (deviceManager == null || !deviceManager.isReady) {
            return
        }

        items.clear()

        // Example: AMBIENT_SOUND_CONTROL with the two-listen flag uses ascModeValues, and without
        // it ascBasicValues; any other type uses eqValues.
        val supportedValueItems: List<ProfileValue> =  when (type) {
            ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL -> if (ambientTwoListenMode) ProfileValue.ascModeValues else ProfileValue.ascBasicValues
            else -> ProfileValue.eqValues
        }

        for (supportedValueItem in supportedValueItems) {

            var selected = false
            lateinit var item: ProfilePropertySubItem

            when (supportedValueItem) {
                // The virtual modes are offered only when the secondary feature is enabled and no
                // Dolby decoder is found; otherwise continue drops them from the list.
                ProfileValue.EQ_VIRTUAL_HEAD_TRACKING, ProfileValue.EQ_VIRTUAL_SOUND -> {
                    if (deviceManager.isSecondaryFeatureEnabled && !supportsDolbyAudio()) {
                        item = ProfilePropertySubItem(supportedValueItem) { item: ProfilePropertySubItem ->
                            applyValue(item.profileValue)
                        }

                        if (getCurrentValue() === item.profileValue) {
                            selected = true
                        }
                    } else continue
                }
                // This is the mirror case: shown only with the secondary feature on and a Dolby
                // decoder present, so the virtual modes and this mode never appear together.
                ProfileValue.EQ_DOLBY_HEAD_TRACKING -> {
                    if (deviceManager.isSecondaryFeatureEnabled && supportsDolbyAudio()) {
                        item = ProfilePropertySubItem(supportedValueItem) { item: ProfilePropertySubItem ->
                            applyValue(item.profileValue)
                        }

                        if (getCurrentValue() === item.profileValue) {
                            selected = true
                        }
                    } else continue
                }
                // These two listen values are always listed, regardless of device features.
                ProfileValue.ASC_LISTEN_MODERATED, ProfileValue.ASC_LISTEN -> {
                    item = ProfilePropertySubItem(supportedValueItem) { item: ProfilePropertySubItem ->
                        applyValue(item.profileValue)
                    }

                    if (item.profileValue === ProfileValue.ASC_LISTEN || item.profileValue === ProfileValue.ASC_LISTEN_MODERATED) {
                        if (getCurrentValue() === item.profileValue) {
                            selected = true
                        }
                    }
                }
                else -> {
                    item = ProfilePropertySubItem(supportedValueItem) { item: ProfilePropertySubItem ->
                        applyValue(item.profileValue)
                    }

                    if (getCurrentValue() === item.profileValue) {
                        selected = true
                    }
                }
            }
            // Only items whose value is identical to the profile's current value start selected.
            item.selected = selected
            items.add(item)
        }
    }

    /**
     * Returns the value of the first property whose type matches; if none matches, EQ_IMMERSIVE is
     * returned whatever the type.
     */
    private fun getCurrentValue(): ProfileValue {
        for (profileProperty in selectedProfile.properties) {
            if (profileProperty.profileType === type) {
                return profileProperty.value
            }
        }

        return ProfileValue.EQ_IMMERSIVE
    }

    /**
     * Scans every codec on the device, skipping encoders, and returns true at the first decoder
     * that lists the audio/eac3 or audio/ac4 MIME type.
     */
    private fun supportsDolbyAudio(): Boolean {
        val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        val codecInfos = codecList.codecInfos
        for (codecInfo in codecInfos) {
            if (!codecInfo.isEncoder) {
                val types = codecInfo.supportedTypes
                for (type in types) {
                    if (type == "audio/eac3" || type == "audio/ac4") {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Only the first property of the matching type is changed, and break ends the loop after it.
     * Selection flags are recomputed for every item so that only the new value stays selected.
     */
    private fun applyValue(value: ProfileValue) {
        for (profileProperty in selectedProfile.properties) {
            if (profileProperty.profileType === type) {
                profileProperty.value = value
                items.forEach { item: ProfilePropertySubItem ->
                    item.selected = profileProperty.value === item.profileValue
                }

                if (null != getActivity()) {
                    val activity = getActivity()
                    if (activity != null) {
                        val resultIntent = Intent()
                        // The extra is keyed by the type's enum name, for example
                        // AMBIENT_SOUND_CONTROL, so the caller can tell which property changed.
                        resultIntent.putExtra(profileProperty.profileType.name, profileProperty.value)
                        // Each later click overwrites this result, so the caller receives only the
                        // last chosen value.
                        activity.setResult(345, resultIntent)
                    }
                }
                break
            }
        }
        // This also runs when no property matched, which redraws the list without setting a
        // result.
        adapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Packs the three values under the activity's keys so that onCreateView can read them back
         * with requireArguments.
         */
        fun newInstance(
            index: Int,
            type: ProfileProperty.ProfileType,
            supportAmbientTwoListenMode: Boolean
        ): CustomProfileEditSubFragment {
            val customProfileEditSubFragment = CustomProfileEditSubFragment()
            val bundle = Bundle()
            bundle.putInt(CustomProfileEditSubActivity.KEY_INDEX, index)
            bundle.putSerializable(CustomProfileEditSubActivity.KEY_PROPERTY_TYPE, type)
            bundle.putBoolean(
                CustomProfileEditSubActivity.KEY_SUPPORT_AMBIENT_TWO_LISTEN_MODE,
                supportAmbientTwoListenMode
            )
            customProfileEditSubFragment.setArguments(bundle)
            return customProfileEditSubFragment
        }
    }
}
