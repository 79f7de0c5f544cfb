/*
 * Shows a home-screen widget whose text and text colour come from WidgetStatus, and whose text
 * opens MainActivity when tapped. onUpdate renders only the widget ids it is given. onReceive
 * first lets the base class dispatch the broadcast, then re-renders every placed instance of this
 * provider. onEnabled and onDisabled only check their argument.
 */
package midera.app.mybatteryok;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import checks.NullChecks;

import unnamed.WidgetStatus;

public final class MyTemperatureWidget extends AppWidgetProvider {

    /**
     * Builds a fresh RemoteViews for one widget id and hands it to the manager, replacing whatever
     * that instance showed before.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        NullChecks.checkParameterNotNull("context", context);
        NullChecks.checkParameterNotNull("appWidgetManager", appWidgetManager);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.temperature_widget);
        remoteViews.setTextViewText(R.id.widget_text, WidgetStatus.getText());
        remoteViews.setTextColor(R.id.widget_text, WidgetStatus.getTextColor());
        Intent intent = new Intent(context, MainActivity.class);
        // Every instance uses request code 0 with an equal intent, so they all resolve to one
        // shared PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.widget_text, PendingIntent.getActivity(context, 0, intent, 67108864));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public final void onDisabled(Context context) {
        NullChecks.checkParameterNotNull("context", context);
    }

    @Override
    public final void onEnabled(Context context) {
        NullChecks.checkParameterNotNull("context", context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Runs after the base class dispatch for any broadcast this receiver gets, and redraws
        // every instance, including ones the intent does not name.
        super.onReceive(context, intent);
        NullChecks.checkNotNull(context);
        AppWidgetManager appWidgetManagerInstance = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManagerInstance.getAppWidgetIds(new ComponentName(context, MyTemperatureWidget.class));
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManagerInstance, appWidgetId);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        NullChecks.checkParameterNotNull("context", context);
        NullChecks.checkParameterNotNull("appWidgetManager", appWidgetManager);
        NullChecks.checkParameterNotNull("appWidgetIds", appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
