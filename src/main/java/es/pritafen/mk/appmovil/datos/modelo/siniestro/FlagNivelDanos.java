/*
 * Holds a set of NivelDanos values and converts it to and from text joined by pipes, such as
 * "Leves|Graves". Parsing skips names it does not know. Writing follows enum declaration order
 * because EnumSet iterates by ordinal, so "Graves|Leves" is written back as "Leves|Graves". Only
 * code in the same package can add or remove values.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import java.util.EnumSet;
import java.util.Iterator;

public class FlagNivelDanos implements Iterable<NivelDanos> {

    private EnumSet<NivelDanos> interno;

    public FlagNivelDanos() {
        interno = EnumSet.noneOf(NivelDanos.class);
    }

    public FlagNivelDanos(String valorInicial) {
        this();
        // The pipe is escaped because split takes a regex, where a bare pipe means alternation;
        // valorInicial must not be null.
        String[] separados = valorInicial.split("\\|");
        for (String val : separados) {
            try {
                // valueOf is case-sensitive: "Leves|foo" gives {Leves}, and "" splits to one empty
                // name that throws and is skipped, which leaves an empty set.
                ponDano(Enum.valueOf(NivelDanos.class, val));
            } catch (IllegalArgumentException ignored) {
                // no es importante
            }
        }
    }

    void ponDano(NivelDanos quePonemos) {
        interno.add(quePonemos);
    }

    void quitaDano(NivelDanos queQuitamos) {
        interno.remove(queQuitamos);
    }

    public boolean tieneDano(NivelDanos esteDano) {
        return interno.contains(esteDano);
    }

    @Override
    public Iterator<NivelDanos> iterator() {
        return interno.iterator();
    }

    @Override
    public String toString() {
        StringBuilder constructor = new StringBuilder();
        for (NivelDanos danos : interno) {
            if (constructor.length() > 0) {
                constructor.append("|");
            }
            constructor.append(danos.toString());
        }
        return constructor.toString();
    }
}
