/*
 * Lets an object write its state to the log under a priority and tag.
 */
package es.pritafen.mk.appmovil;

public interface Dumpable {
    void debugDump(int priority, String tag, String prefix, String indent);
}
