/*
 * Walks every R.layout field and keeps those whose "layout/<name>_0" tag the generated
 * DataBinderMapperImpl knows. Each kept layout is inflated through DataBindingUtil in an AppTheme
 * context. The test then checks that every public non-static View field of the binding is set, and
 * that more than 40 layouts were bound in all.
 */
package com.lge.tonentalkfree.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkfree.DataBinderMapperImpl;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every layout the app's data-binding mapper knows inflates through DataBindingUtil with its views bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingLayoutsTest {

    @Test
    public void everyMappedLayoutBindsAllItsViews() throws Exception {
        // Wrapping the application in AppTheme lets theme attributes in the layouts resolve during
        // inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int bound = 0;
        for (Field layout : R.layout.class.getFields()) {
            // getLayoutId gives 0 for a tag the mapper doesn't know, so a layout field named x is
            // looked up as "layout/x_0", and layouts without data binding are skipped.
            if (mapper.getLayoutId("layout/" + layout.getName() + "_0") == 0) {
                continue;
            }
            // The FrameLayout supplies layout params, and false keeps the inflated view out of it.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout.getInt(null), new FrameLayout(context), false);
            assertNotNull(layout.getName(), binding);
            for (Field view : binding.getClass().getFields()) {
                // Static fields are skipped; the message names the layout and the field, so a
                // failure points at the unbound view.
                if (View.class.isAssignableFrom(view.getType()) && !Modifier.isStatic(view.getModifiers())) {
                    assertNotNull(layout.getName() + "." + view.getName(), view.get(binding));
                }
            }
            bound++;
        }
        // The floor of 41 stops the test passing vacuously if the tag form stopped matching and
        // nearly every layout were skipped.
        assertTrue(bound > 40);
    }
}
