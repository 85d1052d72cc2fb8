/*
 * Stand-in for the outside inqorm library (no registry serves it): finds the row of a table whose
 * column equals a value (the value goes to SQL as a parameter).
 */
package com.inqbarna.inqorm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

public class FindByTargetColumn<T, ID> implements DataTool.Finder<T> {
    private final Class<T> cls;
    private final ID value;
    private final String column;

    public FindByTargetColumn(Class<T> cls, ID value, String column) {
        this.cls = cls;
        this.value = value;
        this.column = column;
    }

    @Override
    public PreparedQuery<T> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucctions) {
        QueryBuilder<T, ?> qb = helper.getRuntimeExceptionDao(cls).queryBuilder();
        try {
            qb.where().eq(column, new SelectArg(value));
            if (orderInstrucctions != null) {
                for (DataTool.OrderInstrucction oi : orderInstrucctions) {
                    qb.orderBy(oi.fieldName, oi.ascending);
                }
            }
            return qb.prepare();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isMultiRowQuery() {
        return false;
    }

    @Override
    public Class<T> getReturnType() {
        return cls;
    }
}
