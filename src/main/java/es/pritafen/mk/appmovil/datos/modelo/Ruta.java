/*
 * Persists one recorded route through ORMLite: the encoded path, start and end instants in epoch
 * milliseconds, vehicle data, consumption figure and place names. Display values are all derived
 * from the encoded path. It is decoded lazily into a cached point list, which feeds validity,
 * distance, start and end points, average speed and consumption. The formatting methods build a
 * number followed by a smaller unit string taken from Android resources. Two nested helpers give
 * DataTool a prepared query and a prepared delete for one route or for the whole table.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.utils.Utiles;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Modelo de los datos de una ruta registrada
 */
@DatabaseTable
public class Ruta {

    // CAMPOS BD
    public static final String COLUMNA_ID = "id";
    /**
     * Column names shared with RutaFinder and RutaDeleter, which order and filter by them.
     */
    public static final String COLUMNA_FECHA_INICIO_RUTA = "COLUMNA_FECHA_INICIO_RUTA";
    public static final String COLUMNA_FECHA_FIN_RUTA = "COLUMNA_FECHA_FIN_RUTA";

    /**
     * esValida rejects routes with fewer decoded points than this.
     */
    public static final int MIN_PUNTOS_RECORRIDO = 3;
    /**
     * Minimum route length in metres, compared against getLongitudMetros in esValida.
     */
    private static final int MIN_LONGITUD_RUTA = 500;

    public long getId() {
        return id;
    }

    /**
     * ORMLite generates the id on insert, so it stays 0 until the route is stored.
     */
    @DatabaseField(columnName = COLUMNA_ID, generatedId = true)
    private long id;
    @DatabaseField
    private String recorrido; // Polilínea codificada de latitudes y longitudes
    @DatabaseField
    private long idVehiculo;
    @DatabaseField
    private String logAsociado;
    @DatabaseField
    private double consumoMedio;
    @DatabaseField
    private String matriculaVehiculo;
    @DatabaseField
    private Vehiculo.TipoViaje tipoViaje;
    @DatabaseField
    private String marcaVehiculo;
    @DatabaseField
    private String nombreLlegada;
    @DatabaseField
    private String nombreSalida;

    /**
     * inicio and fin are epoch milliseconds; getInicio and getFin wrap them in Date, and their
     * difference drives time and speed.
     */
    @DatabaseField(columnName = COLUMNA_FECHA_INICIO_RUTA)
    private long inicio;
    @DatabaseField(columnName = COLUMNA_FECHA_FIN_RUTA)
    private long fin;
    private int tiempoRecorrido;
    private int velocidadMediaRecorrido;

    /**
     * Decoded copy of recorrido, not persisted; null until getPuntosDeRecorrido first runs.
     */
    private List<LatLng> puntosRecorrido;

    /**
     * No-argument constructor used when ORMLite builds instances from rows.
     */
    Ruta() {
    }

    /**
     * Writes the same field as setNombreLlegada; getLlegada returns it raw, without the coordinate
     * fallback of getNombreLlegada.
     */
    public void setLlegada(String nombreLlegada){
        this.nombreLlegada = nombreLlegada;
    }

    public String getLlegada() {
        return nombreLlegada;
    }

    public void setSalida(String nombreSalida){
        this.nombreSalida = nombreSalida;
    }

    public String getSalida() {
        return nombreSalida;
    }

    /**
     * Needs both at least 3 points and at least 500 m; a route of 10 points covering 480 m is
     * invalid.
     */
    public boolean esValida(){
      return getPuntosDeRecorrido().size() >= MIN_PUNTOS_RECORRIDO && !(getLongitudMetros()< MIN_LONGITUD_RUTA);
    }

    /**
     * idVehiculo, the place names and the log path are not set here and keep their defaults until
     * their setters run.
     */
    public Ruta(long inicio, long fin, String recorrido, String matricula, String marca, double consumoMedio, Vehiculo.TipoViaje tipoViaje) {
        this.inicio = inicio;
        this.fin = fin;
        this.recorrido = recorrido;
        this.matriculaVehiculo = matricula;
        this.marcaVehiculo = marca;
        this.consumoMedio = consumoMedio;
        this.tipoViaje = tipoViaje;
    }

    public Date getInicio() {
        return new Date(inicio);
    }

    public Date getFin() {
        return new Date(fin);
    }

    public String getRecorrido() {
        return recorrido;
    }

    public long getIdVehiculo() {
        return idVehiculo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInicio(long inicio) {
        this.inicio = inicio;
    }

    public void setFin(long fin) {
        this.fin = fin;
    }

    public void setRecorrido(String recorrido) {
        this.recorrido = recorrido;
    }

    public void setIdVehiculo(long idVehiculo) {
        this.idVehiculo = idVehiculo;
    }

    /**
     * Stores the absolute path as text; a null file throws NullPointerException.
     */
    public void setLogAsociado(File logAsociado) {
        this.logAsociado = logAsociado.getAbsolutePath();
    }

    /**
     * Returns null when no log path was ever stored.
     */
    public File getLogAsociado() {
        return logAsociado != null ? new File(logAsociado) : null;
    }

    /**
     * Decodes once per instance and caches the result; a later setRecorrido does not refresh a
     * list already decoded.
     */
    public List<LatLng> getPuntosDeRecorrido() {

        if (puntosRecorrido == null) {
            // A null or empty polyline yields an immutable empty list; otherwise the decoded
            // points are copied into an ArrayList.
            puntosRecorrido = TextUtils.isEmpty(recorrido) ? Collections.<LatLng>emptyList() : new ArrayList<>(PolyUtil.decode(recorrido));
        }

        return puntosRecorrido;
    }

    public LatLng getPuntoSalida() {
        List<LatLng> puntos = getPuntosDeRecorrido();
        // A single-point route gives a start point; an empty one gives null.
        return puntosRecorrido.size() >= 1 ? puntos.get(0) : null;
    }

    public LatLng getPuntoLlegada() {
        List<LatLng> puntos = getPuntosDeRecorrido();
        // Needs at least two points, so a one-point route has a start but no end.
        return puntos.size() >= 2 ? puntos.get(puntos.size() - 1) : null;
    }

    /**
     * Distance text with the unit drawn at 70% size, e.g. 2500 m gives "2.50" plus the km unit.
     */
    public CharSequence getRecorridoNatural(Resources rsc) {
        String unidad;
        String valor;
        double dist = getLongitudMetros();
        // Exactly 1000 m is not over the limit and is shown as "1000.00" in metres.
        if (dist > 1000) { // En Km
            unidad = rsc.getString(R.string.distancia_recorrido_km);
            valor = String.format(Locale.getDefault(), "%.2f", dist / 1000.);
        }else{
            unidad = rsc.getString(R.string.distancia_recorrido_me);
            valor = String.format(Locale.getDefault(), "%.2f", dist);
        }

        SpannableStringBuilder bld = new SpannableStringBuilder();
        bld.append(valor);
        int size = bld.length();
        bld.append(" ").append(unidad);
        RelativeSizeSpan span = new RelativeSizeSpan(0.7f);
        // The span covers the space and unit only, starting where the number ends.
        bld.setSpan(span, size, bld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return new SpannedString(bld);
    }

    /**
     * @return Longitud total aproximada en metros del recorrido, según se interpreta la superficie de la tierra como una esfera
     */
    public double getLongitudMetros() {
        // Sums great-circle distances between consecutive points; empty or one-point routes give
        // 0.
        return SphericalUtil.computeLength(getPuntosDeRecorrido());
    }

    public int getNumPuntos() {
        return getPuntosDeRecorrido().size();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Ruta{");
        sb.append("id=").append(id);
        // Formats both instants in the device's default time zone.
        sb.append(", inicio=").append(DateTime.forInstant(inicio, TimeZone.getDefault()).format("DD/MM hh:mm:ss"));
        sb.append(", fin=").append(DateTime.forInstant(fin, TimeZone.getDefault()).format("DD/MM hh:mm:ss"));
        sb.append(", recorrido='");
        if (null == recorrido) {
            sb.append("<vacío>");
        } else {
            // Only the first 10 characters of the polyline are shown, followed by "...".
            String reducido = recorrido.length() > 10 ? recorrido.substring(0, 10) + "..." : recorrido;
            sb.append(reducido);
        }
        sb.append('\'');
        sb.append(", idVehiculo=").append(idVehiculo);

        sb.append('}');
        return sb.toString();
    }

    /**
     * Falls back to the end point's coordinates formatted by Utiles when no name is stored; that
     * point may be null on short routes.
     */
    public String getNombreLlegada(){
        if (nombreLlegada == null || nombreLlegada.isEmpty())
            return Utiles.conversorGrados(getPuntoLlegada());
        else
            return nombreLlegada;
    }

    public String getNombreSalida(){
        if (nombreSalida == null || nombreSalida.isEmpty())
            return Utiles.conversorGrados(getPuntoSalida());
        else
            return nombreSalida;
    }

    public void setNombreLlegada(String llegada) {
        nombreLlegada = llegada;
    }

    public void setNombreSalida(String salida) {
        nombreSalida = salida;
    }

    public String getMatriculaVehiculo() {
        return matriculaVehiculo;
    }

    public void setMatriculaVehiculo(String matriculaVehiculo) {
        this.matriculaVehiculo = matriculaVehiculo;
    }

    public double getConsumoMedio() {
        return consumoMedio;
    }

    public void setConsumoMedio(double consumoMedio) {
        this.consumoMedio = consumoMedio;
    }

    public String getMarcaVehiculo() {
        return marcaVehiculo;
    }

    public void setMarcaVehiculo(String marcaVehiculo) {
        this.marcaVehiculo = marcaVehiculo;
    }

    public Vehiculo.TipoViaje getTipoViaje() {
        return tipoViaje;
    }

    public void setTipoViaje(Vehiculo.TipoViaje tipoViaje) {
        this.tipoViaje = tipoViaje;
    }

    /**
     * Se muestra en minutos si el tiempo es menor a una hora, y en horas, si es mayor a una hora
     */
    public CharSequence getTiempoRecorrido(Resources rsc) {
        // Despite the name, difSeg holds whole minutes: 150 s becomes 2, and 3599 s becomes 59.
        long difSeg = TimeUnit.MINUTES.convert(getDiferenciaTiempoEnSegundos(), TimeUnit.SECONDS);
        String unidad;

        // Under an hour shows minutes; from 60 minutes on, hours truncated, so 135 minutes shows 2
        // hours.
        if (difSeg < 60) {
            unidad = rsc.getString(R.string.tiempo_recorrido_minutos);
        } else if (difSeg > 59) {
            difSeg = TimeUnit.MINUTES.toHours(difSeg);
            unidad = rsc.getString(R.string.tiempo_recorrido_horas);
        }else{
            unidad = "";
        }

        SpannableStringBuilder bld = new SpannableStringBuilder();
        bld.append(String.valueOf(difSeg));
        int size = bld.length();
        bld.append(" ").append(unidad);
        RelativeSizeSpan span = new RelativeSizeSpan(0.7f);
        bld.setSpan(span, size, bld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return new SpannedString(bld);
    }

    private long getDiferenciaTiempoEnSegundos() {
        // Millisecond difference truncated to whole seconds; 1999 ms gives 1.
        return TimeUnit.SECONDS.convert(fin - inicio, TimeUnit.MILLISECONDS);
    }

    public CharSequence getVelocidadMediaRecorrido(Resources rsc) {
        // Uses the truncated seconds, so 1800 s gives 0.5 h.
        double difTiempoHoras = getDiferenciaTiempoEnSegundos() / 3600.;
        // Kilometres over hours, cast to int: 15 000 m in 0.5 h gives 30 km/h, and 14 990 m gives
        // 29.
        int velocidadKmHora = (int) (getLongitudMetros() / 1000. / difTiempoHoras);
        String unidad = rsc.getString(R.string.velocidad_km_hora);

        SpannableStringBuilder bld = new SpannableStringBuilder();
        bld.append(String.valueOf(velocidadKmHora));
        int sizeOriginal = bld.length();
        bld.append(" ").append(unidad);
        RelativeSizeSpan span = new RelativeSizeSpan(0.7f);
        bld.setSpan(span, sizeOriginal, bld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return new SpannedString(bld);
    }

    private CharSequence formateaConsumo(Resources rsc, double consumoEnLt) {
        String unidad = rsc.getString(R.string.consumo_medio_unidad);
        SpannableStringBuilder bld = new SpannableStringBuilder();
        bld.append(String.valueOf(Utiles.formatearNumeroDecimales(consumoEnLt,1)));
        int sizeOriginal = bld.length();
        bld.append(" ").append(unidad);
        RelativeSizeSpan span = new RelativeSizeSpan(0.7f);
        bld.setSpan(span, sizeOriginal, bld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return new SpannedString(bld);
    }

    /**
     * Treats consumoMedio as an amount per 100 km and scales it to this route's length.
     */
    public CharSequence getConsumoFormateado(Resources rsc) {
        double longitudRecorridoMetros = getLongitudMetros();
        double consumoEnMlLi = consumoMedio * longitudRecorridoMetros;
        // Divides by 100 000 m (100 km): 6.0 over 50 000 m gives 3.0, formatted to one decimal.
        double consumoEnLt = consumoEnMlLi / (100*1000);

        return formateaConsumo(rsc,consumoEnLt);
    }


    /**
     * An id of -1 selects every route; any other value selects one route by id.
     */
    public static class RutaFinder implements DataTool.Finder<Ruta> {
        private long id = -1;

        public RutaFinder(long id) {
            this.id = id;
        }

        @Override
        public PreparedQuery<Ruta> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> data) {
            RuntimeExceptionDao<Ruta,Long> dao = helper.getRuntimeExceptionDao(Ruta.class);
            QueryBuilder<Ruta, Long> queryBuilder = dao.queryBuilder();
            try {
                if (id != -1) {
                    queryBuilder.where().eq(Ruta.COLUMNA_ID, id);
                }
                // Rows are ordered by end time, most recent first; SQLException is rethrown
                // unchecked.
                return queryBuilder.orderBy(Ruta.COLUMNA_FECHA_FIN_RUTA, false).prepare();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean isMultiRowQuery() {
            // Tells DataTool to expect a list only when no id filter was applied.
            return id == -1;
        }

        @Override
        public Class<Ruta> getReturnType() {
            return Ruta.class;
        }
    }

    /**
     * A null id leaves the delete without a where clause, so it removes every stored route.
     */
    public static class RutaDeleter implements DataTool.Deleter<Ruta> {

        private Long id = null;

        public RutaDeleter(Long id) {
            this.id = id;
        }

        @Override
        public PreparedDelete<Ruta> getDelete(OrmLiteSqliteOpenHelper helper) {
            RuntimeExceptionDao<Ruta,Long> dao = helper.getRuntimeExceptionDao(Ruta.class);
            DeleteBuilder<Ruta, Long> bld = dao.deleteBuilder();
            try {
                // With an id, only the row whose id column matches is deleted.
                if (id != null) {
                    bld.where().eq(Ruta.COLUMNA_ID, id);
                }
                return bld.prepare();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<Ruta> getItemType() {
            return Ruta.class;
        }
    }
}
