/*
 * Callback through which a grid adapter reports which list position was tapped.
 */
package com.galvedex.hair.and.mustache.changer.listener;

public interface ImageClickListener {
    void clickOnImage(int position);
}
