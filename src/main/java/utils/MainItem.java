package utils;

/** One category on the vault home: its group, title and icon resources. */
public final class MainItem {
    private final ItemGroup group;
    /**
     * title and icon hold Android resource ids. Resolve them through a Context.
     */
    private final int title;
    private final int icon;

    public MainItem(ItemGroup group, int title, int icon) {
        this.group = group;
        this.title = title;
        this.icon = icon;
    }

    public ItemGroup getGroup() {
        return group;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
