/*
 * Stand-in for the outside inqorm library (no registry serves it): runs a job's writes in one
 * database transaction (all or none).
 */
package com.inqbarna.inqorm;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class Transaction {

    public interface Job<T> {
        T execute(DataTool tool);
    }

    private final DataTool tool;
    private final ConnectionSource connectionSource;

    Transaction(DataTool tool, ConnectionSource connectionSource) {
        this.tool = tool;
        this.connectionSource = connectionSource;
    }

    /** Commits when the job returns; rolls back and rethrows when it throws. */
    public <T> T runJob(final Job<T> job) throws SQLException {
        return TransactionManager.callInTransaction(connectionSource, new Callable<T>() {
            @Override
            public T call() {
                return job.execute(tool);
            }
        });
    }
}
