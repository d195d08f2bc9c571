/*
 * Shows a dialog offering to open the device's maps app or copy an address, which closes on an
 * outside touch or on the close view. onCreate binds the views and then shrinks the maps label for
 * some languages. Callers subscribe to openMapsClicks and copyAddressClicks, whose streams end
 * when the dialog detaches. The binder wires close directly to dismiss.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;

import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

public class FindMyEarbudsDialog extends BaseDialog {
    View openDeviceDefaultMaps;
    TextView tvOpenDeviceDefaultMaps;
    View copyAddress;

    public FindMyEarbudsDialog(Context context) {
        super(context);
    }

    private void updateTextSize() {
        String language = Locale.getDefault().getLanguage();
        Timber.d("initViews - language : " + language);
        if (language == null) {
            return;
        }
        // Smaller label text for some languages
        if ("es".equalsIgnoreCase(language)
                || "in".equalsIgnoreCase(language)
                || "it".equalsIgnoreCase(language)
                || "ja".equalsIgnoreCase(language)
                || "nl".equalsIgnoreCase(language)
                || "pl".equalsIgnoreCase(language)
                || "pt".equalsIgnoreCase(language)
                || "th".equalsIgnoreCase(language)
                || "tr".equalsIgnoreCase(language)
                || "vi".equalsIgnoreCase(language)) {
            // Example: with a Japanese default locale, getLanguage gives "ja", which matches this
            // list and sets the label to 11sp; "fr" or "ru" would instead get 14sp.
            tvOpenDeviceDefaultMaps.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else if ("fr".equalsIgnoreCase(language) || "ru".equalsIgnoreCase(language)) {
            tvOpenDeviceDefaultMaps.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    public Observable<Object> copyAddressClicks() {
        return RxView.clicks(copyAddress).takeUntil(detachEvents());
    }

    /**
     * Package-visible so that the binder's click listener on the close view can call it.
     */
    void close() {
        dismiss();
    }

    public Observable<Object> openMapsClicks() {
        // openDeviceDefaultMaps is null until onCreate binds it, so this must be called after the
        // dialog has been created.
        return RxView.clicks(openDeviceDefaultMaps).takeUntil(detachEvents());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_find_my_earbuds);
        ButterKnife.bind(this);
        updateTextSize();
    }
}
