// Stand-in for the line chart library's ChartTouchListener (obfuscated c.f.a.a.j.b_2): only its ChartGesture enum
// (a_2), which the chart hands to the gesture listener; the chart does the touch handling itself.
package c.f.a.a.j;

public class b_2 {

    public enum a_2 { NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }
}
