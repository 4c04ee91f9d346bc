/*
 * Callback that hands its receiver one ArrayList of FileItem entries.
 */
package utils;

import java.util.ArrayList;

import models.FileItem;

public interface FilesLoadedListener {
    void onFilesLoaded(ArrayList<FileItem> allFiles);
}
