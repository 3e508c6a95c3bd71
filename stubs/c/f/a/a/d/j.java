// Stand-in for the line chart library's YAxis (obfuscated c.f.a.a.d.j) with AxisDependency (a_2). The chart maps
// every data set through its left axis, so LEFT is the only dependency.
package c.f.a.a.d;

public class j extends a_2 {

    public enum a_2 { LEFT }
}
