/*
 * Pairs the zip URL with its pack, so the receiver can start a download under the pack's
 * identifier.
 */
package fenbelix.listener;

import fenbelix.model.StickerPack;

/**
 * Told when a pack's download icon is tapped, with the URL of the pack's zip.
 */
public interface StickerDownloadListener {
    void onDownloadClick(String zipUrl, StickerPack stickerPack);
}
