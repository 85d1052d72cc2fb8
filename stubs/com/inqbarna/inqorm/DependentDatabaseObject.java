/*
 * Stand-in for the outside inqorm library (no registry serves it): an entity with parts stored in
 * other tables. DataTool calls beforeDBWrite, writes the row, then afterCreated or afterUpdated and
 * afterWriteCommon; after reading the row it calls fillGapsFromDatabase.
 */
package com.inqbarna.inqorm;

public interface DependentDatabaseObject {
    void fillGapsFromDatabase(DataAccessor accessor);

    void beforeDBWrite(DataAccessor accessor);

    void afterCreated(DataAccessor accessor);

    void afterUpdated(DataAccessor accessor);

    void afterWriteCommon(DataAccessor accessor);
}
