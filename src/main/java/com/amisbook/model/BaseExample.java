package com.amisbook.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What every *Example shares, in MyBatis Generator's pattern: groups of conditions joined by "or",
 * the conditions of a group joined by "and", and an order-by clause. The mapper XML reads
 * oredCriteria and orderByClause; an example with no criteria selects every row.
 */
public class BaseExample<C extends BaseExample.Criteria> {
    protected String orderByClause;
    protected List<C> oredCriteria = new ArrayList<>();

    protected C add(C criteria) {
        oredCriteria.add(criteria);
        return criteria;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    public static class Criteria {
        protected List<Criterion> criteria = new ArrayList<>();

        public boolean isValid() {
            return !criteria.isEmpty();
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        /** condition is a column and an operator written in code; value is bound as a parameter. */
        protected void addCriterion(String condition, Object value) {
            criteria.add(new Criterion(condition, value));
        }
    }

    public static class Criterion {
        private final String condition;
        private final Object value;

        Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public boolean isNoValue() {
            return value == null;
        }
    }
}
