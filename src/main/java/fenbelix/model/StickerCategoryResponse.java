/*
 * Gson fills the list from the categories key, and the list stays null when the answer lacks that
 * key.
 */
package fenbelix.model;

import java.util.ArrayList;

/**
 * Service A's answer: the categories of one package name.
 */
public class StickerCategoryResponse {
    private ArrayList<StickerCategory> categories;

    public ArrayList<StickerCategory> getCategories() {
        return categories;
    }
}
