/*
 * Moves the marker icon so its center sits over a humidity value's point on the seek bar, using
 * the bar's current width and x.
 */
package app.chart;

/**
 * Places the marker icon along the seek bar, mapping a humidity of 10..99 onto its width.
 */
public class SeekBarPositioner implements Runnable {

        public final MonthChartFragment owner;
        public final int position;

        public SeekBarPositioner(MonthChartFragment fragment, int position) {
            owner = fragment;
            this.position = position;
        }

        @Override
        public void run() {
            int seekbarWidth = owner.seekBar.getWidth();
            // The product is formed in int before dividing by 89.0. Width 890 and humidity 54 give
            // 44 * 890 / 89.0 = 440 px, and 99 gives exactly the full width.
            int x = (int) ((this.position - 10) * seekbarWidth / 89.0);
            // Humidity below 10 goes negative and is pinned to 0; above 99 it overshoots and is
            // pinned to the width.
            if (x <= 0) {
                x = 0;
            }
            if (x >= owner.seekBar.getWidth()) {
                x = owner.seekBar.getWidth();
            }
            owner.markerIcon.setX(owner.seekBar.getX() -
                    owner.markerIcon.getWidth() / 2 +
                    x);
        }
    }
