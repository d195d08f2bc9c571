/*
 * A home menu entry, given by its id plus a float order value.
 */
package com.lge.tonentalkfree.bean;

public class HomeMenu {
    public int menuId;
    public float order;

    /**
     * This constructor leaves order at its default of 0.0f.
     */
    public HomeMenu(final int menuId) {
        this.menuId = menuId;
    }
    public HomeMenu(final int menuId, final float order) {
        this.menuId = menuId;
        this.order = order;
    }
}
