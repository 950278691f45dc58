/*
 * Venue kinds whose toString gives display labels: "Restaurant" for REST and "Spa" for SPA.
 */
package com.ro.lib.common.domain.venue;

public enum VenueType {
    REST,
    SPA;
    
    public String toString() {
        switch (this) {
        case REST:
            return "Restaurant";
        case SPA:
            return "Spa";
        default :
            return "";
        }
    }
}
