INSERT INTO commondb.address (address_id, contact_id, city_id, country_id, neighborhood_id) VALUES (:addressId, :contactId, :cityId, :countryId, :neighborhoodId)
