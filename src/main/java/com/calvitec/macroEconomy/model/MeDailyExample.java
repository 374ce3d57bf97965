/*
 * Filters reports; createCriteria().andPublishDayEqualTo(day).andValidEqualTo(v) gives one group
 * publish_day = ? and valid = ?, and a further createCriteria call adds a second group joined by
 * or.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

import java.util.Date;

public class MeDailyExample extends BaseExample<MeDailyExample.Criteria> {

    public Criteria createCriteria() {
        return add(new Criteria());
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andPublishDayEqualTo(Date value) {
            addCriterion("publish_day =", value);
            return this;
        }

        public Criteria andValidEqualTo(Integer value) {
            addCriterion("valid =", value);
            return this;
        }
    }
}
