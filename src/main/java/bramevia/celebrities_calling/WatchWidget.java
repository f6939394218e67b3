/*
 * Home-screen widget whose image opens NavigationActivity when tapped. onUpdate builds one
 * RemoteViews from the widget layout and attaches a PendingIntent with request code 0 to the image
 * view. It then applies the same views to every widget id passed in.
 */
package bramevia.celebrities_calling;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import bramevia.celebrities_calling.activity.NavigationActivity;

/**
 * This class provides Widget on home screen
 */
public class WatchWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
	
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

		Intent config = new Intent(context, NavigationActivity.class);
		PendingIntent configPendingIntent = PendingIntent.getActivity(context,
				0, config, 0);
		views.setOnClickPendingIntent(R.id.image, configPendingIntent);

		// A single call updates all listed widget instances at once.
		appWidgetManager.updateAppWidget(appWidgetIds, views);

	}

}
