/*
 * Carries one record for DbmsDataProcess to write: type selects the insert, and data holds the
 * matching entity object.
 */
package com.norvedex.gateway.api.process;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DbmsData {
    private DbmsDataType type;
    private boolean isHistory;
    private Object data;

    public DbmsData(DbmsDataType type, boolean isHistory, Object data) {
        this.type = type;
        this.isHistory = isHistory;
        this.data = data;
    }
}
