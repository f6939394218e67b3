/*
 * Adapts a list of AppEntry objects into rows that show each entry's icon next to its label. The
 * same list backs both the ArrayAdapter superclass and the items field, so the row count and the
 * lookup in getView agree.
 */
package bramevia.celebrities_calling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This adapter is responsible to show each entry's icon and label
 *
 */
public class AppListAdapter extends ArrayAdapter<AppEntry> {

	private LayoutInflater inflater;
	private ArrayList<AppEntry> items;

	public AppListAdapter(Context context, ArrayList<AppEntry> list) {
		super(context, R.layout.crop_selector, list);
		this.items = list;
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new crop_selector row is inflated only when the list view hands in no recycled row; a
		// recycled one is refilled in place.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.crop_selector, null);
		}
		// Reads from the list given to the constructor, the one the superclass counts.
		AppEntry data = items.get(position);
		if (data != null) {
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			icon.setImageDrawable(data.icon);
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			name.setText(data.label);
		} else {
			convertView = null;
		}
		return convertView;
	}

}
