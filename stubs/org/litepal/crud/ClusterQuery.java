// Stand-in for LitePal's ClusterQuery (org.litepal.crud), a library the registry does not serve:
// what DataSupport.where(...) returns; find(modelClass) gives the matching rows as models.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
