/*
 * Maps a commondb.client row that points to one contact row through contact_id and carries eight
 * free-text attribute columns. With only getters and setters, equals stays Object identity, so two
 * loaded copies of the same client are not equal.
 */
package com.ro.lib.common.entity.client;

import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The id is not generated: ClientManagementService sets it from ClientRepository.getNextId.
 */
@Entity
@Table(name = "client", schema = "commondb")
@Getter
@Setter
public class ClientEntity extends BaseEntity {

    @Id
    @Column(name = "client_id")
    private long id;

    @Column(name = "name")
    private String name;

    /**
     * Loaded eagerly, as a many-to-one is by default, and not cascaded, so the contact must
     * already be persisted when the client is saved.
     */
    @ManyToOne
    @JoinColumn(name = "contact_id")
    private ContactEntity contact;

    @Column(name = "attribute1")
    private String attribute1;
    @Column(name = "attribute2")
    private String attribute2;
    @Column(name = "attribute3")
    private String attribute3;
    @Column(name = "attribute4")
    private String attribute4;
    @Column(name = "attribute5")
    private String attribute5;
    @Column(name = "attribute6")
    private String attribute6;
    @Column(name = "attribute7")
    private String attribute7;
    @Column(name = "attribute8")
    private String attribute8;
}
