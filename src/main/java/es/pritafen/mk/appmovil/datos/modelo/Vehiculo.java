/*
 * Describes a vehicle stored in an ORMLite table, with fields mapped to columns through the string
 * constants below and the three enums stored as column values. Objects are built either by ORMLite
 * through the no-argument constructor or by the nuevoVehiculo factory, and plain getters and
 * setters change only the in-memory copy. The two nested Finder classes build prepared queries
 * through the helper's runtime-exception DAO. VehiculosFinder returns every row, or one row when
 * an id has been set. VehiculoSeleccionadoFinder returns the row whose seleccionado column is
 * true.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class Vehiculo {

    /**
     * These names are used both by the DatabaseField annotations and by the finders' where
     * clauses, so changing one changes the schema column and the queries together; the diagnostico
     * column name does not match its field name, so queries must go through the constant.
     */
    private static final String COL_ID = "id";
    private static final String COL_MARCA = "marca";
    private static final String COL_CODMARCA = "codMarca";
    private static final String COL_DESC = "descripcion";
    private static final String COL_MATRICULA = "matricula";
    private static final String COL_COMBUSTIBLE = "combustible";
    private static final String COL_TAM_DEPOSITO = "deposito";
    private static final String COL_CONSUMO = "consumo";
    private static final String COL_VIAJE = "viaje";
    private static final String COL_APARCAMIENTO = "aparcamiento";
    private static final String COL_SELECCIONADO = "seleccionado";
    private static final String COL_DIAGNOSTICO_ACTIVO = "diagnosticoAutomatico";


    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }

    public enum TipoCombustible {
        Gasolina_95, Gasolina_98, Gasoleo_A, Nuevo_gasoleo,
        Biodiesel, Bioetanol, Gas_natural_comprimido;

        /**
         * Only the display text changes, for example Gasoleo_A becomes "Gasoleo A"; name() and
         * valueOf still use the underscored form.
         */
        @Override
        public String toString() {
            String s = super.toString();
            return s.replace("_", " ");
        }

        /**
         * Gives a 1-based position from declaration order, so Gasolina_95 gives 1 and
         * Gas_natural_comprimido gives 7; reordering or inserting constants changes these numbers.
         */
        public int posicionNatural() {
            return this.ordinal() + 1;
        }
    }

    public enum TipoOnOff {
        Activado, Desactivado;
    }

    public enum TipoViaje {
        Manual, Automatico
    }

    /**
     * The database assigns this value on insert, so objects made by nuevoVehiculo keep id 0 until
     * they are saved.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = COL_MARCA)
    private String marca;

    @DatabaseField(columnName = COL_CODMARCA)
    private String codMarca;

    @DatabaseField(columnName = COL_DESC)
    private String descripcion;

    @DatabaseField(columnName = COL_MATRICULA)
    private String matricula;

    @DatabaseField(columnName = COL_COMBUSTIBLE)
    private TipoCombustible combustible;

    @DatabaseField(columnName = COL_TAM_DEPOSITO)
    private int tamDeposito;

    @DatabaseField(columnName = COL_CONSUMO)
    private float consumoMedio;

    @DatabaseField(columnName = COL_VIAJE)
    private TipoViaje viaje;

    /**
     * Parking uses the same Manual/Automatico enum as the trip mode.
     */
    @DatabaseField(columnName = COL_APARCAMIENTO)
    private TipoViaje aparcamiento;

    /**
     * Stored in the column that VehiculoSeleccionadoFinder filters on; setSeleccionado changes
     * only this object until it is written back.
     */
    @DatabaseField(columnName = COL_SELECCIONADO)
    private boolean seleccionado;

    @DatabaseField(columnName = COL_DIAGNOSTICO_ACTIVO)
    private boolean diagnosticoActivo;

    public long getId() {
        return id;
    }

    public String getMarca() {
        return marca;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getMatricula() {
        return matricula;
    }

    public TipoCombustible getCombustible() {
        return combustible;
    }

    public int getTamDeposito() {
        return tamDeposito;
    }

    public float getConsumoMedio() {
        return consumoMedio;
    }

    public TipoViaje getViaje() {
        return viaje;
    }

    public TipoViaje getAparcamiento() {
        return aparcamiento;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public void setCombustible(TipoCombustible combustible) {
        this.combustible = combustible;
    }

    public void setTamDeposito(int tamDeposito) {
        this.tamDeposito = tamDeposito;
    }

    public void setConsumoMedio(float consumoMedio) {
        this.consumoMedio = consumoMedio;
    }

    public void setViaje(TipoViaje viaje) {
        this.viaje = viaje;
    }

    public void setAparcamiento(TipoViaje aparcamiento) {
        this.aparcamiento = aparcamiento;
    }


    public boolean isDiagnosticoActivo() {
        return diagnosticoActivo;
    }

    public void setDiagnosticoActivo(boolean diagnosticoActivo) {
        this.diagnosticoActivo = diagnosticoActivo;
    }

    Vehiculo() {
        // for ormlite
    }

    /**
     * Sets only the key and leaves every other field at its Java default (null, 0 or false).
     */
    Vehiculo(long id) {
        this.id = id;
    }

    private Vehiculo(String marca, String codMarca, String descripcion, String matricula, TipoCombustible combustible, int tamDeposito, float consumoMedio, TipoViaje viaje, TipoViaje aparcamiento, boolean seleccionado, boolean diagnosticoActivo) {
        this.marca = marca;
        this.codMarca = codMarca;
        this.descripcion = descripcion;
        this.matricula = matricula;
        this.combustible = combustible;
        this.tamDeposito = tamDeposito;
        this.consumoMedio = consumoMedio;
        this.viaje = viaje;
        this.aparcamiento = aparcamiento;
        this.seleccionado = seleccionado;
        this.diagnosticoActivo = diagnosticoActivo;
    }

    /**
     * Leaves id unset so that the database generates it when the object is first created in the
     * table.
     */
    public static Vehiculo nuevoVehiculo(String marca, String codMarca, String descripcion, String matricula, TipoCombustible combustible, int tamDeposito, float consumoMedio, TipoViaje viaje, TipoViaje aparcamiento, boolean seleccionado, boolean diagnosticoActivo) {
        return new Vehiculo(marca, codMarca, descripcion, matricula, combustible, tamDeposito, consumoMedio, viaje, aparcamiento, seleccionado, diagnosticoActivo);
    }

    public String getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(String codMarca) {
        this.codMarca = codMarca;
    }

    public static class VehiculosFinder implements com.inqbarna.inqorm.DataTool.Finder<Vehiculo> {
        /**
         * Needed because every long is a possible id, so the flag, not the value of id, decides
         * whether a filter is applied.
         */
        private boolean conId = false;
        private long id;

        public VehiculosFinder conId(long id) {
            this.id = id;
            this.conId = true;
            return this;
        }

        @Override
        public PreparedQuery<Vehiculo> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucs) {
            // The DAO and builder come from the helper passed on each call, so the finder holds no
            // database state of its own.
            QueryBuilder<Vehiculo, ?> qb = helper.getRuntimeExceptionDao(Vehiculo.class).queryBuilder();
            try {
                // Without a filter the prepared query selects the whole table, which matches
                // isMultiRowQuery returning true.
                if (conId) {
                    Where<Vehiculo, ?> where = qb.where();
                    where.eq(COL_ID, id);
                }

                return qb.prepare();
            } catch (SQLException e) {
                // Rethrows the checked SQLException from where or prepare as an unchecked
                // exception, so callers of getQuery do not catch SQLException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean isMultiRowQuery() {
            // An id lookup is reported as one row and any other query as many rows.
            return !conId;
        }

        @Override
        public Class<Vehiculo> getReturnType() {
            return Vehiculo.class;
        }
    }

    public static class VehiculoSeleccionadoFinder implements com.inqbarna.inqorm.DataTool.Finder<Vehiculo> {

        @Override
        public PreparedQuery<Vehiculo> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucs) {
            QueryBuilder<Vehiculo, ?> qb = helper.getRuntimeExceptionDao(Vehiculo.class).queryBuilder();
            try {
                // Matches rows whose seleccionado column is true, whatever their other fields are.
                Where<Vehiculo, ?> where = qb.where();
                where.eq(COL_SELECCIONADO, true);

                return qb.prepare();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean isMultiRowQuery() {
            // Reports a single-row result even though the where clause alone does not limit how
            // many rows can match.
            return false;
        }

        @Override
        public Class<Vehiculo> getReturnType() {
            return Vehiculo.class;
        }

    }
}
