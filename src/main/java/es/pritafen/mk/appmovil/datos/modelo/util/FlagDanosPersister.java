/*
 * Maps a FlagNivelDanos field to an SQLite text column for ORMLite. Writing stores the object's
 * toString() text, or an empty string for null, and reading rebuilds the object from that text
 * through desdeString. Default strings take the same path, so a null or empty value becomes an
 * instance built with the no-argument constructor.
 */
package es.pritafen.mk.appmovil.datos.modelo.util;

import android.text.TextUtils;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;

import es.pritafen.mk.appmovil.datos.modelo.siniestro.FlagNivelDanos;

import java.sql.SQLException;

/**
 * Persister (SQLITE) para almacenar una flag con los niveles de daños tipificados.
 */
public class FlagDanosPersister extends BaseDataType{

    /**
     * Shared instance handed out by getSingleton.
     */
    private static final FlagDanosPersister sSingleton = new FlagDanosPersister();

    public static FlagDanosPersister getSingleton() {
        return sSingleton;
    }

    public FlagDanosPersister() {
        super(SqlType.STRING, new Class<?>[] { FlagNivelDanos.class });
    }

    /**
     * Crea una nueva instancia sin valores desde una cadena vacía. Si la cadena tiene algún valor,
     * crea una instancia con los flags correspondientes.
     * @param defaultString
     * @return
     */
    private FlagNivelDanos desdeString(String defaultString) {
        // TextUtils.isEmpty is true for both null and "", so either gives an instance with no
        // flags.
        if(!TextUtils.isEmpty(defaultString)) {
            return new FlagNivelDanos(defaultString);
        } else {
            return new FlagNivelDanos();
        }
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos)
            throws SQLException {
        // The cast relies on resultToSqlArg having read the column with getString.
        String defaultChain = (String)sqlArg;
        return desdeString(defaultChain);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject)
            throws SQLException {
        String result;

        if(javaObject==null) {
            // A null field is stored as "", so reading it back yields an empty FlagNivelDanos, not
            // null.
            result = "";
        } else {
            result = javaObject.toString();
        }

        return result;
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) throws SQLException {
        return desdeString(defaultStr);
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos)
            throws SQLException {
        return results.getString(columnPos);
    }
}
