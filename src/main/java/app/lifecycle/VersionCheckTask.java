package app.lifecycle;

import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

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
            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + "com.privavio.ykr_hn_2005a_tlw66" + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();
            if (document != null) {
                for (Element elem : document.getElementsContainingOwnText("Current Version")) {
                    // Each sibling overwrites latestVersion, so when there are several matches the
                    // last one wins.
                    for (Element subElem : elem.siblingElements()) {
                        latestVersion = subElem.text();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return latestVersion;
    }
}
