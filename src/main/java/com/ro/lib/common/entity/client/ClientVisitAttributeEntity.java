/*
 * Maps commondb.client_visit_attribute rows, each tied to one client through client_id, with a
 * database-assigned id, a label, a comment code and the type of value it holds.
 */
package com.ro.lib.common.entity.client;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A visit attribute that a client defines. The active and webActive flags are ints.
 */
@Entity
@Table(name = "client_visit_attribute", schema = "commondb")
@Getter
@Setter
public class ClientVisitAttributeEntity extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private int id;

    @ManyToOne
    @JoinColumn(name = "client_id")
    private ClientEntity client;

    /**
     * Stored as the constant's name, so renaming a constant orphans existing rows, while
     * reordering the constants is harmless.
     */
    @Column(name = "data_type")
    @Enumerated(EnumType.STRING)
    private DataType dataType;

    @Column(name = "comment_code")
    private String commentCode;

    @Column(name = "label")
    private String label;

    /**
     * Both flags are 0 on a new entity; the tests treat 1 as set.
     */
    @Column(name = "active")
    private int active;

    @Column(name = "web_active")
    private int webActive;

    public enum DataType {
        TEXT, NUMBER, BOOLEAN
    }
}
