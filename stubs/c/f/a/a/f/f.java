// Stand-in for the line chart library's IValueFormatter (obfuscated c.f.a.a.f.f): the text of a value label.
package c.f.a.a.f;

public interface f {

    String a(float value, c.f.a.a.e.h entry, int dataSetIndex, c.f.a.a.l.i viewPortHandler);
}
