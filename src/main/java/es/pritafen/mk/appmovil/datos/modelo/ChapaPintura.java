/*
 * Represents a point of interest stored as an ORMLite table row, mapped to JSON through Jackson
 * and passed between Android components as a Parcelable. Coordinates live in a Geolocalizacion
 * object; the latitud and longitud columns reach it through their getters and setters, so database
 * rows, parcels and getPosition all share one position. detalles turns the fields into titled
 * lines for display, and EncuentraTalleresFavoritos builds the query that loads only rows listed
 * in the favorites table. Distance and favorite state carry no database column and are skipped by
 * Jackson.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;
import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.utils.Utiles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class ChapaPintura implements MGSPuntoInteres {

	/**
	 * Primary key; the favorites query matches it against puntointeres_id.
	 */
	@DatabaseField(columnName = "id", id = true)
	private long id;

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
	private String telefono1;

	@DatabaseField
	private String telefono2;

	@DatabaseField
	private String movil;

	@DatabaseField
	private String email;

	@DatabaseField
	private String horario;

	@DatabaseField
	private String observaciones;

	/**
	 * useGetSet makes ORMLite go through getLatitud and setLatitud, so the column value is kept in
	 * geolocalizacion rather than in this field, and Jackson skips it.
	 */
	@DatabaseField(useGetSet = true)
	@JsonIgnore
	private double latitud;

	@DatabaseField(useGetSet = true)
	@JsonIgnore
	private double longitud;
	
	/**
	 * Holds the actual coordinates; stays null until a coordinate setter or the parcel fills it,
	 * and the getters report 0 meanwhile.
	 */
	private Geolocalizacion geolocalizacion;
	
	@JsonIgnore
	private boolean favorito;

	/**
	 * Null means no distance is known; parcels encode that as NaN.
	 */
	@JsonIgnore
	private Double distancia;
	
	/**
	 * No-argument constructor needed by ORMLite and Jackson to create instances before filling
	 * their fields.
	 */
	ChapaPintura(){
		favorito = false;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to either must be
	 * mirrored in the other or every later field is misread.
	 */
	private ChapaPintura(Parcel in) {
		favorito = false;

		id = in.readLong();
		nombre = in.readString();
		direccion = in.readString();
		codPostal = in.readString();
		poblacion = in.readString();
		provincia = in.readString();
		telefono1 = in.readString();
		telefono2 = in.readString();
		movil = in.readString();
		email = in.readString();
		horario = in.readString();
		observaciones = in.readString();
		geolocalizacion = in.readParcelable(Geolocalizacion.class.getClassLoader());

		double distancia = in.readDouble();

		// NaN is the marker writeToParcel uses for a missing distance.
		this.distancia = Double.isNaN(distancia) ? null : distancia;

		this.favorito = in.readByte() != 0;
	}





	public long getId() {
		return id;
	}

	@Override
	public long getIdCompuesta() {
		return getId();
	}


	public String getNombre() {
		return nombre;
	}

	@Override
	public int getTipo() {
		// Returns the inherited TALLER type constant.
		return TALLER;
	}

	@Override
	public String getNombreTipo(){
		return "";
	}
	
	@Override
	public String getTitle(){
		return null;
	}
	
	@Override
	public String getSnippet(){
		return null;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getCodPostal() {
		return codPostal;
	}

	public String getPoblacion() {
		return poblacion;
	}
	
	public String getProvincia() {
		return provincia;
	}

	public String getTelefono1() {
		return telefono1;
	}

	public String getTelefono2() {
		return telefono2;
	}
	
	public String getMovil() {
		return movil;
	}

	/**
	 * Joins the non-empty address parts with ", ", skipping null or empty ones so no leading or
	 * doubled separators appear; with only direccion "Calle X" and poblacion "Y" set it yields
	 * "Calle X, Y".
	 */
	public String getDireccionCompuesta(){
		StringBuilder building = new StringBuilder();

		if (!TextUtils.isEmpty(direccion)){
			building.append(direccion);
		}

		if (!TextUtils.isEmpty(codPostal)){
			if(building.length() > 0)
				building.append(", ");

			building.append(codPostal);
		}

		if(!TextUtils.isEmpty(poblacion)){
			if(building.length() > 0)
				building.append(", ");

			building.append(poblacion);
		}

		if(!TextUtils.isEmpty(provincia)){
			if(building.length() > 0)
				building.append(", ");

			building.append(provincia);
		}

		return building.toString();
	}

	/**
	 * Builds the lines in a fixed order: distance when known, address, postal code with town,
	 * province, landlines, mobile, email, hours and notes. Address, town, province and hours lines
	 * are always added; the others only when they have content.
	 */
	@NonNull
	@Override
	public List<? extends PuntosInteres.DetalleInfo> detalles(Resources resources, VehiculosManager manager) {

		List<LineaDetalle> toReturn = new ArrayList<>();

		if(distancia != null && !Double.isNaN(distancia)) {

			// Values above 1000 are shown as whole kilometres, truncated, so 2500 gives 2;
			// anything up to 1000 is shown as an integer metre count.
			if (distancia > 1e3) {
				String add = resources.getString(R.string.oficina_detalle_distancia_kilometros, (int) (distancia / 1e3));

				toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.oficina_detalle_distancia_titulo), add));
			} else {
				String val = resources.getString(R.string.oficina_detalle_distancia_metros, distancia.intValue());
				toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.oficina_detalle_distancia_titulo), val));
			}
		}

		toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_oficina_direccion_titulo), direccion));
		toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_tallerchapa_poblacion_titulo), codPostal + ", " + poblacion));
		toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_oficina_provincia_titulo), provincia));

		String[] telefonos = getTelefonos();

		if(telefonos.length > 0){
			// Both landlines share one line, joined with " / ", and only appear when getTelefonos
			// found at least one.
			toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_tallerchapa_telefonos_titulo), Utiles.join(" / ", telefonos), 4));
		}

		if(!TextUtils.isEmpty(movil)) {
			toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.talleres_chapa_detalle_telefonomovil_titulo), movil, 4));
		}

		if(!TextUtils.isEmpty(email)) {
			toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.celda_oficina_email_titulo), email, 2));
		}

		toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.talleres_chapa_detalle_horario_titulo), horario));

		if(!TextUtils.isEmpty(observaciones)){
			toReturn.add(LineaDetalle.crearDetalle(resources.getString(R.string.talleres_chapa_detalle_observaciones_titulo), observaciones));
		}

		return toReturn;

	}

	public String getEmail() {
		return email;
	}

	/**
	 * Returns only the non-empty phone numbers, so the array has zero, one or two entries.
	 */
	@NonNull
	public String[] getTelefonos(){
		ArrayList<String> toReturn = new ArrayList<>(2);

		if(!TextUtils.isEmpty(telefono1))
			toReturn.add(telefono1);

		if(!TextUtils.isEmpty(telefono2))
			toReturn.add(telefono2);

		return toReturn.toArray(new String[toReturn.size()]);
	}
	
	public String getHorario() {
		return horario;
	}
	
	public String getObservaciones() {
		return observaciones;
	} 
	
	public double getLatitud(){

		return geolocalizacion == null ? 0 : geolocalizacion.getLat();
	}
	
	public double getLongitud(){
		return geolocalizacion == null ? 0 : geolocalizacion.getLng();
	}

	/**
	 * Creates the Geolocalizacion on first use so either coordinate can be set first, as happens
	 * when ORMLite loads the columns.
	 */
	public void setLatitud(double lat){
		if(geolocalizacion == null) geolocalizacion = new Geolocalizacion();

		geolocalizacion.setLat(lat);
	}

	public void setLongitud(double lng){
		if(geolocalizacion == null) geolocalizacion = new Geolocalizacion();

		geolocalizacion.setLng(lng);
	}


	@NonNull
    @Override
    public LatLng getPosition() {
        // Falls back to 0,0 when no coordinates have been set.
        return new LatLng(getLatitud(),getLongitud());
    }

	@Override
	public Double getDistancia() {
		return distancia;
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
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the Parcel constructor; a null distance is written as NaN and the
	 * favorite flag as a single byte.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(id);
		dest.writeString(nombre);
		dest.writeString(direccion);
		dest.writeString(codPostal);
		dest.writeString(poblacion);
		dest.writeString(provincia);
		dest.writeString(telefono1);
		dest.writeString(telefono2);
		dest.writeString(movil);
		dest.writeString(email);
		dest.writeString(horario);
		dest.writeString(observaciones);
		dest.writeParcelable(geolocalizacion, flags);
		dest.writeDouble(distancia != null ? distancia.doubleValue() : Double.NaN);
		dest.writeByte((byte) (favorito ? 1 : 0));


	}

	public static final Parcelable.Creator<ChapaPintura> CREATOR = new Parcelable.Creator<ChapaPintura>() {
		public ChapaPintura createFromParcel(Parcel in) {
			return new ChapaPintura(in);
		}

		public ChapaPintura[] newArray(int size) {
			return new ChapaPintura[size];
		}
	};

	/**
	 * Selects rows whose id appears as puntointeres_id in favorites entries with puntointeres_tipo
	 * 1, using a subquery built from the favorites query builder.
	 */
	public static final class EncuentraTalleresFavoritos implements DataTool.Finder<ChapaPintura> {
		@Override
		public PreparedQuery<ChapaPintura> getQuery(OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper, List<DataTool.OrderInstrucction> orderInstrucctions) {
			try {
				QueryBuilder<MGSFavorito, ?> qbFav = ormLiteSqliteOpenHelper.getRuntimeExceptionDao(MGSFavorito.class).queryBuilder();

				qbFav.selectColumns("puntointeres_id").where().eq("puntointeres_tipo", 1);

				return ormLiteSqliteOpenHelper.getRuntimeExceptionDao(ChapaPintura.class).queryBuilder().where().in("id",qbFav).prepare();
			} catch (SQLException e) {
				// Query building errors are rethrown wrapped in a RuntimeException.
				throw new RuntimeException(e);
			}
		}

		@Override
		public Class<ChapaPintura> getReturnType() {
			return ChapaPintura.class;
		}

		@Override
		public boolean isMultiRowQuery() {
			return true;
		}
	}
}
