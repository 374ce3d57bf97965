/*
 * Selects a report's price rows; andDailyIdEqualTo and andInfoTypeEqualTo on one criteria give
 * daily_id = ? and info_type = ?, both values bound as parameters.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

public class MeDailyTableExample extends BaseExample<MeDailyTableExample.Criteria> {

    public Criteria createCriteria() {
        return add(new Criteria());
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andDailyIdEqualTo(String value) {
            addCriterion("daily_id =", value);
            return this;
        }

        public Criteria andInfoTypeEqualTo(String value) {
            addCriterion("info_type =", value);
            return this;
        }
    }
}
