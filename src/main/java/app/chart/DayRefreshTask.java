package app.chart;

/**
 * Places seekMarker over seekBar using the same 10 to 99 mapping as refreshCharts, clamped to the
 * bar's ends. It needs a laid-out bar to get a nonzero width.
 */
public class DayRefreshTask implements Runnable {
    public final DayFragment fragment;
    public final int position;

    public DayRefreshTask(DayFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        int width = this.fragment.seekBar.getWidth();
        // map the value range 10..99 onto the seek bar width
        int centerX = (int) ((this.position - 10) * width / 89.0d);
        if (centerX <= 0) {
            centerX = 0;
        }
        if (centerX >= this.fragment.seekBar.getWidth()) {
            centerX = this.fragment.seekBar.getWidth();
        }
        this.fragment.seekMarker.setX((this.fragment.seekBar.getX() - (this.fragment.seekMarker.getWidth() / 2)) + centerX);
    }
}
