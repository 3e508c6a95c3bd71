// Stand-in for SmartRefreshLayout's RefreshHeader (c.i.a.b.c.a.d): a component shown above the content.
package c.i.a.b.c.a;

public interface d extends a_2 {
}
