/*
 * Groups the two kinds of cascade behaviour, a CascadeDelete and a CascadeModify. Each reference
 * is set independently, so either one may be null.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.model.base;

import com.garnedor.speedcode.datasource.model.meta.cascade.model.operation.CascadeDelete;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.operation.CascadeModify;

/**
 * @description: 级联操作
 */
public class CascadeOperation {

    private CascadeDelete delete;

    private CascadeModify modify;

    public CascadeDelete getDelete() {
        return delete;
    }

    public void setDelete(CascadeDelete delete) {
        this.delete = delete;
    }

    public CascadeModify getModify() {
        return modify;
    }

    public void setModify(CascadeModify modify) {
        this.modify = modify;
    }
}
