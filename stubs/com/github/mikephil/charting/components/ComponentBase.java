// Stand-in for the MPAndroidChart class of this name (not served by any registry): only what the app calls.
package com.github.mikephil.charting.components;

public class ComponentBase {

    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
