package listeners;

/** A tap on a list item; the vault home and the document picker share it. */
public interface OnItemClickListener {
    void onItemClick(int position);

    /**
     * Does nothing by default, so a listener that ignores long presses need not override it.
     */
    default void onItemLongClick(int position) {
    }
}
