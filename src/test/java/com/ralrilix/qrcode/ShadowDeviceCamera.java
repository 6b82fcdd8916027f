/*
 * Camera.open still returns Robolectric's shadow camera, and each call also records that camera
 * where tests can reach it.
 */
package com.ralrilix.qrcode;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, remembering the one the app opened last so that a test can show it a picture. */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    /**
     * Static, so it survives across tests; it is overwritten by each open and never cleared here.
     */
    static Camera opened;

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }
}
