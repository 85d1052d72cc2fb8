/*
 * Models a fuel station that ORMLite stores, Android passes between components as a Parcelable,
 * and the app shows as a map point of interest. Coordinates live in a Geolocalizacion object, and
 * the latitud and longitud columns reach it through their getters and setters. detalles turns the
 * station into display rows for the selected vehicle: address, distance, the vehicle's fuel price,
 * other prices, and from calculaPreciosNuevo the trip cost and savings against the average price.
 * It also rewrites nombre as a side effect. The nested finder selects the stations that
 * MGSFavorito rows point to.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;
import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.utils.Utiles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@DatabaseTable
public class Gasolinera implements MGSPuntoInteres {
    /**
     * Holds the coordinates read by getLatitud, getLongitud and getPosition. It is not a column,
     * so stored positions reach it only through the latitud and longitud setters.
     */
    protected Geolocalizacion geolocalizacion;
    /**
     * This is the primary key, and the caller supplies its value rather than the database, so two
     * stations with the same id map to one row.
     */
    @DatabaseField(id = true, columnName = "id")
    protected long id;
    /**
     * Distance in metres, or null when unknown. It is not stored or sent to JSON, but a Parcel
     * carries it, with NaN standing for null.
     */
    @JsonIgnore
    private Double distancia;
    /**
     * Each price is kept as text that may be null or empty. getPreciosCombustible puts the prices
     * in the order used to index by Vehiculo.TipoCombustible ordinal.
     */
    @DatabaseField
    String precioGasolina95;
    @DatabaseField
    String precioGasolina98;
    @DatabaseField
    String precioBiodiesel;
    @DatabaseField
    String precioNuevoGasoleoA;
    @DatabaseField
    String precioBioetanol;
    @DatabaseField
    String precioGasoleoA;
    @DatabaseField
    String precioGasNatualComprimido;
    /**
     * nombre is neither a column nor in the Parcel, and detalles overwrites it with a distance and
     * price summary.
     */
    private String nombre;
    @DatabaseField
    protected String horario;
    @DatabaseField
    protected String poblacion;
    @DatabaseField
    protected String fechaDatos;
    @DatabaseField
    protected String provincia;
    @DatabaseField
    protected String margen;
    @DatabaseField
    protected String codPostal;
    @DatabaseField
    protected String direccion;
    @DatabaseField
    protected String rotulo;
    /**
     * favorito is neither stored nor parcelled, so every loaded or unparcelled station starts as
     * false until a caller sets it.
     */
    @JsonIgnore
    private boolean favorito = false;
    /**
     * With useGetSet, ORMLite reads this column through getLatitud and writes it through
     * setLatitud, so the value goes into geolocalizacion. The field itself is used only by the
     * Parcel code, and longitud below works the same way.
     */
    @JsonIgnore
    @DatabaseField(useGetSet = true)
    private double latitud;
    @JsonIgnore
    @DatabaseField(useGetSet = true)
    private double longitud;
    @DatabaseField
    protected String precioMedioCombustible;

    public static final Parcelable.Creator<Gasolinera> CREATOR = new Parcelable.Creator<Gasolinera>() {

        @Override
        public Gasolinera createFromParcel(Parcel source) {
            return new Gasolinera(source);
        }

        @Override
        public Gasolinera[] newArray(int size) {
            return new Gasolinera[size];
        }
    };

    public Gasolinera() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Adding or moving a field
     * in only one of the two methods shifts every later value.
     */
    protected Gasolinera(Parcel in) {
        id = in.readLong();
        horario = in.readString();
        poblacion = in.readString();
        precioGasolina95 = in.readString();
        precioGasolina98 = in.readString();
        precioBiodiesel = in.readString();
        precioNuevoGasoleoA = in.readString();
        precioBioetanol = in.readString();
        precioGasoleoA = in.readString();
        precioGasNatualComprimido = in.readString();
        fechaDatos = in.readString();
        provincia = in.readString();
        margen = in.readString();
        codPostal = in.readString();
        direccion = in.readString();
        rotulo = in.readString();
        geolocalizacion = in.readParcelable(Geolocalizacion.class.getClassLoader());
        double dist = in.readDouble();
        // writeToParcel writes NaN for a null distancia, so NaN is turned back into null here.
        distancia = Double.isNaN(dist) ? null : dist;
        latitud = in.readDouble();
        longitud = in.readDouble();
        precioMedioCombustible = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(horario);
        dest.writeString(poblacion);
        dest.writeString(precioGasolina95);
        dest.writeString(precioGasolina98);
        dest.writeString(precioBiodiesel);
        dest.writeString(precioNuevoGasoleoA);
        dest.writeString(precioBioetanol);
        dest.writeString(precioGasoleoA);
        dest.writeString(precioGasNatualComprimido);
        dest.writeString(fechaDatos);
        dest.writeString(provincia);
        dest.writeString(margen);
        dest.writeString(codPostal);
        dest.writeString(direccion);
        dest.writeString(rotulo);
        dest.writeParcelable(geolocalizacion, flags);
        // A Parcel double cannot be null, so a missing distance is written as NaN.
        dest.writeDouble(distancia != null ? distancia : Double.NaN);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        dest.writeString(precioMedioCombustible);
    }

    /**
     * Returns 0 when there is no geolocalizacion, so a station without coordinates reads as 0,0
     * instead of failing.
     */
    public double getLatitud() {
        return geolocalizacion != null ? geolocalizacion.getLat() : 0;
    }

    public void setLatitud(double latitud) {
        // The Geolocalizacion is created on first use, so setting the latitude and then the
        // longitude fills the same object.
        if (geolocalizacion == null) {
            geolocalizacion = new Geolocalizacion();
        }
        geolocalizacion.setLat(latitud);
    }

    public double getLongitud() {
        return geolocalizacion != null ? geolocalizacion.getLng() : 0;
    }

    public void setLongitud(double longitud) {
        if (geolocalizacion == null) {
            geolocalizacion = new Geolocalizacion();
        }
        geolocalizacion.setLng(longitud);
    }

    /**
     * Callers index this list by Vehiculo.TipoCombustible ordinal and label entry i with
     * values()[i], so its order must follow that enum. A new list, possibly with null entries, is
     * built on every call.
     */
    public List<String> getPreciosCombustible() {
        return new ArrayList<String>() {
            {
                add(precioGasolina95);
                add(precioGasolina98);
                add(precioGasoleoA);
                add(precioNuevoGasoleoA);
                add(precioBiodiesel);
                add(precioBioetanol);
                add(precioGasNatualComprimido);
            }
        };
    }

    @Override
    public String getNombre() {
        return nombre;
    }

    public String getRotulo() {
        return rotulo;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public LatLng getPosition() {
        // Unlike getLatitud, this reads geolocalizacion with no null check, so coordinates must
        // have been set first.
        return new LatLng(geolocalizacion.getLat(), geolocalizacion.getLng());
    }

    @Override
    public String getDireccion() {
        return direccion;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public String[] getTelefonos() {
        return new String[0];
    }

    @Override
    public int getTipo() {
        return GASOLINERA;
    }

    @Override
    public String getNombreTipo() {
        return "";
    }

    @Override
    public String getPoblacion() {
        return poblacion;
    }

    public String getPrecioMedioCombustible() {
        return precioMedioCombustible;
    }

    public void setPrecioMedioCombustible(String precioMedioCombustible) {
        this.precioMedioCombustible = precioMedioCombustible;
    }

    @Override
    public String getProvincia() {
        return provincia;
    }

    @Override
    public Double getDistancia() {
        return distancia;
    }

    @Override
    public String getCodPostal() {
        return codPostal;
    }

    @Override
    public void setDistancia(Double distancia) {
        this.distancia = distancia;
    }

    @Override
    public boolean isFavorito() {
        return favorito;
    }

    @Override
    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getIdCompuesta() {
        // The composite id is the plain station id.
        return getId();
    }


    @Override
    public List<? extends PuntosInteres.DetalleInfo> detalles(Resources resources, final VehiculosManager vehiculosManager) {

        List<LineaDetalle> data = new ArrayList<>();

        Vehiculo vehiculoActual = vehiculosManager.getVehiculoSeleccionado();

        // Prices are formatted with the system locale, not with the locale of the resources
        // argument.
        Locale miLocale = Resources.getSystem().getConfiguration().locale;

        data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_rotulo_titulo), rotulo));
        data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_direccion_titulo), direccion));
        data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_poblacion_titulo), codPostal + ", " + poblacion));
        data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_provincia_titulo), provincia));
        data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_margen_titulo), margen));

        // Clears nombre so that each call rebuilds the summary. It ends as the distance, a
        // newline, then fuel and price, or only fuel and price when the distance is unknown.
        setNombre(null);
        if (distancia != null && !Double.isNaN(distancia)) {
            String format = resources.getString(distancia > 1000 ?
                                                        R.string.celda_tallerchapa_distancia_kilometros : R.string.celda_tallerchapa_distancia_metros);

            // For example, 2500 m is over 1000, so the kilometre format gets 2, truncated rather
            // than rounded. Exactly 1000 m stays in the metre format and shows 1000.
            int dist = distancia > 1000 ? (int) (distancia / 1000) : distancia.intValue();

            data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_distancia_titulo),
                                               String.format(format, dist)));

            setNombre(String.format(format, dist));

        }

        data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_horario_titulo), horario));


        Vehiculo.TipoCombustible combustibleVehiculo = vehiculoActual.getCombustible();

        List<String> preciosCombustible = getPreciosCombustible();

        // The vehicle's fuel ordinal picks its price from the seven entries. An ordinal of 7 or
        // more would make get throw IndexOutOfBoundsException.
        String precio_combustible_usuario =
                Utiles.formatearAEuroPrecio(preciosCombustible.get(combustibleVehiculo.ordinal()), true, miLocale);


        data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_precio_combustible_titulo),
                                           combustibleVehiculo.toString() + precio_combustible_usuario));

        String nombre = getNombre();
        if (nombre != null) {
            setNombre(nombre.concat("\n")
                              .concat(combustibleVehiculo.toString())
                              .concat(precio_combustible_usuario));
        } else {
            setNombre(combustibleVehiculo.toString().concat(precio_combustible_usuario));
        }


        // The heading goes on the first other-fuel row only and is then blanked, so the later rows
        // sit under it. The vehicle's own fuel and any null or empty price are skipped.
        String tituloOtrosCombustibles = resources.getString(R.string.celda_gasolinera_precio_otros_titulo);
        for (int i = 0; i < preciosCombustible.size(); i++) {
            if (i != combustibleVehiculo.ordinal() && preciosCombustible.get(i) != null && !preciosCombustible.get(i).isEmpty()) {
                data.add(LineaDetalle.crearDetalle(tituloOtrosCombustibles,
                                                   Vehiculo.TipoCombustible.values()[i] + Utiles.formatearAEuroPrecio(preciosCombustible.get(i), true, miLocale)));
                tituloOtrosCombustibles = "";
            }
        }

        // The trip cost and savings rows must come before the data-date row so they keep their
        // place in the list.
        calculaPreciosNuevo(data, resources, vehiculoActual, miLocale, combustibleVehiculo);

        if (!TextUtils.isEmpty(fechaDatos)) {
            // Dashes in the stored date text are shown as slashes.
            data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_fecha_datos_titulo), fechaDatos.replaceAll("-", "/")));
        }

        return data;
    }

    /**
     * The price strings must parse with Double.parseDouble, which needs a dot decimal separator. A
     * null or empty price skips these lines, and any other text that does not parse throws
     * NumberFormatException.
     * Example: 5000 m, 6 L/100 km and 1.50 €/L give a trip cost of 0.45 €. With an average of 1.60
     * and a 50 L tank, the saving is 0.10*50-0.45 = 4.55 €.
     */
    private void calculaPreciosNuevo(List<LineaDetalle> data, Resources resources, Vehiculo vehiculoActual, Locale miLocale, Vehiculo.TipoCombustible combustibleVehiculo) {
        // The trip cost and savings rows need a known distance, the vehicle's price and the
        // average price; if any is missing, nothing is added.
        if (distancia != null && !Double.isNaN(distancia)
                && !TextUtils.isEmpty(getPreciosCombustible().get(combustibleVehiculo.ordinal()))
                && !TextUtils.isEmpty(getPrecioMedioCombustible())) {


            double precioActualDouble = Double.parseDouble(getPreciosCombustible().get(combustibleVehiculo.ordinal()));
            double distanciaKm = distancia / 1000d;


            // Trip cost is kilometres times consumption per 100 km, divided by 100, times the
            // price per litre.
            double costeLitroAlcanzarKm = distanciaKm * vehiculoActual.getConsumoMedio() / 100 * precioActualDouble;
            data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_coste_alcance_titulo),
                                               Utiles.formatearAEuroPrecio(String.valueOf(costeLitroAlcanzarKm), false, miLocale)));

            // This is positive when this station is cheaper than the average.
            double diferenciaEntreGasolinerasPorDepositoDouble = Double.parseDouble(getPrecioMedioCombustible()) - precioActualDouble;

            // The saving from filling a whole tank here, after paying for the drive, is computed
            // before the difference is adjusted below.
            double ahorro = diferenciaEntreGasolinerasPorDepositoDouble * vehiculoActual.getTamDeposito() - costeLitroAlcanzarKm;

            if (vehiculoActual.getTamDeposito() != 0) {
                // After this step the difference equals ahorro divided by the tank size, so the
                // sign tested below matches the value shown on the per-litre row. With the numbers
                // above, 0.10 - 0.45/50 = 0.091, which is 4.55/50.
                diferenciaEntreGasolinerasPorDepositoDouble -=
                        costeLitroAlcanzarKm / vehiculoActual.getTamDeposito();
            }

            // With a zero tank size neither savings row is added, which avoids dividing by zero;
            // only the trip cost row remains.
            if (vehiculoActual.getTamDeposito() != 0) {
            // A negative saving is shown with the rojo_ko colour.
            if (diferenciaEntreGasolinerasPorDepositoDouble < 0) {
                data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_ahorro_litro_titulo),
                                                   Utiles.formatearAEuroPrecio(String.valueOf(ahorro / vehiculoActual.getTamDeposito()), false,
                                                                               miLocale), 0, R.color.rojo_ko));
            } else {
                data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_ahorro_litro_titulo),
                                                   Utiles.formatearAEuroPrecio(String.valueOf(ahorro / vehiculoActual.getTamDeposito()), false,
                                                                               miLocale)));
            }
            }

            if (vehiculoActual.getTamDeposito() != 0) {

                // For a positive tank size this test matches the per-litre one, so both rows get
                // the same colour.
                if (diferenciaEntreGasolinerasPorDepositoDouble * vehiculoActual.getTamDeposito() < 0) {
                    data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_ahorro_deposito_titulo),
                                                       Utiles.formatearAEuroPrecio(String.valueOf(ahorro), false, miLocale), 0, R.color.rojo_ko));
                } else {
                    data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_ahorro_deposito_titulo),
                                                       Utiles.formatearAEuroPrecio(String.valueOf(ahorro), false, miLocale)));
                }
            }
        }
    }

    /**
     * Works out the same trip cost, but shows the adjusted per-litre difference and that figure
     * times the tank size after Utiles.formatearNumeroDecimales with 3. It also adds the
     * unreformatted date row inside the distance branch. Neither price is checked for emptiness,
     * so a null price makes Double.parseDouble throw NullPointerException and an empty one throws
     * NumberFormatException.
     */
    private void calculaPreciosViejo(List<LineaDetalle> data, Resources resources, Vehiculo vehiculoActual, Locale miLocale, Vehiculo.TipoCombustible combustibleVehiculo) {
        if (distancia != null && !Double.isNaN(distancia)) {

            double precioActualDouble = Double.parseDouble(getPreciosCombustible().get(combustibleVehiculo.ordinal()));
            double distanciaKm = distancia / 1000f;

            double costeLitroAlcanzarKm = distanciaKm * vehiculoActual.getConsumoMedio() / 100 * precioActualDouble;
            data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_coste_alcance_titulo),
                                               Utiles.formatearAEuroPrecio(String.valueOf(costeLitroAlcanzarKm), false, miLocale)));


            double diferenciaEntreGasolinerasPorLitroDouble = Double.parseDouble(getPrecioMedioCombustible()) - precioActualDouble;

            if (vehiculoActual.getTamDeposito() != 0) {
                diferenciaEntreGasolinerasPorLitroDouble -=
                        costeLitroAlcanzarKm / vehiculoActual.getTamDeposito();
            }

            diferenciaEntreGasolinerasPorLitroDouble = Utiles.formatearNumeroDecimales(diferenciaEntreGasolinerasPorLitroDouble, 3);

            if (diferenciaEntreGasolinerasPorLitroDouble < 0) {
                data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_ahorro_litro_titulo),
                                                   Utiles.formatearAEuroPrecio(String.valueOf(diferenciaEntreGasolinerasPorLitroDouble), false, miLocale),
                                                   0, R.color.rojo_ko));
            } else {
                data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_ahorro_litro_titulo),
                                                   Utiles.formatearAEuroPrecio(String.valueOf(diferenciaEntreGasolinerasPorLitroDouble), false, miLocale)));
            }

            if (vehiculoActual.getTamDeposito() != 0) {

                // The tank figure is built from the per-litre difference already processed above,
                // not from the raw prices.
                double diferenciaEntreGasolinerasPorDepositoDouble = Utiles.formatearNumeroDecimales(diferenciaEntreGasolinerasPorLitroDouble * vehiculoActual.getTamDeposito(), 3);

                if (diferenciaEntreGasolinerasPorDepositoDouble < 0) {
                    data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_ahorro_deposito_titulo),
                                                       Utiles.formatearAEuroPrecio(String.valueOf(diferenciaEntreGasolinerasPorDepositoDouble), false,
                                                                                   miLocale), 0, R.color.rojo_ko));
                } else {
                    data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_ahorro_deposito_titulo),
                                                       Utiles.formatearAEuroPrecio(String.valueOf(diferenciaEntreGasolinerasPorDepositoDouble), false,
                                                                                   miLocale)));
                }
            }

            if (!TextUtils.isEmpty(fechaDatos)) {
                data.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_gasolinera_fecha_datos_titulo), fechaDatos));
            }


        }
    }

    @Override
    public int describeContents() {
        // The Parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }


    /**
     * A subquery takes puntointeres_id from MGSFavorito rows whose puntointeres_tipo is 2. The
     * outer query then returns the stations whose id is in that set, and the sorts argument is
     * ignored.
     */
    public static final class EncuentraGasolinerasFavoritas implements DataTool.Finder<Gasolinera> {

        @Override
        public PreparedQuery<Gasolinera> getQuery(OrmLiteSqliteOpenHelper dbRuntimeProvider, List<DataTool.OrderInstrucction> sorts) {

            try {
                RuntimeExceptionDao<MGSFavorito, Long> runtimeExceptionDao = dbRuntimeProvider.getRuntimeExceptionDao(MGSFavorito.class);
                QueryBuilder<MGSFavorito, Long> subBuilder = runtimeExceptionDao.queryBuilder();

                subBuilder.selectColumns("puntointeres_id");
                subBuilder.where().eq("puntointeres_tipo", 2);

                RuntimeExceptionDao<Gasolinera, Long> gasoDao = dbRuntimeProvider.getRuntimeExceptionDao(Gasolinera.class);
                QueryBuilder<Gasolinera, Long> gasoBuilder = gasoDao.queryBuilder();

                gasoBuilder.where().in("id", subBuilder);

                return gasoBuilder.prepare();
            } catch (SQLException e) {
                // The error is logged and then rethrown unchecked, because getQuery declares no
                // checked exception.
                Log.e(Gasolinera.class.getSimpleName(), e.getLocalizedMessage());
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<Gasolinera> getReturnType() {
            return Gasolinera.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            return true;
        }
    }
}
