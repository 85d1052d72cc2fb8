/*
 * Stand-in for the outside inqorm library (no registry serves it): a small data-access layer over
 * ORMLite. Only the members the app calls. Writes run the DependentDatabaseObject hooks around the
 * row write; reads fill the dependent parts back in.
 */
package com.inqbarna.inqorm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;

import java.util.Collection;
import java.util.List;

public abstract class DataTool implements DataAccessor {

    /** A query the tool runs: getQuery gets the caller's order (may be null). */
    public interface Finder<T> {
        PreparedQuery<T> getQuery(OrmLiteSqliteOpenHelper helper, List<OrderInstrucction> orderInstrucctions);

        boolean isMultiRowQuery();

        Class<T> getReturnType();
    }

    public interface Deleter<T> {
        PreparedDelete<T> getDelete(OrmLiteSqliteOpenHelper helper);

        Class<T> getItemType();
    }

    /** Its dependent deletes run before its own delete. */
    public interface DeleterWithDependency<T> extends Deleter<T> {
        List<Deleter<?>> getDependentDeletes();
    }

    public interface Updater<T> {
        PreparedUpdate<T> getUpdate(OrmLiteSqliteOpenHelper helper);

        Class<T> getItemType();
    }

    public static class OrderInstrucction {
        public final String fieldName;
        public final boolean ascending;

        private OrderInstrucction(String fieldName, boolean ascending) {
            this.fieldName = fieldName;
            this.ascending = ascending;
        }

        public static OrderInstrucction ascending(String fieldName) {
            return new OrderInstrucction(fieldName, true);
        }

        public static OrderInstrucction descending(String fieldName) {
            return new OrderInstrucction(fieldName, false);
        }
    }

    private final OrmLiteSqliteOpenHelper helper;

    protected DataTool(OrmLiteSqliteOpenHelper helper) {
        this.helper = helper;
    }

    /** Called after every written item, with whether its row was created. */
    protected abstract <T> void onItemUpdated(boolean created, T item);

    @SuppressWarnings("unchecked")
    private <T> RuntimeExceptionDao<T, Object> dao(Class<T> cls) {
        return helper.<RuntimeExceptionDao<T, Object>, T>getRuntimeExceptionDao(cls);
    }

    @SuppressWarnings("unchecked")
    public <T> Dao.CreateOrUpdateStatus createOrUpdate(T item) {
        DependentDatabaseObject dependiente = item instanceof DependentDatabaseObject ? (DependentDatabaseObject) item : null;
        if (dependiente != null) {
            dependiente.beforeDBWrite(this);
        }
        Dao.CreateOrUpdateStatus status = dao((Class<T>) item.getClass()).createOrUpdate(item);
        if (dependiente != null) {
            if (status.isCreated()) {
                dependiente.afterCreated(this);
            } else {
                dependiente.afterUpdated(this);
            }
            dependiente.afterWriteCommon(this);
        }
        onItemUpdated(status.isCreated(), item);
        return status;
    }

    @Override
    public <T> void createOrUpdateMany(Class<T> cls, Collection<T> items) {
        for (T item : items) {
            createOrUpdate(item);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void update(T item) {
        DependentDatabaseObject dependiente = item instanceof DependentDatabaseObject ? (DependentDatabaseObject) item : null;
        if (dependiente != null) {
            dependiente.beforeDBWrite(this);
        }
        dao((Class<T>) item.getClass()).update(item);
        if (dependiente != null) {
            dependiente.afterUpdated(this);
            dependiente.afterWriteCommon(this);
        }
        onItemUpdated(false, item);
    }

    /** Runs the updater's statement (e.g. Notificacion.MarcarLeidasUpdater); returns the rows changed. */
    public <T> int update(Updater<T> updater) {
        return dao(updater.getItemType()).update(updater.getUpdate(helper));
    }

    @Override
    public <T> List<T> findMany(Finder<T> finder, List<OrderInstrucction> order) {
        List<T> items = dao(finder.getReturnType()).query(finder.getQuery(helper, order));
        for (T item : items) {
            rellena(item);
        }
        return items;
    }

    /**
     * First row of the finder's query, or null. The parameter is a wildcard so that a raw
     * FindByTargetColumn can be passed; the result type comes from the assignment.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T findItem(Finder<?> finder) {
        Finder<T> f = (Finder<T>) finder;
        T item = dao(f.getReturnType()).queryForFirst(f.getQuery(helper, null));
        if (item != null) {
            rellena(item);
        }
        return item;
    }

    private void rellena(Object item) {
        if (item instanceof DependentDatabaseObject) {
            ((DependentDatabaseObject) item).fillGapsFromDatabase(this);
        }
    }

    @Override
    public <T> int deleteItems(Deleter<T> deleter) {
        if (deleter instanceof DeleterWithDependency) {
            for (Deleter<?> dependiente : ((DeleterWithDependency<T>) deleter).getDependentDeletes()) {
                deleteItems(dependiente);
            }
        }
        return dao(deleter.getItemType()).delete(deleter.getDelete(helper));
    }

    public Transaction beginTransaction() {
        return new Transaction(this, helper.getConnectionSource());
    }
}
