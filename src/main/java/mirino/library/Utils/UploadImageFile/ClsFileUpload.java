/*
 * Only the constructor sets the two fields and the getters read them back; nothing here checks the
 * type code or the path.
 */
package mirino.library.Utils.UploadImageFile;

/**
 * A file waiting to be uploaded: its type (1 video, 2 image) and its local path.
 */
public class ClsFileUpload {
    private int type;
    private String path;

    public ClsFileUpload(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
