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
     * This is disposed in onDestroyView and never replaced. Anything added after that point is disposed at
     * once.
     */
    private CompositeDisposable viewDisposables = new CompositeDisposable();

    private BehaviorSubject<Boolean> resumeSubject = BehaviorSubject.create();
    /**
     * This is disposed in onDestroy and never replaced. After the first onDestroy, anything added here is
     * disposed immediately rather than held.
     */
    protected CompositeDisposable stopDisposables = new CompositeDisposable();

    /**
     * A null from getFragmentManager() fails here with NullPointerException before beginTransaction() is called.
     */
    private void removeSelf(RxMessage message) throws Exception {
        FragmentManager manager = getFragmentManager();
        Objects.requireNonNull(manager);
        manager.beginTransaction().remove(this).commit();
    }

    /**
     * getActivity() must be a BaseActivity, or this throws ClassCastException.
     */
    public void clearActivityState() {
        ((BaseActivity) getActivity()).cancelUiCreateTimeout();
    }

    public void resetActivityState() {
        ((BaseActivity) getActivity()).finishWithoutAnimation();
    }

    public Observable<Boolean> getResumeObservable() {
        return resumeSubject;
    }

    public void finishActivity() {
        getActivity().finish();
    }

    public void startActivityWithIntent(Intent intent) {
        ((BaseActivity) getActivity()).startActivity(intent);
    }

    public void startActivityForResultWithIntent(Intent intent, int requestCode) {
        ((BaseActivity) getActivity()).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Events pass through CLOSE_ALL_FRAGMENTS.asFilter() before removeSelf runs. The result of
        // subscribe is stored in neither CompositeDisposable.
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.CLOSE_ALL_FRAGMENTS.asFilter())
                .subscribe(this::removeSelf);
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed before the base class handles onDestroy.
        stopDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are disposed before the base class handles onDestroyView.
        viewDisposables.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        resumeSubject.onNext(true);
        super.onDetach();
    }
}
