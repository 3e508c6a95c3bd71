/*
 * Handles taps in FileSelectActivity's file list: tapping a directory makes it the new current
 * directory and refreshes the list, while tapping a file finishes the activity with RESULT_OK and
 * the file's absolute path under the "path" extra.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.privavio.ykr_hn_2005a_tlw66.activitys.FileSelectActivity;

public class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final @NonNull
    FileSelectActivity activity;

    public FileItemClickListener(@NonNull FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {

        // position indexes activity.files directly, so that list must match the adapter's rows.
        if (activity.files.get(position).isDirectory()) {
            // 点击了目录
            activity.currentDir = activity.files.get(position);
            activity.refreshFileList();
            return;
        }

        // 点击了文件
        Intent data = new Intent();
        data.putExtra("path", activity.files.get(position).getAbsolutePath());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
