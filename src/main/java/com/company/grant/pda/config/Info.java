/*
 * Plain holder for one row of the CheckRunnable reply: station and statis take the row's first two
 * columns and test takes its EuserName column.
 */
package com.company.grant.pda.config;

public class Info {
    String station;
    String statis;
    String test;

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getStatis() {
        return statis;
    }

    public void setStatis(String statis) {
        this.statis = statis;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }
}
