/*
 * No filters are defined here; rows can only be ordered, through setOrderByClause.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

public class CalvitecDataNewsExample extends BaseExample<BaseExample.Criteria> {
}
