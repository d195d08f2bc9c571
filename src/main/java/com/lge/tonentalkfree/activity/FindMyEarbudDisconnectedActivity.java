/*
 * Shows where the earbuds were last located, using a position saved in preferences. onCreate binds
 * the views, then reads the stored coordinates. With none, it shows a dialog whose confirm closes
 * the screen. Otherwise it fills in the device name, an address looked up from the coordinates and
 * a timestamp, then asks the map fragment for a map. When the map arrives, onMapReady stores it
 * and addEarbudMarker drops a pin and centres the camera. Tapping the position panel opens a
 * dialog that either opens Google Maps at the coordinates or copies the address, using the
 * devicePosition and address fields that showLastKnownLocation set.
 */
package com.lge.tonentalkfree.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.dialog.ConfirmDialog;
import com.lge.tonentalkfree.dialog.FindMyEarbudsDialog;
import com.lge.tonentalkfree.dialog.PermissionDialog;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class FindMyEarbudDisconnectedActivity extends BaseActivity implements OnMapReadyCallback {
    View devicePositionInfo;
    TextView deviceName;
    TextView tvEarbudAddress;
    TextView tvEarbudTime;
    private LatLng devicePosition;
    private String address;
    PermissionDialog permissionDialog = null;
    private GoogleMap map;

    /**
     * Copies the drawable's bitmap into a new Bitmap and wraps it as a marker icon; the resource
     * has to be a BitmapDrawable for the cast to succeed.
     */
    private BitmapDescriptor createPinIcon(int resId) {
        Drawable imageDrawable = getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) imageDrawable).getBitmap());

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void showLastKnownLocation() {
        devicePosition = Preference.getInstance().getEarbudLatLng(this);
        // With no saved position, the panel is not made visible, the map is never requested, and
        // the dialog's confirm finishes the activity.
        if (devicePosition == null) {
            showNoLocationDialog();
            return;
        }
        devicePositionInfo.setVisibility(View.VISIBLE);
        deviceName.setText(Preference.getInstance().getDeviceName(this));

        address = CommonUtils.getAddressFromLocation(this, devicePosition.latitude, devicePosition.longitude);
        tvEarbudAddress.setText(address);

        String lastConfirmed = getString(R.string.last_confirmed);
        String gpsTime = CommonUtils.formatDateTime(Preference.getInstance().getGpsTime(this));
        // The colour span covers only the label appended after the time. For a 16-character time
        // and a 14-character label it runs from 16 to 30, so the time keeps the default colour.
        int startSpanIndex = gpsTime.length();
        int endSpanIndex = startSpanIndex + lastConfirmed.length();
        Spannable spannable = new SpannableString(gpsTime + lastConfirmed);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), startSpanIndex, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEarbudTime.setText(spannable);

        // The map arrives asynchronously through onMapReady, so map stays null until then.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_google_map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Confirm handler for the no-location dialog: closes the dialog, then the activity, since the
     * screen has nothing to show.
     */
    private void onConfirmDismissed(ConfirmDialog dialog, Object aObject) throws Exception{
        dialog.dismiss();
        finish();
    }

    private void openInMaps(FindMyEarbudsDialog dialog, Object aObject) throws Exception {
        // Builds a geo URI from the stored coordinates, for example geo:37.5,127.0, and limits the
        // intent to the Google Maps package. If nothing resolves it, no activity starts, but the
        // dialog is still dismissed.
        String uri = "geo:" + devicePosition.latitude + "," + devicePosition.longitude;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }

        dialog.dismiss();
    }

    private void shareAddress(FindMyEarbudsDialog dialog, Object aObject) throws Exception {
        // Copies the looked-up address to the clipboard; the root layout view is passed along to
        // CommonUtils.
        CommonUtils.copyToClipboard(this, findViewById(R.id.layout_root), address);
        dialog.dismiss();
    }

    private void showNoLocationDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.find_my_earbuds), getString(R.string.no_earbuds_lat_lon_info));
        dialog.show();
        // Each confirm emission runs the handler, which closes both the dialog and the activity.
        dialog.confirmClicks().subscribe(o -> onConfirmDismissed(dialog, o));
    }

    public void addEarbudMarker() {
        MarkerOptions markerOptions = new MarkerOptions();
        // Without a position, nothing is drawn and the camera keeps its default view.
        if(devicePosition != null) {
            LatLng latLng = new LatLng(devicePosition.latitude, devicePosition.longitude);
            markerOptions.position(latLng).icon(createPinIcon(R.drawable.ic_pin_earbud));
            markerOptions.position(latLng).title(getString(R.string.accessibility_my_earbuds_position));

            map.addMarker(markerOptions);
            // Jumps to the pin without animation, at zoom level 16.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        }
    }

    void back() {
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Hides the map toolbar that Google Maps would otherwise show when the marker is tapped.
        map.getUiSettings().setMapToolbarEnabled(false);
        addEarbudMarker();
    }

    @Override
    protected String getScreenName() {
        return "FindMyEarbudDisconnectedActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_my_earbud_disconnected);
        // Binding has to come before showLastKnownLocation, which writes to the bound panel and
        // text views.
        ButterKnife.bind(this);

        showLastKnownLocation();
    }

    void showFindMyEarbudsDialog() {
        FindMyEarbudsDialog dialog = new FindMyEarbudsDialog(this);
        dialog.show();
        // Both subscriptions belong to this dialog instance, and each handler dismisses it after
        // acting.
        dialog.openMapsClicks().subscribe(o -> openInMaps(dialog, o));
        dialog.copyAddressClicks().subscribe(o -> shareAddress(dialog, o));
    }
}
