/*
 * Holds one image's two name strings and an optional bitmap, which stays null until setbitmap sets
 * it.
 */
package com.garrilio.duplicateimage.restore.utils;

import android.graphics.Bitmap;

public class ImageItem {
        public String image_name = "";
        public String name = "";
        public Bitmap bitmap = null;



        public void setbitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
        }
}
