/*
 * Selects news rows by report: createCriteria().andDailyIdEqualTo(id) gives daily_id = ? with the
 * id bound as a parameter.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

public class MeDailyNewsExample extends BaseExample<MeDailyNewsExample.Criteria> {

    public Criteria createCriteria() {
        return add(new Criteria());
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andDailyIdEqualTo(String value) {
            addCriterion("daily_id =", value);
            return this;
        }
    }
}
