/*
 * Without filter methods, it can only select every setting, in an optional order.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

public class MeConfigExample extends BaseExample<BaseExample.Criteria> {
}
