/*
 * Robolectric tests drive FilesProviderActivity as the launcher would start it. It first starts a
 * KILL_APP intent for the navigation app. Once that is answered, it either sends the files under
 * com.brilabex.rp in external storage in one LOAD_EXTERNAL_RESOURCES intent or, without all-files
 * access, starts PermissionsActivity first. Tests write files with write, toggle access with
 * setAccess from PermissionsActivityTest, answer each started intent with answer, and check the
 * screen text and whether the activity finishes.
 */
package com.brilabex.resourcesprovider;

import static com.brilabex.resourcesprovider.PermissionsActivityTest.setAccess;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FilesProviderActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void forgetFileProviderRoots() {
    // FileProvider keeps its roots in a static cache, while each test has its own external storage.
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
  }

  /** Opens the manifest's MAIN/LAUNCHER activity of this package, as the launcher does. */
  private FilesProviderActivity launch() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Checks the manifest too: if the MAIN/LAUNCHER entry named another activity, every test would
    // fail here rather than test the wrong screen.
    assertEquals(FilesProviderActivity.class.getName(), launch.getComponent().getClassName());
    // setup() runs the lifecycle through resume, so the KILL_APP intent started while the activity
    // comes up is already queued when this returns.
    return Robolectric.buildActivity(FilesProviderActivity.class, launch).setup().get();
  }

  /** Answers the next intent that the activity started for a result, and returns that intent. */
  private static Intent answer(Activity activity, int resultCode) {
    // Takes the intent off the shadow's queue, so the next call sees the following start; with
    // nothing started the queue gives null and this line throws.
    Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(started, resultCode, null);
    return started;
  }

  private static String screen(Activity activity) {
    return ((TextView) activity.findViewById(R.id.file_updater_text)).getText().toString();
  }

  private static void write(String path, String text) throws Exception {
    // Tests put files in the same com.brilabex.rp folder the activity reads; a path such as
    // maps/b.txt comes back as /maps/b.txt.
    File file = new File(Environment.getExternalStorageDirectory(), "com.brilabex.rp/" + path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(UTF_8));
  }

  @Test
  public void startShowsStoppingTextAndAsksTheNavigationAppToClose() {
    FilesProviderActivity activity = launch();
    assertEquals(activity.getString(R.string.files_provider_stopping_truck), screen(activity));
    Intent killApp = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals("com.brilabex.aura.action.KILL_APP", killApp.getAction());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withoutANavigationAppFinishesWithoutSending() {
    // With activity checks on, starting an intent that no installed activity resolves throws;
    // nothing answers KILL_APP here, so the activity ends without a started intent. Other tests
    // leave checks off, so every start is recorded whether or not it resolves.
    shadowOf(app).checkActivities(true);
    FilesProviderActivity activity = launch();
    assertTrue(activity.isFinishing());
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
  }

  @Test
  public void sendsEveryFileWithItsRelativePathAndAReadableUri() throws Exception {
    setAccess(true);
    write("a.txt", "alpha");
    write("maps/b.txt", "beta");
    FilesProviderActivity activity = launch();
    answer(activity, Activity.RESULT_OK);

    // Peeked, not taken, so the answer below can still find this intent.
    Intent sent = shadowOf(activity).peekNextStartedActivityForResult().intent;
    assertEquals(FilesProviderActivity.INTENT_ACTION_LOAD_EXTERNAL_RESOURCES, sent.getAction());
    int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
    assertEquals(grants, sent.getFlags() & grants);
    assertEquals(activity.getString(R.string.files_provider_sending_resources), screen(activity));
    Map<String, String> received = new HashMap<>();
    ClipData clip = sent.getClipData();
    for (int i = 0; i < clip.getItemCount(); i++) {
      assertEquals("com.brilabex.resourcesprovider", clip.getItemAt(i).getUri().getAuthority());
      try (InputStream in = app.getContentResolver().openInputStream(clip.getItemAt(i).getUri())) {
        // Each item carries its relative path as text and a content URI through which the file is
        // read back.
        received.put(clip.getItemAt(i).getText().toString(), new String(in.readAllBytes(), UTF_8));
      }
    }
    // A file in a subfolder is sent as well, so the folder is walked recursively.
    assertEquals(Map.of("/a.txt", "alpha", "/maps/b.txt", "beta"), received);

    answer(activity, Activity.RESULT_CANCELED);
    assertTrue("any answer of the receiver ends it", activity.isFinishing());
  }

  @Test
  public void missingFolderIsCreatedAndNothingSent() {
    setAccess(true);
    FilesProviderActivity activity = launch();
    answer(activity, Activity.RESULT_OK);
    // No file was written, so the folder did not exist; the activity creates it and, having
    // nothing to send, finishes without a LOAD intent.
    assertTrue(new File(Environment.getExternalStorageDirectory(), "com.brilabex.rp").isDirectory());
    assertTrue(activity.isFinishing());
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
  }

  @Test
  public void withoutAccessThePermissionsScreenDecides() throws Exception {
    setAccess(false);
    write("a.txt", "alpha");
    FilesProviderActivity refused = launch();
    answer(refused, Activity.RESULT_OK);
    assertEquals(refused.getString(R.string.files_provider_requesting_permissions), screen(refused));
    // The second answer goes to PermissionsActivity; its cancel ends the run before anything is
    // sent.
    Intent permissions = answer(refused, Activity.RESULT_CANCELED);
    assertEquals(new ComponentName(app, PermissionsActivity.class), permissions.getComponent());
    assertTrue(refused.isFinishing());
    assertNull(shadowOf(refused).getNextStartedActivityForResult());

    // Access stays off in this launch too, yet an OK from the permissions screen lets the send
    // follow; the three answers go to KILL_APP, PermissionsActivity, then the LOAD intent itself.
    FilesProviderActivity allowed = launch();
    answer(allowed, Activity.RESULT_OK);
    answer(allowed, Activity.RESULT_OK);
    Intent sent = answer(allowed, Activity.RESULT_OK);
    assertEquals(FilesProviderActivity.INTENT_ACTION_LOAD_EXTERNAL_RESOURCES, sent.getAction());
    assertTrue(allowed.isFinishing());
  }
}
