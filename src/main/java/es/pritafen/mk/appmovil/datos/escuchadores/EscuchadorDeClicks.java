package es.pritafen.mk.appmovil.datos.escuchadores;

//Interfaz a implementar que escucha los clics en los filtros

public interface EscuchadorDeClicks {

    //usado cuando se pulsa en el filtro sanitario
    void onFiltroClicSanitario(long idSanitario);
    //usado cuando se pulsa en el filtro de combustible
    void onFiltroClicCombustible(boolean estado);

}
