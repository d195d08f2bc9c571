/*
 * Builds the app's bottom snackbars in three variants: a short plain message, a permission notice
 * whose action opens this app's system settings page, and an update notice whose action posts
 * UPDATE_MARKET on RxBus. The last two stay on screen until dismissed. The first two pass through
 * private styling helpers that center the message, set its size and line limit, and paint the
 * action text white. The update variant styles its text inline instead.
 */
package com.lge.tonentalkfree.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

import timber.log.Timber;

public class ToneFreeSnackbar {

    /**
     * 앱 설정 진입
     *
     * @param activity activity
     */
    private static void openAppSettings(Activity activity, View view) {
        // The package: URI targets this app's page in system settings. setFlags replaces any
        // existing flags, leaving only NEW_TASK.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 하단 Snackbar UI 적용
     *
     * @param snackbar snackbar
     */
    private static void styleSnackbarText(Snackbar snackbar, View view) {
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setSingleLine(false);
        // Messages wrap over up to 10 lines instead of being cut to one.
        textView.setMaxLines(10);

        textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * 하단 Snackbar UI 적용
     * 멀티 언어 지원(폰트 사이즈 자동 처리)
     *
     * @param snackbar snackbar
     */
    private static void styleSnackbarTextForLanguage(Snackbar snackbar, View view) {
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setSingleLine(false);
        // No line limit applies here, so long translated texts show in full. The font then shrinks
        // by language: 13sp for Spanish, French and German, 12sp for the second list, and 14sp
        // otherwise. "in" is the code Java's Locale reports for Indonesian.
        textView.setMaxLines(Integer.MAX_VALUE);

        String language = Locale.getDefault().getLanguage();
        Timber.d("setTextViewForSettings - language : " + language);

        if (language != null) {
            if ("es".equalsIgnoreCase(language) || "fr".equalsIgnoreCase(language) || "de".equalsIgnoreCase(language)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            } else if ("ru".equalsIgnoreCase(language) || "in".equalsIgnoreCase(language) || "it".equalsIgnoreCase(language) || "ja".equalsIgnoreCase(language) ||
                "nl".equalsIgnoreCase(language) || "pl".equalsIgnoreCase(language) || "pt".equalsIgnoreCase(language) || "th".equalsIgnoreCase(language) ||
                "tr".equalsIgnoreCase(language) || "vi".equalsIgnoreCase(language) || "uk".equalsIgnoreCase(language)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            }
        }

        textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * 기본 Snackbar
     *
     * @param view    view
     * @param message message
     */
    public static void showSnackbar(View view, String message) {

        // A null view shows nothing rather than failing.
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            styleSnackbarText(snackbar, view);
            snackbar.show();
        }
    }

    /**
     * 권한 Snackbar
     *
     * @param activity activity
     */
    public static void showPermissionSnackbar(Activity activity) {
        // Anchored on the activity's content root, the snackbar stays until the user acts. Its
        // action opens app settings, where the permission can be granted.
        View view = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(view, R.string.permissions_do_not_ask_again, Snackbar.LENGTH_INDEFINITE);
        styleSnackbarTextForLanguage(snackbar, view);
        snackbar.setAction(R.string.confirm, v -> openAppSettings(activity, v));
        snackbar
            .show();
    }

    /**
     * 마켓 업데이트 Snackbar
     *
     * @param message message
     * @param action  action
     */
    public static void showUpdateSnackbar(View view, String message, String action) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The action only posts UPDATE_MARKET and leaves the handling to RxBus
                    // subscribers, then dismisses the snackbar.
                    RxBus.getInstance().postEvent(RxEvent.UPDATE_MARKET);

                    snackbar.dismiss();
                }
            });
        snackbar.setActionTextColor(view.getResources().getColor(R.color.turquoise_blue));

        View snackbarView = snackbar.getView();
        String language = Locale.getDefault().getLanguage();
        Timber.d("setTextViewForSettings - language : " + language);

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // Only French shrinks the text, to 12sp. Other languages keep the default size and line
        // limit, since this variant skips the styling helpers.
        if (language != null && "fr".equalsIgnoreCase(language)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        }
        textView.setTextColor(Color.WHITE);

        // Tapping the message text dismisses the snackbar without posting the update event.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
            }
        });

        snackbar.show();
    }
}
