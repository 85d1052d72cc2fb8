/*
 * Models a display block as a flat sequence of rows: an image first, then an optional title, then
 * its apartado rows in insertion order. getCount and getValueAt let a list-style consumer walk
 * those rows by index, each one returned as a pair of a type tag and the row's value.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.ArrayList;

public class BloqueEstatico {
    /**
     * Type tags placed first in each pair from getValueAt, telling the caller which kind of value
     * the second element holds.
     */
    public static final Integer IMAGEN = new Integer(0);
    public static final Integer TITULO = new Integer(1);

    public static final Integer APARTADO = new Integer(2);

    Integer imagen;
    String titulo;
    ArrayList<BloqueEstaticoApartado> bloqueEstaticoApartados;
    /**
     * Stays -1 until setId is called.
     */
    int id = -1;

    public BloqueEstatico(int imagen, String titulo){
        this.imagen = new Integer(imagen);
        this.titulo = titulo;
        bloqueEstaticoApartados = new ArrayList<>();
    }

    /**
     * Counts the image row, plus one for a non-null title, plus one per apartado; a titled block
     * with two apartados gives 4.
     */
    public int getCount(){
        int count = 1;

        if(titulo != null)
            count ++;

        if(bloqueEstaticoApartados != null)
            count += bloqueEstaticoApartados.size();

        return count;
    }

    /**
     * Position must be non-negative; positions at or past getCount return null. Example with a
     * title and two apartados: position 3 gives toUse 2, the title shifts it to 1, and the second
     * apartado is returned.
     */
    public Pair<Integer, Object> getValueAt(int position){

        if( position >= getCount())
            return null;

        Pair<Integer, Object> toReturn = null;

        if(position == 0){
            toReturn = new Pair<>(IMAGEN, imagen);
        }else{
            int toUse = position - 1;

            if(toUse == 0 && titulo != null){
                toReturn = new Pair<>(TITULO, titulo);
            }else{

                // Without a title there is no shift, so position 1 maps straight to apartado 0.
                if(toUse !=0 && titulo != null)
                    toUse--;

                toReturn = new Pair<>(APARTADO, bloqueEstaticoApartados.get(toUse));
            }
        }

        return toReturn;
    }

    /**
     * Appends a row and clears the last flag on the previous tail, so only the newest apartado
     * reports isLast true.
     */
    public BloqueEstaticoApartado setBloqueEstaticoApartado(@NonNull String izquierda, @NonNull String derecha){
        if(!bloqueEstaticoApartados.isEmpty())
            bloqueEstaticoApartados.get(bloqueEstaticoApartados.size()-1).setLast(false);

        BloqueEstaticoApartado toReturn = new BloqueEstaticoApartado(derecha,izquierda);

        bloqueEstaticoApartados.add(toReturn);

        return toReturn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public class BloqueEstaticoApartado {
        String derecha;
        String izquierda;

        boolean last = true;

        /**
         * Stays -1 until addBotonLeLLamamos stores a value.
         */
        private int tipoRamo = -1;

        public BloqueEstaticoApartado(String derecha, String izquierda){
            this.derecha  = derecha;
            this.izquierda = izquierda;
        }

        public String getDerecha() {
            return derecha;
        }

        public String getIzquierda() {
            return izquierda;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public void addBotonLeLLamamos(int tipoRamo){
            this.tipoRamo = tipoRamo;
        }

        public int getTipoRamo() {
            return tipoRamo;
        }
    }
}
