/*
 * Occupation values whose toString gives a display label, which @JsonValue also makes the JSON
 * form, for example "Business Owner" for BUSINESS_OWNER.
 */
package com.ro.lib.common.domain.person;

import com.fasterxml.jackson.annotation.JsonValue;

public enum Occupation {
    STUDENT, EMPLOYEE, BUSINESS_OWNER, HOUSE_WIFE, OTHER;
    
    @JsonValue
    @Override
    public String toString() {
        switch (this) {
        case STUDENT:
            return "Student";
        case EMPLOYEE:
            return "Employee";
        case BUSINESS_OWNER:
            return "Business Owner";
        case HOUSE_WIFE:
            return "House wife";
        case OTHER:
            return "Other";
        // Unreachable with the current constants, but Java needs it because a switch over an enum
        // is not treated as exhaustive for the return.
        default:
            return "Other";
        }
    }
}
