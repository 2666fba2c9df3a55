/*
 * Gets the storage access that FilesProviderActivity needs and reports RESULT_OK once it holds, or
 * RESULT_CANCELED after a refused runtime request. From Android R onward the access is all-files
 * access, granted on a settings screen whose return triggers a fresh check. Below R it is the
 * WRITE_EXTERNAL_STORAGE runtime permission. The activity finishes at creation if access is
 * already held; otherwise the allow button starts the request.
 */
package com.brilabex.resourcesprovider;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Activity for requesting write permission.
 *
 * */
public class PermissionsActivity extends AppCompatActivity {
    private static final String LOG_TAG = "PermissionsActivity";

    /**
     * Used only to match the runtime permission request made below R in
     * onRequestPermissionsResult.
     */
    private static final int API_Q_STORAGE_PERMISSIONS_REQUEST_CODE = 1024;

    /**
     * Registered as a field initializer so that registration happens before the activity starts.
     * The settings screen's result code is ignored and real access is checked again. If access is
     * still missing, the screen stays open for another tap.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        finishWithOkIfPermissionsGranted();
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        // Finishes at once if access is already held, so the button is only seen when a request is
        // needed.
        finishWithOkIfPermissionsGranted();

        findViewById(R.id.btn_permissions_allow).setOnClickListener(view -> {
            requestPermissionSetting();
        });
    }

    /**
     * The click listener ignores the return value. true means access is already held; false means
     * a request was launched or could not be.
     */
    private boolean requestPermissionSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                Log.i(LOG_TAG, "Requesti setting ACTION_MANAGE_APP_ALL_FILES");
                // Tries the app-specific settings screen first. If that throws
                // ActivityNotFoundException, it tries the general all-files screen. If both fail,
                // the failure is only logged and the user stays here.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + BuildConfig.APPLICATION_ID));
                    activityResultLauncher.launch(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        activityResultLauncher.launch(intent);
                    } catch (ActivityNotFoundException e1) {
                        Log.e(LOG_TAG, "Unable to find setting ACTION_MANAGE_APP_ALL_FILES");
                    }
                }
                return false;
            }
        } else {
            // Below R a runtime request is made, and its outcome arrives in
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                String[] permissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissionList, API_Q_STORAGE_PERMISSIONS_REQUEST_CODE);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sets RESULT_OK and finishes only when access is held; otherwise it does nothing.
     */
    private void finishWithOkIfPermissionsGranted() {
        if (haveNeededPermissions()) {
            Log.i(LOG_TAG, "Permissions granted.");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * On the refusal path the OK button sets RESULT_CANCELED, which makes FilesProviderActivity
     * finish.
     */
    private void showErrorDialogAndFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permissions_error_alert_title);
        builder.setMessage(R.string.permissions_error_alert_msg);
        builder.setPositiveButton("OK", (dialog, which) -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the single requested permission is checked; an empty result means the request was interrupted.

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A grant that comes with another request code is ignored.
            if (requestCode == API_Q_STORAGE_PERMISSIONS_REQUEST_CODE) {
                finishWithOkIfPermissionsGranted();
            }
        } else {
            // Any refusal, or an empty result, shows the dialog whatever the request code.
            showErrorDialogAndFinish();
        }
    }

    /**
     * From R onward this checks all-files access; earlier it checks WRITE_EXTERNAL_STORAGE. It
     * matches the checks requestPermissionSetting makes.
     */
    public static boolean haveNeededPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
        }
    }

    public boolean haveNeededPermissions() {
        return haveNeededPermissions(getApplicationContext());
    }
}
