/*
 * Pairs a File fixed at construction with a selection flag, false by default, set directly or
 * through setSelected.
 */
package unnamed;

import java.io.File;

public class SelectableFile {

    public boolean selected;
    private File file;

    public SelectableFile(File file) {
        this.file = file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public File getFile() {
        return file;
    }
}
