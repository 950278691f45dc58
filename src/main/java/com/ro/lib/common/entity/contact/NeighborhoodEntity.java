/*
 * Maps commondb.neighborhood rows into a tree: each neighborhood belongs to a city and may point
 * to a parent neighborhood through the parent_neighborhood column, and that same column is read
 * back to list its sub-neighborhoods. All relations load lazily, and equality and toString use
 * only id and display name.
 */
package com.ro.lib.common.entity.contact;

import com.ro.lib.data.BaseEntity;
import com.ro.lib.data.crud.Crud;
import com.ro.lib.data.crud.CrudField;

import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "neighborhood", schema = "commondb")
@Crud(name = "neighborhood", delete = false)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@Data
@EqualsAndHashCode(of = {"id", "displayName"})
@ToString(of = {"id", "displayName"})
public class NeighborhoodEntity extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "neighborhood_id")
    private int id;

    @Column(name = "short_name")
    @CrudField(value = "short name", list = false, edit = false)
    private String shortName;

    @Column(name = "display_name")
    @CrudField(value = "display name")
    private String displayName;

    // Flagged as the default parent for the Crud tooling, so a neighborhood is handled under its
    // city.
    @ManyToOne(
            fetch = FetchType.LAZY
    )
    @JoinColumn(name = "city_id")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE,
            region = "ro_single_cache_store")
    @CrudField(value = "city", type = CrudField.FieldsType.DEFAULT_PARENT)
    private CityEntity city;


    // Null for a top-level neighborhood; this row's own parent_neighborhood column holds the
    // parent's id.
    @OneToOne(
            fetch = FetchType.LAZY
    )
    @JoinColumn(name = "parent_neighborhood")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE,
            region = "ro_single_cache_store")
    private NeighborhoodEntity parentNeighborhood;


    // Filled from the rows whose parent_neighborhood equals this neighborhood's id, the column the
    // children's parentNeighborhood also uses; no cascade is set, so saving a parent does not save
    // its children.
    @OneToMany(
            fetch = FetchType.LAZY
    )
    @JoinColumn(name = "parent_neighborhood")
    private List<NeighborhoodEntity> subNeighborhoods;

}
