package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

/**
 * Stand-in for the missing BeanSKU model: LoginActivity only wipes its table with
 * DataSupport.deleteAll(BeanSKU.class), so it needs no columns beyond the LitePal id.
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
