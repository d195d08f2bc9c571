/*
 * Binds the maps view, its label text view and the copy-address view onto a FindMyEarbudsDialog,
 * and wires the close view directly to the dialog's close method. The close view is held by the
 * unbinder rather than by the dialog. That way unbind can remove its listener as well as null the
 * dialog's fields.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FindMyEarbudsDialog$$ViewBinder<T extends FindMyEarbudsDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        FindMyEarbudsDialog$$ViewBinder.InnerUnbinder unbinder = this.createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.open_device_default_maps, "field 'openDeviceDefaultMaps'");
        target.openDeviceDefaultMaps = view;
        view = finder.findRequiredView(source, R.id.tv_open_device_default_maps, "field 'tvOpenDeviceDefaultMaps'");
        target.tvOpenDeviceDefaultMaps = (TextView)finder.castView(view, R.id.tv_open_device_default_maps, "field 'tvOpenDeviceDefaultMaps'");
        view = finder.findRequiredView(source, R.id.copy_address, "field 'copyAddress'");
        target.copyAddress = view;
        view = finder.findRequiredView(source, R.id.close, "method 'close'");
        unbinder.closeView = view;
        // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks, so a quick double
        // tap does not call close twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        return unbinder;
    }

    protected FindMyEarbudsDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new FindMyEarbudsDialog$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends FindMyEarbudsDialog> implements Unbinder {
        private T target;

        View closeView;
        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A second unbind throws, because the first one nulls target at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // The listener is cleared before closeView is nulled; in the opposite order this line
            // would throw a NullPointerException.
            closeView.setOnClickListener(null);
            closeView = null;
            target.openDeviceDefaultMaps = null;
            target.tvOpenDeviceDefaultMaps = null;
            target.copyAddress = null;
            target = null;
        }

    }
}
