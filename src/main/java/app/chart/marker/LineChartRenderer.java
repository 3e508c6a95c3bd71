/*
 * Draws line-chart data sets onto Android canvases: straight or stepped segments, two kinds of
 * cubic curve, a closed fill under the line, point circles, highlight markers and labelled markers
 * for the highest and lowest enabled values. Each drawing method gets a transformer for the set's
 * axis and calls f.a(h_2, dataSet) before walking entries f.a through f.a + f.c_4. A shared flags
 * list disables entries by index; disabled entries are drawn at y = -200, gray or transparent, or
 * are left out of the min/max search. Gradient fields, lineBuffer, pointBuffer and the per-set
 * bitmap caches persist between calls.
 */
package app.chart.marker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.config.ConfigItem;

import c.f.a.a.e.h;
import c.f.a.a.e.j;
import c.f.a.a.e.k;
import c.f.a.a.e.l;
import c.f.a.a.h.b.e;
import c.f.a.a.k.g;
import c.f.a.a.l.f;
import c.f.a.a.l.i;

import java.util.HashMap;
import java.util.List;

/**
 * Renderer class that is responsible for drawing the line chart, fill, circles ...
 */
public class LineChartRenderer extends g {

    /**
     * When false, the highlight override draws nothing, not even the superclass highlight.
     */
    public boolean highlightVisible = true;

    /**
     * Paint for the two-ring highlight markers; its color is overwritten for every marker.
     */
    public Paint circlePaint;
    /**
     * Reused scratch array of x,y pairs for drawLines; grown in a(Canvas, e) when too small and
     * never shrunk.
     */
    public float[] lineBuffer = new float[4];
    /**
     * One circle-bitmap cache per data set, created on first use in d(Canvas) and kept for later
     * frames.
     */
    public HashMap<c.f.a.a.h.b.d_2, CircleBitmapCache> bitmapCaches = new HashMap<>();
    /**
     * Scratch x,y pair transformed in place for single points.
     */
    public float[] pointBuffer = new float[2];
    /**
     * Read by the highlight only when gradientEnabled: index 0 is the upper and index 1 the lower
     * cut-off, so at least two values are needed.
     */
    public float[] valueThresholds;
    public boolean gradientEnabled;
    /**
     * Passed to LinearGradient and also indexed at 0, 2 and 4 by the highlight, so it needs at
     * least five colors when gradientEnabled.
     */
    public int[] gradientColors;
    /**
     * Stop positions for LinearGradient; Android requires the array to match gradientColors in
     * length or be null.
     */
    public float[] gradientPositions;
    /**
     * Per-entry switches looked up by entry index; a null list, or an index past its end, counts
     * as enabled, while a null element counts as disabled.
     */
    public List<ConfigItem> flags;
    /**
     * 0 shows marker labels as the float value; any other value truncates it to an int, e.g. 12.7
     * shows as 12.
     */
    public int labelMode;

    /**
     * Set the first time a gradient shader is attached in a(Canvas, e) or b(e); while true those
     * methods keep the attached shader instead of building a new one, and nothing shown resets it.
     */
    public boolean gradientApplied;

    public LineChartRenderer(c.f.a.a.h.a.d_2 chart, c.f.a.a.a.a_2 animator,
                             i viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // Keeps the chart in h_2, which every drawing method uses to look up transformers and line
        // data.
        this.h_2 = chart;
        // Paint i starts as white fill; d(Canvas) recolors it with the set's H value and paints
        // the inner circle hole with it.
        i = new Paint(Paint.ANTI_ALIAS_FLAG);
        i.setStyle(Paint.Style.FILL);
        i.setColor(Color.WHITE);
        circlePaint = new Paint();
    }

    /**
     * Draws straight or stepped segments for one data set. With more than one color each entry
     * becomes its own drawLines call so it can take its own color; otherwise all segments are
     * packed into lineBuffer and drawn in one call. Stepped sets use four points per entry against
     * two for plain lines, hence indexInterval of 4 or 2.
     */
    @Override
    public void a(Canvas canvas, e dataSet) {

        // l() is the entry count; the fill is attempted only when it is above zero.
        int dataEntryCount = ((c.f.a.a.e.g) dataSet).l();

        final j lineDataSet = (j) dataSet;
        boolean tmpStepped = lineDataSet.F == j.a_2.STEPPED;

        final int indexInterval = (tmpStepped ? 4 : 2);

        c.f.a.a.h.a.b_2 chart = h_2;
        c.f.a.a.e.d_2 dataSetForPoint = (c.f.a.a.e.d_2) dataSet;
        f transformer = chart.a(dataSetForPoint.d);

        // Every y value is multiplied by b.a before it is transformed.
        float phaseY = b.a;

        c_4.setStyle(Paint.Style.STROKE);

        // Lines go to k instead of the passed canvas whenever the set's L field is non-null.
        Canvas canvasToDraw = (lineDataSet.L == null) ? canvas : k;
        f.a(h_2, dataSet);

        // if drawing filled is enabled
        if (((k) dataSet).E) {

            if (dataEntryCount > 0) {
                a(canvas, dataSet, transformer, f);
            }
        }

        // more than 1 color
        if (dataSetForPoint.a.size() > 1) {
            // One entry needs indexInterval*2 floats: 4 for a plain segment, 8 for a stepped one.
            if (lineBuffer.length <= indexInterval * 2)
                lineBuffer = new float[indexInterval * 4];

            for (int x = f.a;
                 x <= f.c_4 + f.a;
                 x++) {

                h entry = ((c.f.a.a.e.g) dataSet).d(x);

                if (entry == null) continue;

                // The buffer holds x,y pairs in value space until transformer.b converts them to
                // pixels in place.
                lineBuffer[0] = entry.b();

                lineBuffer[1] = entry.a() * phaseY;

                // Entries before f.b connect to the next entry; any other entry becomes a
                // zero-length segment ending where it starts.
                if (x < f.b) {

                    h e2;

                    e2 = ((c.f.a.a.e.g) dataSet)
                            .d(x + 1);

                    if (e2 == null) break;

                    // The eight floats form two lines for drawLines: horizontal from this entry to
                    // the next x at this entry's y, then vertical to the next entry's y.
                    if (tmpStepped) {
                        lineBuffer[2] = e2.b();
                        lineBuffer[3] = lineBuffer[1];
                        lineBuffer[4] = lineBuffer[2];
                        lineBuffer[5] = lineBuffer[3];
                        lineBuffer[6] = e2.b();
                        lineBuffer[7] = e2.a() * phaseY;
                    } else {
                        lineBuffer[2] = e2.b();
                        lineBuffer[3] = e2.a() * phaseY;
                    }
                } else {
                    lineBuffer[2] = lineBuffer[0];
                    lineBuffer[3] = lineBuffer[1];
                }

                // Determine the start and endpoints of the line segment
                transformer.b(lineBuffer);

                // The whole loop stops when a.c rejects the start x; only this entry is skipped
                // when a.b rejects the end x or both y checks fail.
                if (!a.c(lineBuffer[0]))
                    break;

                if (!a.b(lineBuffer[2])
                        || (!a.d(lineBuffer[1]) && !a.a(lineBuffer[3])))
                    continue;

                // Each segment takes the color the set gives for its own index.
                c_4.setColor(dataSetForPoint.a(x));

                canvasToDraw.drawLines(lineBuffer, 0, indexInterval * 2, c_4);
            }
        } else {

            // Sized for every entry in the set, at least one, and allocated at double the needed
            // length.
            if (lineBuffer.length < Math.max(dataEntryCount * indexInterval, indexInterval) * 2)
                lineBuffer = new float[Math.max(dataEntryCount * indexInterval, indexInterval) * 4];

            int y = 0;

            // Drawing and min/max tracking start from entry f.a; if that entry is missing nothing
            // is drawn.
            h firstentry = ((c.f.a.a.e.g) dataSet).d(f.a);
            h min_enty = firstentry;
            h max_enty = firstentry;
            if (firstentry != null) {

                for (int x = f.a;
                     x <= f.c_4 + f.a;
                     x++) {

                    // An entry counts as disabled when its own flag or the previous entry's flag
                    // is null or disabled, so both segments touching a disabled entry drop out.
                    // Example: flags enabled, disabled, enabled disable entries 1 and 2, i.e.
                    // segments 0–1 and 1–2.
                    boolean disablePoints = false;
                    if (flags != null && flags.size() > x) {
                        ConfigItem flag = flags.get(x);
                        ConfigItem previousFlag = flags.get(x > 0 ? x - 1 : 0);
                        disablePoints = flag == null || previousFlag == null
                                || !flag.enabled || !previousFlag.enabled;
                    }

                    // The segment runs from the previous entry to this one; at index 0 both are
                    // entry 0, giving a zero-length segment.
                    h prev = ((c.f.a.a.e.g) dataSet).d(x > 0 ? x - 1 : 0);
                    h e = ((c.f.a.a.e.g) dataSet).d(x);

                    if (max_enty.a() >= e.a())
                        max_enty = e;
                    if (min_enty.a() <= e.a())
                        min_enty = e;

                    if (prev == null) continue;

                    // disabled entries are pushed below the visible area
                    if (disablePoints) {
                        lineBuffer[y++] = prev.b();
                        lineBuffer[y++] = -200;

                        if (tmpStepped) {
                            lineBuffer[y++] = e.b();
                            lineBuffer[y++] = -200;

                            lineBuffer[y++] = e.b();
                            lineBuffer[y++] = -200;
                        }

                        lineBuffer[y++] = e.b();
                        lineBuffer[y++] = -200;
                    }
                    else {
                        // Plain segments add 4 floats, stepped ones 8: the previous point, the
                        // corner at (e.x, prev.y) twice, then e.
                        lineBuffer[y++] = prev.b();
                        lineBuffer[y++] = prev.a() * phaseY;

                        if (tmpStepped) {
                            lineBuffer[y++] = e.b();
                            lineBuffer[y++] = prev.a() * phaseY;

                            lineBuffer[y++] = e.b();
                            lineBuffer[y++] = prev.a() * phaseY;
                        }

                        lineBuffer[y++] = e.b();
                        lineBuffer[y++] = e.a() * phaseY;
                    }
                }

                // y counts the floats written; nothing is drawn unless at least one segment was
                // written.
                if (y > 0) {
                    transformer.b(lineBuffer);

                    // Float count to draw: (f.c_4+1) entries times indexInterval times 2
                    // coordinates, e.g. f.c_4 = 9 on a plain line gives 10*2*2 = 40 floats, ten
                    // segments.
                    final int size = Math.max((f.c_4 + 1) * indexInterval,
                            indexInterval) * 2;

                    c_4.setColor(lineDataSet.j());

                    if (gradientEnabled) {

                        // The gradient runs vertically between the pixel y values of the two
                        // tracked entries; it is built once and then kept while gradientApplied
                        // stays true.
                        c.f.a.a.l.c_2 highc = transformer.a(max_enty.b(), max_enty.a());
                        c.f.a.a.l.c_2 lowc = transformer.a(min_enty.b(), min_enty.a());
                        if (!gradientApplied) {
                            gradientApplied = true;
                            Shader mShader = new LinearGradient(0, (float) lowc.d, 0, (float) highc.d,
                                    gradientColors, gradientPositions, Shader.TileMode.CLAMP);

                            c_4.setShader(mShader);
                        }
                    }
                    else
                    {
                        // With gradients off the shader is cleared so the plain set color shows.
                        c_4.setShader(null);
                    }

                    canvasToDraw.drawLines(lineBuffer, 0, size, c_4);
                }
            }
        }
        c_4.setPathEffect(null);

    }

    /**
     * Draws the set as a cubic curve with both control points at the midpoint x of each pair of
     * entries, so every segment leaves and arrives level; e.g. from (0,10) to (4,20) the controls
     * are (2,10) and (2,20). Each segment is stroked on its own into k so it can turn gray when
     * its entry is disabled, while path n collects the whole curve for the fill afterwards.
     */
    @Override
    public void b(e dataSet) {
        float phaseY = b.a;

        f transformer = h_2.a(((c.f.a.a.e.d_2) dataSet).d);

        f.a(h_2, dataSet);

        // Both paths are cleared so nothing from an earlier set or frame carries over.
        m.reset();
        n.reset();

        c.f.a.a.e.g entries = (c.f.a.a.e.g) dataSet;
        h previous = entries.d(f.a);

        // let the spline start; n keeps the whole untransformed curve for the fill
        m.moveTo(previous.b(), previous.a() * phaseY);
        n.moveTo(previous.b(), previous.a() * phaseY);

        for (int x = f.a + 1; x <= f.c_4 + f.a; x++) {

            h current = entries.d(x);

            // both control points lie halfway between the two entries
            float controlX = (current.b() - previous.b()) / 2.0f + previous.b();

            m.cubicTo(controlX, previous.a() * phaseY,
                      controlX, current.a() * phaseY,
                      current.b(), current.a() * phaseY);
            n.cubicTo(controlX, previous.a() * phaseY,
                      controlX, current.a() * phaseY,
                      current.b(), current.a() * phaseY);

            // The color is reset per segment so a gray from a disabled entry does not carry into
            // the next one.
            c_4.setColor(((c.f.a.a.e.d_2) dataSet).j());

            // Only the segment's end entry is checked, so a disabled entry grays the segment
            // leading into it.
            if (flags != null && flags.size() > x && (flags.get(x) == null || !flags.get(x).enabled))
                c_4.setColor(Color.GRAY);

            if (gradientEnabled) {
                if (!gradientApplied) {
                    gradientApplied = true;
                    // This gradient spans from a.b.top to a.b.bottom, independent of the data
                    // values.
                    Shader mShader = new LinearGradient(0, a.b.top, 0, a.b.bottom,
                            gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                    c_4.setShader(mShader);
                }
            }
            else {
                c_4.setShader(null);
            }

            c_4.setStyle(Paint.Style.STROKE);
            // m is transformed to pixels in place; n stays in value space until the fill
            // transforms it.
            transformer.a(m);
            k.drawPath(m, c_4);
            // m restarts at the current entry so the next segment begins where this one ended.
            m.reset();

            // create a new path
            m.moveTo(current.b(), current.a() * phaseY);

            previous = current;
        }

        // if drawing filled is enabled
        if (((k) dataSet).E) {
            // The fill uses the whole untransformed curve kept in n.
            a(k, dataSet, n, transformer, f);
        }

        c_4.setPathEffect(null);
    }

    /**
     * After the superclass pass, marks the highest and lowest enabled values of the first data set
     * with a red ring, a white center and a value label.
     */
    @Override
    public void c(Canvas canvas) {
        super.c(canvas);


        j dataSet = (j) h_2.getLineData().a(0);
        List<h> val = dataSet.q;
        // Both trackers start at the midpoint of r and s, e.g. r = 10 and s = 0 start both at 5,
        // so a value must reach that midpoint to be picked.
        float yMax = dataSet.r;
        float yMin = dataSet.s;
        float max = yMax / 2 + yMin / 2;
        h maxEntry = null;
        float min = yMax / 2 + yMin / 2;
        h minEntrey = null;
        // Scanning from the last entry with <= and >= lets the earliest index win ties. From start
        // 5 with values 3, 8, 3: index 2 takes min, index 1 takes max, then index 0 replaces min
        // at 3.
        for (int x = val.size() - 1; x >= 0; x--) {
            boolean flag = false;
            if (flags != null && flags.size() > x) {
                if (flags.get(x) == null || !flags.get(x).enabled)
                    flag = true;
                else {
                    // When flags covers this index and it is enabled, the first such entry met
                    // seeds both markers, so they exist even if no value passes the midpoint.
                    if (maxEntry == null && minEntrey == null) {
                        maxEntry = val.get(x);
                        minEntrey = val.get(x);
                    }
                }
            }
            if (!flag) {
                if (min >= val.get(x).a()) {
                    min = val.get(x).a();
                    minEntrey = val.get(x);
                }
                if (max <= val.get(x).a()) {
                    max = val.get(x).a();
                    maxEntry = val.get(x);
                }
            }

        }
        // The marker is drawn only when a.c and a.b accept its pixel x and a.f accepts its pixel
        // y.
        if (maxEntry != null){
        c.f.a.a.l.c_2 coordsmaxEntry = h_2.a(dataSet.d).a(maxEntry.b(), maxEntry.a());

        if(a.c((float) coordsmaxEntry.c_4) && a.b((float) coordsmaxEntry.c_4) && a.f((float) coordsmaxEntry.d)) {

            Paint mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mDrawPaint.setStyle(Paint.Style.FILL);
            mDrawPaint.setColor(Color.RED);
            canvas.drawCircle((float) coordsmaxEntry.c_4, (float) coordsmaxEntry.d, 10.0f, mDrawPaint);
            mDrawPaint.setColor(Color.WHITE);
            canvas.drawCircle((float) coordsmaxEntry.c_4, (float) coordsmaxEntry.d, 5.0f, mDrawPaint);

            String text;
            if(labelMode==0){
            text = "" +  maxEntry.a();}
            else{text = ""+(int) maxEntry.a();}
            Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint2.setTextSize(30);
            mPaint2.setColor(Color.BLACK);

            Rect rect = new Rect();
            mPaint2.getTextBounds(text, 0, text.length(), rect);

            // The label is centered on the marker by subtracting half its width, with the baseline
            // 20 px above the point.
            canvas.drawText(text, (float) coordsmaxEntry.c_4 - rect.width() / 2, (float) coordsmaxEntry.d - 20, mPaint2);}

        }
        
        
        if (minEntrey != null){
            c.f.a.a.l.c_2 coordsMinEntry=h_2.a(dataSet.d).a(minEntrey.b(),minEntrey.a());
            
            if(a.c((float) coordsMinEntry.c_4) && a.b((float) coordsMinEntry.c_4) && a.f((float) coordsMinEntry.d)) {
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStrokeWidth(2);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.RED);
                canvas.drawCircle((float) coordsMinEntry.c_4, (float) coordsMinEntry.d, 10.0f, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle((float) coordsMinEntry.c_4, (float) coordsMinEntry.d, 5.0f, mPaint);
                
                String text="";
                if(labelMode==0){
                    text = "" +  minEntrey.a();}
                else{text = ""+(int) minEntrey.a();}
                Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint2.setTextSize(30);
                
                mPaint2.setColor(Color.BLACK);
                
                Rect rect = new Rect();
                mPaint2.getTextBounds(text, 0, text.length(), rect);
                
                // A baseline 30 px below the point puts the label under the 10 px marker.
                canvas.drawText(text,(float) coordsMinEntry.c_4-rect.width()/2,(float) coordsMinEntry.d+30,mPaint2);}
            
        }


    }


    /**
     * Draws point circles for each visible data set by stamping prebuilt bitmaps, one per color
     * taken from G, at each entry's pixel position.
     */
    @Override
    public void d(Canvas canvas) {
        c_4.setStyle(Paint.Style.FILL);

        float phaseY = b.a;

        pointBuffer[0] = 0;
        pointBuffer[1] = 0;

        List<e> dataSets = this.h_2.getLineData()
                .i;

        for (int index = 0; index < dataSets.size(); index++) {

            e dataSet = dataSets.get(index);

            // Sets are skipped when p or N is false or they have no entries.
            if (!((c.f.a.a.e.d_2) dataSet).p
                    || !((j) dataSet).N
                    || ((c.f.a.a.e.g) dataSet).l() == 0)
                continue;

            final j lineDataSet = (j) dataSet;

            i.setColor(lineDataSet.H);

            f trans = h_2.a(((c.f.a.a.e.d_2) dataSet).d);

            f.a(h_2, dataSet);

            float circleRadius = lineDataSet.I;
            float circleHoleRadius = lineDataSet.J;
            // A hole is drawn only when O is set and its radius lies strictly between 0 and the
            // circle radius.
            boolean drawCircleHole = lineDataSet.O &&
                    circleHoleRadius < circleRadius &&
                    circleHoleRadius > 0.f;
            boolean drawTransparentCircleHole = drawCircleHole &&
                    lineDataSet.H == 1122867;

            CircleBitmapCache bitmapCache;

            if (bitmapCaches.containsKey(dataSet)) {
                bitmapCache = bitmapCaches.get(dataSet);
            } else {
                bitmapCache = new CircleBitmapCache();
                bitmapCaches.put(dataSet, bitmapCache);
            }

            // Bitmaps are redrawn only when ensureCapacity reports a new array; otherwise the
            // existing ones are reused.
            if (bitmapCache.ensureCapacity(dataSet)) {
                int circleCount = lineDataSet.o();

                for (int j = 0; j < circleCount; j++) {

                    Bitmap.Config conf = Bitmap.Config.ARGB_4444;

                    // The side is 2.1 times the radius, truncated, so the circle centered at (r,r)
                    // fits; e.g. radius 8 gives (int)16.8 = 16 px.
                    Bitmap circleBitmap = Bitmap.createBitmap((int)(circleRadius * 2.1), (int)(circleRadius * 2.1), conf);

                    Canvas canvas1 = new Canvas(circleBitmap);

                    bitmapCache.bitmaps[j] = circleBitmap;
                    c_4.setColor(lineDataSet.G.get(j));

                    if (drawTransparentCircleHole) {

                        // Outer circle clockwise, inner counter-clockwise: under the default
                        // winding fill rule the inner area stays unpainted, leaving a ring.
                        Path p = bitmapCache.circlePath;
                        p.reset();
                        p.addCircle(circleRadius,
                                circleRadius,
                                circleRadius,
                                Path.Direction.CW);
                        p.addCircle(circleRadius,
                                circleRadius,
                                circleHoleRadius,
                                Path.Direction.CCW);

                        canvas1.drawPath(p, c_4);


                    } else {

                        canvas1.drawCircle(
                                circleRadius,
                                circleRadius,
                                circleRadius,
                                c_4);

                        // Otherwise the hole is painted over the filled circle with paint i.
                        if (drawCircleHole) {
                            canvas1.drawCircle(
                                    circleRadius,
                                    circleRadius,
                                    circleHoleRadius,
                                    i);
                        }
                    }
                }
            }

            c.f.a.a.k.c_2.a_2 bounds = f;
            int end = bounds.c_4 + bounds.a;

            for (int j = bounds.a; j <= end; j++) {

                h entry = ((c.f.a.a.e.g) dataSet).d(j);

                // The first missing entry ends the circles for this set.
                if (entry == null) break;

                // Entries whose y is exactly 0 get no circle.
                if (entry.a() != 0.0f) {
                    pointBuffer[0] = entry.b();
                    pointBuffer[1] = entry.a() * phaseY;

                    trans.b(pointBuffer);

                    // Stops when a.c rejects the pixel x; skips the entry when a.b rejects x or
                    // a.f rejects y.
                    if (!a.c(pointBuffer[0]))
                        break;

                    if (!a.b(pointBuffer[0]))
                        continue;

                    if (!a.f(pointBuffer[1]))
                        continue;

                    // Bitmaps cycle by entry index; with three colors entry 5 gets bitmap 5 % 3 =
                    // 2.
                    Bitmap circleBitmap = bitmapCache.bitmaps[j % bitmapCache.bitmaps.length];

                    if (circleBitmap != null) {
                        // Offsetting by the radius puts the bitmap's circle center at (r,r) onto
                        // the point.
                        canvas.drawBitmap(circleBitmap, pointBuffer[0] - circleRadius, pointBuffer[1] - circleRadius, null);
                    }
                }
            }
        }
    }




    /**
     * Draws superclass highlights, then for each highlight a 10 px colored disc with a 5 px white
     * center on the matching entry of the first data set.
     */
    @Override
    public void a(Canvas canvas, c.f.a.a.g.c_2[] indices) {

        if (highlightVisible) {
            super.a(canvas, indices);

            float phaseY = b.a;

            e dataSet = h_2.getLineData().a(0);

            c.f.a.a.e.d_2 dataSetForPoint = (c.f.a.a.e.d_2) dataSet;

            // get the touch point
            float xVal = 0;
            float yVal = 0;

            f trans = h_2.a(dataSetForPoint.d);

            pointBuffer[0] = xVal;
            pointBuffer[1] = yVal;

            for (c.f.a.a.g.c_2 indice : indices) {

                xVal = indice.a;
                yVal = indice.b;

                // The highlight's a and b fields are passed to dataSet.a to pick the entry.
                h set = ((c.f.a.a.e.g) dataSet).a(xVal, yVal);

                pointBuffer[0] = set.b();
                pointBuffer[1] = set.a() * phaseY;

                trans.b(pointBuffer);

                // draw the circle
                circlePaint.setColor(((l) dataSet).v);
                if (gradientEnabled) {

                    // With gradients on, the color follows value bands: thresholds 80 and 50 give
                    // colors 0, 2 and 4 for values 90, 60 and 40.
                    if (set.a() >= valueThresholds[0]) {
                        circlePaint.setColor(gradientColors[0]);
                    } else if (set.a() < valueThresholds[0] && set.a() >= valueThresholds[1]) {
                        circlePaint.setColor(gradientColors[2]);
                    } else {
                        circlePaint.setColor(gradientColors[4]);
                    }
                }

                canvas.drawCircle(pointBuffer[0], pointBuffer[1], 10, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(pointBuffer[0], pointBuffer[1], 5, circlePaint);
            }
        }
    }

    /**
     * Draws the set as a cubic curve whose controls follow neighboring entries scaled by K: the
     * first is prev + (cur - prevPrev)*K, the second cur - (next - prev)*K. Example: K = 0.2 with
     * x at 0, 1, 2, 3 gives control x values 1.4 and 1.6. Segments are stroked one at a time into
     * k so disabled entries can turn transparent, while n holds the whole curve for the fill.
     */
    @Override
    public void a(e dataSet) {
        float phaseX = Math.max(0.f, Math.min(1.f, b.b));
        float phaseY = b.a;
        f trans = h_2.a(((c.f.a.a.e.d_2) dataSet).d);

        f.a(h_2, dataSet);

        float intensity = ((j) dataSet).K;
        
        m.reset();
        n.reset();

        // A curve needs at least two visible entries; otherwise only the fill step below runs, on
        // the emptied paths.
        if (f.c_4 >= 1) {
            c.f.a.a.e.g entries = (c.f.a.a.e.g) dataSet;
            int firstIndex = f.a + 1;

            h prevPrev;
            h prev;
            h cur;
            h next;

            int nextIndex = -1;

            // Before the first segment prevPrev is entry f.a-1, clamped to 0, and prev and cur are
            // entry f.a.
            prevPrev = entries.d(Math.max(firstIndex - 2, 0));
            cur = entries.d(Math.max(firstIndex - 1, 0));

            if (cur == null) return;

            // let the spline start; n keeps the whole untransformed curve for the fill
            m.moveTo(cur.b(), cur.a() * phaseY);
            n.moveTo(cur.b(), cur.a() * phaseY);

            prev = cur;

            for (int j = f.a + 1; j <= f.c_4 + f.a; j++) {

                // After the first pass cur already holds the previous next, so the entry is
                // fetched only when nextIndex does not match.
                if (nextIndex != j)
                    cur = entries.d(j);

                // At the last entry next repeats cur, making the final tangent (cur - prev)*K.
                nextIndex = j + 1 < entries.l() ? j + 1 : j;
                next = entries.d(nextIndex);

                float prevDx = (cur.b() - prevPrev.b()) * intensity;
                float prevDy = (cur.a() - prevPrev.a()) * intensity;
                float curDx = (next.b() - prev.b()) * intensity;
                float curDy = (next.a() - prev.a()) * intensity;

                m.cubicTo(prev.b() + prevDx, (prev.a() + prevDy) * phaseY,
                        cur.b() - curDx, (cur.a() - curDy) * phaseY,
                        cur.b(), cur.a() * phaseY);
                n.cubicTo(prev.b() + prevDx, (prev.a() + prevDy) * phaseY,
                        cur.b() - curDx, (cur.a() - curDy) * phaseY,
                        cur.b(), cur.a() * phaseY);

                c_4.setColor(((c.f.a.a.e.d_2) dataSet).j());

                // A disabled end entry makes its incoming segment transparent, where b(e) uses
                // gray.
                if (flags != null && flags.size() > j && (flags.get(j) == null || !flags.get(j).enabled))
                    c_4.setColor(Color.TRANSPARENT);

                // Here a new shader is set for every segment and gradientApplied is not consulted.
                if (gradientEnabled) {
                    Shader mShader = new LinearGradient(0, a.b.top, 0, a.b.bottom,
                            gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                    c_4.setShader(mShader);
                }
                else
                    c_4.setShader(null);

                c_4.setStyle(Paint.Style.STROKE);
                trans.a(m);
                k.drawPath(m, c_4);
                m.reset();
                m.moveTo(cur.b(), cur.a() * phaseY);

                // Shifts the four-entry window one step forward.
                prevPrev = prev;
                prev = cur;
                cur = next;
            }
        }

        if (((k) dataSet).E) {
            a(k, dataSet, n, trans, f);
        }

        c_4.setPathEffect(null);
    }





    /**
     * draws a filled path
     *
     * @param canvas
     * @param dataSet
     * @param trans
     * @param bounds
     */

    @Override
    public void a(Canvas canvas, e dataSet, f trans, c.f.a.a.k.c_2.a_2 bounds) {

        // The fill polygon starts at (first x, -200), rises to the first entry, follows the
        // entries, drops back to -200 at the last x and closes, then is transformed and filled
        // with the set's Drawable B, or with A and C when B is null.
        final Drawable drawable = ((k) dataSet).B;

        Path p = this.p;
        int start = bounds.a;
        int end = bounds.c_4 + start;
        int currentStartIndex = 0;
        int currentEndIndex = 0;
        int iterations = 0;

        // size counts chunks; iterations only seeds it at 0.
        int size = iterations;

        // the fill is drawn in chunks of 128 entries
        do {
            // Chunks share their boundary entry: with start 0 and end 200, chunk 0 spans 0–128,
            // chunk 1 spans 128–200, and chunk 2 computes 256–200, draws nothing and ends the
            // loop.
            currentStartIndex = ((size * 128) + start);
            currentEndIndex = currentStartIndex + 128;
            if (currentEndIndex > end) {
                currentEndIndex = end;
            }

            if (currentStartIndex <= currentEndIndex) {
                // create a new path

                final float phaseY = b.a;
                final boolean tmpStepped = ((j) dataSet).F == j.a_2.STEPPED;

                p.reset();

                // The chunk's first entry is read directly from list q.
                h firstentry = (h) ((c.f.a.a.e.g) dataSet).q.get(currentStartIndex);

                p.moveTo(firstentry.b(), -200);
                p.lineTo(firstentry.b(), firstentry.a() * phaseY);

                h entry;
                h pe = null;
                for (int x = currentStartIndex + 1; x <= currentEndIndex; x++) {

                    boolean disablePoints = false;
                    // Only the entry's own flag counts here, unlike a(Canvas, e), which also
                    // checks the previous entry.
                    if (flags != null && flags.size() > x)
                        disablePoints = flags.get(x) == null || !flags.get(x).enabled;

                    if (!disablePoints) {
                        entry = ((c.f.a.a.e.g) dataSet).d(x);
                        // Stepped fills add a corner at the previous entry's height before rising,
                        // matching the stepped line.
                        if (tmpStepped && pe != null) {
                            p.lineTo(entry.b(), pe.a() * phaseY);
                        }
                        p.lineTo(entry.b(), entry.a() * phaseY);
                    } else {
                        entry = ((c.f.a.a.e.g) dataSet).d(x);
                        if (tmpStepped && pe != null) {
                            p.lineTo(entry.b(), -200);
                        }
                        p.lineTo(entry.b(), -200);
                    }

                    // pe trails one entry behind for the stepped corner and the closing drop.
                    pe = entry;

                }

                // pe stays null for a one-entry chunk, so the path closes straight back to its
                // start.
                if (pe != null)
                    p.lineTo(pe.b(), -200);

                p.close();

                // trans.a converts the path to pixels in place before filling.
                trans.a(p);

                if (drawable != null) {
                    a(canvas, p, drawable);
                } else {
                    a(canvas, p, ((k) dataSet).A,
                            ((k) dataSet).C);
                }
            }

            size++;
        } while (currentStartIndex <= currentEndIndex);
    }

    /**
     * Holds one prebuilt circle bitmap per color for a data set, plus a reusable path for ring
     * shapes.
     */
    public class CircleBitmapCache {

        public Bitmap[] bitmaps;

        public Path circlePath = new Path();

        /**
         * Returns true when the bitmap array was created or replaced because o() changed, telling
         * d(Canvas) to redraw every bitmap; returns false when the existing array is kept.
         */
        public boolean ensureCapacity(e dataSet) {
            int circleCount = ((j) dataSet).o();

            if (bitmaps == null) {
                bitmaps = new Bitmap[circleCount];
                return true;
            } else {
                if (bitmaps.length != circleCount) {
                    bitmaps = new Bitmap[circleCount];
                    return true;
                }
            }

            return false;
        }
    }

}
