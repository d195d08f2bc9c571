/*
 * Inflates the help page and gives its description container one content description, joining the
 * help title and four detail strings.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class UniverseHelpPageFragment extends BaseFragment {

  FrameLayout universeHelpDescription;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_universe_help, container, false);
    ButterKnife.bind(this, rootView);

    // The detail strings are joined in the order 1, 3, 2, 4, separated by " , ", so a screen
    // reader reads the whole help text at a single focus stop.
    universeHelpDescription.setContentDescription(getString(R.string.universe_help_title)+" , "+
            getString(R.string.universe_help_details_1)+" , "+ getString(R.string.universe_help_details_3)+" , "+
            getString(R.string.universe_help_details_2)+" , "+ getString(R.string.universe_help_details_4));

    return rootView;
  }
}
