/*
 * Shows the progress of a manual PDF download and then lets the user open the finished file.
 * onCreate inflates a data-binding layout and starts in the progress state at 0. Callers push
 * updates through showProgress and finally call showDownloadComplete; each of these resets the
 * message and the action button's listener. The button cancels during progress and opens the PDF
 * once the download is complete.
 */
package com.lge.tonentalkfree.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.databinding.DialogManualDownloadBinding;
import com.lge.tonentalkfree.manualdownload.gscs.GscsClientUtils;
import com.lge.tonentalkfree.manualdownload.gscs.ManualDownloadHandlingCallback;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Objects;

public class ManualDownloadDialog extends BaseDialog {
    private ManualDownloadHandlingCallback callback;

    DialogManualDownloadBinding binding;

    public ManualDownloadDialog(Context context, ManualDownloadHandlingCallback callback) {
        super(context);
        this.callback = callback;
    }

    private void openPdf(Uri uri, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer read the uri; setFlags replaces
        // any flags already on the intent.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getContext().startActivity(intent);
        dismiss();
    }

    private void cancelDownload(View view) {
        // The partly downloaded file is deleted before the callback is told to stop the process,
        // and only then is the dialog dismissed.
        GscsClientUtils.deletePdfFile(getContext());
        callback.stopManualDownloadProcess();
        dismiss();
    }

    public void showDownloadComplete(Uri uri) {
        // binding is null until onCreate runs, so calls made before the dialog is created are
        // silently ignored.
        if (binding != null && getContext() != null) {
            binding.messageText.setText(R.string.manual_download_complete);
            binding.actionButton.setText(R.string.confirm);
            binding.actionButton.setOnClickListener(view -> openPdf(uri, view));
        }
    }

    public void showProgress(int progress) {
        if (binding != null && getContext() != null) {
            // Example: showProgress(40) formats the downloading string with 40 and sets the bar to
            // 40; the button listener is reset on every call, replacing the previous one.
            binding.messageText.setText(getContext().getString(R.string.manual_downloading, progress));
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.progressBar.setProgress(progress);

            binding.actionButton.setText(R.string.cancel_button);
            binding.actionButton.setOnClickListener(view -> cancelDownload(view));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_manual_download, null, false);
        setContentView(binding.getRoot());
        showProgress(0);
    }

}
