/*
 * Stores one email address of a contact in commondb.email, with flags for whether it is the
 * contact's default and whether it has been confirmed.
 */
package com.ro.lib.common.entity.contact;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ro.lib.data.BaseEntity;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.validator.constraints.Email;

/**
 * Equality covers the owning contact and both flags, so changing any of them alters the hash;
 * toString shows only id and address.
 */
@Data
@EqualsAndHashCode(of = {"id", "contact", "emailAddress", "defaultEmail", "confirmed"})
@ToString(of = {"id", "emailAddress"})
@Entity
@Table(name = "email", schema = "commondb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
public class EmailEntity extends BaseEntity {

    // Filled by the IdGenerator class named above rather than by the database.
    @Id
    @Column(name = "email_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;
    // Left out of JSON output; only a refresh cascades to the contact, so saving or deleting an
    // email does not cascade to the contact.
    @JsonIgnore
    @ManyToOne(cascade = CascadeType.REFRESH)
    @JoinColumn(name = "contact_id")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    private ContactEntity contact;
    @Email
    @NotNull
    @Column(name = "email_address")
    private String emailAddress;
    // Square brackets quote the name because DEFAULT is an SQL keyword.
    @Column(name = "[default]")
    private boolean defaultEmail;
    /**
     * Whether the email address is confirmed.
     */
    @Column(name = "confirmed")
    private boolean confirmed;

}
