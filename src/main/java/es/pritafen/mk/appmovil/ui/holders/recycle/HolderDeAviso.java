/*
 * Abstract base for rows in the notice list. It binds the subclass's views on construction and
 * sends each Aviso to configuraNotificacion or configuraDeclaracion. The ManejadorAvisos set
 * through setAbreEnlaceManejador is kept so that subclasses can send or delete declarations, or
 * open links, from their rows.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.datos.modelo.Aviso;
import es.pritafen.mk.appmovil.datos.modelo.Notificacion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

public abstract class HolderDeAviso extends RecyclerView.ViewHolder {

    //region Atributos
    protected ManejadorAvisos manejador;
    /**
     * Holds the last notice passed to setAviso.
     */
    private Aviso aviso;
    //endregion

    //region Constructor
    public HolderDeAviso(View itemView) {
        super(itemView);
        // Binds the fields declared in the concrete subclass, such as the section title of
        // HolderAvisoTituloSeccion.
        ButterKnife.bind(this, itemView);
    }
    //endregion

    //region interfaces
    public interface ManejadorAvisos{
        void enviaDeclaracion(Declaracion mDeclaracion);

        void eliminaDeclaracion(Declaracion declaracion);

        void cuandoAbreEnlace(String enlace);
    }
    //endregion

    //region Configuracion
    public void setAbreEnlaceManejador(ManejadorAvisos abreEnlaceManejador) {
        this.manejador = abreEnlaceManejador;
    }

    /**
     * aviso must not be null. esNotificacion decides which configure method runs, and each call
     * runs exactly one of them.
     */
    public void setAviso(Aviso aviso){
        this.aviso = aviso;
        if(aviso.esNotificacion()) this.configuraNotificacion(aviso.comoNotificacion());
        else {
            this.configuraDeclaracion(this.aviso.comoDeclaracion());
        }
    }

    /**
     * Does nothing by default; HolderAvisoTituloSeccion overrides it to set its title.
     */
    public void setTituloSeccion(int texto){}

    protected abstract void configuraDeclaracion(Declaracion declaracion);

    public abstract void configuraNotificacion(Notificacion notificacion);
    //endregion

}
