package com.quadania.mobileappsdk.notchtools.core;

/** The display cutout (notch) of a window: how deep it is, in pixels. */
public class NotchProperty {

    private final int notchHeight;

    /**
     * The value is taken as given, in pixels. The constructor does not check it.
     */
    public NotchProperty(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    /** Depth of the cutout at the edge it sits on; 0 without one. */
    public int geNotchHeight() {
        return notchHeight;
    }
}
