/*
 * Gets a callback with the position of a photo the user chose to open.
 */
package com.mivorio.dev903914.app1050273;

public interface ItemClickListener {
    void openPhoto(int position);
}
