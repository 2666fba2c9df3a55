// Stand-in for Android, the host that starts the app: under Robolectric it copies the files of the
// folder -Dfiles into <external storage>/com.brilabex.rp, starts the manifest's MAIN/LAUNCHER
// activity, and hands each intent that an activity starts to whoever answers it. It checks nothing
// and runs only when named: mvn test -Dtest=StartApp -Dfiles=DIR (README).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.resourcesprovider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void start() throws Exception {
    ShadowLog.stream = System.out;
    shadowOf(app).checkActivities(true);
    ShadowEnvironment.addExternalDir("sdcard");
    if (!Boolean.getBoolean("noNavigationApp")) {
      NavigationApp.install(app);
    }
    SettingsApp.install(app);
    SettingsApp.setAccess(app, false);
    copyFiles(Path.of(System.getProperty("files")),
        new File(Environment.getExternalStorageDirectory(), "com.brilabex.rp").toPath());

    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = run(launch);
    System.out.println("app ended: " + (activity.isFinishing() ? "finished" : "still open"));
  }

  private static void copyFiles(Path from, Path to) throws Exception {
    try (Stream<Path> files = Files.walk(from)) {
      for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
        Path target = to.resolve(from.relativize(file).toString());
        Files.createDirectories(target.getParent());
        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** Starts the app's activity that the intent names, and answers what it starts. */
  private Activity run(Intent intent) throws Exception {
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    answerStarts(activity);
    View allow = activity.findViewById(R.id.btn_permissions_allow);
    if (!activity.isFinishing() && allow != null) {
      System.out.println("user presses " + ((TextView) allow).getText());
      allow.performClick();
      answerStarts(activity);
    }
    if (!activity.isFinishing()) {
      System.out.println("user presses Back");
      activity.onBackPressed();
    }
    return activity;
  }

  /** Hands each intent that the activity starts for a result to whoever answers it. */
  private void answerStarts(Activity activity) throws Exception {
    show(activity);
    ShadowActivity shadow = shadowOf(activity);
    // Each started intent is answered and its result delivered inside this loop, before the next
    // is taken, so the activity's onActivityResult runs synchronously here; on a device the result
    // arrives only after the started activity finishes and the caller resumes.
    for (IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
      ActivityResult result;
      if (NavigationApp.answers(started.intent)) {
        result = NavigationApp.answer(app, started.intent);
      } else if (SettingsApp.answers(started.intent)) {
        result = SettingsApp.answer(app, started.intent);
      } else {
        ShadowActivity asked = shadowOf(run(started.intent));
        result = new ActivityResult(asked.getResultCode(), asked.getResultIntent());
      }
      shadow.receiveResult(started.intent, result.getResultCode(), result.getResultData());
      show(activity);
    }
  }

  private static void show(Activity activity) {
    List<String> texts = new ArrayList<>();
    collectTexts(activity.findViewById(android.R.id.content), texts);
    System.out.println("screen of " + activity.getLocalClassName() + ": " + String.join(" | ", texts));
  }

  private static void collectTexts(View view, List<String> texts) {
    if (view instanceof TextView) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
