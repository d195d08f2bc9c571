/*
 * Shows this phone itself as a page, using the same layout as a paired-device page: a phone icon,
 * the local Bluetooth adapter's name as title, and the primary container in place of the connect
 * controls. The page subscribes to no events and handles no clicks.
 */
package com.lge.tonentalkfree.fragment;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class UniverseDefaultPageFragment extends BaseFragment {

  ImageView iconView;

  TextView connectTitle;

  Button connectBtn;

  TextView connectText;

  Button unlinkBtn;

  View connectControlContainer;

  View connectPrimaryContainer;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_universe_connect, container, false);
    ButterKnife.bind(this, rootView);

    /* icon */
    iconView.setImageResource(R.drawable.img_univerce_phone);

    /* title */
    connectTitle.setText(BluetoothAdapter.getDefaultAdapter().getName());
    connectTitle.setSelected(true);

    /* button */
    connectControlContainer.setVisibility(View.INVISIBLE);
    connectPrimaryContainer.setVisibility(View.VISIBLE);
    return rootView;
  }

}
