/*
 * Holds a contact and works out its default email, phone and address from a flag on each item. The
 * getters return null for an empty list, the only item for a list of one, and otherwise the first
 * flagged item or else the first item. The email and phone setters clear the existing flags, then
 * flag the matching entries or append the argument. @JsonIgnore keeps these derived properties out
 * of JSON, and Lombok equality covers id, type and addresses.
 */
package com.ro.lib.common.entity.contact;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ro.lib.data.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Contact with its addresses, emails and phones, with ids from the custom IdGenerator. All three
 * lists load eagerly, each with its own select (Hibernate cannot join-fetch several bags at once),
 * so loading one contact loads them all. Emails and phones removed
 * from their lists are deleted as orphans; addresses are not.
 */
@Entity
@Table(name = "contact", schema = "commondb")
@Getter
@Setter
@ToString
@EqualsAndHashCode(exclude = {"emails", "phones"})
@GenericGenerator(name="IdGenerator", strategy="com.ro.lib.data.IdGenerator")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
public class ContactEntity extends BaseEntity {


    // Filled by the IdGenerator strategy when the entity is persisted; contacts inserted by SQL,
    // such as VenueDao's outlet contact, take an IdUtils id instead.
    @Id
    @Column(name = "contact_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    @Column(name = "type")
    @Enumerated(EnumType.STRING)
    private ContactType type;

    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "contact")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    private List<AddressEntity> addresses;

    @LazyCollection(LazyCollectionOption.FALSE)
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "contact", orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    private List<EmailEntity> emails;

    @LazyCollection(LazyCollectionOption.FALSE)
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "contact", orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
    private List<PhoneEntity> phones;

    // A single email is returned even when it is unflagged. Example: for [a, b flagged, c flagged]
    // the result is b, and for [a, b] with neither flagged it is a.
    @JsonIgnore
    public EmailEntity getDefaultEmail(){
        int emailCount = (emails != null) ? emails.size() : 0;
        switch (emailCount){
            case 0: return null;
            case 1: return emails.get(0);
            default:
                if (emails != null) {
                    for (EmailEntity email : emails) {
                        if (email.isDefaultEmail()) {
                            return email;
                        }
                    }
                    return emails.get(0);
                }
                else
                    return null;
        }
    }

    // Flags the argument, then either starts the list with it or clears every flag and reflags the
    // entries with the same address; the argument is appended only when nothing matches. Example:
    // for [x flagged, y] and an argument with y's address, y ends flagged, x does not, and the
    // size stays 2.
    @JsonIgnore
    public void setDefaultEmail(EmailEntity defaultEmail){
        int emailCount = (this.emails !=  null ?  this.emails.size(): 0);
        defaultEmail.setDefaultEmail(true);
        if (emailCount == 0){
            if (this.emails == null)
                this.emails = new ArrayList<>();
            // The argument's contact field is not set here; because emails is mappedBy contact,
            // the stored link comes from that field, so the caller has to set it.
            this.emails.add(defaultEmail);
        }
        else {
            boolean found = false;
            for (EmailEntity email : this.emails) {
                if(email.isDefaultEmail())
                    email.setDefaultEmail(false);
                // String.equals is case-sensitive, so addresses that differ only in case do not
                // match, and the argument is appended.
                if (email.getEmailAddress().equals(defaultEmail.getEmailAddress())) {
                    email.setDefaultEmail(true);
                    found = true;
                }
            }
            if (!found)
                this.emails.add(defaultEmail);
        }
    }

    // Same selection as getDefaultEmail; the default branch is reached only when the count is 2 or
    // more, so phones is not null there.
    @JsonIgnore
    public PhoneEntity getDefaultPhone(){
        int phoneCount = (phones != null) ? phones.size() : 0;
        switch (phoneCount){
            case 0: return null;
            case 1: return phones.get(0);
            default:
                for (PhoneEntity phone : phones) {
                    if (phone.isDefaultNumber())
                        return phone;
                }
                return phones.get(0);
        }
    }

    // Same steps as setDefaultEmail, matching on getNumber() compared with ==; as there, the
    // argument's contact is not set.
    @JsonIgnore
    public void setDefaultPhone(PhoneEntity defaultPhone){
        int phoneCount = (phones != null) ? phones.size() : 0;
        defaultPhone.setDefaultNumber(true);
        if (phoneCount == 0){
            if (this.phones == null)
                this.phones = new ArrayList<>();
            this.phones.add(defaultPhone);
        }
        else {
            boolean found = false;
            for (PhoneEntity phone : this.phones) {
                if(phone.isDefaultNumber())
                    phone.setDefaultNumber(false);
                if (phone.getNumber() == defaultPhone.getNumber()) {
                    phone.setDefaultNumber(true);
                    found = true;
                }
            }
            if (!found)
                this.phones.add(defaultPhone);
        }
    }

    // Same selection as the other getters; this class has no matching setter, so the flag is set
    // on the AddressEntity directly.
    @JsonIgnore
    public AddressEntity getDefaultAddress(){
        int count = (addresses != null) ? addresses.size() : 0;
        switch (count){
            case 0: return null;
            case 1: return addresses.get(0);
            default:
                for (AddressEntity address : addresses) {
                    if (address.isDefaultAddress())
                        return address;
                }
                return addresses.get(0);
        }
    }

    // Persisted by name through EnumType.STRING, so renaming a constant stops it from matching
    // stored rows; VenueDao writes OUTLET through toString(), which returns that name.
    public enum ContactType {
        PERSON, OUTLET, CLIENT
    }

}
