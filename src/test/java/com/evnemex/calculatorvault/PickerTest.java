/*
 * Robolectric tests of the document picker and of hiding picked files. openPicker optionally
 * writes five files to external storage, starts ActivityHideFile, takes the pick request it starts
 * for result and hands that intent to the picker through scan; hideFile and pickRequest keep both
 * for later steps. names, tick and done read the listed files, tap a row by file name and press
 * done to collect the returned URIs.
 */
package com.evnemex.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnemex.calculatorvault.activity.ActivityAllDocuments;
import com.evnemex.calculatorvault.hide.ActivityHideFile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import gc.PermissionLists;
import rb.DbHelper;
import utils.AppConstants;

public class PickerTest extends VaultTestBase {
    /**
     * The hide screen from the last openPicker call, which later receives the picker's result.
     */
    private ActivityHideFile hideFile;
    /**
     * The intent ActivityHideFile started for result; scan reuses it, so scan must follow
     * openPicker.
     */
    private Intent pickRequest;

    private ActivityAllDocuments openPicker(boolean withDocuments) throws Exception {
        if (withDocuments) {
            File root = Environment.getExternalStorageDirectory();
            // The listing expects four of these: notes.md is left out, while sub/d.xls is found
            // though nested.
            for (String name : new String[]{"a.pdf", "b.docx", "c.txt", "notes.md", "sub/d.xls"}) {
                File file = new File(root, name);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), ("content of " + name).getBytes());
            }
        }
        hideFile = start(ActivityHideFile.class, new Intent(app, ActivityHideFile.class));
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(hideFile).getNextStartedActivityForResult();
        // The request must carry AppConstants.pickRequestCode(), 1001.
        assertEquals(AppConstants.pickRequestCode(), request.requestCode);
        pickRequest = request.intent;
        return scan();
    }

    private ActivityAllDocuments scan() throws InterruptedException {
        ActivityAllDocuments picker = start(ActivityAllDocuments.class, pickRequest);
        // The scan ends when either an adapter appears or the empty view shows, and the test polls
        // for one of them.
        waitFor(() -> picker.getAdapter() != null || picker.getViewBinding().emptyView.getVisibility() == View.VISIBLE);
        return picker;
    }

    private static List<String> names(ActivityAllDocuments picker) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < picker.getFiles().size(); i++) {
            // Row positions are taken to follow the order of getFiles.
            names.add(new File(picker.getFiles().get(i).path).getName());
        }
        return names;
    }

    private static void tick(ActivityAllDocuments picker, String name) {
        // A name not listed gives indexOf -1, so only listed names can be ticked.
        tapItem(picker.getViewBinding().recyclerView, names(picker).indexOf(name));
    }

    private static ArrayList<Uri> done(ActivityAllDocuments picker) {
        picker.getViewBinding().doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getParcelableArrayListExtra(AppConstants.selectedUrisKey());
    }

    @Test
    public void listsTheDocumentsAndReturnsTheTickedOnes() throws Exception {
        ActivityAllDocuments picker = openPicker(true);
        // Compared as sets, since the listing order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("a.pdf", "b.docx", "c.txt", "d.xls")), new HashSet<>(names(picker)));
        RecyclerView list = picker.getViewBinding().recyclerView;
        assertEquals(4, list.getAdapter().getItemCount());
        tick(picker, "a.pdf");
        tick(picker, "c.txt");
        TextView shown = list.findViewHolderForAdapterPosition(names(picker).indexOf("c.txt")).itemView.findViewById(R.id.name);
        assertEquals("c.txt", shown.getText().toString());
        File root = Environment.getExternalStorageDirectory();
        // The result holds file URIs in external storage, a.pdf first and then c.txt.
        assertEquals(Arrays.asList(Uri.fromFile(new File(root, "a.pdf")), Uri.fromFile(new File(root, "c.txt"))),
                done(picker));
    }

    @Test
    public void selectAllThenUntickingOneKeepsTheOthers() throws Exception {
        ActivityAllDocuments picker = openPicker(true);
        tick(picker, "b.docx");
        // The select-all box is visible after one tick.
        assertEquals(View.VISIBLE, picker.getViewBinding().selectAllCheckBox.getVisibility());
        picker.getViewBinding().selectAllCheckBox.performClick();
        assertEquals(4, picker.getSelectedUris().size());
        tick(picker, "a.pdf");
        // Unticking one file clears the select-all box but keeps the other three.
        assertFalse(picker.getViewBinding().selectAllCheckBox.isChecked());
        assertEquals(3, done(picker).size());
    }

    @Test
    public void withNoDocumentsTheEmptyViewShows() throws Exception {
        ActivityAllDocuments picker = openPicker(false);
        assertEquals(View.VISIBLE, picker.getViewBinding().emptyView.getVisibility());
        assertEquals(View.GONE, picker.getViewBinding().doneButton.getVisibility());
    }

    @Test
    public void closingThePickerDuringTheScanStopsIt() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "a.pdf").toPath(), "pdf".getBytes());
        CountDownLatch scanMayStart = new CountDownLatch(1);
        // Blocks AsyncTask's serial executor with a task waiting on the latch, so work the picker
        // queues there cannot run until after destroy().
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { scanMayStart.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        ActivityAllDocuments picker = Robolectric.buildActivity(ActivityAllDocuments.class).setup().destroy().get();
        scanMayStart.countDown();
        drainBackgroundTasks();
        idle();
        // Work that ran after destroy() left no adapter.
        assertNull(picker.getAdapter());
    }

    @Test
    public void chosenFilesAreHiddenInTheVault() throws Exception {
        mediaDeletesRefused = true;
        // Tile 3 is the files tile in AppUtils.getMainItems.
        tapItem(unlock().getViewBinding().recyclerView, 3);
        next(ActivityHideFile.class);
        ActivityAllDocuments picker = openPicker(true);
        tick(picker, "a.pdf");
        tick(picker, "d.xls");
        done(picker);
        // Hands the picker's result to the hide screen as the system would on return.
        shadowOf(hideFile).receiveResult(pickRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        File root = Environment.getExternalStorageDirectory();
        assertFalse(new File(root, "a.pdf").exists());
        // a.pdf left its folder and reappears with a .bin suffix in the others folder; d.xls from
        // the subfolder gains one too.
        assertTrue(new File(PermissionLists.getOthersPath() + "a.pdf.bin").exists());
        assertTrue(new File(PermissionLists.getOthersPath() + "d.xls.bin").exists());
        try (Cursor c = new DbHelper(app).getReadableDatabase().rawQuery(
                "SELECT name, size FROM others ORDER BY name", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("a.pdf", c.getString(0));
            // The size is the byte length of "content of a.pdf", 16.
            assertEquals("content of a.pdf".length(), c.getLong(1));
        }
        // Rescanning lists only the two files left behind.
        assertEquals(new HashSet<>(Arrays.asList("b.docx", "c.txt")), new HashSet<>(names(scan())));
    }
}
