/*
 * Wires the views of a PopupItemDialog's inflated layout into the dialog's fields and attaches a
 * debounced click handler to the close view, returning an unbinder that later undoes both. bind
 * looks up each view by id in source through the Finder, casting where the field is a TextView or
 * ImageView. InnerUnbinder keeps the dialog and the close view so that unbind can detach the
 * listener and null every bound field. bind has to run after the layout is set, and unbind works
 * only once per bind.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class PopupItemDialog$$ViewBinder<T extends PopupItemDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created first so that the close view can be stored on it as soon as that
        // view is bound. createUnbinder is a protected hook that a subclass can override to supply
        // its own InnerUnbinder.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws when the id is absent from the layout, and the quoted text names
        // the target in that error. castView converts the found View to the field's declared type.
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.item1_container, "field 'item1Container'");
        // Containers are plain View fields, so no cast is needed. The container, name and check
        // lookups repeat in this order for rows one to seven.
        target.item1Container = view;
        view = finder.findRequiredView(source, R.id.name1, "field 'name1'");
        target.name1 = finder.castView(view, R.id.name1, "field 'name1'");
        view = finder.findRequiredView(source, R.id.check1, "field 'check1'");
        target.check1 = finder.castView(view, R.id.check1, "field 'check1'");
        view = finder.findRequiredView(source, R.id.item2_container, "field 'item2Container'");
        target.item2Container = view;
        view = finder.findRequiredView(source, R.id.name2, "field 'name2'");
        target.name2 = finder.castView(view, R.id.name2, "field 'name2'");
        view = finder.findRequiredView(source, R.id.check2, "field 'check2'");
        target.check2 = finder.castView(view, R.id.check2, "field 'check2'");
        view = finder.findRequiredView(source, R.id.item3_container, "field 'item3Container'");
        target.item3Container = view;
        view = finder.findRequiredView(source, R.id.name3, "field 'name3'");
        target.name3 = finder.castView(view, R.id.name3, "field 'name3'");
        view = finder.findRequiredView(source, R.id.check3, "field 'check3'");
        target.check3 = finder.castView(view, R.id.check3, "field 'check3'");
        view = finder.findRequiredView(source, R.id.item4_container, "field 'item4Container'");
        target.item4Container = view;
        view = finder.findRequiredView(source, R.id.name4, "field 'name4'");
        target.name4 = finder.castView(view, R.id.name4, "field 'name4'");
        view = finder.findRequiredView(source, R.id.check4, "field 'check4'");
        target.check4 = finder.castView(view, R.id.check4, "field 'check4'");
        view = finder.findRequiredView(source, R.id.item5_container, "field 'item5Container'");
        target.item5Container = view;
        view = finder.findRequiredView(source, R.id.name5, "field 'name5'");
        target.name5 = finder.castView(view, R.id.name5, "field 'name5'");
        view = finder.findRequiredView(source, R.id.check5, "field 'check5'");
        target.check5 = finder.castView(view, R.id.check5, "field 'check5'");
        view = finder.findRequiredView(source, R.id.item6_container, "field 'item6Container'");
        target.item6Container = view;
        view = finder.findRequiredView(source, R.id.name6, "field 'name6'");
        target.name6 = finder.castView(view, R.id.name6, "field 'name6'");
        view = finder.findRequiredView(source, R.id.check6, "field 'check6'");
        target.check6 = finder.castView(view, R.id.check6, "field 'check6'");
        view = finder.findRequiredView(source, R.id.item7_container, "field 'item7Container'");
        target.item7Container = view;
        view = finder.findRequiredView(source, R.id.name7, "field 'name7'");
        target.name7 = finder.castView(view, R.id.name7, "field 'name7'");
        view = finder.findRequiredView(source, R.id.check7, "field 'check7'");
        target.check7 = finder.castView(view, R.id.check7, "field 'check7'");
        view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
        target.confirm = view;
        // The close view is kept on the unbinder rather than on the dialog, because only unbind
        // needs it, to remove the listener.
        view = finder.findRequiredView(source, R.id.close, "method 'close'");
        unbinder.closeView = view;
        // The debouncing listener suppresses rapid repeat taps, so close is not invoked several
        // times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.close();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the bound dialog only until unbind runs, and a null dialog marks the bindings as
     * already cleared.
     */
    protected static class InnerUnbinder<T extends PopupItemDialog> implements Unbinder {
        View closeView;

        private T dialog;

        protected InnerUnbinder(T dialog) {
            this.dialog = dialog;
        }

        @Override
        public void unbind() {
            // A second unbind throws instead of running again, since the first call nulls dialog
            // at its end.
            if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
            // The listener is removed before the reference is dropped, so the close view no longer
            // reaches the dialog through the anonymous listener.
            closeView.setOnClickListener(null);
            closeView = null;
            dialog.tvTitle = null;
            dialog.item1Container = null;
            dialog.name1 = null;
            dialog.check1 = null;
            dialog.item2Container = null;
            dialog.name2 = null;
            dialog.check2 = null;
            dialog.item3Container = null;
            dialog.name3 = null;
            dialog.check3 = null;
            dialog.item4Container = null;
            dialog.name4 = null;
            dialog.check4 = null;
            dialog.item5Container = null;
            dialog.name5 = null;
            dialog.check5 = null;
            dialog.item6Container = null;
            dialog.name6 = null;
            dialog.check6 = null;
            dialog.item7Container = null;
            dialog.name7 = null;
            dialog.check7 = null;
            dialog.confirm = null;
            // Clearing the dialog reference last both releases it and arms the already-cleared
            // check above.
            dialog = null;
        }
    }

}
