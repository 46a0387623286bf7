/*
 * Two color choices that myGallery sends to the gallery screen as serializable extras.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

public enum galleryColor {
    BLACK,
    WHITE
}
