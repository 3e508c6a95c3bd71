/*
 * Runnable that slides seekMarker along seekBar: position 10 maps to the bar's left edge and 99 to
 * its right edge, with the result clamped.
 */
package app.chart;

public class MarkerPositioner implements Runnable {
    public final WeekChartFragment fragment;
    public final int position;

    public MarkerPositioner(WeekChartFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public void run() {
        int width = fragment.seekBar.getWidth();
        // For example, width 890 and position 54 give 44 * 890 / 89 = 440.
        int x = (int) ((position - 10) * width / 89.0);
        if (x <= 0)
            x = 0;
        if (x >= fragment.seekBar.getWidth())
            x =  fragment.seekBar.getWidth();
        fragment.seekMarker.setX(fragment.seekBar.getX() - fragment.seekMarker.getWidth() / 2 + x);
    }
}
