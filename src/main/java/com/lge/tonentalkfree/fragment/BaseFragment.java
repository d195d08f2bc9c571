package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lge.tonentalkfree.activity.BaseActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Objects;

/**
 * Base for the app's fragments. Subclasses must call super in the lifecycle overrides, or the
 * disposals below are skipped.
 */
public class BaseFragment extends Fragment {

    /**
     * This is disposed in w0 and never replaced. Anything added after that point is disposed at
     * once.
     */
    private CompositeDisposable viewDisposables = new CompositeDisposable();

    private BehaviorSubject<Boolean> resumeSubject = BehaviorSubject.Q();
    /**
     * This is disposed in u0 and never replaced. After the first u0, anything added here is
     * disposed immediately rather than held.
     */
    protected CompositeDisposable stopDisposables = new CompositeDisposable();

    /**
     * A null from B() fails here with NullPointerException before k() is called.
     */
    private void removeSelf(RxMessage message) throws Exception {
        FragmentManager manager = B();
        Objects.requireNonNull(manager);
        manager.k().p(this).i();
    }

    /**
     * n() must be a BaseActivity, or this throws ClassCastException.
     */
    public void clearActivityState() {
        ((BaseActivity) n()).cancelUiCreateTimeout();
    }

    public void resetActivityState() {
        ((BaseActivity) n()).finishWithoutAnimation();
    }

    public Observable<Boolean> getResumeObservable() {
        return resumeSubject;
    }

    public void finishActivity() {
        n().finish();
    }

    public void startActivityWithIntent(Intent intent) {
        ((BaseActivity) n()).startActivity(intent);
    }

    public void startActivityForResultWithIntent(Intent intent, int requestCode) {
        ((BaseActivity) n()).startActivityForResult(intent, requestCode);
    }

    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);

        // Events pass through CLOSE_ALL_FRAGMENTS.asFilter() before removeSelf runs. The result of
        // D is stored in neither CompositeDisposable.
        RxBus.getInstance()
                .toObservable()
                .J(getResumeObservable())
                .j(RxEvent.CLOSE_ALL_FRAGMENTS.asFilter())
                .D(this::removeSelf);
    }

    @Override
    public void u0() {
        // Subscriptions are disposed before the base class handles u0.
        stopDisposables.dispose();
        super.u0();
    }

    @Override
    public void w0() {
        // Subscriptions are disposed before the base class handles w0.
        viewDisposables.dispose();
        super.w0();
    }

    @Override
    public void x0() {
        resumeSubject.c(true);
        super.x0();
    }
}
