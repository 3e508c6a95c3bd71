// Stand-in for SmartRefreshLayout's OnRefreshListener (c.i.a.b.c.d.f): b(layout) is called when a refresh starts.
package c.i.a.b.c.d;

public interface f {

    void b(c.i.a.b.c.a.f refreshLayout);
}
