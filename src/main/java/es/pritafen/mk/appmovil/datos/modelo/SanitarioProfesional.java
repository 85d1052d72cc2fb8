/*
 * Models a health-care provider shown as a point of interest; Jackson fills it from JSON, ORMLite
 * stores it in its own table, and Android passes it between components as a Parcelable. Its
 * primary key idLocal packs the server id and the address number into one long, and ORMLite
 * restores both halves through setIdLocal when it loads a row. The latitud and longitud columns
 * are read and written through accessors that delegate to the geolocalizacion object. Categories
 * and specialties live in a separate relation table: afterWriteCommon rewrites those rows after
 * each save, fillGapsFromDatabase rebuilds both lists from them, and detalles turns them into
 * display lines.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.inqbarna.inqorm.DataAccessor;
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.inqorm.DependentDatabaseObject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.util.ServicioPersister;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class SanitarioProfesional implements MGSPuntoInteres, DependentDatabaseObject{

	/**
	 * Column name shared by the idLocal key and the favourites subquery in
	 * EncuentraSanitariosFavoritos.
	 */
	public static final String COLUMNA_ID = "idLocal";

	/**
	 * Keeps the low 32 bits; together with SHIFT it splits idLocal into its two halves and joins
	 * them again.
	 */
	public static final long MASK = 0xFFFFFFFFL;
	public static final int SHIFT = 32;

	@DatabaseField
	protected String descripcion;
	/**
	 * Not a database column; while null it is derived on demand from the categories, and
	 * fillGapsFromDatabase replaces it with what the relation table holds.
	 */
	private List<SanitarioEspecialidad> sanitarioEspecialidades;

	/**
	 * Starts as an empty list, so the loops in detalles and afterWriteCommon work before JSON or
	 * the database supply any categories.
	 */
	@JsonProperty("categorias")
	protected List<SanitarioCategoria> sanitarioCategorais = new ArrayList<>();

	/**
	 * Not stored as its own column: it is the high half of idLocal, and setIdLocal restores it
	 * when a row is loaded.
	 */
	protected long id;

	/**
	 * Low half of idLocal, likewise restored by setIdLocal.
	 */
	protected long numDomicilio;

	/**
	 * Backs the latitud and longitud columns through their accessors; it may stay null, and the
	 * setters create it on first use.
	 */
	protected Geolocalizacion geolocalizacion;

	@DatabaseField
	protected String nombre;

	@DatabaseField
	protected String direccion;

	@DatabaseField
	protected String poblacion;

	@DatabaseField
	protected String telefono;

	@DatabaseField
	protected String email;

	@DatabaseField
	protected String fax;

	@DatabaseField
	protected String provincia;

	@DatabaseField
	protected String codPostal;

	// Identificador compuesto: id en los 32 bits altos, numDomicilio en los bajos
	@DatabaseField(columnName = COLUMNA_ID, id = true, useGetSet = true)
	@JsonIgnore
	protected long idLocal = Long.MAX_VALUE;

	@DatabaseField
	protected String urlWeb;

	@DatabaseField
	protected String observaciones;
	
	/**
	 * The whole list is stored in one column through ServicioPersister.
	 */
	@DatabaseField(persisterClass = ServicioPersister.class)
	protected List<Servicio> servicios;


	/**
	 * With useGetSet, ORMLite goes through getLatitud/setLatitud and getLongitud/setLongitud, so
	 * the stored coordinates come from geolocalizacion and not from these fields.
	 */
	@DatabaseField(useGetSet = true)
	@JsonIgnore
	private double latitud;
	@DatabaseField(useGetSet = true)
	@JsonIgnore
	private double longitud;

	/**
	 * Null means no distance is known; it is not persisted.
	 */
	@JsonIgnore
	private Double distancia;
	/**
	 * Not persisted; it changes only through setFavorito.
	 */
	@JsonIgnore
	private boolean favorito = false;

	public static final Parcelable.Creator<SanitarioProfesional> CREATOR = new Parcelable.Creator<SanitarioProfesional>() {
		@Override
		public SanitarioProfesional createFromParcel(Parcel source) {
			return new SanitarioProfesional(source);
		}

		@Override
		public SanitarioProfesional[] newArray(int size) {
			return new SanitarioProfesional[size];
		}
	};

	public SanitarioProfesional() {
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them; adding or moving a field in one
	 * method needs the same change in the other, or later values land in the wrong fields.
	 */
	public SanitarioProfesional(Parcel in) {
		this.urlWeb = in.readString();
		this.direccion = in.readString();
		this.fax = in.readString();
		this.poblacion = in.readString();
		this.telefono = in.readString();
		this.observaciones = in.readString();
		this.provincia = in.readString();
		this.servicios = in.createTypedArrayList(Servicio.CREATOR);
		this.codPostal = in.readString();
		this.geolocalizacion = in.readParcelable(Geolocalizacion.class.getClassLoader());
		this.id = in.readLong();
		this.nombre = in.readString();
		this.numDomicilio = in.readLong();
		this.email = in.readString();
		this.sanitarioCategorais = in.createTypedArrayList(SanitarioCategoria.CREATOR);
		this.descripcion = in.readString();
		// NaN is the marker that writeToParcel uses for a null distance, so it turns back into
		// null here.
		double d = in.readDouble();
		this.distancia = Double.isNaN(d) ? null : d;
		this.latitud = in.readDouble();
		this.longitud = in.readDouble();
		this.sanitarioEspecialidades = in.createTypedArrayList(SanitarioEspecialidad.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.urlWeb);
		dest.writeString(this.direccion);
		dest.writeString(this.fax);
		dest.writeString(this.poblacion);
		dest.writeString(this.telefono);
		dest.writeString(this.observaciones);
		dest.writeString(this.provincia);
		dest.writeTypedList(this.servicios);
		dest.writeString(this.codPostal);
		dest.writeParcelable(this.geolocalizacion, flags);
		dest.writeLong(this.id);
		dest.writeString(this.nombre);
		dest.writeLong(this.numDomicilio);
		dest.writeString(this.email);
		dest.writeTypedList(this.sanitarioCategorais);
		dest.writeString(this.descripcion);
		// A Parcel cannot hold a null Double, so null is written as NaN and restored by the
		// constructor.
		dest.writeDouble(distancia != null ? distancia : Double.NaN);
		dest.writeDouble(latitud);
		dest.writeDouble(longitud);
		dest.writeTypedList(this.sanitarioEspecialidades);
	}

	/**
	 * Returns 0 when there is no geolocalizacion, so a row saved without coordinates stores 0.
	 */
	public double getLatitud() {
		return geolocalizacion != null ? geolocalizacion.getLat() : 0;
	}

	/**
	 * Creates geolocalizacion on first use, so ORMLite can set latitude and longitude in either
	 * order.
	 */
	public void setLatitud(double latitud) {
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

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public String getNombre() {
		return this.nombre;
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
	public String getDireccion() {
		return this.direccion;
	}

	@Override
	public String getPoblacion() {
		return this.poblacion;
	}

	/**
	 * Always a one-element array, even when telefono is null.
	 */
	@Override
	public String[] getTelefonos() {
		return new String[] { this.telefono };
	}

	@Override
	public String getEmail() {
		return this.email;
	}

	@Override
	public String getProvincia() {
		return this.provincia;
	}

	@Override
	public Double getDistancia() {
		return this.distancia;
	}

	public String getFax() {
		return this.fax;
	}

	@Override
	public int getTipo() {
		return CUADRO_MEDICO;
	}

	@Override
	public String getNombreTipo() {
		return "";
	}

	@Override
	public String getCodPostal() {
		return this.codPostal;
	}

	@Override
	public void setDistancia(Double distancia) {
		this.distancia = distancia;
	}

	@Override
	public boolean isFavorito() {
		return this.favorito;
	}

	/**
	 * Unpacks the key: for idLocal 21474836482 (5 << 32 | 2), id becomes 5 and numDomicilio
	 * becomes 2. The mask after the arithmetic shift drops any sign bits that a negative key would
	 * copy in.
	 */
	public void setIdLocal(long idLocal) {
		id = ((idLocal >> SHIFT) & MASK);
		numDomicilio = idLocal & MASK;

		this.idLocal = idLocal;
	}

	/**
	 * Long.MAX_VALUE marks a key that has not been built yet. The first call packs id and
	 * numDomicilio and caches the result, so both must be set before anything reads the key; later
	 * changes to them do not update it.
	 */
	public long getIdLocal() {
		if (idLocal == Long.MAX_VALUE) {
			idLocal = ((id & MASK) << SHIFT) | (numDomicilio & MASK);
		}

		return idLocal;
	}

	@Override
	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

	@Override
	public long getId() {
		return this.id;
	}

	public void setSanitarioEspecialidades(List<SanitarioEspecialidad> sanitarioEspecialidades) {
		this.sanitarioEspecialidades = sanitarioEspecialidades;
	}

	/**
	 * When no list was set, it flattens the especialidades of every category, in category order,
	 * and caches that list.
	 */
	public List<SanitarioEspecialidad> getSanitarioEspecialidades() {
		if (this.sanitarioEspecialidades == null) {
			this.sanitarioEspecialidades = generarDesdeCategorias();
		}
		return this.sanitarioEspecialidades;
	}

	private List<SanitarioEspecialidad> generarDesdeCategorias() {
		List<SanitarioEspecialidad> sanitarioEspecialidades = new ArrayList<SanitarioEspecialidad>();
		for (SanitarioCategoria categoria : getSanitarioCategorais()) {
			sanitarioEspecialidades.addAll(categoria.getEspecialidades());
		}
		return sanitarioEspecialidades;
	}

	@Override
	public long getIdCompuesta() {
		return getIdLocal();
	}

	/**
	 * JSON sends the id as text; a non-numeric value makes Long.valueOf throw
	 * NumberFormatException.
	 */
	@JsonProperty("id")
	public void setId(String id) {
		this.id = Long.valueOf(id);
	}

	@JsonProperty("numDomicilio")
	public void setNumDomicilio(String numDomicilio) {
		this.numDomicilio = Long.valueOf(numDomicilio);
	}

	public long getNumDomicilio() {
		return numDomicilio;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Expects geolocalizacion to be set; unlike getLatitud, it has no fallback to 0.
	 */
	@Override
	public LatLng getPosition() {
		return new LatLng(geolocalizacion.getLat(), geolocalizacion.getLng());
	}

	public void setSanitarioCategorais(List<SanitarioCategoria> sanitarioCategorais) {
		this.sanitarioCategorais = sanitarioCategorais;
	}

	public List<SanitarioCategoria> getSanitarioCategorais() {
		return sanitarioCategorais;
	}

	/**
	 * Builds the detail rows in display order: an optional distance, the address fields, the
	 * non-empty contact fields, then categories and specialties, then the services after a line
	 * break.
	 */
	@Override
	public List<? extends PuntosInteres.DetalleInfo> detalles(Resources res, VehiculosManager vehiculosManager) {
		List<PuntosInteres.DetalleInfo> lineas = new ArrayList<>();

		if (this.distancia != null && !Double.isNaN(this.distancia)) {
			String format = res.getString(this.distancia > 1000 ? R.string.celda_cuadro_medico_distancia_kilometros
					: R.string.celda_cuadro_medico_distancia_metros);
			// Above 1000 the value is shown in whole kilometres, truncated, so 2500 becomes 2; at
			// 1000 or less it stays in metres, so 850.7 becomes 850.
			int distValue = (int) (this.distancia > 1000 ? this.distancia / 1000 : this.distancia);
			lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.celda_gasolinera_distancia_titulo),
					String.format(format, distValue)));
		}
		lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_direccion_titulo), this.direccion));
		lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_poblacion_titulo), this.poblacion));
		lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_provincia_titulo), this.provincia));
		lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_codigo_postal), this.codPostal));

		// A contact field that is null or empty gets no row at all.
		if (this.telefono != null && !this.telefono.equals("")) {
			lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_telefono_titulo), this.telefono, 4));
		}
		if (this.fax != null && !this.fax.equals("")) {
			lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_fax_titulo), this.fax, 4));
		}
		if (this.email != null && !this.email.equals("")) {
			lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_email_titulo), this.email, 2));
		}
		if (this.urlWeb != null && !this.urlWeb.equals("")) {
			lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_web_titulo), this.urlWeb, 1));
		}
		if (this.observaciones != null && !this.observaciones.equals("")) {
			lineas.add(LineaDetalle.crearDetalle(res.getString(R.string.cuadro_medico_detalle_observaciones_titulo), this.observaciones));
		}

		String especialidad_titulo = res.getString(R.string.cuadro_medico_detalle_especialidades_titulo);
		res.getString(R.string.cuadro_medico_categoria_titulo);

		boolean mostrarSanitarioDesdeEspecialidades = false;

		// Categories with id 0 get no header. Every other category adds its description as a
		// header row, followed by one row per especialidad with a blank title.
		for (SanitarioCategoria sanitarioCategoria : this.getSanitarioCategorais()) {
			if (sanitarioCategoria.getId() != 0) {
				lineas.add(LineaDetalle.crearDetalle(sanitarioCategoria.getDescripcion(), ""));
				especialidad_titulo = res.getString(R.string.cuadro_medico_detalle_especialidades_titulo);
				for (SanitarioEspecialidad especialidad : sanitarioCategoria.getEspecialidades()) {
					lineas.add(LineaDetalle.crearDetalle("", especialidad.getDescripcion()));
					especialidad_titulo = "";
					mostrarSanitarioDesdeEspecialidades = true;
				}
			}
		}

		// Runs when no category added a specialty row, for example after fillGapsFromDatabase has
		// put the id-0 category's specialties straight into sanitarioEspecialidades. The title
		// appears only on the first row.
		if (!mostrarSanitarioDesdeEspecialidades) {
			for (SanitarioEspecialidad especialidad : this.getSanitarioEspecialidades()) {
				lineas.add(LineaDetalle.crearDetalle(especialidad_titulo, especialidad.getDescripcion()));
				especialidad_titulo = "";
			}
		}

		String servicio_titulo = res.getString(R.string.cuadro_medico_detalle_servicios_titulo);

		lineas.add(LineaDetalle.crearSaltoDeLinea());
		// A null servicios is treated as an empty list; the title appears only beside the first
		// service.
		for (Servicio servicio : servicios != null ? servicios : new ArrayList<Servicio>()) {
			lineas.add(LineaDetalle.crearDetalle(servicio_titulo, servicio.getDescripcion()));
			servicio_titulo = "";
		}

		return lineas;
	}

	@Override
	public void afterWriteCommon(DataAccessor accessor) {
		// Removes every existing relation row for this key first, so categories or specialties
		// dropped since the last save leave no stale rows.
		accessor.deleteItems(new ProfesionalSanitarioAEspecialidad.ProfeisonalSanitarioAEspecialidadDeleter(getIdLocal()));
		List<ProfesionalSanitarioAEspecialidad> especialidadList = new ArrayList<>();
		for (SanitarioCategoria sanitarioCategoria : sanitarioCategorais) {
			// A category with id 0 is not stored itself: each of its especialidades gets its own
			// row with esCategoria left unset. Any other category is stored as a single row
			// flagged esCategoria.
			if (sanitarioCategoria.getId() == 0) {
				for (SanitarioEspecialidad sanitarioEspecialidad : sanitarioCategoria.getEspecialidades()) {
					ProfesionalSanitarioAEspecialidad relacion = new ProfesionalSanitarioAEspecialidad();
					// The item id goes to setIdProfesional and this provider's key to
					// setIdSanitarioEspecialidad; fillGapsFromDatabase reads getIdProfesional back
					// as the item id, so both sides must keep this pairing.
					relacion.setIdProfesional(sanitarioEspecialidad.getId());
					relacion.setIdSanitarioEspecialidad(getIdLocal());
					especialidadList.add(relacion);
				}
			} else {
				ProfesionalSanitarioAEspecialidad relacion = new ProfesionalSanitarioAEspecialidad();
				relacion.setIdProfesional(sanitarioCategoria.getId());
				relacion.setIdSanitarioEspecialidad(this.getIdLocal());
				relacion.setEsCategoria(true);
				especialidadList.add(relacion);
			}
		}

		accessor.createOrUpdateMany(ProfesionalSanitarioAEspecialidad.class, especialidadList);
	}

	/**
	 * Replaces both lists with what the relation table holds for this key: flagged rows load a
	 * SanitarioCategoria and the others a SanitarioEspecialidad, each looked up by its stored id.
	 */
	@Override
	public void fillGapsFromDatabase(DataAccessor accessor) {
		List<SanitarioEspecialidad> especialidadList = new ArrayList<>();
		List<SanitarioCategoria> categoriaList = new ArrayList<>();
		for (ProfesionalSanitarioAEspecialidad relacion : accessor.findMany(new ProfesionalSanitarioAEspecialidad.ProfeisonalSanitarioAEspecialidadFinder(getIdLocal()), null)) {
			if (relacion.esCategoria()) {
				categoriaList.add(accessor.findItem(new SanitarioCategoria.SanitarioCategoriaFinder(relacion.getIdProfesional())));
			} else {
				especialidadList.add(accessor.findItem(new SanitarioEspecialidad.SanitarioEspecialidadFinder(relacion.getIdProfesional())));
			}
		}
		setSanitarioEspecialidades(especialidadList);
		setSanitarioCategorais(categoriaList);
	}

	@Override
	public void afterCreated(DataAccessor accessor) {
	}

	@Override
	public void afterUpdated(DataAccessor accessor) {
	}

	@Override
	public void beforeDBWrite(DataAccessor accessor) {
	}

	public String getObservaciones() {
		return observaciones;
	}

	/**
	 * Finds the providers marked as favourites: MGSFavorito rows with puntointeres_tipo 3 supply
	 * the puntointeres_id values, which an IN subquery matches against idLocal.
	 */
	public static final class EncuentraSanitariosFavoritos implements DataTool.Finder<SanitarioProfesional> {

		@Override
		public PreparedQuery<SanitarioProfesional> getQuery(OrmLiteSqliteOpenHelper helper,
				List<DataTool.OrderInstrucction> orderByInstructions) {
			try {
				QueryBuilder<MGSFavorito, ?> favoritoIntegerQueryBuilder = helper.getRuntimeExceptionDao(MGSFavorito.class)
						.queryBuilder();
				favoritoIntegerQueryBuilder.selectColumns("puntointeres_id");
				favoritoIntegerQueryBuilder.where().eq("puntointeres_tipo", 3);

				return helper.getRuntimeExceptionDao(SanitarioProfesional.class).queryBuilder().where()
						.in(COLUMNA_ID, favoritoIntegerQueryBuilder).prepare();
			} catch (SQLException e) {
				// ORMLite's checked SQLException is rethrown unchecked because the Finder
				// signature declares none.
				throw new RuntimeException(e);
			}
		}

		@Override
		public Class<SanitarioProfesional> getReturnType() {
			return SanitarioProfesional.class;
		}

		@Override
		public boolean isMultiRowQuery() {
			return true;
		}
	}
}
