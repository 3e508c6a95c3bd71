// Stand-in for the line chart library's IAxisValueFormatter (obfuscated c.f.a.a.f.d_2): the text of an axis label.
package c.f.a.a.f;

public interface d_2 {

    String a(float value, c.f.a.a.d.a_2 axis);
}
