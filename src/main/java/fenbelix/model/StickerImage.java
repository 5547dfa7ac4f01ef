/*
 * Serializable so it can travel inside a StickerPack extra.
 */
package fenbelix.model;

import java.io.Serializable;

/**
 * One sticker of a pack, named by its file.
 */
public class StickerImage implements Serializable {
    public String imageFileName;
}
