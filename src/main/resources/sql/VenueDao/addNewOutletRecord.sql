INSERT INTO outletdb.outlet (venue_id, client_id, support_contact_id) VALUES (:venueId, :clientId, :supportContactId)
