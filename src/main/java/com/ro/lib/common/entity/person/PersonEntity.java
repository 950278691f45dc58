/*
 * Maps a commondb.person row with a database-assigned id and a link to its contact row.
 */
package com.ro.lib.common.entity.person;

import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "person", schema = "commondb")
@Getter
@Setter
public class PersonEntity extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "person_id")
    private long id;

    /**
     * No cascade is declared, so the contact has to be saved first; the test saves it through
     * ContactRepository before saving the person.
     */
    @ManyToOne
    @JoinColumn(name = "contact_id")
    private ContactEntity contact;
}
