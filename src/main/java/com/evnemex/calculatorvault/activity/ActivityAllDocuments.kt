/*
 * Scans external storage in the background for document files, lists them in a single-column grid,
 * and returns the ones the user picks to the calling screen. initContent starts a FileScanTask
 * with this activity as its listener; the task shows a progress dialog, walks folders recursively,
 * publishes a running count per match, and then passes its list to onFilesLoaded, which builds the
 * adapter. Selection lives in selectedUris as file Uris built from each item's path. toggleItem,
 * selectAllItems and clearSelection change that list and pass it back to the adapter. The done
 * button puts selectedUris into the result intent. onCreate inflates viewBinding, which every
 * other method reads.
 */
package com.evnemex.calculatorvault.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import ads.BannerAdHelper
import ads.BannerSize

import com.evnemex.calculatorvault.R

import utils.AppUtils
import utils.AppConstants
import utils.FilesLoadedListener

import java.io.File

import kotlin.random.Random

import base.BaseActivity

import adapters.FileAdapter

import listeners.OnItemClickListener

import databinding.ActivityAllDocumentsBinding

import models.FileItem

/**
 * Implements FilesLoadedListener so the scan task can hand its results back through onFilesLoaded.
 */
class ActivityAllDocuments : BaseActivity(), FilesLoadedListener {

    lateinit var viewBinding: ActivityAllDocumentsBinding


    var view: View? = null
    var adapter: FileAdapter? = null

    /**
     * Marks selection mode: it controls whether the select-all box is shown and what the adapter
     * gets through setSelectAll.
     */
    var selectAll = false
    var layoutManager: GridLayoutManager? = null
    /**
     * Holds a copy of the scan results; adapter positions passed to toggleItem index into this
     * list.
     */
    var files = ArrayList<FileItem>()
    /**
     * Holds file Uris of the chosen items; several methods swap in a new list, so each of them
     * passes the current instance to the adapter again.
     */
    var selectedUris = ArrayList<Uri>()

    override fun hostActivity(): AppCompatActivity {
        return this
    }

    override fun onBackPressed() {
        try {  loadTask.cancel(true) } catch (e: Exception) {
            TODO("Not yet implemented")
        }
        finish()
    }

    override fun setupExtras() {

    }

    override fun setupListeners() {
        viewBinding.backButton.setOnClickListener { onBackPressed() }
        // Only the user's own tap acts on the selection; isChecked set in code does not.
        viewBinding.selectAllCheckBox.setOnClickListener {
            selectAllItems(viewBinding.selectAllCheckBox.isChecked)
        }
        // Returns the current selection under AppConstants.selectedUrisKey() with RESULT_OK and
        // closes the screen.
        viewBinding.doneButton.setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putParcelableArrayListExtra(AppConstants.selectedUrisKey(), selectedUris)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Loads a medium banner into adViewContainer, and only when AppUtils.canShowAds allows it.
     */
    override fun loadAds() {
        if (AppUtils.canShowAds(this)) {
            val bannerAd = BannerAdHelper(this)
            val adSize = BannerSize.Medium
            val adContainer: FrameLayout = findViewById<FrameLayout>(R.id.adViewContainer)!!
            bannerAd.loadBanner(this, adSize, adContainer)
        }
    }

    override fun initContent() {
        viewBinding.titleText.text = getString(R.string.label_audio)

        // A span count of 1 makes the grid show one item per row.
        layoutManager = GridLayoutManager(appContext(), 1)

        viewBinding.recyclerView.setHasFixedSize(true)
        viewBinding.recyclerView.layoutManager = layoutManager
        // An AsyncTask instance can run only once, so a new task is built here, and its listener
        // is set before execute.
        loadTask = FileScanTask(this)
        loadTask.setListener(this)
        loadTask.execute()
    }

    override fun onDestroy() {
        // A scan still running must not report to this screen or keep its dialog once it is gone.
        loadTask.cancel(true)
        loadTask.progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Starts as a task with no activity, so onBackPressed and onDestroy have an object to cancel
     * even before initContent runs.
     */
    private var loadTask = FileScanTask(null)



    /**
     * Scans on a worker thread; the activity is used to build the dialog and to post progress-bar
     * changes to the UI thread.
     */
    class FileScanTask(private val activity: AppCompatActivity?) :
        AsyncTask<Void?, Int?, ArrayList<FileItem>>() {

        // Filled by every level of the scanDirectory recursion and returned as a whole by
        // doInBackground.
        private val foundFiles = ArrayList<FileItem>()
        private var listener: FilesLoadedListener? = null
        var progressDialog: AlertDialog? = null
        private var progressBar: ProgressBar? = null
        // Counts matched files; each match raises it by one before it is published.
        private var progress = 0

        fun setListener(listener: FilesLoadedListener) {
            this.listener = listener
        }

        // Runs on the UI thread before the scan. The dialog cannot be cancelled by the user, so it
        // closes only in onPostExecute or in the activity's onDestroy.
        override fun onPreExecute() {
            super.onPreExecute()
            // Show progress dialog
            var builder = AlertDialog.Builder(activity)
            val inflater = activity!!.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            val view = inflater.inflate(R.layout.dialog_progres, null)
            builder.setView(view);
            builder.setCancelable(false)
            progressDialog = builder.create()
            progressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progressDialog?.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            progressBar = view.findViewById(R.id.progress_bar)
            activity!!.runOnUiThread {
                progressBar!!.max = 40
            }

            progressDialog!!.setOnDismissListener { dialog ->
            }

            progressDialog!!.show()
        }

        // Runs off the main thread and returns the same list object that scanDirectory filled.
        override fun doInBackground(vararg params: Void?): ArrayList<FileItem> {
            // Scan the whole external storage
            val directory = File(Environment.getExternalStorageDirectory().absolutePath)
            scanDirectory(directory)
            return foundFiles

        }

        // Random.nextInt excludes its upper bound, so max + 1 makes the range inclusive: (50, 80)
        // can yield any value from 50 to 80.
        private fun randomInRange(min: Int, max: Int): Int {
            return Random.nextInt(min, max + 1)
        }

        // AsyncTask calls this on the main thread only when the task was not cancelled; the
        // listener then gets the full list.
        override fun onPostExecute(allFiles: ArrayList<FileItem>) {
            super.onPostExecute(allFiles)
            progressDialog!!.dismiss()
            progressBar!!.progress = 80
            progressDialog!!.dismiss()
            listener?.onFilesLoaded(allFiles)
        }

        // Draws a new threshold on each update and moves the bar only while the count is below it.
        // For example, a count of 60 with threshold 72 sets the bar to 60, while threshold 55
        // leaves it unchanged.
        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            val threshold = randomInRange(50, 80)
            Log.d("progress-val===", "-${values[0]}>>>${threshold}")
            activity!!.runOnUiThread {
                val values = values[0]
                if (values!! < threshold) {
                    progressBar!!.progress = values
                }
            }
        }

        // Walks the tree depth first. If listFiles returns null for an unreadable folder, the loop
        // throws, and the catch below ends only that folder's scan.
        private fun scanDirectory(path: File) {
            try {
                val files = path.listFiles()
                Log.d(
                    "intry=",
                    "--${!path.absolutePath.startsWith(AppConstants.privateDirectory())}"
                )
                Log.d("intry=file=", "--123")
                for (file in files) {
                    // Checked for each entry so that cancel stops the walk soon; each enclosing
                    // level checks again on its next entry.
                    if (isCancelled) return

                    Log.d("intry=file=", "--${file.path}")
                    if (file.isFile) {
                        val filePath = file.absolutePath
                        // The suffix test is case-sensitive, so "a.PDF" is skipped; the path must
                        // also lie under the external storage root.
                        if ((filePath.endsWith(".pps") || filePath.endsWith(".ppt") || filePath.endsWith(".pptx") || filePath.endsWith(
                                ".xls"
                            ) || filePath.endsWith(".xlsx") || filePath.endsWith(".pdf") || filePath.endsWith(
                                ".doc"
                            ) || filePath.endsWith(".docx") || filePath.endsWith(".rtf") || filePath.endsWith(
                                ".txt"
                            )) && filePath.startsWith(
                                Environment.getExternalStorageDirectory().absolutePath
                            )
                        ) {
                            if (file.exists()) {
                                Log.d("filead==", "--${file.absolutePath}")
                                val item = FileItem()
                                item.path = file.absolutePath
                                item.size = file.length()
                                foundFiles.add(item)
                                // The pre-increment publishes 1 for the first match, 2 for the
                                // second, and so on.
                                publishProgress(++progress)
                            }
                        }
                    } else {
                        // Any entry that is not a plain file is scanned as a folder.
                        scanDirectory(file)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With no results, only the empty view is shown and no adapter is set.
     */
    override fun onFilesLoaded(allFiles: ArrayList<FileItem>) {
        if (allFiles.size > 0) {
            viewBinding.emptyView.visibility = View.GONE
            this.files = ArrayList()
            this.files.addAll(allFiles)
            adapter = FileAdapter(appContext(), this.files)

            adapter!!.setOnItemClickListener(object : OnItemClickListener {
                // Enters selection mode, toggles the tapped item, and leaves selection mode again
                // if nothing stays selected. For example, with 3 files and 1 selected, tapping
                // that one empties the list and clearSelection runs.
                override fun onItemClick(pos: Int) {
                    selectAll = true
                    setSelectAllVisible(selectAll)
                    toggleItem(pos)
                    if (selectedUris.size == 0) {
                        selectAll = false
                        setSelectAllVisible(selectAll)
                        clearSelection()
                    }
                    adapter!!.setSelectAll(selectAll)
                    // The box is checked only when every file is selected: 3 of 3 checks it, 2 of
                    // 3 leaves it unchecked.
                    viewBinding.selectAllCheckBox.isChecked = (files.size == selectedUris.size)
                    adapter!!.notifyDataSetChanged()
                }

                override fun onItemLongClick(pos: Int) {

                }
            })
            viewBinding.recyclerView.adapter = adapter
        } else {
            viewBinding.emptyView.visibility = View.VISIBLE
        }
    }


    /**
     * The done button is shown only while at least one item is selected.
     */
    private fun updateDoneButton() {
        if (selectedUris.size > 0) viewBinding.doneButton.visibility =
            View.VISIBLE else viewBinding.doneButton.visibility = View.GONE
    }

    /**
     * Resets selection mode, hides the select-all box, restores the title, and hands the adapter a
     * fresh empty list.
     */
    private fun clearSelection() {
        selectedUris.clear()
        selectedUris = ArrayList()
        selectAll = false
        adapter!!.setSelectAll(selectAll)
        viewBinding.selectAllCheckBox.isChecked = (files.size == selectedUris.size)
        setSelectAllVisible(false)
        viewBinding.titleText.text = getString(R.string.label_audio)
        updateDoneButton()
        adapter!!.setSelectedUris(selectedUris)
    }

    private fun setSelectAllVisible(visible: Boolean) {
        if (visible) {
            viewBinding.selectAllCheckBox.visibility = View.VISIBLE
        } else {
            viewBinding.selectAllCheckBox.visibility = View.GONE
        }
    }

    /**
     * The parameter shadows the selectAll field, and the field is not changed here. True builds a
     * Uri for every file in list order; false empties the selection.
     */
    fun selectAllItems(selectAll: Boolean) {
        if (selectAll) {
            val total: Int = files.size
            selectedUris.clear()
            selectedUris = ArrayList()
            var i = 0
            while (i < total) {
                selectedUris.add(Uri.fromFile(File(files[i].path!!)))
                i++
            }
        } else {
            selectedUris.clear()
            selectedUris = ArrayList()
        }
        updateDoneButton()
        adapter!!.setSelectedUris(selectedUris)
    }

    /**
     * Uri.fromFile gives equal Uris for the same path, so contains and remove find an earlier
     * selection of the same file.
     */
    private fun toggleItem(position: Int) {
        // Get the Uri of the item that was clicked.
        val currentItem: FileItem = files[position]
        val selectedUri: Uri = Uri.fromFile(File(currentItem.path!!))

        // Remove the Uri if it is already selected, otherwise add it.
        if (selectedUris.contains(selectedUri)) {
            selectedUris.remove(selectedUri)
        } else {
            selectedUris.add(selectedUri)
        }
        updateDoneButton()
        adapter!!.setSelectedUris(selectedUris)
        // Setting isChecked here only mirrors the selection; the box's click listener is not fired.
        viewBinding.selectAllCheckBox.isChecked = (files.size == selectedUris.size)
    }

    /**
     * For the pick request code with RESULT_OK and data, it only logs how many Uris came back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("TAG", "onActivityResult: requestCode: " + requestCode + "---" + resultCode)
        if (requestCode == AppConstants.pickRequestCode() && resultCode == RESULT_OK && data != null) {
            val mSelected: ArrayList<Uri?>? =
                data.getParcelableArrayListExtra(AppConstants.selectedUrisKey())

            Log.e("TAG", "onActivityResult: mSelected: " + mSelected!!.size)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before any listener, adapter or title code touches viewBinding.
        viewBinding = ActivityAllDocumentsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleText.text = getString(R.string.label_file)
    }
}
