/*
 * Moves FileSelectActivity one directory up and refreshes its list; at a root, getParentFile
 * returns null and that null becomes currentDir.
 */
package app.base;

import android.view.View;

import com.privavio.ykr_hn_2005a_tlw66.activitys.FileSelectActivity;

public class ParentDirClickListener implements View.OnClickListener {

    public final FileSelectActivity activity;

    public ParentDirClickListener(FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentDir = activity.currentDir.getParentFile();
        activity.refreshFileList();
    }
}
