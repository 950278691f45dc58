/*
 * Holds one phone number of a contact in commondb.phone, with its country, optional extension and
 * default, confirmed and SMS flags. The country is reachable as an entity or as a plain id, and
 * toString prints the number in international form.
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

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "phone", schema = "commondb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@Data
@EqualsAndHashCode(of = {"id", "contact", "country", "number", "extension", "defaultNumber", "confirmed", "acceptSms"})
public class PhoneEntity extends BaseEntity {


    @Id
    @Column(name = "phone_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    @JsonIgnore
    @ManyToOne(cascade = CascadeType.REFRESH)
    @JoinColumn(name = "contact_id")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    private ContactEntity contact;

    // Only refresh cascades, so the country row must already exist; country_id is written from
    // this reference's id.
    @ManyToOne(cascade = CascadeType.REFRESH)
    @JoinColumn(name = "country_id", updatable = true, insertable = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    private CountryEntity country;


    @Column(name = "phone_number", nullable = false)
    private long number;

    // Boxed so a missing extension is stored as null.
    @Column(name = "phone_extension")
    private Integer extension;

    @Column(name = "[default]")
    private boolean defaultNumber;

    @Column(name = "confirmed")
    private boolean confirmed;

    // New phones accept SMS unless set otherwise.
    @Column(name = "accept_sms")
    private boolean acceptSms = true;

    // Replaces the country with a new instance carrying only the id, enough to write country_id on
    // save without loading the row; its other fields, such as the calling code, stay at their
    // defaults.
    public void setCountryId(int id) {
        this.country = new CountryEntity();
        this.country.setId(id);
    }

    public Integer getCountryId() {
        if (this.country == null) {
            return null;
        }
        return this.country.getId();
    }

    @Override
    public String toString() {
        // For calling code 44 and number 2071234567 this gives "+44 2071234567"; leading zeros of
        // the number are lost because it is a long.
        return "+" + this.country.getCallingCode() + " " + this.number;
    }

}
