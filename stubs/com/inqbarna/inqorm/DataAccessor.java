/*
 * Stand-in for the outside inqorm library (no registry serves it): what a DependentDatabaseObject
 * may use from its hooks to read and write its dependent rows. Implemented by DataTool.
 */
package com.inqbarna.inqorm;

import java.util.Collection;
import java.util.List;

public interface DataAccessor {
    <T> void createOrUpdateMany(Class<T> cls, Collection<T> items);

    <T> int deleteItems(DataTool.Deleter<T> deleter);

    <T> List<T> findMany(DataTool.Finder<T> finder, List<DataTool.OrderInstrucction> order);

    <T> T findItem(DataTool.Finder<?> finder);
}
