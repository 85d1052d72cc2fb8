/*
 * Read-only holder of an icon id, a text and an id, all fixed at construction.
 */
package es.pritafen.mk.appmovil.datos.modelo;

public class BloqueEstaticoAuto {
    private int idIcono;
    private String texto;
    private int id;

    public BloqueEstaticoAuto(int idIcono, String texto, int id){
        this.idIcono = idIcono;
        this.texto = texto;
        this.id = id;
    }

    public int getIdIcono() {
        return idIcono;
    }

    public String getTexto() {
        return texto;
    }

    public int getId() {
        return id;
    }
}
