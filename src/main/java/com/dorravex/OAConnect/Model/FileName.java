package com.dorravex.OAConnect.Model;

/**
 * An entry of the file browser: type 1 is a folder, 2 a file (with its size and whether it is
 * selected). Folders sort before files, each by name ignoring case.
 */
public class FileName implements Comparable<FileName> {

    public int type;
    public String fileName;
    public long fileSize;
    public boolean selected;

    public FileName(int type, String fileName) {
        this.type = type;
        this.fileName = fileName;
    }

    public FileName(int type, String fileName, long fileSize, boolean selected) {
        this(type, fileName);
        this.fileSize = fileSize;
        this.selected = selected;
    }

    @Override
    public int compareTo(FileName another) {
        if (type != another.type) {
            return type < another.type ? -1 : 1;
        }
        return fileName.compareToIgnoreCase(another.fileName);
    }
}
