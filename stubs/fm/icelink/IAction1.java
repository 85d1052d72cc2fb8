/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

public interface IAction1<T> {
    void invoke(T p);
}
