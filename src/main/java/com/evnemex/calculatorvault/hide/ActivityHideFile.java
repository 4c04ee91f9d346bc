/*
 * On first creation, launches the document picker and waits for its result. The result's Uri list
 * is read under the key from AppConstants. Each Uri's path becomes a File that a single
 * MediaMoveTask moves into the vault, using one shared DbHelper.
 */
package com.evnemex.calculatorvault.hide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evnemex.calculatorvault.R;
import com.evnemex.calculatorvault.activity.ActivityAllDocuments;
import com.evnemex.calculatorvault.activity.ActivityMain;

import java.io.File;
import java.util.ArrayList;

import rb.DbHelper;
import utils.AppConstants;

/** Files: picks documents with ActivityAllDocuments and moves each one chosen into the vault. */
public final class ActivityHideFile extends ActivityHide {

    @Override
    protected int titleRes() {
        return R.string.label_file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null only on first creation, so a rotation does not open a second
        // picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, ActivityAllDocuments.class), AppConstants.pickRequestCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing result returns without moving
        // anything.
        if (requestCode != AppConstants.pickRequestCode() || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = data.getParcelableArrayListExtra(AppConstants.selectedUrisKey());
        if (uris == null) {
            return;
        }
        ActivityMain.MediaMoveTask task = new ActivityMain.MediaMoveTask(this);
        // The one task and its database helper serve every file in this pick.
        task.dbHelper = new DbHelper(this);
        for (Uri uri : uris) {
            // Uses uri.getPath directly, so this expects file Uris, the same form FileAdapter
            // builds with Uri.fromFile.
            ActivityMain.MediaMoveTask.moveOtherFile(task, new File(uri.getPath()));
        }
    }
}
