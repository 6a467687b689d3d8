/*
 * Plain holder for one gallery photo: its id, its content Uri and a selection flag.
 */
package com.brilalin.serp3_0.pick.gallery;

import android.net.Uri;

/**
 * 갤러리 목록의 사진 한 장. id 는 목록에서의 위치다.
 */
public class GalleryItem {

    private int id;
    private Uri uri;
    /**
     * GalleryAdapter keeps this flag equal to the item's membership in its selected list.
     */
    private boolean seleted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
