INSERT INTO outletdb.area (area_id, venue_id, name, background) VALUES (:areaId, :venueId, :name, :background)
