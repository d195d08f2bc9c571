/*
 * Base for the app's dialogs: it stretches the window to full width in onStart and exposes a
 * detach signal that subclasses pass to takeUntil to end their click streams.
 */
package com.lge.tonentalkfree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class BaseDialog extends Dialog {
    /**
     * A BehaviorSubject replays its latest value to new subscribers, so a takeUntil attached after
     * detachment completes at once.
     */
    private BehaviorSubject<Boolean> detachSubject = BehaviorSubject.create();

    protected BaseDialog(Context context) {
        super(context);
    }

    // Emits once the dialog is detached from its window
    public Observable<Boolean> detachEvents() {
        return detachSubject;
    }

    @Override
    public void onDetachedFromWindow() {
        detachSubject.onNext(true);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Full width, height wrapping the content
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
