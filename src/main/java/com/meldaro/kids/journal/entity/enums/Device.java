/*
 * Lists the screen resolutions that can be targeted, each with a display name, width, height, a
 * designer-only flag and a mutable isEnabled switch. Static helpers drop designer-only entries to
 * get the build devices, then filter those by isEnabled.
 */
package com.meldaro.kids.journal.entity.enums;

import com.meldaro.kids.journal.util.CollectionUtils;
import com.meldaro.kids.journal.util.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum Device {

    ANDROID_SUPER_SMALL("Super small", 320, 240, false),
    ANDROID_SMALL("iPhone/Android small", 480, 320, false),
    ANDROID("Android", 800, 480, false),
    IPHONE_4("iPhone 4", 960, 640, false),
    IPHONE_5("iPhone 5", 1136, 640, false),
    IPAD("iPad", 1024, 768, false),
    WINDOWS_PHONE("WindowsPhone", 1280, 720, false),
    ANDROID_XLARGE_2("Android xlarge 2", 1280, 752, false),
    WINDOWS_PHONE_2("WindowsPhone (2)", 1280, 768, false),
    ANDROID_XLARGE("Android xlarge", 1280, 800, false),
    PC("PC", 1280, 1024, false),
    WINDOWS_8("Windows 8", 1366, 768, false),
    DESKTOP("Desktop", 1920, 1080, false),
    IPHONE_X("iPhone X (preview only)", 2436, 1125, true),
    ANDROID_WIDE("Android Wide (preview only)", 2160, 1080, true),
    IPAD_4("iPad 3/4", 2048, 1536, false),
    WINDOWS_8_2("Windows 8 (2)", 2560, 1440, false),
    NEXUS_10("Nexus 10", 2560, 1600, false);

    public String name;
    public int width;
    public int height;
    private boolean designerOnly;
    /**
     * Public and mutable on a shared enum constant, so any change is seen by every caller in the
     * process.
     */
    public boolean isEnabled = true;

    Device(String name, int width, int height, boolean designerOnly) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.designerOnly = designerOnly;
    }

    @Override
    public String toString() {
        // Uses the display name, so ANDROID gives "Android (800x480)"; name() still returns the
        // constant name.
        return name + " (" + width + "x" + height + ")";
    }

    /**
     * A fixed list of five, not filtered by isEnabled or designerOnly.
     */
    public static final List<Device> win8Devices = Arrays.asList(Device.IPAD, Device.WINDOWS_8, Device.ANDROID_XLARGE, Device.DESKTOP, Device.WINDOWS_8_2);

    /**
     * The result may be empty if every build device is disabled.
     */
    public static Device[] getActiveDevices() {
        List<Device> activeDevices = new ArrayList<>();
        for (Device device : Device.getBuildDevices()) {
            if (device.isEnabled) {
                activeDevices.add(device);
            }
        }

        return activeDevices.toArray(new Device[0]);
    }

    public static Device getDefaultDevice() {
        // Returned even if ANDROID has been disabled.
        return Device.ANDROID;
    }

    // devices meant only for the designer preview are excluded from builds
    public static List<Device> getBuildDevices() {
        // Of the 18 constants, the two flagged designerOnly are dropped, leaving 16.
        return CollectionUtils.filter(Arrays.asList(values()), new Predicate<Device>() {
            @Override
            public boolean apply(Device device) {
                return !device.designerOnly;
            }
        });
    }

    /**
     * Gives the same count as getActiveDevices().length without building the array.
     */
    public static int getNumberOfActiveDevices() {
        int count = 0;
        for (Device device: getBuildDevices()) {
            if (device.isEnabled) {
                count++;
            }
        }
        return count;
    }
}
