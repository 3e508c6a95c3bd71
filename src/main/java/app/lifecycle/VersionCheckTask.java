package app.lifecycle;

import android.os.AsyncTask;

import d.a.f.c_2;
import d.a.f.d_2;
import d.a.h.f;
import d.a.h.h;

import java.io.IOException;

/**
 * Class: VersionCheckTask
 *
 * Tác vụ kiểm tra phiên bản mới trên Google Play Store
 */
public class VersionCheckTask extends AsyncTask<String, String, String> {

    public String latestVersion;

    /**
     * Reads the store details page and returns the text found under the "Current Version" label.
     * If the label is absent, or the request throws IOException, the result keeps its earlier
     * value, which is null on a first run.
     */
    @Override
    public String doInBackground(String... strings) {
        try {
            c_2 connection = (c_2) a.a.a.a.a_2.a("https://play.google.com/store/apps/details?id=" + "com.privavio.ykr_hn_2005a_tlw66" + "&hl=en");
            ((c_2.c_3) connection.a).a(30000);
            d_2.a((Object) "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6",
                    "User agent must not be null");
            ((c_2.b_2) connection.a).d("User-Agent",
                    "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            d_2.a((Object) "http://www.google.com", "Referrer must not be null");
            ((c_2.b_2) connection.a).d("Referer", "http://www.google.com");
            f document = connection.a();
            if (document != null) {
                for (h elem : d_2.a(new d.a.j.d_2.m("Current Version"), document)) {
                    elem.v();
                    // Each child overwrites latestVersion, so when there are several matches the
                    // last one wins.
                    for (h subElem : elem.v()) {
                        latestVersion = subElem.w();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return latestVersion;
    }
}
