/*
 * Lets the user browse the file system, starting from a fixed folder on external storage, to pick
 * a file. currentDir holds the folder being shown, and refreshFileList redraws the list from it.
 * The click listeners receive this activity and so can reach that field and method.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.FileListAdapter;
import app.base.FileItemClickListener;
import app.base.ParentDirClickListener;

import com.privavio.ykr_hn_2005a_tlw66.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSelectActivity extends AppCompatActivity {
  public ListView fileListView;
  public TextView currentPathText;
  public TextView parentDirButton;
  public FileListAdapter fileAdapter;
  public File currentDir;
  public List<File> files = new ArrayList<File>();
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_file_select);
    fileListView=findViewById(R.id.lv_file);
    currentPathText=findViewById(R.id.tv_cur_name);
    parentDirButton=findViewById(R.id.tv_parent);
    parentDirButton.setOnClickListener(new ParentDirClickListener(this));
    // The starting folder need not exist; if it does not, listFiles returns null and the list
    // shows empty.
    String path = Environment.getExternalStorageDirectory().getPath()+ "/ykrota";
    currentDir = new File(path);
    fileAdapter = new FileListAdapter(this);
    fileListView.setAdapter(fileAdapter);
    fileListView.setOnItemClickListener(new FileItemClickListener(this));
    refreshFileList();
  }
  public final void refreshFileList() {
    // The parent button hides only at the root, where there is no parent directory.
    if (currentDir.getParentFile() != null) {
      parentDirButton.setVisibility(View.VISIBLE);
    } else {
      parentDirButton.setVisibility(View.INVISIBLE);
    }
    currentPathText.setText(currentDir.toString());
    File[] listFiles = currentDir.listFiles();
    // listFiles returns null for a missing, unreadable or non-directory path.
    if (listFiles == null) {
      files.clear();
    } else {
      files = new ArrayList<File>(Arrays.asList(listFiles));
      // Folders sort before files, and items of the same kind sort by case-sensitive
      // String.compareTo, so "Z.bin" comes before "a.bin".
      Collections.sort(files, new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
          String name1 = file1.getName();
          String name2 = file2.getName();
          if (file1.isDirectory() && file2.isFile()) {
            return -1;
          } else if (file1.isFile() && file2.isDirectory()) {
            return 1;
          } else {
            return name1.compareTo(name2);
          }
        }
      });
    }
    // The adapter receives the new list reference, then is told to redraw.
    fileAdapter.files = files;
    fileAdapter.notifyDataSetChanged();
  }
}
