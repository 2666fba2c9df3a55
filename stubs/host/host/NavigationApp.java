// Stand-in for the navigation app, which is not part of this project. It answers KILL_APP and
// LOAD_RESOURCES as the real one does with the app's intents: for LOAD_RESOURCES it opens every
// item's content URI and reads the file through the app's FileProvider.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class NavigationApp {
  private static final String KILL_APP = "com.brilabex.aura.action.KILL_APP";
  private static final String LOAD_RESOURCES = "com.brilabex.aura.action.LOAD_RESOURCES";

  /** Installs it, so that its two actions resolve. */
  static void install(Application app) {
    ComponentName component = new ComponentName("com.brilabex.aura", "com.brilabex.aura.Navigation");
    IntentFilter filter = new IntentFilter(KILL_APP);
    filter.addAction(LOAD_RESOURCES);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
  }

  static boolean answers(Intent intent) {
    return KILL_APP.equals(intent.getAction()) || LOAD_RESOURCES.equals(intent.getAction());
  }

  static ActivityResult answer(Application app, Intent intent) throws Exception {
    if (KILL_APP.equals(intent.getAction())) {
      System.out.println("navigation app: closed");
    } else {
      ClipData clip = intent.getClipData();
      for (int i = 0; i < clip.getItemCount(); i++) {
        ClipData.Item item = clip.getItemAt(i);
        try (InputStream in = app.getContentResolver().openInputStream(item.getUri())) {
          byte[] bytes = in.readAllBytes();
          System.out.println("navigation app received " + item.getText() + " (" + item.getUri()
              + "), read " + bytes.length + " bytes: " + new String(bytes, StandardCharsets.UTF_8));
        }
      }
    }
    return new ActivityResult(Activity.RESULT_OK, null);
  }
}
