/*
 * Shows MainFragment in the window's content area on a fresh start. After a recreation the
 * fragment manager restores the fragment it already holds, so none is added.
 */
package bramevia.celebrities_calling.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The app's start: it shows the main screen
 */
public class NavigationActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new MainFragment()).commit();
		}
	}
}
