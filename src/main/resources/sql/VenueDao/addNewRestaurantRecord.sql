INSERT INTO commondb.restaurant (venue_id) VALUES (:venueId)
