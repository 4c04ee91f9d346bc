/*
 * Lists FileItem entries with each file's name, its short formatted size and a check box.
 * setSelectAll decides whether the check boxes show, and setSelectedUris replaces the selection
 * and redraws every row. A row is ticked when the file Uri built from its path is in the
 * selection. Taps and long taps send the row's current position to the listener, if one is set.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnemex.calculatorvault.R;

import java.io.File;
import java.util.ArrayList;

import listeners.OnItemClickListener;
import models.FileItem;

/** The picker's documents: name and size of each, the selected ones ticked once selecting has begun. */
public final class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {
    private final Context context;
    private final ArrayList<FileItem> files;
    /**
     * Starts empty, so rows bound before any setSelectedUris call show no ticks.
     */
    private ArrayList<Uri> selectedUris = new ArrayList<>();
    private boolean selecting;
    private OnItemClickListener listener;

    public FileAdapter(Context context, ArrayList<FileItem> files) {
        this.context = context;
        this.files = files;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Whether the selection marks are shown. */
    public void setSelectAll(boolean selecting) {
        // Does not notify the list, so the change in visibility shows only on the next bind;
        // setSelectedUris, which redraws, makes it visible.
        this.selecting = selecting;
    }

    public void setSelectedUris(ArrayList<Uri> selectedUris) {
        this.selectedUris = selectedUris;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FileItem item = files.get(position);
        // Only the last path segment is shown; for example, the path
        // "/storage/emulated/0/Docs/a.pdf" shows "a.pdf".
        File file = new File(item.path);
        holder.name.setText(file.getName());
        // Rounds the byte count to a short unit string; for example, 1536 bytes shows as about
        // "1.5 kB".
        holder.size.setText(Formatter.formatShortFileSize(context, item.size));
        holder.check.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // Matching uses Uri.fromFile on the same path, so the selection must hold file Uris built
        // this way; a content Uri for the same document is not equal and leaves the box unticked.
        holder.check.setChecked(selectedUris.contains(Uri.fromFile(file)));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onItemLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView size;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.check);
            name = view.findViewById(R.id.name);
            size = view.findViewById(R.id.size);
        }
    }
}
