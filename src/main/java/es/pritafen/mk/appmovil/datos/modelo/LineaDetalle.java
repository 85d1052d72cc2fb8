/*
 * Holds one immutable title and value row for a point's detail list, with a linkify option and a
 * colour. Gasolinera builds its rows with the static factories.
 */
package es.pritafen.mk.appmovil.datos.modelo;

class LineaDetalle implements PuntosInteres.DetalleInfo {

    private final String titulo;
    private final String valor;
    private final int opcionesLikify;
    private final int color;

    private LineaDetalle(String titulo, String valor, int opcionesLikify, int color) {
        this.titulo = titulo;
        this.valor = valor;
        this.opcionesLikify = opcionesLikify;
        this.color = color;
    }

    /**
     * The linkify option defaults to 0 and the colour to -1, which is what colorearLinea returns
     * when no colour was chosen.
     */
    public static LineaDetalle crearDetalle(String titulo, String valor) {
        return crearDetalle(titulo, valor, 0);
    }

    public static LineaDetalle crearDetalle(String titulo, String valor, int opcionesLikify) {
        return new LineaDetalle(titulo, valor, opcionesLikify, -1);
    }

    public static LineaDetalle crearDetalle(String titulo, String valor, int opcionesLikify, int color) {
        return new LineaDetalle(titulo, valor, opcionesLikify, color);
    }

    /**
     * A row with an empty title and value serves as a blank separator between groups.
     */
    public static LineaDetalle crearSaltoDeLinea() {
        return new LineaDetalle("", "", 0, -1);
    }

    @Override
    public CharSequence titulo() {
        return titulo;
    }

    @Override
    public CharSequence valor() {
        return valor;
    }

    @Override
    public int opcionesLinkify() {
        return opcionesLikify;
    }

    @Override
    public int colorearLinea() {
        return color;
    }
}
