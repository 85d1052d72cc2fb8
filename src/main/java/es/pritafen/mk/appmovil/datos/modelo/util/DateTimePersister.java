package es.pritafen.mk.appmovil.datos.modelo.util;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.TimeZone;

/**
 * Clase que permite convertir un DateTime en un LONG para almacenar en BDD y viceversa.
 */
public class DateTimePersister extends BaseDataType {

    /**
     * Instancia única de la clase
     */
    private static final DateTimePersister mSingleton  = new DateTimePersister();
    /**
     * Datetime vacío (sin valor)
     */
    public static final DateTime DATETIME_VACIO = new DateTime("");

    /**
     * Devuelve la instancia única de la clase.
     * @return Instancia de la clase
     */
    public static DateTimePersister getSingleton() {
        return mSingleton;
    }

    /**
     * Constructor sin params, asociado a las librerías de mapeo objeto-relacional utilizadas.
     */
    public DateTimePersister() {
        super(SqlType.LONG, new Class<?>[] { DateTime.class });
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr)
            throws SQLException {

        if (defaultStr == null) {
            return 0L;
        }

        DateTime result = new DateTime(defaultStr);
        return (long) ( result.getMilliseconds(TimeZone.getDefault()) / 1000d);
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results,
                                 int columnPos) throws SQLException
    {
        return results.getLong(columnPos);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject)
            throws SQLException
    {
        final DateTime fechaActual = (DateTime) javaObject;
        // Compared by identity: only the shared DATETIME_VACIO instance is stored as 0, not
        // another DateTime built the same way. Null is stored as 0 too, so both read back as the
        // instant 0, never as null.
        if  ( (fechaActual == null) || (DATETIME_VACIO == javaObject)) {
            return 0L;
        }

        // Stored as whole seconds in the device's default time zone. The cast truncates, so
        // 1,700,000,000,999 ms becomes 1,700,000,000 and reads back without the 999 ms.
        return (long) ( fechaActual.getMilliseconds(TimeZone.getDefault()) / 1000d);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos)
            throws SQLException {

        if (sqlArg == null) {
            return DateTime.forInstant(0L, TimeZone.getDefault());
        } else {
            return DateTime.forInstant(((Long) sqlArg).longValue() * (long) 1000, TimeZone.getDefault());
        }
    }

    @Override
    public boolean isEscapedValue() {
        return false;
    }
}
