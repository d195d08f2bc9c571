/*
 * Launch screen that picks the app's first real destination. onCreate records push-notification
 * state and quits early when it is not the task root. Otherwise it binds the layout, starts the
 * service when Bluetooth is on, subscribes to bus events and arms a 2000 ms timer. A Bluetooth
 * connection, reported by the bus or by a new intent, moves things on early, but never sooner than
 * 500 ms after startTime. Each of these paths disposes the shared timerDisposable before replacing
 * it. They all end in navigateNext, which chooses MainActivity or TermsOfUseActivity from the
 * stored terms version and finishes this activity.
 */
package com.lge.tonentalkfree.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.dialog.PermissionDialog;
import com.lge.tonentalkfree.fragment.ConnectionUserGuidePageFragment;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class IntroActivity extends BaseActivity {

	/**
	 * Set only at the end of onCreate; while it is still 0, elapsed time measured against it is
	 * the whole epoch time, so the 500 ms checks pass at once.
	 */
	private long startTime = 0;
	/**
	 * Set true only by the connection paths, then passed to MainActivity by navigateNext.
	 */
	boolean deviceConnected = false;

	private boolean popupDialogShowing = false;
	private boolean dialogShowing = false;

	ImageView scrollView;

	Button findMyButton;

	Button btSettingButton;

	Button btSettingToneNTalkButton;

	ImageView toneFreeText1;

	TextView toneFreeText2;

	/**
	 * A null location keeps the find-my button hidden.
	 */
	private LatLng location;

	private String phoneModel;
	/**
	 * The single pending-navigation handle shared by the intro timeout and both connection-delay
	 * paths.
	 */
	private Disposable timerDisposable;


	@Override
	protected String getScreenName() {
		return "IntroActivity";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.d("onCreate");

		Intent intent = getIntent();
		// A notification launch carries updateState: "update" marks a pending software update for
		// the forwarding path below, and "notice" only logs.
		if(intent.hasExtra("updateState")) {
			Timber.d("Intro getIntent has update onCreate");
			if (intent.getStringExtra("updateState").equals("update")) {
				Timber.d("UPDATE_NOTIFICATION");
				Preference.getInstance().setPushUpdate(getApplicationContext(), true);
				Preference.getInstance().putBoolean(getApplicationContext(), "sw_update_notice_push_case", true);
			} else if (intent.getStringExtra("updateState").equals("notice")) {
				Timber.d("NOTICE_NOTIFICATION");
			}

			// The push-click event is logged only when base/state info is already available.
			if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
				EventInfoManagementHelper.INSTANCE.logEvent(this,EventName.CLICK_PUSH_NOTIFICATION);
			}
		} else {
			// A plain launch clears the push-case flag so a stale value from an earlier push is
			// not reused.
			Preference.getInstance().putBoolean(getApplicationContext(), "sw_update_notice_push_case", false);
		}

		// Another activity is already below this one, so this instance closes at once. If an
		// update push is pending, the device is connected and terms version is at least 3, it
		// forwards straight to the device settings screen.
		if (!isTaskRoot()) {
			finishWithoutAnimation();

			if(Preference.getInstance().isPushUpdate(getApplicationContext()) &&
					BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isConnected() && Preference.getInstance().getTermsOfUseVersion(getApplicationContext()) >= 3) {
				RxBus.getInstance().postEvent(RxEvent.FINISH_SUB_ACTIVITIES);

				Timber.d("GO_PUSH_SOFTWARE_UPDATE - update Push");

				// Both push flags are cleared before starting the screen, so one push forwards
				// only once.
				Preference.getInstance().setPushUpdate(getApplicationContext(), false);
				Preference.getInstance().putBoolean(getApplicationContext(), "sw_update_notice_push_case", false);
				intent = BaseDeviceManager.getInstance().getSettingsIntent(getApplicationContext());
				// getSettingsIntent can return null, and then nothing is opened.
				if(intent != null) {
					startActivity(intent);
				}
			}
			// Returning here skips ButterKnife.bind too, so the view fields of this finishing
			// instance stay null.
			return;
		}

		FirebaseMessaging.getInstance().subscribeToTopic("tonefreeAndroid");

		if(!ToneFreeApplication.debugEnabled) {
			Timber.d("this app is Real Server");
		} else {
			Timber.d("this app is Test Server");
			Timber.d("send token - " + Preference.getInstance().isSendToken(getApplicationContext()));
			// The token is sent only while no send has succeeded. A failure leaves the flag false,
			// so the next launch retries, and an empty stored token skips the request.
			if(!Preference.getInstance().isSendToken(getApplicationContext())) {
				String token = Preference.getInstance().getTokenData(getApplicationContext());
				if(!token.equals("")) {
					Timber.d("send token");
					NetworkManager.sendToken(token, 1).enqueue(new Callback<String>() {

						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							Timber.d("send token - " + response.body());
							if (response.isSuccessful()) {
								Preference.getInstance().setSendToken(getApplicationContext(), true);
							}
						}

						@Override
						public void onFailure(Call<String> call, Throwable t) {
							Timber.d("send token - fail");
						}
					});
				} else {
					Timber.d("send token - token is empty");
				}
			} else {
				Timber.d("recent send token");
			}
		}

		phoneModel = Build.MODEL;
		Timber.d("onCreate - phoneModel : " + phoneModel);

		Preference.getInstance().setMainEntered(getApplicationContext(), false);

		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

		getWindow().getDecorView().setSystemUiVisibility(0);

		// On the very first run the saved device list is reset along with setting the flag.
		if(!Preference.getInstance().isFirstRunDone(IntroActivity.this)) {
			Preference.getInstance().setFirstRunDone(IntroActivity.this, true);
			Preference.getInstance().setSavedDevices(this, null);
		}

		setContentView(R.layout.activity_new_intro);
		ButterKnife.bind(this);

		btSettingToneNTalkButton.setVisibility(View.VISIBLE);

		subscribeBusEvents();
		// The service starts only with Bluetooth enabled; onResume retries if it is not running.
		if(BluetoothUtils.isBluetoothEnabled()) {
			CommonUtils.startToneFreeService(getApplicationContext());
		}

		location = Preference.getInstance().getEarbudLatLng(getApplicationContext());
		boolean isConnected = Preference.getInstance().isLastConnectionIsEarbud(getApplicationContext());

		// The find-my button needs both a stored location and an earbud as the last connection;
		// onUpdateLocation applies the same rule.
		if(location == null || !isConnected) {
			findMyButton.setVisibility(View.GONE);
		} else {
			findMyButton.setVisibility(View.VISIBLE);
		}

		scrollView.setVisibility(View.VISIBLE);
		btSettingButton.setVisibility(View.VISIBLE);
		toneFreeText1.setVisibility(View.VISIBLE);
		toneFreeText2.setVisibility(View.VISIBLE);

		// This activity has just subscribed to UPDATE_LOCATION, so the event also reaches its own
		// onUpdateLocation.
		RxBus.getInstance().postEvent(RxEvent.UPDATE_LOCATION);

		if(ToneFreeService.getInstance() != null) {
			ToneFreeService.getInstance().setDeviceName("");
		}

		// Clearing debugEnabled here means later checks see the real-server branch until something
		// sets it again.
		ToneFreeApplication.debugEnabled = false;
		if(timerDisposable != null && !timerDisposable.isDisposed()) {
			timerDisposable.dispose();
		}
		// With no connection or dialog event, onIntroTimeout fires 2000 ms later and calls
		// navigateNext.
		timerDisposable = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onIntroTimeout);
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		// Disposing stops a pending timer from calling navigateNext on a destroyed activity.
		if(timerDisposable != null && !timerDisposable.isDisposed()) {
			timerDisposable.dispose();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if(intent.hasExtra("updateState")) {
			Timber.d("Intro getIntent has update onNewIntent");
			// Mirrors onBtConnected, but only when Bluetooth A2DP audio is on. Example: an intent
			// 200 ms after startTime re-arms the timer for 300 ms, and one at 800 ms navigates
			// immediately.
			if(((AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).isBluetoothA2dpOn()) {
				Timber.d("Intro isBluetoothA2dpOn");
				Timber.d("updateState - " + intent.getStringExtra("updateState"));
				if (intent.getStringExtra("updateState").equals("update")) {
					Timber.d("UPDATE_NOTIFICATION");
					Preference.getInstance().setPushUpdate(getApplicationContext(), true);
				}else if(intent.getStringExtra("updateState").equals("notice"))
				{
					Timber.d("NOTICE_NOTIFICATION");
				}

				Preference.getInstance().setLastDevice(getApplicationContext(), null);
				// A user guide in progress suppresses automatic navigation; the guide buttons set
				// this flag.
				boolean isALampFirst = Preference.getInstance().isGuideInProgress(getApplicationContext());
				if(!isALampFirst) {
					deviceConnected = true;
					Preference.getInstance().setGuideInProgress(getApplicationContext(), false);
					long elapsedTime = System.currentTimeMillis() - startTime;
					if(elapsedTime >= 500) {
						if(timerDisposable != null && !timerDisposable.isDisposed()) {
							timerDisposable.dispose();
						}
						navigateNext();
					} else {
						if(timerDisposable != null && !timerDisposable.isDisposed()) {
							timerDisposable.dispose();
						}
						timerDisposable = Observable.timer(500 - (System.currentTimeMillis() - startTime), TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onBtConnectDelayElapsed);
					}
				}
			} else {
				Timber.d("Intro isBluetoothA2dpOff");
			}
		}
	}

	void btSetting() {
		// Setting the guide flag also makes later connection events skip auto-navigation; the
		// static guide type is set before the start so it is in place when MainActivity opens.
		Preference.getInstance().setGuideInProgress(getApplicationContext(), true);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("user_guide_use", true);
		ConnectionUserGuidePageFragment.selectedGuideType = ConnectionUserGuidePageFragment.guideTypeUser;
		startActivityWithAnimation(intent, R.anim.fade_in, R.anim.fade_out);
	}

	void btSettingToneNTalk() {
		Preference.getInstance().setGuideInProgress(getApplicationContext(), true);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("user_guide_use", true);
		ConnectionUserGuidePageFragment.selectedGuideType = ConnectionUserGuidePageFragment.guideTypeTalk;
		startActivityWithAnimation(intent, R.anim.fade_in, R.anim.fade_out);
	}

	void findMyEarbud() {
		// Without fine location permission, an explanatory dialog comes first: "allow" triggers
		// the system request with code 1000, and "do not allow" only dismisses it.
		if (ContextCompat.checkSelfPermission(IntroActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			final PermissionDialog permissionDialog = new PermissionDialog(this,
					getString(R.string.location_permission_title),
					getString(R.string.location_permission_content));

			permissionDialog.show();
			permissionDialog.doNotAllowClicks().subscribe(dialogEvent -> dismissDialog(permissionDialog, dialogEvent));
			permissionDialog.allowClicks().subscribe(dialogEvent -> onPermissionDialogConfirm(permissionDialog, dialogEvent));
		} else {
			startActivity(new Intent(getApplicationContext(), FindMyEarbudDisconnectedActivity.class));
		}
	}

	private static void dismissDialog(PermissionDialog dialog, Object dialogEvent) throws Exception {
		dialog.dismiss();
	}

	private void onPermissionDialogConfirm(PermissionDialog dialog, Object dialogEvent) throws Exception {
		dialog.dismiss();
		// Requesting the permission. The result will be received in onRequestPermissionsResult().
		ActivityCompat.requestPermissions(IntroActivity.this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 1000 must match onPermissionDialogConfirm. An empty result array, as on a cancelled
		// request, is ignored.
		if (requestCode == 1000 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission granted
				startActivity(new Intent(getApplicationContext(), FindMyEarbudDisconnectedActivity.class));
			} else {
				// Permission denied
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					// Permission was denied and checked "never show again" so we show a SnackBar
					ToneFreeSnackbar.showPermissionSnackbar(this);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Timber.d("onResume");

		// Restarts the service when the screen returns and it is not running, covering a Bluetooth
		// enable that happened after onCreate.
		if(!CommonUtils.isServiceRunning(getApplicationContext(), ToneFreeService.class)) {
			if(BluetoothUtils.isBluetoothEnabled()) {
				Timber.d("stopService - onResume : restartService");
				CommonUtils.startToneFreeService(getApplicationContext());
			}
		}
	}

	// [ Subscribe ]
	private void subscribeBusEvents() {
		// takeUntil ends each subscription when the lifecycle observable emits, so handlers stop
		// with the activity.
		RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.BT_CONNECTED.asFilter()).subscribe(this::onBtConnected);
		RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.BT_DISCONNECTED.asFilter()).subscribe(IntroActivity::onBtDisconnected);
		RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.FINISH_INTRO.asFilter()).subscribe(this::onFinishIntro);
		RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.UPDATE_LOCATION.asFilter()).subscribe(this::onUpdateLocation);
		RxBus.getInstance().asObservable().takeUntil(getLifecycleObservable()).filter(RxEvent.SHOWING_DIALOG.asFilter()).subscribe(this::onShowingDialog);
	}

	/**
	 * Target of the bus-connection delay timer; the new-intent path uses onBtConnectDelayElapsed
	 * for the same step.
	 */
	private void onConnectDelayElapsed(Long elapsed) throws Exception {
		navigateNext();
	}

	/**
	 * Example: a connection 300 ms after startTime disposes the 2000 ms intro timer and arms a 200
	 * ms one, so navigation happens at 500 ms rather than 2000.
	 */
	private void onBtConnected(RxMessage message) throws Exception {
		Preference.getInstance().setLastDevice(getApplicationContext(), null);

		boolean isAutoPlay = Preference.getInstance().isGuideInProgress(getApplicationContext());
		Timber.d("IntroActivity - BT_CONNECTED : " + isAutoPlay);

		if(!isAutoPlay) {
			Preference.getInstance().setGuideInProgress(getApplicationContext(), false);

			deviceConnected = true;

			long elapsedTime = System.currentTimeMillis() - startTime;
			if (elapsedTime >= 500) {
				if(timerDisposable != null && !timerDisposable.isDisposed()) {
					timerDisposable.dispose();
				}
				navigateNext();
			} else {
				if(timerDisposable != null && !timerDisposable.isDisposed())
				{
					timerDisposable.dispose();
				}
				timerDisposable = Observable.timer( 500 - (System.currentTimeMillis() - startTime), TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onConnectDelayElapsed);
			}
		}
	}

	private static void onBtDisconnected(RxMessage message) throws Exception {
	}

	private void onFinishIntro(RxMessage message) throws Exception {
		finishWithoutAnimation();
	}

	private void onUpdateLocation(RxMessage message) throws Exception {
		location = Preference.getInstance().getEarbudLatLng(getApplicationContext());
		Timber.d("onHostPacketReceived - UPDATE_LOCATION : " + location);

		boolean isConnected = Preference.getInstance().isLastConnectionIsEarbud(getApplicationContext());

		if(location == null || !isConnected) {
			findMyButton.setVisibility(View.GONE);
		} else {
			findMyButton.setVisibility(View.VISIBLE);
		}
	}

	private void onShowingDialog(RxMessage message) throws Exception {
		Timber.d("SHOWING_DIALOG");
		// The timer is disposed without a replacement, so the intro timeout no longer navigates;
		// only a later connection path can.
		if(timerDisposable != null) {
			timerDisposable.dispose();
		}
		dialogShowing = true;
	}

	// [ Time Out ]
	private void onIntroTimeout(Long elapsed) throws Exception {
		navigateNext();
	}

	private void onBtConnectDelayElapsed(Long elapsed) throws Exception {
		navigateNext();
	}

	// [ Navigator ]
	private void navigateNext() {
		Intent intent;
		// Version 1 without the firebase flag is upgraded to 3 and goes to MainActivity. Version 0
		// or 1, or any version with the flag set, goes to terms, with key_tos_changed true only
		// when version > 0. Example: version 2 and no flag reaches the last branch.
		if(Preference.getInstance().getTermsOfUseVersion(this) == 1 && !Preference.getInstance().getBooleanValue(this, "terms_of_use_firebase", false)) {
			Preference.getInstance().setTermsOfUseVersion(this, 3);
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("extra_device_connected", this.deviceConnected);
		} else if(Preference.getInstance().getTermsOfUseVersion(this) < 2 || Preference.getInstance().getBooleanValue(this, "terms_of_use_firebase", false)) {
			intent = new Intent(this, TermsOfUseActivity.class);
			intent.putExtra("key_tos_changed", Preference.getInstance().getTermsOfUseVersion(this) > 0);
		} else {
			Preference.getInstance().setTermsOfUseVersion(this, 3);
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("extra_device_connected", this.deviceConnected);
		}

		startActivityWithAnimation(intent, R.anim.fade_in, R.anim.fade_out);
		// Finishing after starting the next screen removes the intro from the back stack.
		finishWithoutAnimation();
	}
}
