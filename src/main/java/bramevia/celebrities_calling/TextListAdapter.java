/*
 * Adds nothing to ArrayAdapter: the context, row layout resource and strings pass straight to its
 * constructor.
 */
package bramevia.celebrities_calling;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * This adapter shows one line of text per option
 */
public class TextListAdapter extends ArrayAdapter<String> {

	public TextListAdapter(Context context, int resource, String[] options) {
		super(context, resource, options);
	}
}
