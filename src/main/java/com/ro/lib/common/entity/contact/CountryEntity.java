/*
 * Maps a row of the commondb.country table to an entity holding ISO codes, a display name, a
 * calling code and the weekend start, plus the cities that point back to it. Instances live in the
 * shared read-write second-level cache region used by the other contact entities, and equality and
 * text output use only the id and display name.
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
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Because equals and hashCode use only id and displayName, two unsaved countries with the same
 * name compare equal, and renaming a country changes its hash while it sits in a hash set.
 */
@Entity
@Table(name = "country", schema = "commondb")
@Crud(name = "country", delete = false)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@Data
@EqualsAndHashCode(of = {"id", "displayName"})
@ToString(of = {"id", "displayName"})
public class CountryEntity extends BaseEntity {

    private static final long serialVersionUID = -9045298136996825396L;

    // The database assigns this on insert, so it stays 0 until the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "country_id")
    private int id;

    /**
     * ISO 3166 alpha2 country code presentation.
     */
    @Column(name = "iso2", unique = true)
    @CrudField(value = "iso alpha-2")
    @Size(min = 2, max = 2)
    @NotNull
    private String iso2;
    /**
     * ISO 3166 alpha3 country code presentation.
     */
    @Column(name = "iso3", unique = true)
    @CrudField(value = "iso alpha-3", list = false)
    @Size(min = 3, max = 3)
    @NotNull
    private String iso3;

    // No upper length bound is set; a one-letter name fails validation.
    @Column(name = "display_name")
    @CrudField(value = "display name")
    @Size(min = 2)
    @NotNull
    private String displayName;


    @Column(name = "calling_code")
    @CrudField(value = "calling code")
    @NotNull
    private int callingCode;


    /**
     * Day of the week the weekend starts on, from 1 to 7.
     */
    @Column(name = "weekend_start")
    @CrudField(value = "weekend start", list = false)
    @Min(1)
    @Max(7)
    private int weekendStart;

    // CityEntity's country field owns the foreign key, so adding a city to this list alone does
    // not link it; every operation on a country, removal included, cascades to its cities.
    @OneToMany(
            cascade = CascadeType.ALL,
            mappedBy = "country"
    )
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE,
            region = "ro_single_cache_store")
    @CrudField(value = "cities", edit = false)
    private List<CityEntity> cities;


}
