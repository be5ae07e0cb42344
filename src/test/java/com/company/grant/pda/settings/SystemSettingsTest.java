package com.company.grant.pda.settings;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.company.grant.pda.Activity.SystemSettingsActivity;
import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanWarehouse;
import com.company.grant.pda.query.QueryBase;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;

public class SystemSettingsTest extends QueryBase {
    @Test
    public void explore() throws Exception {
        loginAsAdmin();
        SystemSettingsActivity s = open(SystemSettingsActivity.class);
        System.out.println(texts(s.getWindow().getDecorView()));
        pick(s, R.id.sysBillsTypeButtonID, 1);
        System.out.println(texts(s.getWindow().getDecorView()));
        click(s, R.id.sysBillsTimeButtonID);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2024, 0, 2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        click(s, R.id.sysSettingSaveTimeButtonID);
        System.out.println(MyApp.shared.getValueByKey("DataTime") + " / " + MyApp.shared.getValueByKey("BillsDataTime"));
        UpdateDataActivity u = open(UpdateDataActivity.class);
        press(u, 0, null, R.id.DownLoadDataButtonID);
        System.out.println(toast() + WebServicePDA.lastForm("GetProducts"));
    }
}
