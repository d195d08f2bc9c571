/*
 * Lets the user edit one stored custom profile: its name, its icon and its per-feature settings,
 * and writes it back to preferences. onCreate loads the profile picked by the index extra, wires
 * the name field, icon dialog and save button, then builds one ProfilePropertyItem per shown
 * property for ProfilePropertyAdapter. Toggle rows flip their value in place, while ambient sound
 * and EQ rows open CustomProfileEditSubActivity, and the result callback copies the returned value
 * into selectedProfile. Every edit mutates selectedProfile directly, but it reaches storage only
 * through saveProfile on the save button, and finish reports through its result code whether a
 * save happened.
 */
package com.lge.tonentalkfree.profile.edit

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.lge.tonentalkfree.activity.DeviceActivity
import com.lge.tonentalkfree.databinding.ActivityCustomProfileEditBinding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.profile.CustomProfile
import com.lge.tonentalkfree.profile.ProfileProperty.ProfileType
import com.lge.tonentalkfree.profile.ProfileProperty.ProfileValue
import com.lge.tonentalkfree.profile.edit.ProfilePropertyItem.OnClickListener
import com.lge.tonentalkfree.profile.edit.icon.ProfileIconChangeDialog
import com.lge.tonentalkfree.profile.edit.icon.ProfileIconChangeListener
import com.lge.tonentalkfree.profile.edit.sub.CustomProfileEditSubActivity
import com.lge.tonentalkfree.view.CustomDividerItemDecoration
import com.lge.tonentalkplus.tonentalkfree.R
import timber.log.Timber

class CustomProfileEditActivity: DeviceActivity(), ProfileIconChangeListener {

    companion object {
        /**
         * Result code set by finish when the save button was used; the next constant is used on
         * every other exit, including back and load failures.
         */
        private const val MOVE_BACK_FROM_CUSTOM_PFOFILE_EDIT = 765
        private const val CANCEL_CUSTOM_PFOFILE_EDIT = 766
    }

    lateinit var layoutBinding: ActivityCustomProfileEditBinding

    /**
     * Entry taken from the stored profile list; every edit mutates this object in place until
     * saveProfile stores it.
     */
    lateinit var selectedProfile: CustomProfile
    lateinit var adapter: ProfilePropertyAdapter
    /**
     * Rows handed to the adapter; each item's index equals its position here, which the toggle
     * rows pass to notifyItemChanged.
     */
    private val propertyItems = ArrayList<ProfilePropertyItem>()

    private var selectedIndex = -1

    private var supportsAmbientTwoListenMode = false
    /**
     * Character count at which the over-limit warning was last left visible, or -1 for none;
     * handleNameChanged hides the warning only once the count differs from this value.
     */
    var nameErrorIndex = -1

    /**
     * Set only by the save button and read by finish to pick the result code.
     */
    private var saved = false
    private var iconChangeDialog: ProfileIconChangeDialog? = null

    lateinit var profileEditSubActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * Name before editing, restored by saveProfile if the field was cleared.
     */
    lateinit var beforeName: String

    override fun getScreenName(): String {
        return "CustomProfileEditActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        layoutBinding = DataBindingUtil.setContentView(this, R.layout.activity_custom_profile_edit)
        if (intent != null) {
            val customProfiles = Preference.getInstance().getCustomProfileList(this)
            selectedIndex = getIntent().getIntExtra("key_profile_index", -1)
            supportsAmbientTwoListenMode =
                getIntent().getBooleanExtra("key_support_ambient_two_listen_mode", false)

            // The index must fall inside the stored list; otherwise no UI is built and the
            // activity finishes.
            if (customProfiles != null && selectedIndex >= 0 && selectedIndex < customProfiles.size) {
                selectedProfile = customProfiles[selectedIndex]
                beforeName = selectedProfile.name

                layoutBinding.back.setOnClickListener { finish() }
                layoutBinding.titleText.contentDescription =
                    (layoutBinding.titleText.text.toString() + ", " + getString(R.string.title) + " " + 1)
                // The notice shows while the first property's value is not loaded; saveProfile
                // marks every property loaded, so the notice is hidden once the profile has been
                // saved.
                layoutBinding.noticeLayout.visibility =
                    if (selectedProfile.properties[0].valueLoaded) View.GONE else View.VISIBLE

                layoutBinding.iconImage.setImageResource(selectedProfile.iconResId)
                updateIconDescription()

                layoutBinding.nameEditText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                    override fun afterTextChanged(s: Editable?) {
                        handleNameChanged(s as CharSequence)
                    }

                    // Each non-high-surrogate char counts as half its hex digit count (at most 2);
                    // names whose total exceeds 20 are rejected.
                    private fun handleNameChanged(s: CharSequence) {
                        var charSizeCount: Int
                        var count = 0
                        val seq = s.toString()

                        if (seq.isEmpty()) {
                            charSizeCount = 0
                        } else {
                            val length = seq.length
                            charSizeCount = 0

                            while (count < length) {
                                val tempChar: Char = seq[count]
                                if (!Character.isHighSurrogate(tempChar)) {
                                    // Example: 'a' is 0x61, hex "61", so it adds 1; a char at
                                    // 0xAC00 gives "ac00", 4 / 2 = 2; a char below 0x10 has one
                                    // hex digit and adds 0. So 20 one-unit chars fit, but only 10
                                    // two-unit ones.
                                    charSizeCount += 2.coerceAtMost(Integer.toHexString(tempChar.code).length / 2)
                                }

                                ++count
                            }
                        }

                        // The warning appears as soon as the count passes the limit, before the
                        // text is reset below.
                        if (charSizeCount > 20) {
                            layoutBinding.nameWarningText.visibility = View.VISIBLE
                        } else if (s.isNotEmpty()) {
                            // A rejected edit resets the text below, which re-enters this method
                            // with the kept name; that nested call sees the warning visible and
                            // records its count here. The warning is then hidden only when a later
                            // edit gives a different count.
                            if (nameErrorIndex >= 0) {
                                if (nameErrorIndex != charSizeCount) {
                                    layoutBinding.nameWarningText.visibility = View.INVISIBLE
                                    nameErrorIndex = -1
                                }
                            } else if (layoutBinding.nameWarningText.visibility == View.VISIBLE) {
                                nameErrorIndex = charSizeCount
                            }
                        }

                        // Over the limit the previous name is kept, so this path never stores a
                        // name above 20 units.
                        selectedProfile.name =
                            if (charSizeCount > 20) selectedProfile.name else s.toString()
                        // Resetting the text fires afterTextChanged again with the kept name; that
                        // call is within the limit and finds the text equal, so the recursion
                        // stops after one level.
                        if (selectedProfile.name != layoutBinding.nameEditText.text.toString()
                        ) {
                            layoutBinding.nameEditText.setText(selectedProfile.name)
                        }

                        // setText moves the cursor to the start, so after a rejected edit it is
                        // put back at the end.
                        if (charSizeCount > 20) {
                            layoutBinding.nameEditText.setSelection(layoutBinding.nameEditText.text.length)
                        }
                    }
                })

                // On the keyboard action the soft keyboard is hidden and focus dropped; returning
                // false leaves the action unconsumed.
                layoutBinding.nameEditText.setOnEditorActionListener { textView, actionId, keyEvent ->
                    val focusedView = currentFocus
                    (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        focusedView!!.windowToken,
                        0
                    )
                    textView.clearFocus()
                    false
                }

                // Setting the initial text runs the watcher once, which copies the same name back
                // into selectedProfile.
                layoutBinding.nameEditText.setText(selectedProfile.name)
                layoutBinding.nameEditText.setSelection(layoutBinding.nameEditText.length())
                // Screen readers hear the title followed by the name, or by the hint when the
                // field is empty.
                layoutBinding.nameEditText.accessibilityDelegate = object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfo
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        if (layoutBinding.nameEditText.length() > 0) {
                            info.text = layoutBinding.titleText.text
                                .toString() + ", " + layoutBinding.nameEditText.text
                        } else {
                            info.text = layoutBinding.titleText.text
                                .toString() + ", " + layoutBinding.nameEditText.hint
                        }
                    }
                }

                // A new dialog is created only when none is showing; the activity is passed as
                // listener so onIconChanged refreshes the image after a choice.
                layoutBinding.iconImage.setOnClickListener {
                    if (iconChangeDialog == null || !iconChangeDialog!!.isShowing) {
                        iconChangeDialog = ProfileIconChangeDialog(
                            this@CustomProfileEditActivity,
                            selectedProfile,
                            this@CustomProfileEditActivity
                        )
                        iconChangeDialog!!.show()
                    }
                }

                // Same behavior as tapping the icon image.
                layoutBinding.iconEditButton.setOnClickListener {
                    if (iconChangeDialog == null || !iconChangeDialog!!.isShowing) {
                        iconChangeDialog = ProfileIconChangeDialog(
                            this@CustomProfileEditActivity,
                            selectedProfile,
                            this@CustomProfileEditActivity
                        )
                        iconChangeDialog!!.show()
                    }
                }

                layoutBinding.saveButton.setOnClickListener {
                    // saved is set before finish so the result code reports the save.
                    saved = true
                    saveProfile()
                    finish()
                }

                buildPropertyItems()

                // Stable ids come from getItemId, which returns the position.
                adapter = ProfilePropertyAdapter(propertyItems)
                adapter.setHasStableIds(true)
                layoutBinding.propertyRecyclerView.layoutManager =
                    object : LinearLayoutManager(this@CustomProfileEditActivity) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                val dividerDrawable: Drawable =
                    AppCompatResources.getDrawable(this, R.drawable.checkbox_list_line_divider)!!
                layoutBinding.propertyRecyclerView.addItemDecoration(
                    CustomDividerItemDecoration(
                        dividerDrawable
                    )
                )
                layoutBinding.propertyRecyclerView.adapter = adapter

            } else {
                Timber.d("selectedProfile can't load")
                finish()
            }

            // Registered during onCreate, as the activity result API requires before the activity
            // starts. The callback walks the properties in order, applies the first one whose type
            // name is a key in the returned extras, and stops; a result without data changes
            // nothing.
            profileEditSubActivityLauncher =
                registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result: ActivityResult ->
                    val data = result.data
                    if (data != null) {
                        for (property in selectedProfile.properties) {
                            val value = data.getSerializableExtra(property.profileType.name)
                                    as ProfileValue?
                            if (value != null) {
                                property.value = value
                                // The whole list is refreshed because the changed row's position
                                // is not tracked here.
                                adapter.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                }
        } else {
            Timber.d("intent is null")
            finish()
        }
    }

    /**
     * Fills propertyItems only when the device manager exists and reports ready; otherwise the
     * list stays unchanged. Types not handled below are skipped, and each kept item takes the
     * current list size as its index, so indexes stay contiguous even when properties are skipped.
     * Some values are first normalized to what the device supports; those changes live in
     * selectedProfile and are stored if the user saves.
     */
    private fun buildPropertyItems() {
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance()!!.isReady()) {
            propertyItems.clear()
            val deviceName = Preference.getInstance().getDeviceName(this)

            for (property in selectedProfile.properties) {
                val propertyItem: ProfilePropertyItem
                when(property.profileType) {
                    ProfileType.AMBIENT_SOUND_CONTROL -> {
                        // With two listen modes supported, plain ASC_LISTEN becomes
                        // ASC_LISTEN_MODERATED; without them, ASC_LISTEN_MODERATED becomes
                        // ASC_LISTEN.
                        if (supportsAmbientTwoListenMode && property.value == ProfileValue.ASC_LISTEN ) {
                            property.value = ProfileValue.ASC_LISTEN_MODERATED
                        } else if (!supportsAmbientTwoListenMode && property.value == ProfileValue.ASC_LISTEN_MODERATED) {
                            property.value = ProfileValue.ASC_LISTEN
                        }
                        propertyItem = ProfilePropertyItem(propertyItems.size, property, object : OnClickListener {
                            override fun onItemClick(item : ProfilePropertyItem) {
                                // The sub screen gets the profile id under the index key, the
                                // property type and the two-listen flag; its answer arrives in the
                                // launcher callback from onCreate.
                                profileEditSubActivityLauncher.launch(
                                    Intent(this@CustomProfileEditActivity, CustomProfileEditSubActivity::class.java).apply {
                                        putExtra("key_profile_index", selectedProfile.profileId)
                                        putExtra("key_property_type", ProfileType.AMBIENT_SOUND_CONTROL)
                                        putExtra("key_support_ambient_two_listen_mode", supportsAmbientTwoListenMode)
                                    }
                                )
                                // The analytics event is logged only when state info is available.
                                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                                    EventInfoManagementHelper.logEvent(
                                        this@CustomProfileEditActivity, EventName.PROFILE_EDIT_ANC_MODE
                                    )
                                }
                            }
                    })}

                    ProfileType.EQ -> {
                        // When the secondary feature is disabled, the head-tracking and
                        // virtual-sound EQ values fall back to EQ_NATURAL.
                        if (!BaseDeviceManager.getInstance()!!.isSecondaryFeatureEnabled() &&
                            (property.value == ProfileValue.EQ_DOLBY_HEAD_TRACKING
                                || property.value == ProfileValue.EQ_VIRTUAL_HEAD_TRACKING
                                || property.value == ProfileValue.EQ_VIRTUAL_SOUND)
                        ) {
                            property.value = ProfileValue.EQ_NATURAL
                        }
                        propertyItem = ProfilePropertyItem(propertyItems.size, property, object : OnClickListener {
                            override fun onItemClick(item : ProfilePropertyItem) {
                                profileEditSubActivityLauncher.launch(
                                    Intent(this@CustomProfileEditActivity, CustomProfileEditSubActivity::class.java).apply {
                                        putExtra("key_profile_index", selectedProfile.profileId)
                                        putExtra("key_property_type", ProfileType.EQ)
                                    }
                                )
                                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                                    EventInfoManagementHelper.logEvent(
                                        this@CustomProfileEditActivity, EventName.PROFILE_EDIT_EQ
                                    )
                                }
                            }
                    })}

                    ProfileType.TOUCH_PAD_LOCK -> {
                        propertyItem = ProfilePropertyItem(propertyItems.size, property, object : OnClickListener {
                            override fun onItemClick(item: ProfilePropertyItem) {
                                // Toggle rows flip between ON and OFF in place and redraw only
                                // their own row; any value other than ON becomes ON.
                                item.profileProperty.value = if (item.profileProperty.value == ProfileValue.TOUCH_PAD_LOCK_ON) ProfileValue.TOUCH_PAD_LOCK_OFF else ProfileValue.TOUCH_PAD_LOCK_ON
                                adapter.notifyItemChanged(item.index)
                                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                                    EventInfoManagementHelper.logEvent(
                                        this@CustomProfileEditActivity, EventName.PROFILE_EDIT_TOUCHPAD_LOCK
                                    )
                                }
                            }
                    })}

                    ProfileType.GAME_MODE -> {
                        propertyItem = ProfilePropertyItem(propertyItems.size, property, object : OnClickListener {
                            override fun onItemClick(item: ProfilePropertyItem) {
                                item.profileProperty.value = if (item.profileProperty.value == ProfileValue.GAME_MODE_ON) ProfileValue.GAME_MODE_OFF else ProfileValue.GAME_MODE_ON
                                adapter.notifyItemChanged(item.index)
                                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                                    EventInfoManagementHelper.logEvent(
                                        this@CustomProfileEditActivity, EventName.PROFILE_EDIT_GAME_MODE
                                    )
                                }
                            }
                    })}

                    ProfileType.TALK_DETECT -> {
                        // A row for this type is added only when isTalkDetectSupported accepts the
                        // stored device name; it returns false for every name, so none is added.
                        if (!isTalkDetectSupported(deviceName)) continue
                        propertyItem = ProfilePropertyItem(propertyItems.size, property, object : OnClickListener {
                            override fun onItemClick(item: ProfilePropertyItem) {
                                item.profileProperty.value = if (item.profileProperty.value == ProfileValue.TALK_DETECT_ON) ProfileValue.TALK_DETECT_OFF else ProfileValue.TALK_DETECT_ON
                                adapter.notifyItemChanged(item.index)
                                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                                    EventInfoManagementHelper.logEvent(
                                        this@CustomProfileEditActivity, EventName.PROFILE_EDIT_DIALOG_DETECTION
                                    )
                                }
                            }
                    })}

                    else -> continue
                }
                propertyItems.add(propertyItem)
            }
        }
    }

    private fun isTalkDetectSupported(deviceName: String): Boolean {
        return false
    }

    /**
     * Sets the icon's spoken label from the profile type: 0 gives the custom label plus " 1", 1
     * through 8 map to their own strings, and any other type keeps the bare custom label.
     */
    private fun updateIconDescription() {
        val iconImage = layoutBinding.iconImage
        var customTypeName = getString(R.string.eq_custom)
        when (selectedProfile.type) {
            0 -> customTypeName += " 1"
            1 -> customTypeName = getString(R.string.accessibility_walk)
            2 -> customTypeName = getString(R.string.accessibility_concentration)
            3 -> customTypeName = getString(R.string.accessibility_game)
            4 -> customTypeName = getString(R.string.accessibility_work)
            5 -> customTypeName = getString(R.string.accessibility_drive)
            6 -> customTypeName = getString(R.string.accessibility_public_transportation)
            7 -> customTypeName = getString(R.string.accessibility_stroll)
            8 -> customTypeName = getString(R.string.accessibility_study)
        }
        iconImage.contentDescription = customTypeName
    }

    private fun saveProfile() {
        // The stored list is read again, and the entry at selectedProfile.profileId is replaced,
        // so that id must equal the profile's position in the list. Nothing is stored when no list
        // exists.
        val customProfiles = Preference.getInstance().getCustomProfileList(this)
        if (customProfiles == null) return

        // An emptied name falls back to the name the profile had when opened.
        if (selectedProfile.name.isEmpty()) {
            selectedProfile.name = beforeName
        }

        // Marking every value loaded hides the notice layout the next time this profile is opened.
        for (property in selectedProfile.properties) {
            property.valueLoaded = true
        }

        customProfiles[selectedProfile.profileId] = selectedProfile
        // The saved profile becomes the only selected one; every entry must be non-null.
        for (pro in customProfiles) {
            pro!!.isSelected = (pro.profileId == selectedProfile.profileId)
        }

        Preference.getInstance().setCustomProfileList(this, customProfiles)
    }

    override fun finish() {
        // Back, save and failed loads all exit through here, so a result code is always set.
        setResult(if (saved) MOVE_BACK_FROM_CUSTOM_PFOFILE_EDIT else CANCEL_CUSTOM_PFOFILE_EDIT)
        super.finish()
    }

    /**
     * Called by ProfileIconChangeDialog through ProfileIconChangeListener; re-reads iconResId from
     * selectedProfile and refreshes the spoken label.
     */
    override fun onIconChanged() {
        layoutBinding.iconImage.setImageResource(selectedProfile.iconResId)
        updateIconDescription()
    }

    override fun onDestroy() {
        super.onDestroy()
        layoutBinding.unbind()
    }
}
