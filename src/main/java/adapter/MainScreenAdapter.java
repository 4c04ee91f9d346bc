/*
 * Shows a list of MainItem entries, inflating one layout chosen by the caller for every row and
 * filling each row's icon and title views. The holder finds both views once for each inflated row,
 * and every later bind reuses them. A tap on a row sends the row's current position to the
 * listener given at construction.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnemex.calculatorvault.R;

import java.util.List;

import listeners.OnItemClickListener;
import utils.MainItem;

/** The vault home's categories, each with its icon and title; a tap reports its position. */
public final class MainScreenAdapter extends RecyclerView.Adapter<MainScreenAdapter.Holder> {
    private final Context context;
    /**
     * Layout resource inflated for every row; it must contain views with the ids icon and title,
     * or the holder's fields are null and binding fails.
     */
    private final int itemLayout;
    /**
     * Kept as given, so the caller's later changes to the list show only after the adapter is told
     * of them.
     */
    private final List<MainItem> items;
    private final OnItemClickListener listener;

    public MainScreenAdapter(Context context, int itemLayout, List<MainItem> items, OnItemClickListener listener) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MainItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        // The position is read when the tap happens rather than captured at bind time, so the
        // reported index follows the row if it has moved since.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
        }
    }
}
