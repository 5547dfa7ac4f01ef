package fenbelix.model;

import java.util.ArrayList;

/**
 * Service B's answer: the packs of one category.
 */
public class StickerPackListResponse {
    private ArrayList<StickerPack> packs;

    public ArrayList<StickerPack> getPacks() {
        return packs;
    }
}
