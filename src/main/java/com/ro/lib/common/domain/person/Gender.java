/*
 * Gender values whose string form is used for JSON and for text round trips: MALE and FEMALE map
 * to their names, and NA maps to an empty string.
 */
package com.ro.lib.common.domain.person;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Locale;

public enum Gender {
	MALE("MALE"),
	FEMALE("FEMALE"),
	NA("");
	
    private String value;
    
	private Gender(final String value) {
		this.value = value;
	}
	
	@JsonValue
	@Override
    public String toString () {
        return value;
    }
	
	/**
	 * Matching ignores case, so "female" gives FEMALE, while null, "" or any other text gives NA.
	 */
	public static Gender recreateEnum(final String value) {
        if (value != null && (value.equalsIgnoreCase("MALE") || value.equalsIgnoreCase("FEMALE"))) {
            return Gender.valueOf(value.toUpperCase(Locale.ROOT));
        }
        return Gender.NA;
    }

    public String recreateString() {
        return value;
    }
}
