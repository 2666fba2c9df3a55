/*
 * Sends every file stored under a folder on external storage to another app, as content URIs
 * packed into one intent's ClipData. On start it asks that app, through a kill action, to close.
 * When that returns it checks storage access and launches PermissionsActivity if access is
 * missing. onActivityResult drives the whole sequence by request code, in this order: kill result,
 * then the permission check, then sending the files, then finishing when the receiver answers. The
 * activity also finishes when no handler exists for an action, when the folder has no files, or
 * when access is refused.
 */
package com.brilabex.resourcesprovider;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class FilesProviderActivity extends Activity {
    /**
     * Action used for sending resource files to the receiving app.
     */
    public static final String INTENT_ACTION_LOAD_EXTERNAL_RESOURCES = "com.brilabex.aura.action.LOAD_RESOURCES";
    private static final String LOG_TAG = "FilesProviderActivity";
    private static final String MY_FILE_PROVIDER_AUTHORITY = "com.brilabex.resourcesprovider";

    /**
     * Root folder that is scanned for files to send. It is created if missing, and its absolute
     * path is removed from each file's path to form the relative name sent with that file.
     */
    File mResourcedDir = new File(Environment.getExternalStorageDirectory(), "com.brilabex.rp");
    private static final String KILL_APP_INTENT_NAME = "com.brilabex.aura.action.KILL_APP";
    /**
     * The three request codes tell apart the results that arrive in onActivityResult.
     */
    private static final int PERMISSIONS_ACTIVITY_REQUEST_CODE = 100;
    private static final int PROVIDE_RESOURCES_REQUEST_CODE = 101;
    private static final int KILL_APP_REQUEST_CODE = 102;

    /**
     * Starts the chain: the kill request's result, whatever its code, leads to the permission
     * check. If starting the kill action throws, for example because no activity handles it,
     * nothing is sent and the activity finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_updater);
        setUiText(R.string.files_provider_stopping_truck);
        try {
            Intent killAppIntent = new Intent(KILL_APP_INTENT_NAME);
            startActivityForResult(killAppIntent, KILL_APP_REQUEST_CODE);
        } catch(Exception ex) {
            Log.e(LOG_TAG, "Unable to find endpoint for loading resources. Check if correct version of Brilabex Navigation is installed.");
            finish();
        }

    }

    /**
     * Logs the string and shows it in the status view. It must run after setContentView, or
     * findViewById finds no view.
     */
    private void setUiText(int res){
        Log.i(LOG_TAG, getString(res));
        TextView textView = findViewById(R.id.file_updater_text);
        textView.setText(res);
    }

    /**
     * Collects all files recursively, wraps each one as a ClipData item, and starts the receiver
     * with read and write grants for those URIs. It finishes early if there are no files, or if no
     * receiver can be started.
     */
    private void provideResources(){
        if (!mResourcedDir.exists()) {
            Log.w(LOG_TAG, "Directory for providing resources, does not exist. Create it on path: " + mResourcedDir);
            mResourcedDir.mkdirs();
        }

        Intent intent = new Intent(INTENT_ACTION_LOAD_EXTERNAL_RESOURCES);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ArrayList<File> files = listFilesInDirectory(mResourcedDir);

        // A folder that was just created, or one holding only empty subfolders, ends the activity
        // here without sending anything.
        if (files.isEmpty()) {
            Log.w(LOG_TAG, "No files to send in directory " + mResourcedDir);
            finish();
            return;
        }
        // clipData starts as null so that addFile creates it for the first file and appends every
        // later one. For example, three files give one ClipData holding three items.
        ClipData clipData = null;
        for (File f : files) {
            clipData = addFile(clipData, f);
        }
        intent.setClipData(clipData);
        setUiText(R.string.files_provider_sending_resources);
        try {
            startActivityForResult(intent, PROVIDE_RESOURCES_REQUEST_CODE);
        } catch(Exception ex) {
            Log.e(LOG_TAG, "Unable to find endpoint for loading resources. Check if correct version of Brilabex Navigation is installed.");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.w(LOG_TAG, resultCode + " " + requestCode + " " + data);
        // The kill request's resultCode is ignored; only current storage access decides the next
        // step.
        if(requestCode == KILL_APP_REQUEST_CODE) {
            // When app is closed, ask for write permissions if not given.
            if(PermissionsActivity.haveNeededPermissions(getApplicationContext())) {
                provideResources();
            } else {
                setUiText(R.string.files_provider_requesting_permissions);
                Intent permissionsActivityIntent = new Intent(this, PermissionsActivity.class);
                startActivityForResult(permissionsActivityIntent, PERMISSIONS_ACTIVITY_REQUEST_CODE);
            }

        } else if(requestCode == PERMISSIONS_ACTIVITY_REQUEST_CODE) {
            // Only PermissionsActivity sets RESULT_OK, and only once access is held. Cancel, back
            // or denial finish this activity instead.
            if (resultCode == RESULT_OK) {
                try {
                    // Short delay before sending resources after returning with permissions.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                provideResources();
            } else {
                finish();
            }
        } else if(requestCode == PROVIDE_RESOURCES_REQUEST_CODE) {
            // The receiver's result only changes what is logged; the activity finishes either way.
            if (resultCode == Activity.RESULT_OK) {
                Log.i(LOG_TAG, "All finished successfully");
            } else {
                Log.e(LOG_TAG, "An error occurred on receiver side");
            }

            finish();
        }
    }

    /**
     * Walks the tree depth-first and returns only entries that are not directories. A path that
     * does not exist gives an empty list. A null from listFiles (not a folder, or unreadable) is
     * logged and also gives an empty list. For example, a.txt and sub/b.txt give both files, in
     * the unspecified order listFiles returns.
     */
    public ArrayList<File> listFilesInDirectory(File dirName) {
        ArrayList<File> list = new ArrayList<>();
        if (!dirName.exists()) {
            return list;
        }

        File[] items = dirName.listFiles();
        if (items == null) {
            Log.e(LOG_TAG, "Unable to list directory:" + dirName + " Check permissions");
            return list;
        }
        for (File f : items) {
            if (f.isDirectory())
                list.addAll(listFilesInDirectory(f));
            else
                list.add(f);
        }

        return list;
    }

    private ClipData addFile(ClipData data, File file) {
        Log.i(LOG_TAG, "Selecting file: " + file);
        // The file must sit under a path configured for this authority, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, MY_FILE_PROVIDER_AUTHORITY, file);
        // Path of the file relative to the resources directory.
        String relativePath = file.getAbsolutePath().replace(mResourcedDir.getAbsolutePath(), "");
        // The item carries the relative path as its text, no intent, and the content URI.
        ClipData.Item item = new ClipData.Item(relativePath, null, uri);

        if (data == null) {
            // A single description marks every item as a URI list, under the label "Resource
            // Files".
            data = new ClipData(new ClipDescription("Resource Files", new String[]{ClipDescription.MIMETYPE_TEXT_URILIST}), item);
        } else {
            data.addItem(item);
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish(); // Allow user to exit activity by pressing back button.
    }
}
