/*
 * Shows the files list as rows with a name and an icon. Directories get a folder icon and a
 * visible right-hand image, files ending in .bin get a distinct icon, and other files get a
 * generic one. files is a public list that starts empty and is filled by the caller.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.ykr_hn_2005a_tlw66.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	public Context context;
	public List<File> files;

	public FileListAdapter(Context context) {
		this.context = context;
		this.files = new ArrayList<>();
	}

	public class ViewHolder {
		public TextView nameText;
		public ImageView iconView;
		public ImageView rightIcon;
	}

	@Override
	public int getCount() {
		// Only the count tolerates a null list, since getItem and getView index files directly.
		return files==null?0:files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_file_list, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(files.get(position).isDirectory()){
			holder.iconView.setImageResource(R.mipmap.folder);
			// Both branches set the right-hand image's visibility because a recycled row may come
			// from the other kind.
			holder.rightIcon.setVisibility(View.VISIBLE);
		}else {
			holder.rightIcon.setVisibility(View.GONE);
			// The suffix test is case-sensitive, so a name ending in .BIN gets the generic icon.
			if(files.get(position).getName().endsWith(".bin")){
				holder.iconView.setImageResource(R.mipmap.file_right);
			}else {
				holder.iconView.setImageResource(R.mipmap.file);
			}
		}

		holder.nameText.setText(files.get(position).getName());

		return convertView;
	}
}
