/*
 * Builds a fixed set of view references for one screen by plain child lookups, without data
 * binding. inflate() creates the view tree and hands its root to bind(). bind() looks up the child
 * views one after another and stops with an exception at the first one absent; otherwise it passes
 * them all to the private constructor. Callers then reach the views through the public final
 * fields and the LinearLayout root through getRoot(). No field changes after construction.
 */
package com.lge.tonentalkfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * View binding for the software update layout. bind() either returns a binding with all 23 views
 * or throws, so no field is ever null.
 */
public final class ActivityRealtekFotaBinding {
	/**
	 * Kept private and exposed through getRoot(); it is the view passed to bind(), cast to
	 * LinearLayout.
	 */
	private final LinearLayout root;
	public final ImageView backButton;
	public final AppCompatButton downloadAndInstall;
	/**
	 * Field names differ from the layout ids; this one comes from
	 * R.id.download_and_install_container.
	 */
	public final LinearLayout updateLayout;
	/**
	 * Comes from R.id.download_loading, whereas checkingLayout below comes from R.id.loading, so
	 * the two are easy to confuse.
	 */
	public final RelativeLayout loadingView;
	/**
	 * Filled from R.id.fw_version.
	 */
	public final TextView versionText;
	public final RelativeLayout noticeSwitchLayout;
	public final RelativeLayout checkingLayout;
	public final TextView progressPercentText;
	public final ProgressBar progressBar;
	public final LinearLayout progressLayout;
	public final TextView progressStateText;
	public final TextView serialNumberText;
	public final LinearLayout serialNumberContainer;
	public final TextView titleText;
	public final TextView noticeSwitchDescriptionText;
	public final TextView noticeSwitchTitleText;
	/**
	 * Comes from R.id.toggle_software_update_notice; its title and description TextViews are the
	 * two fields above it.
	 */
	public final SwitchCompat noticeSwitch;
	/**
	 * Comes from R.id.update_detail; contentsLayout is the R.id.whats_new_container view.
	 */
	public final TextView contentsText;
	public final TextView updateDetailTitle;
	public final TextView updateNotice2Text;
	public final TextView updateNoticeText;
	public final LinearLayout contentsLayout;
	public final LinearLayout updateNoticeLayout;
	/**
	 * Private, so instances come only from bind(). The 23 view arguments must arrive in field
	 * order; many share TextView or LinearLayout, so a swap still compiles.
	 */
	private ActivityRealtekFotaBinding(LinearLayout root, ImageView back, AppCompatButton downloadAndInstallButton, LinearLayout downloadAndInstallContainer, RelativeLayout downloadLoading, TextView fwVersion, RelativeLayout softwareUpdateNoticeLayout, RelativeLayout loading, TextView percent, ProgressBar progressBar, LinearLayout progressContainer, TextView progressInfo, TextView serialNumber, LinearLayout serialNumberContainer, TextView softwareUpdateTitle, TextView softwareUpdateNoticeDescription, TextView softwareUpdateNoticeTitle, SwitchCompat softwareUpdateToggle, TextView updateDetail, TextView updateDetailTitle, TextView updateNotice2Title, TextView updateNoticeTitle, LinearLayout whatsNewContainer, LinearLayout updateNoticeLayout) {
		this.root = root;
		this.backButton = back;
		this.downloadAndInstall = downloadAndInstallButton;
		this.updateLayout = downloadAndInstallContainer;
		this.loadingView = downloadLoading;
		this.versionText = fwVersion;
		this.noticeSwitchLayout = softwareUpdateNoticeLayout;
		this.checkingLayout = loading;
		this.progressPercentText = percent;
		this.progressBar = progressBar;
		this.progressLayout = progressContainer;
		this.progressStateText = progressInfo;
		this.serialNumberText = serialNumber;
		this.serialNumberContainer = serialNumberContainer;
		this.titleText = softwareUpdateTitle;
		this.noticeSwitchDescriptionText = softwareUpdateNoticeDescription;
		this.noticeSwitchTitleText = softwareUpdateNoticeTitle;
		this.noticeSwitch = softwareUpdateToggle;
		this.contentsText = updateDetail;
		this.updateDetailTitle = updateDetailTitle;
		this.updateNotice2Text = updateNotice2Title;
		this.updateNoticeText = updateNoticeTitle;
		this.contentsLayout = whatsNewContainer;
		this.updateNoticeLayout = updateNoticeLayout;
	}
	/**
	 * Returns the same LinearLayout on every call; this is the top view to hand to setContentView
	 * or to a parent.
	 */
	public LinearLayout getRoot() {
		return root;
	}
	/**
	 * Inflates with no parent, so the layout root's layout_ attributes produce no LayoutParams
	 * until the caller adds the view somewhere.
	 */
	public static ActivityRealtekFotaBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	/**
	 * Always inflates with attach false and adds the view itself, so bind() sees the finished tree
	 * either way. Parent still supplies LayoutParams, and it must be non-null when attachToParent
	 * is true, or addView throws NullPointerException.
	 */
	public static ActivityRealtekFotaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.activity_realtek_fota, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	/**
	 * Each lookup uses ViewBindings.findChildViewById, which searches below rootView, and casts
	 * the result. A view that exists with another type throws ClassCastException instead of being
	 * reported missing.
	 */
	public static ActivityRealtekFotaBinding bind(View rootView) {
		// These are declared without values, and Java sees them as assigned only inside the
		// labeled block, which is why the constructor call is made there and not after it.
		ImageView back;
		AppCompatButton downloadAndInstall;
		LinearLayout downloadAndInstallContainer;
		RelativeLayout downloadLoading;
		TextView fwVersion;
		RelativeLayout softwareUpdateNoticeLayout;
		RelativeLayout loading;
		TextView percent;
		ProgressBar progressBar;
		LinearLayout progressContainer;
		TextView progressInfo;
		TextView serialNumber;
		LinearLayout serialNumberContainer;
		TextView softwareUpdateTitle;
		TextView softwareUpdateNoticeDescription;
		TextView softwareUpdateNoticeTitle;
		SwitchCompat softwareUpdateToggle;
		TextView updateDetail;
		TextView updateDetailTitle;
		TextView updateNotice2Title;
		TextView updateNoticeTitle;
		LinearLayout whatsNewContainer;
		LinearLayout updateNoticeLayout;
		// Set to each view's id just before its lookup, so after a break it names the first view
		// that was not found.
		int id;
		// Breaking out of this block skips the return and falls through to the throw below.
		missingId: {
			id = R.id.back;
			// Lookups run in field order, one findChildViewById call per view, so a missing back
			// view stops the search before any other id is tried.
			back = (ImageView) ViewBindings.findChildViewById(rootView, R.id.back);
			if (back == null) {
				break missingId;
			}
			id = R.id.download_and_install;
			downloadAndInstall = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.download_and_install);
			if (downloadAndInstall == null) {
				break missingId;
			}
			id = R.id.download_and_install_container;
			downloadAndInstallContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.download_and_install_container);
			if (downloadAndInstallContainer == null) {
				break missingId;
			}
			// For example, if R.id.download_loading is absent, the first three lookups succeed and
			// id holds R.id.download_loading when the break runs. The message then names that
			// resource, and later views are never searched.
			id = R.id.download_loading;
			downloadLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.download_loading);
			if (downloadLoading == null) {
				break missingId;
			}
			id = R.id.fw_version;
			fwVersion = (TextView) ViewBindings.findChildViewById(rootView, R.id.fw_version);
			if (fwVersion == null) {
				break missingId;
			}
			id = R.id.layout_software_update_notice;
			softwareUpdateNoticeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.layout_software_update_notice);
			if (softwareUpdateNoticeLayout == null) {
				break missingId;
			}
			id = R.id.loading;
			loading = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.loading);
			if (loading == null) {
				break missingId;
			}
			id = R.id.percent;
			percent = (TextView) ViewBindings.findChildViewById(rootView, R.id.percent);
			if (percent == null) {
				break missingId;
			}
			id = R.id.progress_bar;
			progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
			if (progressBar == null) {
				break missingId;
			}
			id = R.id.progress_container;
			progressContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.progress_container);
			if (progressContainer == null) {
				break missingId;
			}
			id = R.id.progress_info;
			progressInfo = (TextView) ViewBindings.findChildViewById(rootView, R.id.progress_info);
			if (progressInfo == null) {
				break missingId;
			}
			id = R.id.serial_number;
			serialNumber = (TextView) ViewBindings.findChildViewById(rootView, R.id.serial_number);
			if (serialNumber == null) {
				break missingId;
			}
			id = R.id.serial_number_container;
			serialNumberContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.serial_number_container);
			if (serialNumberContainer == null) {
				break missingId;
			}
			id = R.id.software_update_title;
			softwareUpdateTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.software_update_title);
			if (softwareUpdateTitle == null) {
				break missingId;
			}
			id = R.id.textView_software_update_notice_description;
			softwareUpdateNoticeDescription = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView_software_update_notice_description);
			if (softwareUpdateNoticeDescription == null) {
				break missingId;
			}
			id = R.id.textView_software_update_notice_title;
			softwareUpdateNoticeTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView_software_update_notice_title);
			if (softwareUpdateNoticeTitle == null) {
				break missingId;
			}
			// A plain android.widget.Switch with this id would fail the SwitchCompat cast.
			id = R.id.toggle_software_update_notice;
			softwareUpdateToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, R.id.toggle_software_update_notice);
			if (softwareUpdateToggle == null) {
				break missingId;
			}
			id = R.id.update_detail;
			updateDetail = (TextView) ViewBindings.findChildViewById(rootView, R.id.update_detail);
			if (updateDetail == null) {
				break missingId;
			}
			id = R.id.update_detail_title;
			updateDetailTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.update_detail_title);
			if (updateDetailTitle == null) {
				break missingId;
			}
			// The id is update_notice2_title while the field is updateNotice2Text; the id is what
			// must match the layout.
			id = R.id.update_notice2_title;
			updateNotice2Title = (TextView) ViewBindings.findChildViewById(rootView, R.id.update_notice2_title);
			if (updateNotice2Title == null) {
				break missingId;
			}
			id = R.id.update_notice_title;
			updateNoticeTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.update_notice_title);
			if (updateNoticeTitle == null) {
				break missingId;
			}
			id = R.id.whats_new_container;
			whatsNewContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.whats_new_container);
			if (whatsNewContainer == null) {
				break missingId;
			}
			id = R.id.update_notice_layout;
			updateNoticeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.update_notice_layout);
			if (updateNoticeLayout == null) {
				break missingId;
			}
			// Reached only when all 23 lookups succeeded. rootView is cast to LinearLayout, which
			// throws ClassCastException if the layout root is another type.
			return new ActivityRealtekFotaBinding((LinearLayout) rootView, back, downloadAndInstall, downloadAndInstallContainer, downloadLoading, fwVersion, softwareUpdateNoticeLayout, loading, percent, progressBar, progressContainer, progressInfo, serialNumber, serialNumberContainer, softwareUpdateTitle, softwareUpdateNoticeDescription, softwareUpdateNoticeTitle, softwareUpdateToggle, updateDetail, updateDetailTitle, updateNotice2Title, updateNoticeTitle, whatsNewContainer, updateNoticeLayout);
		}
		// getResourceName turns the numeric id into its package:type/entry name for the message.
		// It throws Resources.NotFoundException if the id is unknown to these resources.
		String missingId = rootView.getResources().getResourceName(id);
		// Only the first missing view is reported; any later missing views are not checked.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
