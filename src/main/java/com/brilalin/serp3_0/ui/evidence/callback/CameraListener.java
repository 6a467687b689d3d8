/*
 * Single-method callback asking the implementer to start the camera, with a select-mode flag.
 */
package com.brilalin.serp3_0.ui.evidence.callback;

public interface CameraListener {
    void startCamera(boolean selectMode);
}
