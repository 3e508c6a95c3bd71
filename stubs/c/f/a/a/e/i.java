// Stand-in for the line chart library's LineData (obfuscated c.f.a.a.e.i): ChartData over line data sets.
package c.f.a.a.e;

import java.util.Arrays;
import java.util.List;

public class i extends f<c.f.a.a.h.b.e> {

    public i(c.f.a.a.h.b.e... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public i(List<c.f.a.a.h.b.e> dataSets) {
        super(dataSets);
    }
}
