/*
 * Shows a dialog that neither the back key nor an outside touch can cancel, so only its two bound
 * buttons close it. Both buttons dismiss the dialog and post RxEvent.EXIT_APP through RxBus.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Objects;

public class ToneNTalkAppDownloadDialog extends BaseDialog {

    private Context context;

    public ToneNTalkAppDownloadDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_tone_n_talk_app_download);
        ButterKnife.bind(this);
    }

    /**
     * Package-private so that the view binder's debounced listener can call it.
     */
    void close() {
        dismiss();
        RxBus.getInstance().postEvent(RxEvent.EXIT_APP);
    }

    /**
     * Dismisses first, then launches the app with the fixed package name if it is installed, or
     * otherwise passes that name to openMarket. The exit event is posted in both cases.
     */
    void download() {
        dismiss();
        if (CommonUtils.isPackageInstalled(context, "kr.mintech.btreader_hk"))
            CommonUtils.launchApp(context, "kr.mintech.btreader_hk");
        else
            CommonUtils.openMarket(context, "kr.mintech.btreader_hk");
        RxBus.getInstance().postEvent(RxEvent.EXIT_APP);
    }
}
