package com.quaviro.heihei.utils.video;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Orientation and size choices of the old camera API for the short-video recording. The screen is
 * held in portrait, so the camera's landscape pictures are turned by the camera's own mounting.
 */
public class CameraHelper {

    /**
     * The wide shape the recording's sizes are compared against when two fit equally well.
     */
    private static final double PREFERRED_RATIO = 16.0 / 9.0;

    private static CameraHelper instance = null;

    private CameraHelper() {
    }

    public static CameraHelper getInstance() {
        if (instance == null) {
            synchronized (CameraHelper.class) {
                if (instance == null) {
                    instance = new CameraHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Degrees a recording of cameraId has to be turned to stand upright in portrait: the camera's
     * mounting (usually 90 for the back camera, 270 for the front one). When the camera cannot be
     * asked, those usual values.
     */
    public int getRotation(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        } catch (RuntimeException e) {
            return isFront(cameraId) ? 270 : 90;
        }
    }

    /**
     * Turns the camera's preview to match the activity's current display rotation (mirrored for a
     * front camera, as its preview is).
     */
    public void configureCamera(Activity activity, int cameraId, Camera camera) {
        if (camera == null) {
            return;
        }
        int degrees = 0;
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        int orientation = getRotation(cameraId);
        int result;
        if (isFront(cameraId)) {
            result = (orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * The video size whose shorter side is nearest to shortSide (720 for 720p); between equally
     * near ones, the shape nearest 16:9, then the larger one. Null for no sizes.
     */
    public Camera.Size findBestVideoSize(List<Camera.Size> sizes, int shortSide) {
        Camera.Size best = null;
        for (Camera.Size size : nonNull(sizes)) {
            if (best == null) {
                best = size;
                continue;
            }
            int diff = Math.abs(Math.min(size.width, size.height) - shortSide);
            int bestDiff = Math.abs(Math.min(best.width, best.height) - shortSide);
            if (diff < bestDiff || (diff == bestDiff && betterShape(size, best))) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The preview size whose width is nearest to width (the recording's width), so the preview
     * shows what is recorded; between equally near ones, the shape nearest 16:9. A width of 0 or
     * less takes the widest. Null for no sizes.
     */
    public Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int width) {
        return nearestWidth(sizes, width);
    }

    /**
     * The picture size chosen like the preview size, so a still matches the recording.
     */
    public Camera.Size findBestPictureSize(List<Camera.Size> sizes, int width) {
        return nearestWidth(sizes, width);
    }

    private Camera.Size nearestWidth(List<Camera.Size> sizes, int width) {
        Camera.Size best = null;
        for (Camera.Size size : nonNull(sizes)) {
            if (best == null) {
                best = size;
                continue;
            }
            if (width <= 0) {
                if (size.width > best.width || (size.width == best.width && betterShape(size, best))) {
                    best = size;
                }
                continue;
            }
            int diff = Math.abs(size.width - width);
            int bestDiff = Math.abs(best.width - width);
            if (diff < bestDiff || (diff == bestDiff && betterShape(size, best))) {
                best = size;
            }
        }
        return best;
    }

    /**
     * True when a is nearer 16:9 than b, or as near and larger.
     */
    private static boolean betterShape(Camera.Size a, Camera.Size b) {
        double da = Math.abs(ratio(a) - PREFERRED_RATIO);
        double db = Math.abs(ratio(b) - PREFERRED_RATIO);
        if (Math.abs(da - db) > 0.001) {
            return da < db;
        }
        return (long) a.width * a.height > (long) b.width * b.height;
    }

    private static double ratio(Camera.Size size) {
        int longer = Math.max(size.width, size.height);
        int shorter = Math.max(1, Math.min(size.width, size.height));
        return (double) longer / shorter;
    }

    private static boolean isFront(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (RuntimeException e) {
            // Without an answer the usual numbering is taken: 0 is the back camera.
            return cameraId != 0;
        }
    }

    private static List<Camera.Size> nonNull(List<Camera.Size> sizes) {
        return sizes == null ? java.util.Collections.<Camera.Size>emptyList() : sizes;
    }
}
