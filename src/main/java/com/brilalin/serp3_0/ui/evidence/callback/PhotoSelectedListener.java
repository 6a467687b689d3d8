/*
 * Result callback that PhotoUploader calls once an upload response has set the file URL on the
 * item.
 */
package com.brilalin.serp3_0.ui.evidence.callback;

import com.brilalin.serp3_0.ui.evidence.model.FileItem;

public interface PhotoSelectedListener {
    void onPhotoSelectedResult(FileItem resultItem);
}
