/*
 * Opens the app's local SQLite database through ORMLite and keeps its schema at VERSION. A new
 * database gets every class in tablas created by onCreate. An existing database goes through
 * onUpgrade, which recreates everything when the stored version is 34 or lower; otherwise it runs
 * the version blocks in order from the stored version up to 40. Several blocks alter tables with
 * raw SQL and, if that fails, drop and recreate the affected tables, which loses their rows; other
 * failures are rethrown as RuntimeException. Configurador also reads tablas to generate the config
 * file the constructor loads.
 */
package es.pritafen.mk.appmovil.datos.api.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Bateria;
import es.pritafen.mk.appmovil.datos.modelo.ChapaPintura;
import es.pritafen.mk.appmovil.datos.modelo.Compania;
import es.pritafen.mk.appmovil.datos.modelo.EventoAutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Gasolinera;
import es.pritafen.mk.appmovil.datos.modelo.MGSFavorito;
import es.pritafen.mk.appmovil.datos.modelo.Marca;
import es.pritafen.mk.appmovil.datos.modelo.Mediador;
import es.pritafen.mk.appmovil.datos.modelo.Notificacion;
import es.pritafen.mk.appmovil.datos.modelo.Oficina;
import es.pritafen.mk.appmovil.datos.modelo.Perfil;
import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.datos.modelo.ProfesionalSanitarioAEspecialidad;
import es.pritafen.mk.appmovil.datos.modelo.Riesgo;
import es.pritafen.mk.appmovil.datos.modelo.Ruta;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioCategoria;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioEspecialidad;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioProfesional;
import es.pritafen.mk.appmovil.datos.modelo.Siniestro;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Documento;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.DocumentoDeclaracionRelacion;
import es.pritafen.mk.appmovil.datos.modelo.util.MGSAlerta;

import java.sql.SQLException;

public class OrmHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Package-private so Configurador can read it. creaTablas creates the tables in this order and
     * borraTablas drops them in the same order. A new entity must be added here and the config
     * file regenerated, or the generated config will not describe it.
     */
    static final Class<?>[] tablas = new Class<?>[]{
            Oficina.class,
            ChapaPintura.class,
            Mediador.class,
            Perfil.class,
            Poliza.class,
            Riesgo.class,
            Siniestro.class,
            MGSFavorito.class,
            MGSAlerta.class,
            Notificacion.class,
            Declaracion.class,
            Documento.class,
            DocumentoDeclaracionRelacion.class,
            Compania.class,
            Vehiculo.class,
            Marca.class,
            Gasolinera.class,
            SanitarioCategoria.class,
            SanitarioEspecialidad.class,
            SanitarioProfesional.class,
            ProfesionalSanitarioAEspecialidad.class,
            Ruta.class,
            AutoGuardian.class,
            EventoAutoGuardian.class,
            Bateria.class
    };
    private static final String NOMBRE_DB = "mgs-local.db";
    /**
     * Android compares this value with the version stored in the file. Raising it makes onUpgrade
     * run, so each increase needs a matching block there.
     */
    private static final int VERSION = 41;


    public OrmHelper(Context contexto) {
        // The null argument selects the default cursor factory. The raw resource is the file
        // Configurador generates, so ORMLite reads table definitions from it, and a stale file
        // will not match the entity classes.
        super(contexto, NOMBRE_DB, null, VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource conn) {
        // Runs only for a database with no schema yet. It builds the full current schema directly,
        // so none of the upgrade blocks apply to it.
        creaTablas(conn);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource conn, int oldVersion, int newVersion) {
        // Versions up to 34 have no migration: every table is dropped and created again at the
        // current schema, losing all stored rows. The return stops the later blocks from running
        // against the fresh tables.
        if (oldVersion <= 34) {
            borraTablas(conn);
            creaTablas(conn);
            return;
        }
        // Each block matches one exact version and then increments oldVersion, so the blocks
        // chain. For example, a stored version of 36 runs the blocks for 36, 37, 38, 39 and 40 in
        // that order.
        if (oldVersion==35){
            try {
                TableUtils.createTable(conn,AutoGuardian.class);
                TableUtils.createTable(conn, EventoAutoGuardian.class);
            } catch (SQLException e) {
                // Android runs onUpgrade inside a transaction, so an exception thrown here rolls
                // back the earlier steps, leaves the stored version unchanged and surfaces when
                // the database is opened.
                throw new RuntimeException(e);
            }
            oldVersion++;
        }
        if (oldVersion==36){
            try {
                // The policy table is rebuilt rather than altered, so every stored Poliza row is
                // lost. Passing true makes the drop ignore a missing table.
                TableUtils.dropTable(conn,Poliza.class,true);
                TableUtils.createTable(conn,Poliza.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            try {
                DatabaseConnection db = conn.getReadWriteConnection();
                db.executeStatement("ALTER TABLE 'vehiculo' ADD COLUMN 'aparcamiento' VARCHAR(25)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                // Existing vehicle rows would otherwise hold null in the new column, so they are
                // all set to 'Manual'.
                db.executeStatement("UPDATE 'vehiculo' SET 'aparcamiento'='Manual'", DatabaseConnection.DEFAULT_RESULT_FLAGS);
            } catch (SQLException e) {
                // If either statement fails, vehiculo and autoguardian are dropped and recreated
                // empty, whichever statement failed.
                recreaVehiculoYAutoGuardian(conn);
            }
            oldVersion++;
        }


        if (oldVersion==37){
            try {
                DatabaseConnection db = conn.getReadWriteConnection();
                db.executeStatement("ALTER TABLE 'autoguardian' ADD COLUMN 'versionHwSw' VARCHAR(25)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                db.executeStatement("ALTER TABLE 'autoguardian' ADD COLUMN 'fechaFabricacion' VARCHAR(25)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                db.executeStatement("ALTER TABLE 'autoguardian' ADD COLUMN 'versionAcelerometro' VARCHAR(25)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                db.executeStatement("ALTER TABLE 'autoguardian' ADD COLUMN 'versionMac' VARCHAR(25)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                db.executeStatement("ALTER TABLE 'autoguardian' ADD COLUMN 'versionSwActual' VARCHAR(25)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                db.executeStatement("ALTER TABLE 'autoguardian' ADD COLUMN 'estado' VARCHAR(25)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
            } catch (SQLException e) {
                try {
                    // If any of the six column additions fails, the event table is dropped before
                    // the device table, and both are then recreated empty at the current schema.
                    TableUtils.dropTable(conn, EventoAutoGuardian.class, true);
                    TableUtils.dropTable(conn, AutoGuardian.class, true);
                    TableUtils.createTable(conn, EventoAutoGuardian.class);
                    TableUtils.createTable(conn, AutoGuardian.class);
                } catch (SQLException e1) {
                    throw new RuntimeException(e1);
                }

            }
            oldVersion++;
        }

        if (oldVersion==38){
            try {
                // If the table already exists the whole upgrade aborts.
                TableUtils.createTable(conn, Bateria.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            try {
                DatabaseConnection db = conn.getReadWriteConnection();
                db.executeStatement("ALTER TABLE 'vehiculo' ADD COLUMN 'diagnosticoAutomatico' INTEGER(1)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                // Every existing vehicle gets the value 1 in the new column.
                db.executeStatement("UPDATE 'vehiculo' SET 'diagnosticoAutomatico'=1", DatabaseConnection.DEFAULT_RESULT_FLAGS);
            } catch (SQLException e) {
                recreaVehiculoYAutoGuardian(conn);

            }
            oldVersion++;
        }

        if (oldVersion==39){
            try {
                DatabaseConnection db = conn.getReadWriteConnection();
                db.executeStatement("ALTER TABLE 'autoguardian' ADD COLUMN 'calibrado2' LONG", DatabaseConnection.DEFAULT_RESULT_FLAGS);

            } catch (SQLException e) {
                try {
                    TableUtils.dropTable(conn, EventoAutoGuardian.class, true);
                    TableUtils.dropTable(conn, AutoGuardian.class, true);
                    TableUtils.createTable(conn, EventoAutoGuardian.class);
                    TableUtils.createTable(conn, AutoGuardian.class);
                } catch (SQLException e1) {
                    throw new RuntimeException(e1);
                }

            }
            oldVersion++;
        }

        // The last step does not increment oldVersion. A new version needs oldVersion++ added here
        // before its own block.
        // The battery readings are unique per vehicle and date, not per date alone: SQLite can't
        // change a constraint, so the table is built again and the readings copied over.
        if (oldVersion==40){
            try {
                DatabaseConnection db = conn.getReadWriteConnection();
                // Renaming keeps the old rows while a new bateria table is created from the
                // Bateria class with its current constraints.
                db.executeStatement("ALTER TABLE 'bateria' RENAME TO 'bateria_40'", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                TableUtils.createTable(conn, Bateria.class);
                // SELECT * copies columns by position, so this only works while bateria_40 and the
                // new table have the same columns in the same order.
                db.executeStatement("INSERT INTO 'bateria' SELECT * FROM 'bateria_40'", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                db.executeStatement("DROP TABLE 'bateria_40'", DatabaseConnection.DEFAULT_RESULT_FLAGS);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Shared fallback for the blocks for versions 36 and 38. It leaves the event table untouched,
     * and any rows in the two recreated tables are lost.
     */
    private void recreaVehiculoYAutoGuardian(ConnectionSource conn) {
        try {
            TableUtils.dropTable(conn,Vehiculo.class,true);
            TableUtils.dropTable(conn,AutoGuardian.class,true);
            TableUtils.createTable(conn,Vehiculo.class);
            TableUtils.createTable(conn,AutoGuardian.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops at the first table that fails, logging the error and rethrowing it. Tables already
     * created by earlier iterations stay in place.
     */
    private void creaTablas(ConnectionSource conn) {
        for (Class clase : tablas) {
            try {
                TableUtils.createTable(conn, clase);
            } catch (SQLException e) {
                Log.e("APP", "Error creando tabla", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Passing true skips tables that do not exist. Any other failure is logged and rethrown, which
     * ends the loop.
     */
    private void borraTablas(ConnectionSource conn) {
        for (Class clase : tablas) {
            try {
                TableUtils.dropTable(conn, clase, true);
            } catch (SQLException e) {
                Log.e("APP", "Error borrando tabla", e);
                throw new RuntimeException(e);
            }
        }
    }
}
