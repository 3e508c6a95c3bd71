// Stand-in for SmartRefreshLayout's RefreshKernel (c.i.a.b.c.a.e): the layout's side handed to a component;
// its one member the code uses is on the implementation, SmartRefreshLayout.l.
package c.i.a.b.c.a;

public interface e {
}
