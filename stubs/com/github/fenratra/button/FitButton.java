// Stand-in for the fenratra FitButton view (not served by any registry): only what the app uses.
// The app inflates it from fragment_dolby_atmos_detail and only shows, hides and clicks it.
package com.github.fenratra.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FitButton extends LinearLayout {

    public FitButton(Context context) {
        super(context);
    }

    public FitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
