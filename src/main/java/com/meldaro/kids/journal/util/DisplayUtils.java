/*
 * Geometry helpers for screens and images: matching a screen size to a known build device, and
 * fitting, aligning or center-cropping one rectangle inside another while keeping its aspect
 * ratio. All methods are static and pure, and each returns a fresh Placement or ScaleOffset
 * holder.
 */
package com.meldaro.kids.journal.util;

import com.meldaro.kids.journal.entity.enums.Device;
import com.meldaro.kids.journal.entity.enums.ElementAlign;

import java.util.List;

public class DisplayUtils {
    /**
     * Integer rectangle giving the top-left offset and the size in the target's pixel space.
     */
    public static class Placement {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    public static class ScaleOffset {
        public float scale;
        public float offsetX;
        public float offsetY;
    }

    public static Device findBuildDevice(int width, int height) {
        // Normalizes to landscape so portrait and landscape sizes match the same device.
        if (height > width) {
            int temp = width;
            width = height;
            height = temp;
        }
        List<Device> devices = Device.getBuildDevices();
        Device result;
        for (Device d : devices) {
            if (d.width == width && d.height == height) {
                return d;
            }
        }
        // With no exact match, the loop takes the first device bigger in either dimension, or the
        // last one if none is; ANDROID_SMALL survives only an empty list.
        result = Device.ANDROID_SMALL;
        for (Device d : devices) {
            result = d;
            if (d.width > width || d.height > height) {
                break;
            }
        }
        return result;
    }

    public static Placement fitInside(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        Placement p = new Placement();
        // Letterbox fit compares aspect ratios, fills the limiting side and centers on the other:
        // src 400x400 in dst 1000x500 gives 500x500 at x 250, y 0.
        float scale = srcWidth * 1.0f / srcHeight;
        if (scale > dstWidth * 1.0f / dstHeight) {
            p.width = dstWidth;
            p.height = Math.round(dstWidth / scale);
            p.x = 0;
            p.y = (dstHeight - p.height) / 2;
        } else {
            p.height = dstHeight;
            p.width = Math.round(dstHeight * scale);
            p.y = 0;
            p.x = (dstWidth - p.width) / 2;
        }
        return p;
    }

    public static Placement alignInside(ElementAlign align, int contentWidth, int contentHeight, int maxWidth, int maxHeight) {
        Placement placement = new Placement();
        float scale = 1.0f * contentWidth / contentHeight;
        if (1.0f * maxWidth / maxHeight > scale) {
            placement.height = maxHeight;
            placement.width = Math.round(placement.height * scale);
        } else {
            placement.width = maxWidth;
            placement.height = Math.round(placement.width / scale);
        }
        // Centers first, then the align only snaps along the axis that has slack: content 200x100
        // in 400x400 fills the width at y 100, and TOP moves it to 0 while BOTTOM moves it to 200.
        placement.x = Math.round((maxWidth - placement.width) / 2.0f);
        placement.y = Math.round((maxHeight - placement.height) / 2.0f);
        if (placement.x == 0) {
            if (align == ElementAlign.TOP_LEFT || align == ElementAlign.TOP || align == ElementAlign.TOP_RIGHT) {
                placement.y = 0;
            } else if (align == ElementAlign.BOTTOM_LEFT || align == ElementAlign.BOTTOM || align == ElementAlign.BOTTOM_RIGHT) {
                placement.y = maxHeight - placement.height;
            }
        } else if (placement.y == 0) {
            if (align == ElementAlign.TOP_LEFT || align == ElementAlign.LEFT || align == ElementAlign.BOTTOM_LEFT) {
                placement.x = 0;
            } else if (align == ElementAlign.TOP_RIGHT || align == ElementAlign.RIGHT || align == ElementAlign.BOTTOM_RIGHT) {
                placement.x = maxWidth - placement.width;
            }
        }
        return placement;
    }

    public static Placement alignDefault(int contentWidth, int contentHeight, int maxWidth, int maxHeight) {
        // DEFAULT matches none of the tested constants, so the result stays centered.
        return alignInside(ElementAlign.DEFAULT, contentWidth, contentHeight, maxWidth, maxHeight);
    }

    public static ScaleOffset calculateScaleOffset(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		// Picks the smaller of the two ratios, which gives the largest dst-shaped region of src,
		// centered: src 1000x500 with dst 100x100 gives scale 5, offsetX 250, offsetY 0.
		float srcRatio = (float) srcWidth / dstWidth;
		float dstRatio = (float) srcHeight / dstHeight;

		ScaleOffset result = new ScaleOffset();
		if (dstRatio <= srcRatio) {
			result.scale = dstRatio;
			result.offsetX = (srcWidth - result.scale * dstWidth) / 2;
			result.offsetY = 0f;
		} else {
			result.scale = srcRatio;
			result.offsetX = 0f;
			result.offsetY = (srcHeight - result.scale * dstHeight) / 2;
		}
		return result;
	}
}
