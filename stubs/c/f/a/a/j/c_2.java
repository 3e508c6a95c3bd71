// Stand-in for the line chart library's OnChartGestureListener (obfuscated c.f.a.a.j.c_2): the methods the app
// implements; the chart calls the three it fills (double tap, pinch, drag).
package c.f.a.a.j;

import android.view.MotionEvent;

public interface c_2 {

    /** A touch starts. */
    void a(MotionEvent me, b_2.a_2 lastPerformedGesture);

    /** A touch ends, with the gesture it made. */
    void b(MotionEvent me, b_2.a_2 lastPerformedGesture);

    /** Long press. */
    void a(MotionEvent me);

    /** Double tap. */
    void b(MotionEvent me);

    /** Single tap. */
    void c(MotionEvent me);

    /** Fling. */
    void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** Pinch, by these factors. */
    void a(MotionEvent me, float scaleX, float scaleY);

    /** Drag, by these pixels. */
    void b(MotionEvent me, float dX, float dY);
}
