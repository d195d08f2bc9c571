/*
 * Attaches debounced click handlers to the close and download views of a
 * ToneNTalkAppDownloadDialog, which call the dialog's close and download methods. It returns an
 * unbinder that removes both listeners. The two views are held on the unbinder rather than the
 * dialog, because the dialog has no fields for them.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ToneNTalkAppDownloadDialog$$ViewBinder<T extends ToneNTalkAppDownloadDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.close, "method 'close'");
        unbinder.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.close();
            }
        });
        // The download view is looked up after close, so if the close id is missing, the exception
        // stops binding before any download listener is set.
        view = finder.findRequiredView(source, R.id.download, "method 'download'");
        unbinder.downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.download();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ToneNTalkAppDownloadDialog> implements Unbinder {
        View closeView;

        View downloadView;

        private T dialog;

        protected InnerUnbinder(T dialog) {
            this.dialog = dialog;
        }

        @Override
        public void unbind() {
            // A second unbind throws because the first call nulls dialog at its end. No dialog
            // fields are cleared here, since bind set none.
            if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
            closeView.setOnClickListener(null);
            closeView = null;
            downloadView.setOnClickListener(null);
            downloadView = null;
            dialog = null;
        }
    }

}
