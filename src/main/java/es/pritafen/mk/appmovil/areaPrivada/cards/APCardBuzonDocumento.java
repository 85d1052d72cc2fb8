/*
 * Holds one mailbox document's display data for a document card; every value is fixed at
 * construction and read by the adapter through the getters.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

public class APCardBuzonDocumento extends APCard {
    /**
     * The adapter compares this with DocumentoBuzon.DOC_POLIZA to decide whether the product and
     * policy-number block is shown.
     */
    private int tipoDocumento;
    private String titulo;
    private String producto;
    private String numPoliza;
    private String fechaAlta;
    /**
     * Both dates are kept as strings and shown exactly as they were passed in.
     */
    private String fechaEfecto;


    public APCardBuzonDocumento(int id, int tipoDocumento, String titulo, String producto, String numPoliza, String fechaAlta, String fechaEfecto) {
        super(CARD_BUZON_DOCUMENTO, id);
        this.tipoDocumento = tipoDocumento;
        this.titulo = titulo;
        this.producto = producto;
        this.numPoliza = numPoliza;
        this.fechaAlta = fechaAlta;
        this.fechaEfecto = fechaEfecto;
    }

    public int getTipoDocumento() {
        return tipoDocumento;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getProducto() {
        return producto;
    }

    public String getNumPoliza() {
        return numPoliza;
    }

    public String getFechaAlta() {
        return fechaAlta;
    }

    public String getFechaEfecto() {
        return fechaEfecto;
    }
}
