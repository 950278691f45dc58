/*
 * Maps a commondb.currency row whose currency_id the database assigns on insert, so id reads 0
 * until the entity is saved; Lombok's @Data gives equality over id and code.
 */
package com.ro.lib.common.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "currency", schema = "commondb")
@Data
public class CurrencyEntity extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "currency_id")
    private int id;

    @Column(name = "code")
    private String code;
}
