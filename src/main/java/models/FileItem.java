package models;

/** A document found by the picker's scan: its path and size in bytes. */
public final class FileItem {
    public String path;
    /**
     * In bytes. The picker shows it in Formatter's short form.
     */
    public long size;
}
