// Replacement for LitePal 1.x org.litepal.crud.ClusterQuery: the query built by DataSupport.select(...).where(...).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] columns;
    private String[] conditions;

    ClusterQuery(String[] columns) {
        this.columns = columns;
    }

    /** conditions[0] is the where text, used as written after WHERE; the rest are its arguments. None means every row. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, conditions);
    }
}
