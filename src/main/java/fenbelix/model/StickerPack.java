/*
 * Gson fills the public fields, the private list and the size from JSON by name. getZipUrl exposes
 * downloadUrl.
 */
package fenbelix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One sticker pack as service B sends it. The pack's zip holds the same description, with the tray
 * image as a file name. It travels between screens as the "sticker_pack" extra.
 */
public class StickerPack implements Serializable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImage;
    public String downloadUrl;
    private ArrayList<StickerImage> stickers;
    private long totalSize;
    /**
     * One of StickerUtils' pack states; not part of the JSON.
     */
    private transient int packState;

    public ArrayList<StickerImage> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setPackState(int packState) {
        this.packState = packState;
    }

    public String getZipUrl() {
        return downloadUrl;
    }
}
