/*
 * Serializable pair of a client id and a property name; Lombok @Data generates accessors, equals
 * and hashCode over both fields.
 */
package com.ro.lib.common.entity.client;

import java.io.Serializable;

import lombok.Data;

@Data
public class ClientPropertyEntityId implements Serializable {
    
    private static final long serialVersionUID = -2922059960081490093L;
    private long clientId;
    private String property;
}
