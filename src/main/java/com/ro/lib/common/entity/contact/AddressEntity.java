/*
 * Maps a commondb.address row owned by a contact; its id comes from IdGenerator when Hibernate
 * persists the row.
 */
package com.ro.lib.common.entity.contact;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;

/**
 * Equality covers only id and the default flag, so flipping defaultAddress changes the hash code
 * of an address held in a HashSet.
 */
@Data
@EqualsAndHashCode(of = {"id", "defaultAddress"})
@ToString(of = {"id"})
@Entity
@Table(name = "address", schema = "commondb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
public class AddressEntity extends BaseEntity {

    @Id
    @Column(name = "address_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    // Jackson skips this field, so serializing an address does not pull in its contact.
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "contact_id")
    private ContactEntity contact;

    @Column(name = "[default]")
    private boolean defaultAddress;
}
