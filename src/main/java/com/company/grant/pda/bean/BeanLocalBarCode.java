/*
 * LitePal model with no fields; DataSupport provides all its database methods.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanLocalBarCode extends DataSupport {
}
