/*
 * Shows a list of strings for a dialog, each with its own icon to the left of the text. The
 * superclass builds the row and fills text1 with the string, and getView then adds the icon at the
 * same position. The two arrays must be in matching order, and the icon array must be at least as
 * long as the string array.
 */
package bramevia.celebrities_calling;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * This adapter is responsible to show icons and text on custom dialog
 * 
 */
public class IconArrayAdapter extends ArrayAdapter<String> {
	private List<Integer> iconIds = null;

	public IconArrayAdapter(Context context, String[] strings,
			Integer[] icons) {
		super(context, R.layout.dialog, strings);
		// convert to list for lookup by position
		this.iconIds = Arrays.asList(icons);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(R.id.text1);
		// The icon resource id goes in the left slot, and the zeros leave the top, right and
		// bottom slots empty.
		textView.setCompoundDrawablesWithIntrinsicBounds(iconIds.get(position),
				0, 0, 0);

		// Converts 12 dp to pixels with the display density for the gap between icon and text,
		// e.g. 24 px at density 2.0.
		textView.setCompoundDrawablePadding((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext()
						.getResources().getDisplayMetrics()));
		return view;
	}
}
