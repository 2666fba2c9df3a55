/*
 * Robolectric tests of PermissionsActivity, the screen that obtains all-files access. It finishes
 * with RESULT_OK at once when access is already on. Otherwise it shows its text and an allow
 * button that opens the all-files access settings, and finishes with OK once access is on after
 * settings returns. Tests set the access state through the AppOpsManager shadow with setAccess,
 * which FilesProviderActivityTest also uses, then drive clicks and results through activity
 * shadows.
 */
package com.brilabex.resourcesprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

  /** Turns all-files access on or off for the app, as the Settings switch does. */
  static void setAccess(boolean on) {
    ShadowEnvironment.addExternalDir("sdcard");
    Application app = RuntimeEnvironment.getApplication();
    // All-files access is an app-op rather than a runtime permission, so the switch is modelled by
    // this app's op mode: MODE_ALLOWED for on, MODE_ERRORED for off.
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        app.getApplicationInfo().uid, app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
  }

  private static PermissionsActivity open() {
    return Robolectric.buildActivity(PermissionsActivity.class).setup().get();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void withAccessAlreadyGrantedReturnsOkAtOnce() {
    setAccess(true);
    PermissionsActivity activity = open();
    // With access on, the activity finishes during setup without waiting for a click.
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  @Test
  public void allowOpensThisPackagesAllFilesSettingsAndReturnsOkOnceAccessIsOn() {
    setAccess(false);
    PermissionsActivity activity = open();
    assertEquals(activity.getString(R.string.permissions_text), text(activity, R.id.textView));
    assertEquals(activity.getString(R.string.btn_permissions_allow), text(activity, R.id.btn_permissions_allow));

    ShadowActivity shadow = shadowOf(activity);
    activity.findViewById(R.id.btn_permissions_allow).performClick();
    Intent settings = shadow.getNextStartedActivityForResult().intent;
    assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
    // The package: URI opens the settings page of this app alone, rather than the list of all
    // apps.
    assertEquals("package:com.brilabex.resourcesprovider", settings.getDataString());
    // Settings returns RESULT_CANCELED even after the user turns access on, so the activity
    // decides by the access state, not by this result code; here access is still off and the
    // screen stays.
    shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
    assertFalse("back without access: the screen stays", activity.isFinishing());

    activity.findViewById(R.id.btn_permissions_allow).performClick();
    settings = shadow.getNextStartedActivityForResult().intent;
    setAccess(true);
    shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
  }

  @Test
  public void withoutThePackagesSettingsScreenFallsBackToTheGeneralList() {
    setAccess(false);
    Application app = RuntimeEnvironment.getApplication();
    // Only the general list is registered, and with activity checks on the per-package intent
    // throws, so the activity must fall back to the list action.
    shadowOf(app).checkActivities(true);
    ComponentName list = new ComponentName("com.android.settings", "com.android.settings.AllFilesAccess");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(list);
    IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
    // Implicit intents started as activities only match filters that carry the DEFAULT category.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(list, filter);
    PermissionsActivity activity = open();

    activity.findViewById(R.id.btn_permissions_allow).performClick();
    Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
  }

  @Test
  public void deniedRuntimeRequestShowsErrorDialogWhoseOkCancels() {
    setAccess(false);
    PermissionsActivity activity = open();
    // Called directly with request code 1024, as if a runtime request for write access had come
    // back denied.
    activity.onRequestPermissionsResult(1024, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[]{PackageManager.PERMISSION_DENIED});

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.permissions_error_alert_msg),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The dialog's button handling goes through the main looper, so the looper is run before
    // finishing is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }
}
