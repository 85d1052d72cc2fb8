/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

public interface IAction2<T1, T2> {
    void invoke(T1 p1, T2 p2);
}
