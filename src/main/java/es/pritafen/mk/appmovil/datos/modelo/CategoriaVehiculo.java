/*
 * Closed set of vehicle category values, in declaration order.
 */
package es.pritafen.mk.appmovil.datos.modelo;

public enum CategoriaVehiculo {
	Desconocido,
	Autos,
	VehiculosTransporteMercancias,
	Motocicletas,
	Ciclomotores
}
