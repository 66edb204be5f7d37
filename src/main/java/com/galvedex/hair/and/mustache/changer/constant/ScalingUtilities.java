package com.galvedex.hair.and.mustache.changer.constant;

public class ScalingUtilities {

    /**
     * FIT keeps the whole image and its aspect ratio inside the requested size.
     */
    public enum ScalingLogic {
        FIT
    }
}
