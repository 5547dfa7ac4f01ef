/*
 * The download dialog calls this from its main-thread completion step, after the rename succeeds.
 */
package fenbelix.listener;

/**
 * Implemented by the screens that show a pack's state, and called once a pack's zip is on disk.
 */
public interface LoadCallback {
    void onPacksChanged();
}
