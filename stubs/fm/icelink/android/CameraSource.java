/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink.android;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import fm.icelink.DataBuffer;
import fm.icelink.SourceInput;
import fm.icelink.VideoBuffer;
import fm.icelink.VideoFrame;
import fm.icelink.VideoSource;

/**
 * Video from the device camera: NV21 preview frames of the given size, raised as video frames.
 */
public class CameraSource extends VideoSource {

    private final int width;
    private final int height;
    private final int frameRate;
    private final SurfaceView view;
    private SourceInput input;
    private Camera camera;

    public CameraSource(Context context, int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.view = new SurfaceView(context);
        this.input = getFrontInput();
    }

    /** The preview of the camera, to be shown on screen. */
    public View getView() {
        return view;
    }

    public SourceInput getBackInput() {
        return findInput(Camera.CameraInfo.CAMERA_FACING_BACK, "back");
    }

    public SourceInput getFrontInput() {
        return findInput(Camera.CameraInfo.CAMERA_FACING_FRONT, "front");
    }

    /** The open camera, or null when not capturing. */
    public Camera getCamera() {
        return camera;
    }

    private static SourceInput findInput(int facing, String name) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return new SourceInput(String.valueOf(i), name);
            }
        }
        return new SourceInput(String.valueOf(facing), name);
    }

    @Override
    protected void doStart() throws Exception {
        camera = Camera.open(Integer.parseInt(input.getId()));
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPreviewFrameRate(frameRate);
        camera.setParameters(parameters);
        camera.setPreviewDisplay(view.getHolder());
        camera.setPreviewCallback((data, cam) ->
                raiseFrame(new VideoFrame(new VideoBuffer(width, height, "NV21", DataBuffer.wrap(data)))));
        camera.startPreview();
    }

    @Override
    protected void doStop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void setInput(SourceInput input) {
        this.input = input;
    }
}
