INSERT INTO commondb.place (venue_id, clean_url) VALUES (:venueId, :cleanUrl)
