/*
 * Callback that receives the 0-based position of a tapped thumbnail.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

public interface OnImageClick {
    void onClick(int pos);
}
