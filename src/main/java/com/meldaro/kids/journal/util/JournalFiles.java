/*
 * Builds the file names used for journal previews and image archives, checks whether a journal is
 * free, and computes quarter-size image dimensions for a device.
 */
package com.meldaro.kids.journal.util;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.enums.Device;

public class JournalFiles {

    public static String previewFileName(int pageNumber) {
        return "preview_" + pageNumber + ".jpg";
    }
    
    public static String imagesArchiveName(Device device) {
        return "images_" + device.width + "x" + device.height + ".zip";
    }
    
    /**
     * Uses the last dot, so ("a.b.png", 3) gives "a.b_03.png", and indices under 10 get a leading
     * zero: 12 gives "a.b_12.png". Without a dot there is no padding, so ("page", 3) gives
     * "page_3".
     */
    public static String appendIndexToFileName(String fileName, int index) {
        int extensionPoint = fileName.lastIndexOf(".");
        if (extensionPoint == -1) {
            return fileName + "_" + index;
        }
        return fileName.substring(0, extensionPoint) + "_"
                + (index < 10 ? "0" + index : index) + fileName.substring(extensionPoint);
    }

    /**
     * Only the exact string "0" counts as free; "0.00" or null does not.
     */
    public static boolean isFree(JournalInfo info) {
        return "0".equals(info.price);
    }
    
    /**
     * Integer division truncates; for example 1024x768 gives 256x192, and 1030 also gives 257.
     */
    public static ImageSize scaledSize(Device device) {
        return new ImageSize(device.width / 4, device.height / 4);
    }
    
    public static class ImageSize{
        public int width;
        public int height;
        
        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
        
        @Override
        public String toString() {
            return "Width: " + width + ", Height: " + height;
        }
    }
}
