/*
 * Full policy card: it stores the policy's kind, its texts and a pending-payment flag, and formats
 * both dates into display strings once in the constructor, so the adapter only reads ready-made
 * strings. The kind picks the icon drawable through getIcon.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.utils.FechasUtils;

import hirondelle.date4j.DateTime;

public class APCardPoliza extends APCard {
    /**
     * The tipo values that getIcon recognises.
     */
    public static final int TYPE_CAR = 1;
    public static final int TYPE_HOME = 2;
    public static final int TYPE_PERSON = 3;

    private int tipo;           // Tipo de poliza que representa
    private String titulo;      // Descripcion corta del objeto del seguro
    private String numPoliza;   // Número de Poliza
    private String descripcion; // Descripcion del seguro
    /**
     * Formatted once by FechasUtils.getFormatoDisplayFecha; the DateTime values themselves are not
     * kept.
     */
    private String fechaEfecto;
    private String fechaRenovacion;
    /**
     * When true, the adapter shows the pay button, whose click sends this card's policy number.
     */
    private boolean pagoPendiente;

    public APCardPoliza(int id, int tipo, String titulo, String numPoliza, String descripcion, DateTime fechaEfecto, DateTime fechaRenovacion, boolean pagoPendiente) {
        super(CARD_POLIZA, id);
        this.tipo = tipo;
        this.titulo = titulo;
        this.numPoliza = numPoliza;
        this.descripcion = descripcion;
        this.fechaEfecto = FechasUtils.getFormatoDisplayFecha(fechaEfecto);
        this.fechaRenovacion = FechasUtils.getFormatoDisplayFecha(fechaRenovacion);
        this.pagoPendiente = pagoPendiente;
    }

    public int getTipo() {
        return tipo;
    }

    /**
     * TYPE_CAR gives the car drawable, TYPE_HOME the house and TYPE_PERSON the people one; any
     * other tipo returns 0, which the adapter passes to setImageResource unchanged.
     */
    public int getIcon() {
        if (tipo == TYPE_CAR) return R.drawable.ap_car_48;
            else if (tipo==TYPE_HOME) return R.drawable.ap_house_48;
                else if (tipo==TYPE_PERSON) return R.drawable.ap_people_48;
        return 0;
    }

    public String getTitulo() {
        return this.titulo;
    }

    public String getNumPoliza() {
        return this.numPoliza;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public String getFechaEfecto() {
        return fechaEfecto;
    }

    public String getFechaRenovacion() {
        return fechaRenovacion;
    }

    public boolean isPagoPendiente() {
        return pagoPendiente;
    }
}
