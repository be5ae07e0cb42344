package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the SKU table, which holds only the LitePal id. LoginActivity wipes the table
 * with DataSupport.deleteAll(BeanSKU.class) when another user logs in.
 */
public class BeanSKU extends DataSupport {
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
