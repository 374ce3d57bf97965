/*
 * An empty instance selects all dictionary entries; no filter methods exist here.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

public class DimEconomicDataExample extends BaseExample<BaseExample.Criteria> {
}
