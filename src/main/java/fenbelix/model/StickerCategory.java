/*
 * A plain Gson model: Gson fills the fields by reflection from matching JSON names. Only getters
 * exist, so the app cannot change an instance.
 */
package fenbelix.model;

/**
 * One category as service A sends it: its name, how many packs it holds and its image's URL.
 */
public class StickerCategory {
    private String name;
    private int packCount;
    private String image;

    public String getName() {
        return name;
    }

    public int getPackCount() {
        return packCount;
    }

    public String getImage() {
        return image;
    }
}
