/*
 * Stores one named value per client: the pair of client_id and property is the primary key, so a
 * client holds at most one value for each property name.
 */
package com.ro.lib.common.entity.client;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "client_property", schema = "commondb")
@IdClass(ClientPropertyEntityId.class)
@Data
public class ClientPropertyEntity extends BaseEntity {

    @Id
    @Column(name = "client_id")
    private long clientId;

    @Id
    @Column(name = "property")
    private String property;

    @Column(name = "property_value")
    private String value;
}
