// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.model;

public class DfuProgressInfo {
    private final int progress;
    private final int totalImages;
    private final int currentImageIndex;

    public DfuProgressInfo(int progress, int totalImages, int currentImageIndex) {
        this.progress = progress;
        this.totalImages = totalImages;
        this.currentImageIndex = currentImageIndex;
    }

    /** Percent of the current image. */
    public int getProgress() {
        return progress;
    }

    public int getTotalImages() {
        return totalImages;
    }

    public int getCurrentImageIndex() {
        return currentImageIndex;
    }

    @Override
    public String toString() {
        return "progress " + progress + "% of image " + (currentImageIndex + 1) + "/" + totalImages;
    }
}
