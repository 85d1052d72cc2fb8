/*
 * Holds a record that belongs to a Poliza. Jackson fills it from JSON, ORMLite stores part of it
 * in its own table with a foreign key to the poliza, and the generated localId identifies the row.
 * Only annotated fields are persisted, so the last-movement description and date, the risk
 * description and the detail URL exist only on objects built from JSON. creaCopiaParaPoliza clones
 * the stored fields onto another poliza, and SiniestrosDePoliza loads the records of one poliza
 * sorted by numOrden.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.Dumpable;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.datos.modelo.util.DateTimeDeserializer;
import es.pritafen.mk.appmovil.datos.modelo.util.DateTimePersister;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class Siniestro implements Dumpable {

	final static String FECHA_OCURRENCIA = "fecha_ocurrencia";

	final static String ID_POLIZA = "poliza_id";

	private static final String COLUMNA_ORDEN = "numOrden";

	/**
	 * Has a unique constraint, so inserting a second row with the same numExpediente fails in the
	 * database.
	 */
	@DatabaseField(unique = true)
	private String numExpediente;
	@DatabaseField(columnName = COLUMNA_ORDEN)
	private int numOrden;
	@DatabaseField
	private String numPoliza;

	@DatabaseField
	private String estadoTramitacion;

	@DatabaseField
	private boolean enlaceDocDeclaracion;

	/**
	 * Esta info vendrá de persistent storage, pero debemos conforma la relación
	 * con ésto
	 */
	@DatabaseField(columnName = ID_POLIZA, foreign = true)
	@JsonIgnore
	private Poliza poliza;

	/**
	 * Not columns, so an object read back from the table has these values as null.
	 */
	private String descUltimoMovimiento, descRiesgo;

	@JsonDeserialize(using = DateTimeDeserializer.class)
	@DatabaseField(columnName = FECHA_OCURRENCIA, persisterClass = DateTimePersister.class)
	private DateTime fechaOcurrencia;

	@JsonDeserialize(using = DateTimeDeserializer.class)
	private DateTime fechaUltimoMovimiento;

	/**
	 * Assigned by the database on insert; it stays 0 until then.
	 */
	@DatabaseField(generatedId = true)
	@JsonIgnore
	private long localId;

	private String urlDetalleSiniestro;

	Siniestro() {
	}

	/**
	 * Copies only the persisted columns and keeps localId, so the copy has the same row identity
	 * while pointing at the given poliza; the JSON-only fields stay null in the copy.
	 */
	Siniestro creaCopiaParaPoliza(Poliza poliza) {
		Siniestro siniestroNuevo = new Siniestro();
		siniestroNuevo.localId = this.localId;
		siniestroNuevo.numExpediente = this.numExpediente;
		siniestroNuevo.numPoliza = this.numPoliza;
		siniestroNuevo.poliza = poliza;
		siniestroNuevo.fechaOcurrencia = this.fechaOcurrencia;
		siniestroNuevo.estadoTramitacion = this.estadoTramitacion;
		siniestroNuevo.enlaceDocDeclaracion = this.enlaceDocDeclaracion;
		siniestroNuevo.numOrden = numOrden;
		return siniestroNuevo;
	}

	void setPoliza(Poliza poliza) {
		this.poliza = poliza;
	}

	public long getLocalId() {
		return localId;
	}

	public String getNumExpediente() {
		return numExpediente;
	}

	public String getNumPoliza() {
		return numPoliza;
	}

	public Poliza getPoliza() {
		return poliza;
	}

	public DateTime getFechaOcurrencia() {
		return fechaOcurrencia;
	}

	public String getEstadoTramitacion() {
		return estadoTramitacion;
	}

	public boolean tieneDoc() {
		return enlaceDocDeclaracion;
	}

	public int getNumOrden() {
		return numOrden;
	}

	public boolean isEnlaceDocDeclaracion() {
		return enlaceDocDeclaracion;
	}

	/**
	 * @return Descripción del último movimiento del siniestro. Puede ser nulo.
	 * 
	 * @see #tieneInfoPres()
	 */
	public String getDescUltimoMovimiento() {
		return descUltimoMovimiento;
	}

	/**
	 * @return Descripción del tipo de riesgo del siniestro.
	 */

	public String getDescRiesgo() {
		return descRiesgo;
	}

	public void setDescRiesgo(String descRiesgo) {
		this.descRiesgo = descRiesgo;
	}

	/**
	 * @return Fecha del último movimiento del siniestro. Puede ser nulo.
	 * 
	 * @see #getDescUltimoMovimiento()
	 * @see #tieneInfoPres()
	 */
	public DateTime getFechaUltimoMovimiento() {
		return fechaUltimoMovimiento;
	}

	/**
	 * @return URL para el detalle de este siniestro.
	 * */
	public String getUrlDetalleSiniestro() {
		return urlDetalleSiniestro;
	}

	/**
	 * @return true Si y sólo si tenemos descripción y fecha del último movimiento
	 */
	public boolean tieneInfoPres() {
		// False for any object read only from the database, because neither field is a column.
		return descUltimoMovimiento != null && fechaUltimoMovimiento != null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Siniestro(");
		sb.append(localId);
		sb.append("): Expediente -> ");
		sb.append(numExpediente);
		if (poliza != null) {
			sb.append(", de ==> [");
			sb.append(poliza.toString());
			sb.append("]");
		}

		return sb.toString();
	}

	@Override
	public void debugDump(int debugLevel, String prefix, String logcatTag, String linePrefix) {
		StringBuilder sb = new StringBuilder();

		sb.append(prefix);
		sb.append("Siniestro ");
		sb.append(numExpediente);
		sb.append("\n");
		sb.append(prefix);
		sb.append("-> ID Local: ");
		sb.append(localId);
		sb.append("\n");

		sb.append(prefix);
		sb.append("-> Num Orden: ");
		sb.append(numOrden);
		sb.append("\n");

		sb.append(prefix);
		sb.append("-> Info poliza IDLocal/NumPoliza: ");

		if (null == poliza) {
			sb.append("desconocidos");
		} else {
			sb.append(poliza.getLocalId());
			sb.append("/");
			sb.append(poliza.getNumPoliza() != null ? poliza.getNumPoliza() : "(desconocido)");
		}

		Log.println(debugLevel, logcatTag, sb.toString());
	}

	public static final class SiniestrosDePoliza implements DataTool.Finder<Siniestro> {

		private Poliza poliza;

		public SiniestrosDePoliza(Poliza lp) {
			this.poliza = lp;
		}

		@Override
		public PreparedQuery<Siniestro> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderBy) {
			QueryBuilder<Siniestro, ?> baseBuilder = helper.getRuntimeExceptionDao(Siniestro.class).queryBuilder();

			try {
				Where<Siniestro, ?> whereObject = baseBuilder.where();
				// ORMLite compares the foreign column with the poliza's id, so the poliza must
				// already have its id set.
				whereObject.eq(ID_POLIZA, this.poliza);

				// numOrden ascending always comes first, and the caller's order instructions, if
				// any, only break ties; a null orderBy is allowed.
				List<DataTool.OrderInstrucction> ll = new ArrayList<DataTool.OrderInstrucction>();
				ll.add(DataTool.OrderInstrucction.ascending(COLUMNA_ORDEN));
				if (orderBy != null) {
					ll.addAll(orderBy);
				}
				for (DataTool.OrderInstrucction oi : ll) {
					baseBuilder.orderBy(oi.fieldName, oi.ascending);
				}

				return baseBuilder.prepare();
			} catch (SQLException e) {
				// ORMLite's checked SQLException is rethrown unchecked because the Finder
				// signature declares none.
				throw new RuntimeException(e);
			}
		}

		@Override
		public Class<Siniestro> getReturnType() {
			return Siniestro.class;
		}

		@Override
		public boolean isMultiRowQuery() {
			return true;
		}

	}

}
