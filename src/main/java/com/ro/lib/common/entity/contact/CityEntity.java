/*
 * Maps the commondb.city table, and keeps cities, their country link and their neighborhood
 * collection in the second-level cache region ro_single_cache_store. The country and the
 * neighborhoods load lazily. The neighborhoods are owned through the city field on
 * NeighborhoodEntity, and every operation on a city cascades to them. Lombok's equals, hashCode
 * and toString skip every field except id and displayName, so none of them touches the lazy
 * associations.
 */
package com.ro.lib.common.entity.contact;

import com.ro.lib.data.BaseEntity;
import com.ro.lib.data.crud.Crud;
import com.ro.lib.data.crud.CrudField;

import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "city", schema = "commondb")
@Crud(name = "city", delete = false)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@Getter
@Setter
@EqualsAndHashCode(callSuper = false, exclude = { "shortName", "country", "active", "defaultCity", "neighborhoods", "dateTimeZone", "referralEnabled" })
@ToString(callSuper = false, exclude = { "shortName", "country", "active", "defaultCity", "neighborhoods", "dateTimeZone", "referralEnabled" })
public class CityEntity extends BaseEntity {

    // With IDENTITY the database assigns the id on insert, so a new city holds 0 here until it is
    // persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "city_id")
    private int id;

    @Column(name = "short_name")
    @CrudField(value = "short name", list = false, edit = false)
    private String shortName;
    
    @Column(name = "display_name")
    @CrudField("display name")
    private String displayName;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "country_id")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    @CrudField("country")
    private CountryEntity country;

    @Column(name = "active")
    @CrudField("active")
    private int active;

    // The column name is written in brackets because default is an SQL reserved word.
    @Column(name = "[default]")
    private boolean defaultCity;

    @OneToMany(cascade = CascadeType.ALL, mappedBy = "city", fetch = FetchType.LAZY)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    @CrudField(value = "neighborhoods", edit = false)
    private List<NeighborhoodEntity> neighborhoods;
    
    // VenueDao reads this same time_zone column to set a new venue's time zone.
    @Column(name = "time_zone")
    @CrudField("time zone")
    protected String dateTimeZone;
    
    @Column(name = "enable_referral")
    private boolean referralEnabled;

}
