// Stand-in for the FitButton library's shape type (not served by any registry): the shapes the
// library's RippleEffect names.
package com.github.fenratra.button.model;

public enum Shape {
    SQUARE,
    RECTANGLE,
    CIRCLE
}
