/*
 * Offers no filter of its own; an empty instance selects every live row.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

public class CalvitecDataLiveExample extends BaseExample<BaseExample.Criteria> {
}
