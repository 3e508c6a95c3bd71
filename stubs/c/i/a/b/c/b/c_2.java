// Stand-in for SmartRefreshLayout's SpinnerStyle (c.i.a.b.c.b.c_2). d is the style where the header moves down with
// the content, the only one the stand-in layout has.
package c.i.a.b.c.b;

public class c_2 {

    public static final c_2 d = new c_2();
}
