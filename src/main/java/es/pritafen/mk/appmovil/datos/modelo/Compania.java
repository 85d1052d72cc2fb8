/*
 * Stores a Compania row with its code, name and display order, mapped from the JSON keys codComp,
 * nombreComp and numOrden and persisted by ORMLite with the code as the idComp primary key. It can
 * travel in a Parcel, sorts by orden through ORDEN_ASC, and acts as a leaf in the Jerarquia
 * hierarchy because it reports no subtypes. ConsultaCompanias builds the query that loads every
 * row, applying whatever ordering instructions the caller passes.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.datos.modelo.siniestro.Jerarquia;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@DatabaseTable
public class Compania implements Parcelable, Jerarquia<Compania> {

    private static final String COLUMNA_ID = "idComp";
    public static final String COLUMNA_ORDEN = "orden";

    /**
     * Ascending by orden, computed as the difference of the two values: orden 3 against 5 gives
     * -2, placing the first before the second.
     */
    public static Comparator<? super Compania> ORDEN_ASC = new Comparator<Compania>(){

		@Override
		public int compare(Compania o1, Compania o2) {


			return o1.orden - o2.orden;
		}
	};

	@DatabaseField(columnName = COLUMNA_ID, id = true)
	@JsonProperty("codComp")
	private String codigo;
	

	@DatabaseField
	@JsonProperty("nombreComp")
	private String nombre;
	
	@DatabaseField
	@JsonProperty("numOrden")
	private int orden;
	
	Compania(){
		
	}


	public String getCodigo(){
		return codigo;
	}

	public String getNombre() {
		return nombre;
	}

	/**
	 * Always empty, so a company has no children in the hierarchy.
	 */
	public List<Compania> getSubtipos(){
		return Collections.emptyList();
	}

	public int getOrden() {
		return orden;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags){

        // Write order must match the reads in the Parcel constructor below.
        dest.writeString(codigo);
        dest.writeString(nombre);
        dest.writeInt(orden);
		
	}

	public static final Creator<Compania> CREATOR = new Parcelable.Creator<Compania>() {
		@Override
		public Compania createFromParcel(Parcel source) {
			return new Compania(source);
		}

		@Override
		public Compania[] newArray(int size) {
			return new Compania[size];
		}
	};
	
	private Compania(Parcel in){

        codigo = in.readString();
        nombre = in.readString();
        orden = in.readInt();
		
	}

	/**
	 * Equal only when code, name and order all match; hashCode combines the same three fields so
	 * equal objects hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Compania compania = (Compania) o;

		if (orden != compania.orden) return false;
		if (!codigo.equals(compania.codigo)) return false;
		return nombre.equals(compania.nombre);

	}

	@Override
	public int hashCode() {
		int result = codigo.hashCode();
		result = 31 * result + nombre.hashCode();
		result = 31 * result + orden;
		return result;
	}

	public static final class ConsultaCompanias implements DataTool.Finder<Compania> {

		@Override
		public PreparedQuery<Compania> getQuery(OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper, List<DataTool.OrderInstrucction> list) {
			try {
				QueryBuilder<Compania, ?> qb = ormLiteSqliteOpenHelper.getRuntimeExceptionDao(Compania.class).queryBuilder();
				// A null list leaves the query unordered; otherwise each instruction adds an
				// ordering clause in list order, so earlier entries take precedence.
				if(list != null){
					for(DataTool.OrderInstrucction oi:list){
						qb.orderBy(oi.fieldName,oi.ascending);
					}
				}

				return qb.prepare();
			} catch (SQLException e) {
				// Query building errors are rethrown wrapped in a RuntimeException.
				throw new RuntimeException(e);
			}

		}

		@Override
		public Class<Compania> getReturnType() {
			return Compania.class;
		}

		@Override
		public boolean isMultiRowQuery() {
			return true;
		}
	}
}
