/*
 * Carries one client's fields into ClientManagementService. The tests pass id 0 to add, an empty
 * email for none, and a null country when there is no phone; attr1 to attr8 land in attribute1 to
 * attribute8.
 */
package com.ro.lib.common.service;

import com.ro.lib.common.entity.contact.CountryEntity;

import lombok.Data;

/**
 * What ClientManagementService adds or updates. A phone of 0 means no phone.
 */
@Data
public class AddUpdateClientRequest {

    private long id;
    private String name;
    private String email;
    private long phone;
    private CountryEntity country;
    private String attr1;
    private String attr2;
    private String attr3;
    private String attr4;
    private String attr5;
    private String attr6;
    private String attr7;
    private String attr8;
}
