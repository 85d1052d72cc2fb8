/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A source of video frames (a camera...). Subclasses capture; this class keeps state and listeners. */
public abstract class VideoSource {

    private MediaSourceState state = MediaSourceState.New;
    private final List<IAction1<VideoFrame>> onRaiseFrame = new CopyOnWriteArrayList<>();

    public MediaSourceState getState() {
        return state;
    }

    public Future<Object> start() {
        try {
            doStart();
            state = MediaSourceState.Started;
            return Promise.resolveNow();
        } catch (Exception e) {
            return Promise.rejectNow(e);
        }
    }

    public Future<Object> stop() {
        try {
            doStop();
            state = MediaSourceState.Stopped;
            return Promise.resolveNow();
        } catch (Exception e) {
            return Promise.rejectNow(e);
        }
    }

    /** Moves capture to another input, restarting it if it is running. */
    public Future<Object> changeInput(SourceInput input) {
        try {
            boolean running = state == MediaSourceState.Started;
            if (running) {
                doStop();
            }
            setInput(input);
            if (running) {
                doStart();
            }
            return Promise.resolveNow();
        } catch (Exception e) {
            return Promise.rejectNow(e);
        }
    }

    public void addOnRaiseFrame(IAction1<VideoFrame> value) {
        onRaiseFrame.add(value);
    }

    public void removeOnRaiseFrame(IAction1<VideoFrame> value) {
        onRaiseFrame.remove(value);
    }

    /** Hands a captured frame to every listener. */
    protected void raiseFrame(VideoFrame frame) {
        for (IAction1<VideoFrame> listener : onRaiseFrame) {
            listener.invoke(frame);
        }
    }

    protected abstract void doStart() throws Exception;

    protected abstract void doStop() throws Exception;

    protected abstract void setInput(SourceInput input);
}
