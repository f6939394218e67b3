package bramevia.celebrities_calling;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * This class holds an application's label, icon and intent
 */
public class AppEntry {

	/**
	 * Plain public fields with no checks. AppListAdapter passes icon and label to its views as
	 * they are.
	 */
	public Drawable icon;
	public CharSequence label;
	public Intent intent;

}
