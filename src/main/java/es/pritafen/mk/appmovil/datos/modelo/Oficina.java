/*
 * Represents an office point of interest that is stored as an ORMLite table row, mapped from JSON
 * by Jackson, and passed between Android components as a Parcelable. Its coordinates live in a
 * Geolocalizacion object: ORMLite reaches the latitud and longitud columns through their getters
 * and setters, so loading a row fills that object. detalles turns the fields into labelled lines
 * for display, showing the distance in kilometres or metres. The nested finder builds a query for
 * the offices whose ids appear in the favourites table.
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

import es.pritafen.mk.appmovil.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class Oficina implements MGSPuntoInteres {

    /**
     * Android rebuilds offices from a Parcel through this creator, which passes the parcel to the
     * private constructor that reads the fields back in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Oficina> CREATOR = new Creator<Oficina>() {
        @Override
        public Oficina createFromParcel(Parcel source) {
            return new Oficina(source);
        }

        @Override
        public Oficina[] newArray(int size) {
            return new Oficina[size];
        }
    };
    /**
     * Marks an office with no superior; the no-argument constructor starts idSuperior at this
     * value.
     */
    private static final long SIN_ID = -1L;
    /**
     * The primary key is taken as given rather than generated by the database, and the favourites
     * query matches against this column by its name id.
     */
    @DatabaseField(columnName = "id", id = true)
    private long id;
    @DatabaseField
    private long codTipo;
    @DatabaseField
    private String nombreTipo;
    @DatabaseField
    private long idSuperior;
    @DatabaseField
    private String nombre;
    @DatabaseField
    private String direccion;
    @DatabaseField
    private String codPostal;
    @DatabaseField
    private String poblacion;
    @DatabaseField
    private String provincia;
    @DatabaseField
    private String telefono;
    @DatabaseField
    private String fax;
    @DatabaseField
    private String email;
    @DatabaseField
    private String nombreDirector;
    @DatabaseField
    private String nombreFuncionResponsable;
    /**
     * Holds the coordinates without being a column of its own; setLatitud and setLongitud fill it
     * when ORMLite loads the latitud and longitud columns.
     */
    private Geolocalizacion geolocalizacion;
    /**
     * Set at runtime through setDistancia. Null means unknown, and detalles then leaves out the
     * distance line.
     */
    @JsonIgnore
    private Double distancia;
    @DatabaseField
    private String enlaceFoto;
    /**
     * ORMLite reads and writes these columns through getLatitud/setLatitud and
     * getLongitud/setLongitud, so the coordinate ORMLite sees is the one held in geolocalizacion.
     */
    @SuppressWarnings("unused")
    @JsonIgnore
    @DatabaseField(useGetSet = true)
    private double latitud;
    @SuppressWarnings("unused")
    @JsonIgnore
    @DatabaseField(useGetSet = true)
    private double longitud;
    /**
     * Kept only at runtime, with no column and no JSON mapping. It starts false on every new
     * instance, including those rebuilt from a parcel, because writeToParcel does not write it.
     */
    @JsonIgnore
    private boolean favorito = false;

    /**
     * idSuperior starts at SIN_ID (-1) rather than 0, and keeps that value until a loaded value
     * replaces it.
     */
    Oficina() {
        idSuperior = SIN_ID;
    }

    private Oficina(Parcel in) {
        // Reads must match writeToParcel exactly in order and type. Changing one without the other
        // makes every later field read from the wrong position.
        id = in.readLong();
        codTipo = in.readLong();
        nombreTipo = in.readString();
        idSuperior = in.readLong();
        nombre = in.readString();
        direccion = in.readString();
        codPostal = in.readString();
        poblacion = in.readString();
        provincia = in.readString();
        telefono = in.readString();
        fax = in.readString();
        email = in.readString();
        nombreDirector = in.readString();
        nombreFuncionResponsable = in.readString();
        // The class loader lets the parcel rebuild the nested Geolocalizacion.
        geolocalizacion = in.readParcelable(Geolocalizacion.class.getClassLoader());
        // NaN is what writeToParcel writes for a null distance, so it becomes null again here. A
        // distance that really was NaN also comes back as null.
        double distTemp = in.readDouble();
        distancia = Double.isNaN(distTemp) ? null : distTemp;
        enlaceFoto = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
    }

    /**
     * Returns 0 while no coordinates are set, so an office without geolocation gives position 0,0
     * from getPosition.
     */
    public double getLatitud() {
        return geolocalizacion != null ? geolocalizacion.getLat() : 0;
    }

    /**
     * Creates the Geolocalizacion on first use, so either setter can run first when ORMLite loads
     * a row.
     */
    public void setLatitud(double lat) {
        if (geolocalizacion == null) {
            geolocalizacion = new Geolocalizacion();
        }
        geolocalizacion.setLat(lat);
    }

    public double getLongitud() {
        return geolocalizacion != null ? geolocalizacion.getLng() : 0;
    }

    public void setLongitud(double lng) {
        if (geolocalizacion == null) {
            geolocalizacion = new Geolocalizacion();
        }
        geolocalizacion.setLng(lng);
    }

    public LatLng getPosition() {
        return new LatLng(getLatitud(), getLongitud());
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Offices use their plain id as the compound id.
     */
    @Override
    public long getIdCompuesta() {
        return getId();
    }

    @Override
    public List<? extends PuntosInteres.DetalleInfo> detalles(Resources res, VehiculosManager vehiculosManager) {
        List<PuntosInteres.DetalleInfo> result = new ArrayList<>();
        // The distance line is added only when the distance is known and not NaN.
        if(this.distancia != null && !Double.isNaN(this.distancia)) {
            // Above 1000 the distance is shown as whole kilometres, truncated, so 2500 gives 2.
            // Exactly 1000 takes the metres branch and shows 1000.
            if (this.distancia > 1000) {
                result.add(LineaDetalle.crearDetalle(res.getString(R.string.oficina_detalle_distancia_titulo), res.getString(R.string.oficina_detalle_distancia_kilometros, (int) (this.distancia/1000))));
            } else {
                result.add(LineaDetalle.crearDetalle(res.getString(R.string.oficina_detalle_distancia_titulo), res.getString(R.string.oficina_detalle_distancia_metros, this.distancia.intValue())));
            }
        }
        result.add(LineaDetalle.crearDetalle(res.getString(R.string.celda_oficina_tipo_titulo), nombreTipo ));
        result.add(LineaDetalle.crearDetalle(res.getString(R.string.celda_oficina_direccion_titulo), direccion ));
        result.add(LineaDetalle.crearDetalle(res.getString(R.string.celda_tallerchapa_poblacion_titulo), this.codPostal + ", "+ this.poblacion ));
        result.add(LineaDetalle.crearDetalle(res.getString(R.string.celda_oficina_provincia_titulo), provincia ));
        result.add(LineaDetalle.crearDetalle(res.getString(R.string.celda_tallerchapa_telefono_titulo), telefono, 4 ));
        // The email line is added only when email is neither null nor empty, while the phone line
        // is added whatever telefono holds.
        if(!TextUtils.isEmpty(email))
            result.add(LineaDetalle.crearDetalle(res.getString(R.string.celda_oficina_email_titulo), email, 2 ));
        result.add(LineaDetalle.crearDetalle(nombreFuncionResponsable, nombreDirector ));

        return result;
    }

    public long getCodTipo() {
        return codTipo;
    }

    public String getNombreTipo() {
        return nombreTipo;
    }

    public long getIdSuperior() {
        return idSuperior;
    }

    @Override
    public String getNombre() {
        return nombre;
    }

    @Override
    public String getDireccion() {
        return direccion;
    }

    @Override
    public String getCodPostal() {
        return codPostal;
    }

    @Override
    public String getPoblacion() {
        return poblacion;
    }

    @Override
    public String getProvincia() {
        return provincia;
    }

    @Override
    public int getTipo() {
        return OFICINA;
    }

    @Override
    public Double getDistancia() {
        return distancia;
    }

    @Override
    public void setDistancia(Double distancia) {
        this.distancia = distancia;
    }

    /**
     * Wraps the single phone in a one-element array; that element can be null.
     */
    @Override
    public String[] getTelefonos() {
        return new String[]{
                telefono,
        };
    }

    public String getTelefono() {
        return telefono;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getNombreDirector() {
        return nombreDirector;
    }

    public String getNombreFuncionResponsable() {
        return nombreFuncionResponsable;
    }

    public String getEnlaceFoto() {
        return enlaceFoto;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order defines the parcel layout that the private constructor reads back.
        dest.writeLong(id);
        dest.writeLong(codTipo);
        dest.writeString(nombreTipo);
        dest.writeLong(idSuperior);
        dest.writeString(nombre);
        dest.writeString(direccion);
        dest.writeString(codPostal);
        dest.writeString(poblacion);
        dest.writeString(provincia);
        dest.writeString(telefono);
        dest.writeString(fax);
        dest.writeString(email);
        dest.writeString(nombreDirector);
        dest.writeString(nombreFuncionResponsable);
        dest.writeParcelable(geolocalizacion, flags);
        // A null Double cannot go into writeDouble, so null is written as NaN and turned back into
        // null on reading.
        dest.writeDouble(distancia == null ? Double.NaN : distancia);
        dest.writeString(enlaceFoto);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
    }

    /**
     * Selects favourite offices. The inner query takes puntointeres_id from the MGSFavorito rows
     * whose puntointeres_tipo equals 0, and the outer query keeps the offices whose id is in that
     * result. The order instructions argument is not used.
     */
    public static final class EncuentraOficinasFavoritas implements DataTool.Finder<Oficina> {
        @Override
        public PreparedQuery<Oficina> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucction) {
            try {
                RuntimeExceptionDao<MGSFavorito, Long> idsFavoritasDao = helper.getRuntimeExceptionDao(MGSFavorito.class);
                QueryBuilder<MGSFavorito, Long> idsFavoritasSubQueryBuilder = idsFavoritasDao.queryBuilder();
                idsFavoritasSubQueryBuilder.selectColumns("puntointeres_id");
                idsFavoritasSubQueryBuilder.where().eq("puntointeres_tipo", 0);

                RuntimeExceptionDao<Oficina, Long> oficinasDao = helper.getRuntimeExceptionDao(Oficina.class);
                QueryBuilder<Oficina, Long> oficinaQueryBuilder = oficinasDao.queryBuilder();

                return oficinaQueryBuilder.where().in("id", idsFavoritasSubQueryBuilder).prepare();
            } catch(SQLException ex) {
                // getQuery declares no checked exception, so SQL errors raised while building the
                // query are rethrown wrapped in a RuntimeException.
                throw new RuntimeException(ex);
            }
        }

        @Override
        public Class<Oficina> getReturnType() {
            return Oficina.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            // Tells the caller to expect a list of offices, not a single one.
            return true;
        }
    }

}
