/*
 * Shows and changes the smart-sort setting on the home screen. onCreateView binds the views and
 * sets the switch from the stored preference. A tap on the container flips the switch, shows the
 * loading view for one second, counts the use, saves the new state and posts SMART_SORT on the
 * RxBus. loadingTimer holds at most one pending hide; it is cancelled before a new one starts and
 * when the view is destroyed.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class HomeSmartSortFragment extends BaseFragment {
    Switch toggleSmartSort;
    View loading;

    /**
     * Null when no hide is pending, otherwise the subscription of the one-second timer.
     */
    private Disposable loadingTimer;

    private void cancelLoadingTimer() {
        if (loadingTimer != null) {
            loadingTimer.dispose();
            loadingTimer = null;
        }
    }

    private void refreshToggleState() {
        // Uses getContext, so call only while the fragment is attached.
        toggleSmartSort.setChecked(Preference.getInstance().isSmartSort(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_smart_sort, container, false);
        ButterKnife.bind(this, view);

        refreshToggleState();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposed before the base teardown so the timer cannot touch the loading view after the
        // view is gone.
        cancelLoadingTimer();
        super.onDestroyView();
    }

    void toggleSmartSortContainer() {
        // The saved preference below is read back from the switch, so a tap on an off switch
        // stores true.
        toggleSmartSort.setChecked(!toggleSmartSort.isChecked());
        loading.setVisibility(View.VISIBLE);

        // Hide the loading indicator again after one second
        cancelLoadingTimer();
        // Because the old timer was cancelled first, repeated taps restart the window: taps at 0
        // ms and 600 ms hide the view at 1600 ms, not 1000 ms.
        loadingTimer = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideLoading);


        // Adds 1.0 to the use count on every tap, whether the switch turned on or off.
        Preference.getInstance().increaseHomeSmartSortUseCount(getContext(), 1.0f);
        Preference.getInstance().setSmartSort(getContext(), toggleSmartSort.isChecked());
        // Posted last, after the new state has been saved.
        RxBus.getInstance().postEvent(RxEvent.SMART_SORT);
    }

    /**
     * The timer's tick value is ignored; after hiding, the finished subscription is disposed and
     * the field cleared so the next tap starts fresh.
     */
    private void hideLoading(Long temp) throws Exception {
        loading.setVisibility(View.GONE);
        cancelLoadingTimer();
    }
}
