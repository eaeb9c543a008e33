/*
 * Forwards start, end and pause video callbacks to the listener reached through a
 * VideoController's event provider. Each callback looks up the listener again, and it does nothing
 * when none is found. A RemoteException from the forwarded call is logged as a warning and not
 * thrown.
 */
package unnamed;

import android.os.RemoteException;

public final class VideoEventListenerStub extends VideoEvents.Callbacks {
    /**
     * Returns null both when the controller has no event provider and when fetching its listener
     * raises RemoteException, so callers handle either case as having no listener.
     */
    public static VideoEventListener getVideoController(VideoController videoController) {
        VideoEventProvider videoEventProviderWithoutController = videoController.getEventProvider();
        if (videoEventProviderWithoutController == null) {
            return null;
        }
        try {
            return videoEventProviderWithoutController.getListener();
        } catch (RemoteException unused) {
            return null;
        }
    }

    public final VideoController videoController;

    @Override
    public final void onVideoStart() {
        VideoEventListener event = VideoEventListenerStub.getVideoController(videoController);
        if (event == null) {
            return;
        }
        try {
            // A RemoteException here is caught and logged, so this callback never fails its
            // caller.
            event.onVideoStart();
        } catch (RemoteException e) {
            AdLog.logWarning("Unable to call onVideoEnd()", e);
        }
    }

    @Override
    public final void onVideoEnd() {
        VideoEventListener event = VideoEventListenerStub.getVideoController(videoController);
        if (event == null) {
            return;
        }
        try {
            event.onVideoEnd();
        } catch (RemoteException e) {
            AdLog.logWarning("Unable to call onVideoEnd()", e);
        }
    }

    @Override
    public final void onVideoPause() {
        VideoEventListener event = VideoEventListenerStub.getVideoController(videoController);
        if (event == null) {
            return;
        }
        try {
            event.onVideoPause();
        } catch (RemoteException e) {
            AdLog.logWarning("Unable to call onVideoEnd()", e);
        }
    }

    public VideoEventListenerStub(VideoController videoController) {
        this.videoController = videoController;
    }
}
