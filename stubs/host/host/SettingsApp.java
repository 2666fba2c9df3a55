// Stand-in for Android's Settings screen of all-files access, which is not part of this project:
// opening it turns the access on for the app, as the user flipping the switch would, unless
// -DrefuseAccess=true says the user refuses.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

final class SettingsApp {
  /** Installs it, so that both all-files access actions resolve. */
  static void install(Application app) {
    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.AllFilesAccess");
    IntentFilter forPackage = new IntentFilter(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
    forPackage.addDataScheme("package");
    IntentFilter list = new IntentFilter(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
    for (IntentFilter filter : new IntentFilter[] {forPackage, list}) {
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
  }

  static boolean answers(Intent intent) {
    return Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())
        || Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction());
  }

  static ActivityResult answer(Application app, Intent intent) {
    boolean refused = Boolean.getBoolean("refuseAccess");
    System.out.println("settings: " + intent.getAction() + " " + intent.getDataString()
        + (refused ? ", user leaves access off" : ", user turns access on"));
    setAccess(app, !refused);
    return new ActivityResult(Activity.RESULT_CANCELED, null);
  }

  static void setAccess(Application app, boolean on) {
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        app.getApplicationInfo().uid, app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
  }
}
