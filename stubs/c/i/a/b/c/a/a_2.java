// Stand-in for SmartRefreshLayout's RefreshComponent (c.i.a.b.c.a.a_2): what the stand-in layout
// (com.scwang.smart.refresh.layout.SmartRefreshLayout) tells a header. a(kernel, height, maxDrag) once the header is
// measured; b(layout, height, maxDrag) when a pull is let go at refresh height; a(layout, height, maxDrag) when a
// refresh starts; a(layout, success) when it finishes (returns how long, in ms, the header stays open to show the
// result); onStateChanged(layout, state) on each SmartRefreshLayout state (PULLING, RELEASING, REFRESHING).
package c.i.a.b.c.a;

public interface a_2 {

    void a(e kernel, int height, int maxDragHeight);

    void b(f layout, int height, int maxDragHeight);

    void a(f layout, int height, int maxDragHeight);

    int a(f layout, boolean success);

    void setPrimaryColors(int... colors);

    void onStateChanged(f layout, int state);
}
