package es.pritafen.mk.appmovil.datos.api.db;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * DataTool built on the OrmLite helper the caller passes in. It opens no database of its own.
 */
public class MGSDataTool extends DataTool {

    public MGSDataTool(OrmLiteSqliteOpenHelper helper) {
        super(helper);
    }

    @Override
    protected <T> void onItemUpdated(boolean b, T t) {
        //TODO que listeners debemos notificar cuando se actualiza un item???
    }
}
