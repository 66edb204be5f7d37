/*
 * Callback that receives the asset file name and folder of a tapped item.
 */
package com.galvedex.hair.and.mustache.changer.listener;

public interface LogoClick {
    void clickHair(String name,String fold);
}
