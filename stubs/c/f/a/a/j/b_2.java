// Stand-in for the line chart library's ChartTouchListener (obfuscated c.f.a.a.j.b_2): only its ChartGesture enum
// (a_2), the parameter type of the gesture listener's start and end calls, which the app leaves empty and the chart
// does not make (so it has no constants); the chart does the touch handling itself.
package c.f.a.a.j;

public class b_2 {

    public enum a_2 { }
}
