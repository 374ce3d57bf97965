/*
 * Adds no filter methods; a new instance selects every row, optionally ordered.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

public class CalvitecDataExample extends BaseExample<BaseExample.Criteria> {
}
