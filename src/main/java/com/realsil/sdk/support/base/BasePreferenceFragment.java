/*
 * Abstract PreferenceFragment base: onCreate stores the host activity in context and then calls
 * the subclass's initPreferences. The inner SummaryListener ties one preference's summary to its
 * value. It keeps the preference's starting summary as a template and replaces each "{v}" in it
 * with the value. Because the constructor looks up the key with findPreference, the preference
 * must already be added when it runs.
 */
package com.realsil.sdk.support.base;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.realsil.sdk.core.logger.ZLogger;

public abstract class BasePreferenceFragment
  extends PreferenceFragment
{
  public Context context;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    context = getActivity();
    initPreferences();
  }

  public abstract void initPreferences();

  public class SummaryListener
    implements Preference.OnPreferenceChangeListener
  {
    public String summaryTemplate = null;

    /**
     * An unknown key returns early, so no listener is attached and summaryTemplate stays null.
     */
    public SummaryListener(String preferenceKey)
    {
      Preference preference = findPreference(preferenceKey);
      if (preference == null)
        return;
      CharSequence summary = preference.getSummary();
      this.summaryTemplate = summary != null ? summary.toString() : "";
      Object value;
      // The current value is applied right away, so the summary is correct before any change.
      // Unsupported types are only logged, but they still get the listener.
      if (EditTextPreference.class.isInstance(preference)) {
        value = ((EditTextPreference)preference).getText();
        onPreferenceChange(preference, value);
      } else if (ListPreference.class.isInstance(preference)) {
        value = ((ListPreference)preference).getValue();
        onPreferenceChange(preference, value);
      } else {
        ZLogger.error("不支持的Preference类型");
      }
      preference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      EditTextPreference.class.isInstance(preference);
      ZLogger.debug(new StringBuilder().append("onPreferenceChange >>").append(newValue == null ? "" : newValue.toString()).toString());
      Object shown = newValue;
      // A list shows the entry label rather than the stored value. For example, value "2" at index
      // 1 displays entries[1]. An unknown value (index -1) falls back to the raw value.
      if (ListPreference.class.isInstance(preference) && newValue != null) {
        ListPreference list = (ListPreference)preference;
        int index = list.findIndexOfValue(newValue.toString());
        if (index >= 0 && list.getEntries() != null)
          shown = list.getEntries()[index];
      }
      // Template "Mode: {v}" with entry "Fast" becomes "Mode: Fast". Returning true lets the new
      // value be stored.
      String summary = summaryTemplate.replace("{v}", shown != null ? shown.toString() : "");
      preference.setSummary(summary);
      return true;
    }
  }
}
