/*
 * Builds the where clause for TSysUserQingtuiMapper.selectByExample; each createCriteria call adds
 * one more or-group, and andOpenidEqualTo binds its value as a parameter.
 */
package com.amisbook.model;

public class TSysUserQingtuiExample extends BaseExample<TSysUserQingtuiExample.Criteria> {

    public Criteria createCriteria() {
        return add(new Criteria());
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andOpenidEqualTo(String value) {
            addCriterion("openid =", value);
            return this;
        }
    }
}
