/*
 * Filters map points; chaining andLatitudeIsNotNull and andLongitudeIsNotNull on one criteria
 * yields latitude is not null and longitude is not null.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.BaseExample;

public class CalvitecMapLeaderExample extends BaseExample<CalvitecMapLeaderExample.Criteria> {

    public Criteria createCriteria() {
        return add(new Criteria());
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andLatitudeIsNotNull() {
            // The null value marks the criterion as having no value, so no parameter is bound.
            addCriterion("latitude is not null", null);
            return this;
        }

        public Criteria andLongitudeIsNotNull() {
            addCriterion("longitude is not null", null);
            return this;
        }
    }
}
