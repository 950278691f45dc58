INSERT INTO commondb.contact (contact_id, type) VALUES (:contactId, :type)
