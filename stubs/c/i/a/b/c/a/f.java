// Stand-in for SmartRefreshLayout's RefreshLayout (c.i.a.b.c.a.f): the layout as handed to listeners and
// components; the app calls its members on SmartRefreshLayout itself.
package c.i.a.b.c.a;

public interface f {
}
