package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Extends PeticionConsulta with a service name and two keys, one for the policy number and one for
 * the collection bank account.
 */
public interface PeticionModificacionDatosCobro extends PeticionConsulta {
    String NOMBRE_SERVICIO = "PO_ModificacionDatosCobro";

    String PARAM_NUM_POLIZA = "numPoliza";
    String PARAM_CUENTA_BANCARIA_COBRO = "cuentaBancariaCobro";
}
